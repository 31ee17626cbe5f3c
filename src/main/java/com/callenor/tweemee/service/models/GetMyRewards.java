/*
 * Bundles a Mee value with a list of Rewards items into one serializable result.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.Rewards;

import java.io.Serializable;
import java.util.List;

public class GetMyRewards implements Serializable {
	private static final long serialVersionUID = -5376313495678563362L;
	public Mee mee;
	public List<Rewards> items;

}
