/*
 * Bundles a Mee value with a list of VoteAward items, each carrying its own stuffs and claim
 * state.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Mee;

import java.io.Serializable;
import java.util.List;

public class GetPkRewards implements Serializable {
	private static final long serialVersionUID = -5376313495678563362L;
	public Mee mee;//麦素币对象(内只包含 值，背景色)
	public List<VoteAward> items;// 各种颗粒
}
