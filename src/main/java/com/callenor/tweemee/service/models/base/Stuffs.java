/*
 * One item that a reward lists, with five String fields set either through the full constructor or
 * directly.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;

public class Stuffs implements Serializable {
    private static final long serialVersionUID = 1L;

    public Stuffs(String sid, String type, String name, String icon, String value) {
		super();
		this.sid = sid;
		this.type = type;
		this.name = name;
		this.icon = icon;
		this.value = value;
	}

	/**
	 * The no-argument form leaves all five fields null until they are assigned.
	 */
	public Stuffs() {
	}

	public String sid;
    public String type;
    public String name;
    public String icon;
    public String value;
    
    
	@Override
	public String toString() {
		return "Stuffs [sid=" + sid + ", type=" + type + ", name=" + name + ", icon=" + icon + ", value=" + value + "]";
	}

}
