/*
 * Holds a short user summary: the id, the nickname, the icon and two role strings, role and
 * userRole.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class Follower implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid;// id
	public String name;// nickname
	public String icon;
	public String role;
	public String userRole;
}
