/*
 * Holds two UserInfo lists, beVoted and toplist, that are returned together, and toString prints
 * both lists element by element.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.UserInfo;

import java.io.Serializable;
import java.util.List;

public class PkTopUser implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<UserInfo> beVoted;
	public List<UserInfo> toplist;
	@Override
	public String toString() {
		return "PkTopUser [beVoted=" + beVoted + ", toplist=" + toplist + "]";
	}
	
}
