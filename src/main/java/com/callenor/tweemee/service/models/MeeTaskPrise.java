/*
 * Describes one prize task by its sid, name, description and the list of Stuffs items it grants,
 * and Card and PkTaskDetail use it for the winner and supporter prizes.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Stuffs;

import java.io.Serializable;
import java.util.ArrayList;

public class MeeTaskPrise implements Serializable {
	private static final long serialVersionUID = 1234;
	public String sid;
	public String name;
	public String descr;
	public ArrayList<Stuffs> stuffs;
	@Override
	public String toString() {
		return "MeeTaskPrise [sid=" + sid + ", name=" + name + ", descr=" + descr + ", stuffs=" + stuffs + "]";
	}
	

}
