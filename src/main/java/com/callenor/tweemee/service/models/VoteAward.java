/*
 * Describes one award: its name, the Stuffs items it contains, the condition for earning it, and a
 * claim state code.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Stuffs;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteAward implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public String name;
	public ArrayList<Stuffs>stuffs;
	public String taskCondition; 
	public String state;//0待领取，1待审核，2已领取
}
