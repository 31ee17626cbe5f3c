/*
 * Holds one picture folder for the folder chooser: its path, display name, picture count, first
 * picture and media list.
 */
package com.callenor.tweemee.controller.publish;

import java.util.List;

/**
 * A folder of pictures found on the device.
 */
public class ImageFloder {

	private String dir;
	private String firstImagePath;
	private String name;
	private int count;
	/**
	 * Public and filled from outside; no setter here touches it.
	 */
	public List<MediaBean> mediaBeanList;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// The name is the text after the last slash: "/sdcard/DCIM/Camera" gives "Camera", a path
		// with no slash gives itself, and a trailing slash gives "". dir must not be null.
		this.name = dir.substring(dir.lastIndexOf('/') + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
