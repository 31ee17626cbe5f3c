/*
 * A comment record that links a commenter and a commentee UserInfo, the Content it refers to, and
 * another Comment through lastComment.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;

public class Comment implements Serializable {
    private static final long serialVersionUID = 2L;
    public String sid;
    public UserInfo commenter;
    public String comment;
    public Content content;
    public String createdTimestamp;
    public UserInfo commentee;
    /**
     * A Comment that points to another Comment, so records can form a chain of any length.
     */
    public Comment lastComment;

}
