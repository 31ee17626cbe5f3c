/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.callenor.tweemee.service;

public class TMServiceParameters {}
