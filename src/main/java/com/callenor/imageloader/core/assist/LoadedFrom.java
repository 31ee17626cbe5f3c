/*
 * Names the three sources an image can come from: network, disc cache or memory cache.
 */
package com.callenor.imageloader.core.assist;

public enum LoadedFrom {

	NETWORK, DISC_CACHE, MEMORY_CACHE
}
