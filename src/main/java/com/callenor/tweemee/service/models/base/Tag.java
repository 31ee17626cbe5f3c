/*
 * A tag with owner, user, catalog, cost and count. icon starts as an empty string and isSelected
 * as false; every other field starts null.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;

public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sid, name;
    public String icon = "";
    public String meeCost, count;
    public String descr;
    public UserInfo owner, user;
    public TagCatalog tagCatalog;
    public String allPoured;
    public String contentSid;
    /**
     * A primitive boolean, so it is never null and toString always prints true or false.
     */
    public boolean isSelected = false;
    
    
	@Override
	public String toString() {
		return "Tag [sid=" + sid + ", name=" + name + ", icon=" + icon + ", meeCost=" + meeCost + ", count=" + count + ", descr=" + descr + ", owner=" + owner + ", user=" + user + ", tagCatalog=" + tagCatalog + ", allPoured=" + allPoured + ", contentSid=" + contentSid + ", isSelected=" + isSelected + "]";
	}

    
}
