/*
 * Describes a voter with two parallel name sets, user-prefixed and bare, so sid, icon, role and
 * nickname each appear twice.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class Voter implements Serializable{
    private static final long serialVersionUID = 1L;
    public String userSid;
    public String userNickName;
    public String userRole;
    public String userIcon;
    public String sid;
    public String icon;
    public String role;
    public String nickName;

}
