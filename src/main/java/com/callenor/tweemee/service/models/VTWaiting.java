/*
 * Pairs a list of PkTask entries with a PKNotRead of unread counts, and toString prints both the
 * list and the counters.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;

public class VTWaiting implements Serializable{
	private static final long serialVersionUID = 1L;
	public PKNotRead pkNotReadCount;
	public ArrayList<PkTask> pkList;
	@Override
	public String toString() {
		return "JZWaiting [pkList=" + pkList + ", pkNotReadCount=" + pkNotReadCount + "]";
	}
	
	
}
