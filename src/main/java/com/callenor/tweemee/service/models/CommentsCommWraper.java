/*
 * Wraps a list of comments together with the count of comments not yet read, which is kept as a
 * string.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Comment;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentsCommWraper implements Serializable{
	private static final long serialVersionUID = 1L;
	public String countCommentsNotRead;
	public ArrayList<Comment> comment;

}
