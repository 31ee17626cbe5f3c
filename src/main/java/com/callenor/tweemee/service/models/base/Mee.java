/*
 * Holds four Mee-related values, meeLeft among them, as Strings; toString prints all four in
 * declaration order.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;

public class Mee implements Serializable {
    private static final long serialVersionUID = 2L;
    public String meeLeft, nextMeeGrowSeconds, meeMax, speed;

	@Override
	public String toString() {
		return "Mee [meeLeft=" + meeLeft + ", nextMeeGrowSeconds="
				+ nextMeeGrowSeconds + ", meeMax=" + meeMax + ", speed="
				+ speed + "]";
	}

}
