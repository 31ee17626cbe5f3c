/*
 * A reward entry with sid, name, icon, state, condition, description and a list of Stuffs items,
 * built either field by field or through the full constructor.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;
import java.util.List;

public class Rewards implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stores the list reference as passed, so later changes made through the caller's list also
     * show up in stuffs.
     */
    public Rewards(String sid, String name, String icon, String state,
			String taskCondition, String descr, List<Stuffs> stuffs) {
		super();
		this.sid = sid;
		this.name = name;
		this.icon = icon;
		this.state = state;
		this.taskCondition = taskCondition;
		this.descr = descr;
		this.stuffs = stuffs;
	}

	/**
	 * Leaves every field null for code that fills the public fields afterwards.
	 */
	public Rewards() {
	}

	public String sid;
    public String name;
    public String icon;
    public String state;
    public String taskCondition;
    public String descr;
    public List<Stuffs> stuffs;
    
	@Override
	public String toString() {
		return "Rewards [sid=" + sid + ", name=" + name + ", icon=" + icon
				+ ", state=" + state + ", taskCondition=" + taskCondition
				+ ", descr=" + descr + ", stuffs=" + stuffs + "]";
	}



}
