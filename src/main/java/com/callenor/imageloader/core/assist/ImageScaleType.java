/*
 * Declares six named image scale options; no behaviour is attached here.
 */
package com.callenor.imageloader.core.assist;

public enum ImageScaleType {

	NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED
}
