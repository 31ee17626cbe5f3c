/*
 * Callback for a tag hit on a content item at a list position, optionally with a tag index.
 */
package com.callenor.tweemee.listenner;

import com.callenor.tweemee.service.models.base.Content;

public interface HitTagListenner {
	void onHitTag(Content content,int index);
	void onHitTagWithTag(Content content,int index,int tagIndex);
}
