/*
 * Holds a list of past NewPkTask entries plus one background colour string shared by all of them,
 * and toString prints both.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.mediator.NewPkTask;

import java.io.Serializable;
import java.util.List;

public class HistoryPkTask implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public List<NewPkTask> history;
	public String styleBgColor;
	@Override
	public String toString() {
		return "HistoryPkTask [history=" + history + ", styleBgColor=" + styleBgColor + "]";
	}
	
}
