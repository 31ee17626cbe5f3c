package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for Umeng share's WeChat moments content. */
public class CircleShareContent extends BaseShareContent {
}
