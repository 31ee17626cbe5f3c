/*
 * Holds one city entry with an id, a name, an initial, a zone and an English name, and toString
 * prints only the id, name and initial.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class City implements Serializable{
	private static final long serialVersionUID = 1L;
	public String cityID;
	public String name;
	public String initial;
	public String zone;  
	public String name_en;   
	@Override
	public String toString() {
		return "City [cityID=" + cityID + ", name=" + name + ", initial=" + initial + "]";
	}
	
	
}
