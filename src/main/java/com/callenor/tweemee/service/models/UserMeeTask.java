/*
 * Holds a task's sid, name, description and list of Stuffs items, and FinishedPkTaskDetail embeds
 * one of these.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Stuffs;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMeeTask implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public String name;
	public String descr;
	public ArrayList<Stuffs> stuffs;
}
