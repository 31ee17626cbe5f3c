/*
 * Represents one content post with its tag list, idol user, topic, text, picture and video, while
 * totals, flags and timestamps stay Strings.
 */
package com.callenor.tweemee.service.models.base;

import java.io.Serializable;
import java.util.ArrayList;

public class Content implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts null, so check it before iterating even though toString prints it either way.
     */
    public ArrayList<Tag> tags;
    public UserInfo idol;
    public Topic topic;
    public String sid, content,contentBrief;
    public String totalTags, totalComments, recommended;
    public String createdTimestamp;
    public String picture;
    public String readOnly;
    public String video;
    public String videoPicture;
    public String recommendedTimestamp;
    
    @Override
	public String toString() {
		// Prints topic, idol and each tag through their own toString; contentBrief and readOnly
		// are left out.
		return "Content [sid=" + sid + ", topic=" + topic + ", idol=" + idol
				+ ", content=" + content + ", picture=" + picture
				+ ", video=" + video + ", videoPicture=" + videoPicture + ", tags=" + tags
				+ ", totalTags=" + totalTags + ", totalComments="
				+ totalComments + ", createdTimestamp=" + createdTimestamp
				+ ", recommendedTimestamp=" + recommendedTimestamp + ", totalHitted="
				+ recommended + "]";
	}
}
