/*
 * Pairs a list of NewPkTask entries with a PKNotRead that holds unread counts for the waiting,
 * started and finished task states.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.mediator.NewPkTask;

import java.io.Serializable;
import java.util.ArrayList;

public class JZWaiting implements Serializable {
	private static final long serialVersionUID = 1L;
   public PKNotRead userPkNotRead;
   public ArrayList<NewPkTask> pkList;
   
	@Override
	public String toString() {
		return "JZWaiting [pkList=" + pkList + ", pkNotReadCount=" + userPkNotRead + "]";
	}
   
   
}
