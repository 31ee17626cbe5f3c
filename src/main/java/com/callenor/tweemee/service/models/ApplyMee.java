/*
 * Describes one application record: the applicant's UserInfo, three picture strings, a description
 * and an ordered list of Step progress entries.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ApplyMee implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public UserInfo userVO;
	/**
	 * The picture fields and descr default to empty strings, while sid, userVO and steps start
	 * null.
	 */
	public String profilePicture = "";
	public String fullPicture = "";
	public String favoritePicture = "";
	public String descr = "";
	public List<Step> steps;

	@Override
	public String toString() {
		return "ApplyMee [sid=" + sid + ", userVO=" + userVO + ", profilePicture=" + profilePicture + ", fullPicture=" + fullPicture + ", favoritePicture="
				+ favoritePicture + ", descr=" + descr + ", steps=" + steps + "]";
	}

	/**
	 * Step is an inner (non-static) class, so each instance belongs to an enclosing ApplyMee, and
	 * it holds an id, a status and a description.
	 */
	public class Step implements Serializable {
		public String id;
		public String status;
		public String descr;

		@Override
		public String toString() {
			return "Step [id=" + id + ", status=" + status + ", descr=" + descr + "]";
		}

	}

}
