/*
 * Describes one scoring rule with a name, an icon, a min-to-max range kept as strings, and a type
 * code.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class Rule implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public String icon;
	public String min;
	public String max;
	public String type;//4脸蛋,2身材,3魅力
	@Override
	public String toString() {
		return "Rule [name=" + name + ", icon=" + icon + ", min=" + min + ", max=" + max + ", type=" + type + "]";
	}
	
	
}
