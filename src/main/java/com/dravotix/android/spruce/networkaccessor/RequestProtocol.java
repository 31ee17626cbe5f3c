/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.dravotix.android.spruce.networkaccessor;

public class RequestProtocol {

}
