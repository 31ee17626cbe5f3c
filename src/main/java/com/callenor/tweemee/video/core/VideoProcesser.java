/*
 * Builds and runs one ffmpeg command that cuts a time range from a video, crops it, optionally
 * scales it, re-encodes the video to h264 and copies the audio. setCropRegion and setClipTime must
 * be called before processVideoData, and setScale is optional. Progress lines from ffmpeg are
 * parsed for their "time=" value, turned into milliseconds and passed to onProcess. A zero exit
 * code leads to onProcessComplete with the output path. Failures in building the controller or
 * running the command come back as VideoException.
 */
package com.callenor.tweemee.video.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callenor.tweemee.video.core.ffmpeg.FfmpegController;
import com.callenor.tweemee.video.core.ffmpeg.ShellUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoProcesser {
	private VideoProgressListener listener;
	private String TAG = "Recorder";
	private String crop;//裁剪参数
	private String startTime;//开始时间，ffmpeg使用
	private String duration;//剪切时间长度，ffmpeg使用
	/**
	 * Built once per instance from the media directory and given to FfmpegController as its
	 * working directory.
	 */
	private String tempPath = VideoConfig.getMedioDir()+"/tweemee/temp";//临时文件路径
	private String scale;//缩放参数，目前用于最高宽度压缩，一个维度
	
	public interface VideoProgressListener{
		void onProcess(int time);
		void onProcessComplete(String outFilePath);
	}
	
	public VideoProcesser(VideoProgressListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置输出视频的裁剪区域
	 * @param w 裁剪宽度
	 * @param h 裁剪高度
	 * @param x 左上角横坐标
	 * @param y 左上角纵坐标
	 */
	public void setCropRegion(int w,int h,int x,int y){
		// ffmpeg crop filter in width:height:x:y order. For example, 480, 480, 0, 120 gives
		// "crop=480:480:0:120".
		crop = "crop=" + w + ":" + h + ":" + x + ":" + y;//输出文件截取区域
	}
	
	/**
	 * 剪切时间段
	 * @param startTime 开始时间
	 * @param duration 剪切时间长度
	 */
	public void setClipTime(int startTime,int duration){
		// Both values are stored as HH:MM:SS, so milliseconds are dropped. For example, 1500
		// becomes "00:00:01".
		this.startTime = formatTime(startTime);
		this.duration = formatTime(duration);
	}
	
	/**
	 * 缩放到指定宽高
	 */
	public void setScale(int frameWidth){
		// The same value is used on both sides, so the output frames are square. For example, 480
		// gives "scale=480:480".
		scale = "scale="+frameWidth+":"+frameWidth;
	}
	
	public void processVideoData(Context context,String filePath,final String outFilePath) throws VideoException{
		Log.e("VideoProgress", "outFilePath -- "+outFilePath);
		// Both checks run before any ffmpeg work starts.
		if(TextUtils.isEmpty(crop)){
			throw new VideoException("call setCropRegion() first ! ");
		}else if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(duration)){
			throw new VideoException("call setClipTime() first ! ");
		}
		FfmpegController fc;
		try {
			fc = new FfmpegController(context, new File(tempPath));
		} catch (Exception e1) {
			// If the controller can't be built, this throws and no listener callback fires.
			throw new VideoException("ffmpeg controller unavailable: " + e1);
		}
	   try{
		   //执行并输出
            ArrayList<String> cmd = new ArrayList<String>();
            cmd.add(fc.mFfmpegBin);
            cmd.add("-i");
            cmd.add(filePath);
            // "-strict -2" lets ffmpeg use encoders it marks as experimental.
            cmd.add("-strict");
            cmd.add("-2");
            cmd.add("-ss");//开始时间
            cmd.add(startTime);
            cmd.add("-t");//持续时间
            cmd.add(duration);
            cmd.add("-acodec");//直接拷贝音频
            cmd.add("copy");
            cmd.add("-preset");
            cmd.add("faster");
            // The x264 speed preset and the quality level: a higher crf means smaller output at
            // lower quality.
            cmd.add("-crf");
            cmd.add("28");
            //同时转为h264编码
            cmd.add("-vcodec");
            cmd.add("h264");
            cmd.add("-vf");
            // Filters joined by a comma run in order, so the frame is cropped first and then
            // scaled.
            if(!TextUtils.isEmpty(scale)){
            	cmd.add(crop+","+scale);
            }else{
            	cmd.add(crop);
            }
            cmd.add(outFilePath);
            
            File outFile = new File(outFilePath) ;
            
            fc.execFFMPEG(cmd, new ShellUtils.ShellCallback() {
				@Override
				public void shellOut(String shellLine) {
					Log.e("videoshell", shellLine);
					// ffmpeg status lines start with "frame" and carry a "time=HH:MM:SS.xx" field.
					// The 11 characters after "time=" are that stamp.
					if(shellLine.startsWith("frame")){
						String[] temp = shellLine.split("time=");
						// The length check keeps substring from failing on a short or partial
						// status line.
						if(temp.length>1 && temp[1].length()>=11){
							final String time = temp[1].substring(0, 11);//当前处理到的时间
							listener.onProcess(timeToMs(time));
						}
					}
					
				}
				
				@Override
				public void processComplete(int exitValue) {
					// Fires only on exit code 0; any other code fails processVideoData below.
					if (exitValue != 0) {
						System.err.println("concat non-zero exit: " + exitValue);
						throw new IllegalStateException("ffmpeg exit code " + exitValue);
					}
					listener.onProcessComplete(outFilePath);
				}
			});
            
        } catch (Exception e) {
            // Any failure here, including one thrown from the callback, is wrapped for the caller.
            throw new VideoException("ffmpeg processing failed: " + e);
        }
	}
	
	
	private String formatTime(int millis){
		String h,m,s ;
		final int MILLS_OF_DAY = 60 * 60 * 24 * 1000;
		final int MILLS_OF_H = 60 * 60 * 1000;
		final int MILLS_OF_M = 60 * 1000;
		// Hours are taken within a day and minutes within an hour. For example, 3723000 ms gives h
		// 1, m 2, s 3, so "01:02:03".
		int dap = millis % MILLS_OF_DAY ;
		h = String.valueOf(dap / MILLS_OF_H);//时
		dap = millis % MILLS_OF_H ;
		m = String.valueOf(dap / MILLS_OF_M);//分
		s = String.valueOf(millis / 1000 % 60);//秒
		
		if(h.length() == 1){
			h = "0" + h;
		}
		if(m.length() == 1){
			m = "0" + m;
		}
		if(s.length() == 1){
			s = "0" + s;
		}
		return h+":"+m + ":"+s;
	}
	
	private int timeToMs(String time){
		// Fixed offsets expect exactly the "HH:MM:SS.xx" shape cut out in shellOut.
		int h = Integer.parseInt(time.substring(0,2));
		int m = Integer.parseInt(time.substring(3,5));
		int s = Integer.parseInt(time.substring(6,8));
		// The digits after the dot are hundredths of a second; e.g. "00:01:15.50" gives 60000 +
		// 15000 + 500 = 75500.
		int ms = Integer.parseInt(time.substring(9,time.length()).trim()) * 10;
		return (h*60+m)*60*1000 + s*1000 + ms;
	}
	
	
}
