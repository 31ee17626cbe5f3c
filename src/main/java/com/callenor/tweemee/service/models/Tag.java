package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * A tag as hit by a user (barrage, content and topic lists): unlike models.base.Tag it names the
 * user who hit it.
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sid, name, icon, count;
	public String userSid, userIcon;
}
