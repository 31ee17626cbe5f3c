/*
 * Pairs a content sid with its Mee value, and toString prints both, using Mee's own toString for
 * the second.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Mee;

import java.io.Serializable;

public class ContentCost implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public Mee mee;

	@Override
	public String toString() {
		return "ContentCost [sid=" + sid + ", mee=" + mee + "]";
	}

}
