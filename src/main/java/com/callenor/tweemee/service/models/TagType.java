/*
 * Serializable group of tags under one named option class, with a page index for paging.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问政model，标签model 获取直接作答的内容模版列表数据
 * 
 * 
 */
public class TagType implements Serializable {
	private static final long serialVersionUID = 1L;
    /** sid: 标签选项类id，num。 */
    public String sid = "";
    /** name: 标签选项类名称，char(16)。 */
    public String name = "";

    /**
     * Starts as an empty list, so callers can iterate over it or add to it without a null check.
     */
    public ArrayList<Tag> tags = new ArrayList<Tag>();
	
    /**
     * Defaults to 0. No code here sets it, and toString prints it.
     */
    public int subPageIndex;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TagType [");
		sb.append("sid=").append(sid);
		sb.append(", name=").append(name);
		sb.append(", tags=").append(tags);
		sb.append(", subPageIndex=").append(subPageIndex);
		sb.append("]");
		return sb.toString();
	}
}
