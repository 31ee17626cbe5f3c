/*
 * Previews a video and lets the user choose a square crop region and a time window, then saves the
 * cut in the background and returns the output path. Source path, target path and an optional
 * preset crop come from Intent extras. Thumbnails from TMThumbnailUtils become a horizontal
 * timeline; scrolling it sets the clip start, and the seek bar sets the clip length. The
 * MediaPlayer is built once the surface exists and starts only after both the prepared and
 * size-known flags are set. Crop numbers are computed when "next" is tapped, turning preview
 * scroll offsets from screen pixels back into video pixels.
 */
package com.callenor.tweemee.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.callenor.tweemee.R;
import com.callenor.tweemee.video.core.TMThumbnailUtils;
import com.callenor.tweemee.video.core.VideoConfig;
import com.callenor.tweemee.video.core.VideoProcesser;
import com.callenor.tweemee.video.core.task.SaveVideoTask;
import com.callenor.tweemee.video.widget.ThumTimerLineScrollView;

public class EditeVideoActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener,
		TMThumbnailUtils.ThumbProgressListener, ThumTimerLineScrollView.ThumTimerScrollListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Set in getCropPramas when the square side exceeds VideoConfig.MAX_TARGET_WIDTH; nothing here
	 * sets it back to false, so it stays true for later taps.
	 */
	private boolean isNeedScale = false;
	/** 播放器 */
	private MediaPlayer mMediaPlayer;
	/** 播放器窗口 */
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private String originalPath;
	private String targetPath;
	/**
	 * These four start with the Intent's preset crop (0 when absent); non-zero width and height
	 * lock the preview at the preset offset, and getCropPramas overwrites all four once the video
	 * size is known.
	 */
	private int videoTargetWidth;
	private int videoTargetHeight;
	private int videoTargetX;
	private int videoTargetY;
	private float seekbarWidth;
	/** 私有变量 */
	private String TAG = "Recorder";
	/**
	 * Clip start in milliseconds, taken from the timeline scroll offset in getClipPramas.
	 */
	private int startClipTime;
	private int clipDuration;
	private int mVideoWidth_O;// 视频原始的宽
	private int mVideoHeight_O;// 视频原始的高
	/**
	 * Full screen width stands for VideoConfig.MAX_DURATION, so this is the pixel length of the
	 * shortest clip; e.g. a 1080-pixel screen with a minimum one-tenth of the maximum gives 108.
	 */
	private int thumMiniWidth;// 时间轴最短的宽
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Thumbnail count times thumbnail width, set when thumbnail parsing completes and read on
	 * every timeline scroll.
	 */
	private int timerline_sum_w;// 时间轴整体长度
	private String outPath;
	/** 截取宽 */
	private HorizontalScrollView crop_scrollview_h;
	private ScrollView crop_scrollview_v;
	/** 播放View */
	private View iv_play;
	/** 截图坐标 */
	private FrameLayout crop_container_root;
	/** 滑动条 */
	private SeekBar seekbar_timer_line;
	/**
	 * Largest progress the seek bar may show, so the chosen end never passes the last thumbnail to
	 * the right of the scroll position.
	 */
	private int currentMaxProgress;// 可播放的最大进度
	/** 时间标签 */
	private View seekbar_mini_pointer;// 时间轴右边的箭头
	private View thum_timer_line_cover;// 时间轴上的的阻私罩

	/** 时间轴 */
	private LinearLayout thum_timer_line_ll;
	private ThumTimerLineScrollView thum_timer_line_sv;

	private final int NEW_THUMB = 0;
	private final int THUMB_COMPLETED = 1;
	private final int DURATION_ERROR = 2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NEW_THUMB:
				ImageView v = (ImageView) msg.obj;
				thum_timer_line_ll.addView(v);
				break;
			case THUMB_COMPLETED:
				View view = (View) msg.obj;
				thum_timer_line_ll.addView(view);
				// arg1 is the maximum progress computed in onParseThumbCompleted, used as the
				// initial selection so the clip starts as long as the timeline allows.
				if (msg.arg1 >= 0) {
					seekbar_timer_line.setProgress(msg.arg1);
				}

				break;
			case DURATION_ERROR:
				// Sent one second after the duration error callback; the toast shows and the
				// screen then closes with a canceled result.
				Toast.makeText(EditeVideoActivity.this, "所选视频不得小于三秒", Toast.LENGTH_LONG).show();
				filish4returnCancel();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_edit);

		Intent intent = getIntent();
		if (intent != null) {
			originalPath = intent.getStringExtra("videoPath");
			targetPath = intent.getStringExtra("toVideoPath");
			// Missing integer extras default to 0, which later reads as "no preset crop".
			videoTargetWidth = intent.getIntExtra("videoWidth", 0);
			videoTargetHeight = intent.getIntExtra("videoHeight", 0);
			videoTargetX = intent.getIntExtra("videoX", 0);
			videoTargetY = intent.getIntExtra("videoY", 0);
		}

		// Without a source path nothing can be played or cut, so the caller gets a canceled result
		// before any view is set up.
		if (TextUtils.isEmpty(originalPath)) {
			filish4returnCancel();
			return;
		}
		if (TextUtils.isEmpty(originalPath)) {
			filish4returnCancel();
		}
		initView();
		// Starts thumbnail extraction; progress and errors arrive through onNewThumbParsed,
		// onParseThumbCompleted and onDurationTooShortError.
		TMThumbnailUtils tmThumbnailUtils = new TMThumbnailUtils(this);
		tmThumbnailUtils.createVideoThumbnail(originalPath, this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// activity title
		findViewById(R.id.btn_img_next).setOnClickListener(this);
		findViewById(R.id.btn_tv_next).setOnClickListener(this);
		findViewById(R.id.btn_img_back).setOnClickListener(this);
		findViewById(R.id.btn_tv_back).setOnClickListener(this);
		crop_container_root = (FrameLayout) findViewById(R.id.crop_container);
		crop_scrollview_v = (ScrollView) findViewById(R.id.sv_surface);
		// 播放器
		mPreview = (SurfaceView) findViewById(R.id.surface);
		iv_play = findViewById(R.id.iv_play);
		mPreview.setOnClickListener(this);
		iv_play.setOnClickListener(this);

		// 截图坐标
		ViewGroup.LayoutParams layoutParams = crop_container_root.getLayoutParams();
		// Making the crop area as tall as the screen is wide gives a square viewport; the crop
		// math below relies on this.
		layoutParams.height = VideoConfig.getScreenWidth(this);
		crop_container_root.setLayoutParams(layoutParams);

		// 时间轴
		thumMiniWidth = VideoConfig.getScreenWidth(this)
				* VideoConfig.MIN_DURATION / VideoConfig.MAX_DURATION;
		thum_timer_line_ll = (LinearLayout) findViewById(R.id.timer_line);
		thum_timer_line_sv = (ThumTimerLineScrollView) findViewById(R.id.sv_timer_line);
		thum_timer_line_sv.setOnScrollChangedListener(this);

		thum_timer_line_cover = findViewById(R.id.cover);
		// The seek thumb drawable's intrinsic height sets the height of the track view behind the
		// seek bar.
		seekbarWidth = getResources().getDrawable(R.drawable.video_ic_seek_btn).getIntrinsicHeight();
		View truck = findViewById(R.id.truck);
		layoutParams = truck.getLayoutParams();
		layoutParams.height = (int) seekbarWidth;
		truck.setLayoutParams(layoutParams);

		seekbar_timer_line = (SeekBar) findViewById(R.id.seek);
		seekbar_timer_line.setOnSeekBarChangeListener(this);

		seekbar_mini_pointer = findViewById(R.id.pointer);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekbar_mini_pointer
				.getLayoutParams();
		// Places the pointer so its right edge sits at thumMiniWidth, marking where the shortest
		// allowed clip would end.
		params.setMargins(thumMiniWidth - params.width, 0, 0, 0);
		seekbar_mini_pointer.setLayoutParams(params);

		// Registering the callback makes surfaceCreated call playVideo once the surface is ready.
		holder = mPreview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onPause released the player, surfaceCreated will not fire again if the surface
		// stayed valid, so the player is rebuilt here.
		if (mMediaPlayer == null && holder != null && holder.getSurface() != null
				&& holder.getSurface().isValid()) {
			playVideo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releasing and clearing the flags makes a new player go through the prepared and size
		// callbacks again before playback starts.
		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		releaseMediaPlayer();
		doCleanUp();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_img_back || i == R.id.btn_tv_back) {
			filish4returnCancel();
		}
		else if (i == R.id.btn_img_next || i == R.id.btn_tv_next) {
			// Crop and clip fields must be filled from the current scroll positions before
			// processVideoData reads them into the task.
			getCropPramas();
			getClipPramas();
			processVideoData();
		}

		else if (i == R.id.surface) {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					iv_play.setVisibility(View.VISIBLE);
				} else {
					mMediaPlayer.start();
					iv_play.setVisibility(View.GONE);
				}
			}
		}

		else if (i == R.id.iv_play) {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					iv_play.setVisibility(View.VISIBLE);
				} else {
					mMediaPlayer.start();
					iv_play.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 开始播放
	 */
	private void playVideo() {
		// Clears the size and ready flags so playback waits for this new player's callbacks.
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer();
			Log.e("EditVideo", "originalPath  ------  "+originalPath);
			mMediaPlayer.setDataSource(originalPath);
			mMediaPlayer.setDisplay(holder);
			// Synchronous prepare; any failure here (bad path, unsupported format) shows a toast
			// and finishes, which leaves the caller with the default canceled result.
			mMediaPlayer.prepare();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			Toast.makeText(this, "所选视频不支持", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 开始播放视图
	 */
	private void startVideoPlayback() {
		// The surface buffer takes the native video size, while onVideoSizeChanged's layout params
		// scale the view on screen.
		holder.setFixedSize(mVideoWidth_O, mVideoHeight_O);
		mMediaPlayer.start();
	}

	/**
	 * 检查进度条的最大值
	 */
	private void checkSeekbar() {
		if (seekbar_timer_line.getProgress() > currentMaxProgress) {
			seekbar_timer_line.setProgress(currentMaxProgress);
		}
	}

	private void filish4returnCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 计算要截取的视频的宽高
	 */
	private void getCropPramas() {
		// If the size is unknown, the fields keep the Intent values. For landscape, the square
		// side is the video height, and the preview height equals the screen width, so scroll is
		// scaled by height / screenWidth: a 1920x1080 video on a 720 screen scrolled 280 px gives
		// X = 280*1080/720 = 420.
		if (mIsVideoSizeKnown) {
			// 非正方形
			if (mVideoWidth_O > mVideoHeight_O) {
				videoTargetWidth = mVideoHeight_O;
				videoTargetHeight = mVideoHeight_O;
				videoTargetX = (int) (crop_scrollview_h.getScrollX() * mVideoHeight_O
						/ (VideoConfig.getScreenWidth(this) * 1.0f));
				videoTargetY = 0;
			} else if (mVideoWidth_O < mVideoHeight_O) {
				videoTargetWidth = mVideoWidth_O;
				videoTargetHeight = mVideoWidth_O;
				videoTargetX = 0;
				videoTargetY = (int) (crop_scrollview_v.getScrollY() * mVideoWidth_O
						/ (VideoConfig.getScreenWidth(this) * 1.0f));
			}
			// 正方形
			else {
				videoTargetWidth = mVideoWidth_O;
				videoTargetHeight = mVideoHeight_O;
				videoTargetX = 0;
				videoTargetY = 0;
			}

			if (videoTargetWidth > VideoConfig.MAX_TARGET_WIDTH
					|| videoTargetHeight > VideoConfig.MAX_TARGET_WIDTH) {
				isNeedScale = true;
			}

		}
	}

	/**
	 * 计算需要裁剪的起始时间及时长
	 */
	private void getClipPramas() {
		// The timeline scroll gives the start; the seek bar progress gives the length.
		startClipTime = coordToTime(thum_timer_line_sv.getScrollX());
		clipDuration = progressToTime(seekbar_timer_line.getProgress());
	}

	/**
	 * 坐标转换毫秒
	 */
	private int coordToTime(int coord) {
		// Linear pixel-to-time map with the screen width as MAX_DURATION; e.g. for 10000 ms on a
		// 1080 screen, 540 px gives 5000 ms.
		return (int) (VideoConfig.MAX_DURATION * coord / (VideoConfig
				.getScreenWidth(this) * 1.0f));
	}

	/**
	 * 滑动条进度转毫秒
	 */
	private int progressToTime(int progress) {
		// Progress 0 maps to MIN_DURATION and getMax() to MAX_DURATION; half the maximum lands at
		// their midpoint.
		return (int) ((VideoConfig.MAX_DURATION - VideoConfig.MIN_DURATION)
				* progress / (seekbar_timer_line.getMax() * 1.0f))
				+ VideoConfig.MIN_DURATION;
	}

	/**
	 * 裁剪视频
	 */
	private void processVideoData() {
		// Percent updates are ignored; on completion the output path goes back with RESULT_OK and
		// the screen closes.
		SaveVideoTask task = new SaveVideoTask(this, videoTargetWidth,
				videoTargetHeight, videoTargetX, videoTargetY, startClipTime,
				clipDuration, isNeedScale, targetPath,
				new VideoProcesser.VideoProgressListener() {

					@Override
					public void onProcess(int percent) {
					}

					@Override
					public void onProcessComplete(String filePath) {
						Intent resultData = new Intent();
						resultData.putExtra("filePath", filePath);
						setResult(RESULT_OK, resultData);
						finish();
					}
				});
		task.execute(originalPath);
	}

	/**
	 * 释放播放器
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			// Set to null after release so onResume and the click handlers see that no player
			// exists.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 重置一些变量
	 */
	private void doCleanUp() {
		mVideoWidth_O = 0;
		mVideoHeight_O = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		iv_play.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero dimension means there is no usable size yet, so flags and layout stay unchanged.
		if (width == 0 || height == 0) {
			return;
		}
		mIsVideoSizeKnown = true;
		// On the first landscape report, the surface's container moves from the vertical scroll
		// view into a new horizontal one. It goes in at index 0 so it is drawn beneath the
		// container's other children. The null check keeps this swap to one time.
		if (width > height && crop_scrollview_h == null) {
			LinearLayout ll_surface = (LinearLayout) findViewById(R.id.ll_surface);
			crop_scrollview_h = new HorizontalScrollView(this);
			crop_scrollview_v.removeView(ll_surface);
			crop_scrollview_h.addView(ll_surface);
			crop_container_root.removeView(crop_scrollview_v);
			crop_container_root.addView(crop_scrollview_h, 0);

			// With a preset crop, the preview is scrolled to the preset offset, and every touch is
			// consumed so the user cannot move it.
			if (videoTargetWidth != 0 && videoTargetHeight != 0) {
				crop_scrollview_h.scrollTo(videoTargetX, 0);
				crop_scrollview_h.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

		} else {
			if (videoTargetWidth != 0 && videoTargetHeight != 0) {
				crop_scrollview_v.scrollTo(0, videoTargetY);
				crop_scrollview_v.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		}
		ViewGroup.LayoutParams params = mPreview.getLayoutParams();
		float scale = 0.0f;
		// The short side is scaled to the screen width; e.g. 1280x720 on a 1080 screen gives scale
		// 1.5, so the view is 1920x1080.
		if (width > height) {
			scale = VideoConfig.getScreenWidth(this) / (height * 1.0f);
			params.height = VideoConfig.getScreenWidth(this);
			params.width = (int) (width * scale);
		} else if (width < height) {
			scale = VideoConfig.getScreenWidth(this) / (width * 1.0f);
			params.height = (int) (height * scale);
			params.width = VideoConfig.getScreenWidth(this);
		} else {
			params.width = params.height = VideoConfig.getScreenWidth(this);
		}
		mPreview.setLayoutParams(params);

		mVideoWidth_O = width;
		mVideoHeight_O = height;

		// Whichever of this and onPrepared runs second starts playback.
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		iv_play.setVisibility(View.GONE);
		mIsVideoReadyToBePlayed = true;

		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playVideo();
	}

	@Override
	public void onNewThumbParsed(Bitmap bitmap) {
		ImageView iv = new ImageView(EditeVideoActivity.this);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				TMThumbnailUtils.TARGET_WIDTH_MICRO_THUMBNAIL, TMThumbnailUtils.TARGET_HEIGHT_MICRO_THUMBNAIL);
		iv.setLayoutParams(params);
		iv.setImageBitmap(bitmap);
		Message msg = new Message();
		msg.what = NEW_THUMB;
		msg.obj = iv;
		handler.sendMessage(msg);
	}

	@Override
	public void onParseThumbCompleted(int thumbCount) {
		// The trailing spacer (screen width minus thumMiniWidth) lets the timeline scroll until
		// the last minimum-length window reaches the left edge. Progress converts the extra
		// thumbnail width beyond the minimum into seek bar units; e.g. a total of 2000, a minimum
		// of 300, max 100 and width 1700 give 100.
		this.timerline_sum_w = TMThumbnailUtils.TARGET_WIDTH_MICRO_THUMBNAIL * thumbCount;
		View iv = new View(EditeVideoActivity.this);
		int w = VideoConfig.getScreenWidth(this) - thumMiniWidth;
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(w, 1);
		iv.setLayoutParams(params);

		float thumb_sum_w = timerline_sum_w;
		int progress = 0;
		if (thumb_sum_w > thumMiniWidth) {
			progress = (int) ((thumb_sum_w - thumMiniWidth) * seekbar_timer_line
					.getMax() / seekbar_timer_line.getWidth());
			currentMaxProgress = progress;
		}

		Message msg = new Message();
		msg.what = THUMB_COMPLETED;
		msg.obj = iv;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int btnWidth = 5;
		int realProgress = progress;
		// Only user drags are clamped to currentMaxProgress; programmatic changes pass through.
		if (fromUser) {
			if (seekBar.getProgress() > currentMaxProgress) {
				realProgress = currentMaxProgress;
				seekBar.setProgress(realProgress);
			}
		}

		// The cover spans the unselected part to the right: (max - progress) of the track width
		// minus the 5-pixel button, plus half the button. With max 100, progress 40 and width 505,
		// that is 30000/100 + 2.5, cast to 302.
		int timeEndPointerX = (int) ((seekBar.getMax() - realProgress)
				* (seekBar.getWidth() - btnWidth) / seekBar.getMax() + btnWidth
				* 0.5);
		ViewGroup.LayoutParams params = thum_timer_line_cover.getLayoutParams();
		params.width = timeEndPointerX;
		thum_timer_line_cover.setLayoutParams(params);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onDurationTooShortError() {
		// The one-second delay lets the toast show after thumbnail work ends, before the screen is
		// canceled.
		handler.sendEmptyMessageDelayed(DURATION_ERROR, 1000);
	}

	@Override
	public void onScrollChanged(int x) {
		// Timeline width left to the right of scroll position x. Only when it exceeds the minimum
		// clip width are the progress ceiling recomputed, the seek bar clamped, and the player
		// sought to the time at x.
		int scrollX = timerline_sum_w - x;
		if (scrollX > thumMiniWidth) {
			currentMaxProgress = (scrollX - thumMiniWidth)
					* seekbar_timer_line.getMax()
					/ seekbar_timer_line.getWidth();
			checkSeekbar();
			int msec = coordToTime(x);
			mMediaPlayer.seekTo(msec);
		}
	}
}
