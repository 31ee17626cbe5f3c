package com.callenor.tweemee.video.core.ffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the system's ffmpeg binary with a command line built by the caller.
 */
public class FfmpegController {

	private static final String FFMPEG = "/usr/bin/ffmpeg";

	public String mFfmpegBin;
	private final File mFileTemp;

	public FfmpegController(Context context, File fileTemp) throws FileNotFoundException, IOException {
		mFileTemp = fileTemp;
		if (!mFileTemp.isDirectory() && !mFileTemp.mkdirs()) {
			throw new IOException("cannot create " + fileTemp);
		}
		if (!new File(FFMPEG).canExecute()) {
			throw new FileNotFoundException(FFMPEG);
		}
		mFfmpegBin = FFMPEG;
	}

	/**
	 * Blocks until ffmpeg exits. Every output line (stdout and stderr; progress lines end in '\r')
	 * goes to sc.shellOut, then the exit value to sc.processComplete. "-y" is added so an existing
	 * output file is replaced instead of ffmpeg asking on stdin.
	 */
	public int execFFMPEG(List<String> cmd, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>(cmd);
		command.add(1, "-y");
		Process process = new ProcessBuilder(command).directory(mFileTemp).redirectErrorStream(true).start();
		try {
			process.getOutputStream().close();
			Reader in = new InputStreamReader(process.getInputStream(), "UTF-8");
			StringBuilder line = new StringBuilder();
			for (int c = in.read(); ; c = in.read()) {
				if (c == -1 || c == '\n' || c == '\r') {
					if (line.length() > 0) {
						shellOut(sc, line.toString());
						line.setLength(0);
					}
					if (c == -1) {
						break;
					}
				} else {
					line.append((char) c);
				}
			}
			int exitValue = process.waitFor();
			sc.processComplete(exitValue);
			return exitValue;
		} finally {
			process.destroy();
		}
	}

	/** A line the callback cannot handle must not stop the reading (ffmpeg would block on a full pipe). */
	private static void shellOut(ShellUtils.ShellCallback sc, String line) {
		try {
			sc.shellOut(line);
		} catch (RuntimeException e) {
			Log.w("FfmpegController", "shellOut failed on: " + line, e);
		}
	}
}
