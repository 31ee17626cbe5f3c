/*
 * Runtime-retained annotation carrying a string array, readable through reflection on fields,
 * methods and parameters.
 */
package com.dravotix.android.spruce.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface Field_Method_Parameter_Annotation {
    // Has no default value, so every use must supply args.
    String[] args();
}
