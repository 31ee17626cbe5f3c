/*
 * Holds three unread counters as strings, one each for waiting, started and finished tasks, and
 * JZWaiting and VTWaiting embed it.
 */
package com.callenor.tweemee.service.models;

public class PKNotRead {
	private static final long serialVersionUID = 1L;
	public String countWaitNotRead;
	public String countStartNotRead;
	public String countFinishedNotRead;
	
	@Override
	public String toString() {
		return "PKNotRead [countWaitNotRead=" + countWaitNotRead + ", countStartNotRead=" + countStartNotRead + ", countFinishedNotRead=" + countFinishedNotRead + "]";
	}
	
	
}
