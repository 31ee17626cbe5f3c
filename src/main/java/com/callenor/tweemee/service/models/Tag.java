package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * A tag hit by a user (barrage rows and the older content/topic models); live screens use
 * models.base.Tag.
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sid, name, icon, count;
	public String userSid, userIcon;
}
