package com.umeng.socialize.media;

/** Stand-in for Umeng share's media type: anything setShareMedia takes. */
public interface UMediaObject {
}
