/*
 * Pairs a named type and its sid with an int page total, and pageSum defaults to 0 when it is not
 * set.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class TypePageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String name;
	public int pageSum;
	public String sid;
	@Override
	public String toString() {
		return "TypePageInfo [name=" + name + ", pageSum=" + pageSum + ", sid=" + sid + "]";
	}
	
	
}
