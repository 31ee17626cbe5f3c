package com.callenor.tweemee.video.core.ffmpeg;

public class ShellUtils {

	/** Output of a command line by line, then its exit value. */
	public interface ShellCallback {
		void shellOut(String shellLine);

		void processComplete(int exitValue);
	}
}
