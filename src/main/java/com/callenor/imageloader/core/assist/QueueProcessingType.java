/*
 * Two orderings for queued work: first-in-first-out or last-in-first-out.
 */
package com.callenor.imageloader.core.assist;

public enum QueueProcessingType {

	FIFO, LIFO
}
