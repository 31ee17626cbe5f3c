/*
 * Pairs a Mee base value with the list of tags shown after it, and the tags list starts null until
 * it is filled.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.Tag;

import java.io.Serializable;
import java.util.ArrayList;

public class MeeAndRecently implements Serializable {
	private static final long serialVersionUID = 1L;
	//麦素基础数据
	public Mee mee;
	//麦素后面的tags集合
	public ArrayList<Tag>tags;
	@Override
	public String toString() {
		return "MeeAndRecently [mee=" + mee + ", tags=" + tags + "]";
	}
	
}
