/*
 * Checked exception that VideoProcesser throws for missing setup or a failed ffmpeg run.
 */
package com.callenor.tweemee.video.core;

public class VideoException extends Exception {

    private static final long serialVersionUID = 1L;

    public VideoException(String msg) {
        super(msg);
    }
}
