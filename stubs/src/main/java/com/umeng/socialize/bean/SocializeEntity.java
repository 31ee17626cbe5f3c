package com.umeng.socialize.bean;

/** Stand-in for Umeng share's entity: the service descriptor a share was made under. */
public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
