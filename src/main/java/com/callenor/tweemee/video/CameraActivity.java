/*
 * Runs a capture screen that takes either a photo or a time-limited video through the legacy
 * android.hardware.Camera API, and returns the resulting file path to its caller. The preview runs
 * on a TextureView. initCamera opens the back or front camera once the texture is available or on
 * resume, and releaseCamera and releaseMediaRecorder tear it down on pause, on retake and after a
 * finished recording. RecordState moves through ready, recording and recorded, and it drives
 * takePic, takeVideo and resetButtonState, so the same shutter button first captures and then
 * submits. A video recorder is prepared in MediaPrepareTask off the UI thread, while a polling
 * thread fills the progress bar and the main-thread handler enables stopping after a delay and
 * stops at the time limit. Gallery picks and the video editor report back through onActivityResult
 * and end in finishWithResult.
 */
package com.callenor.tweemee.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.spruce.util.DeviceUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.controller.publish.ChoosepictureActivity;
import com.callenor.tweemee.controller.publish.ChoosevideoActivity;
import com.callenor.tweemee.utils.LogUtil;
import com.callenor.tweemee.video.core.CameraHelper;
import com.callenor.tweemee.video.core.VideoConfig;
import com.callenor.tweemee.video.core.task.SavePictureTask;
import com.callenor.tweemee.video.widget.TabScrollView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Implements all five listener interfaces itself, so clicks, touches, tab scrolling, the preview
 * texture and the picture save task all call back into this one instance and share its fields.
 */
public class CameraActivity extends Activity implements View.OnClickListener, TabScrollView.OnScrollStateListener, View.OnTouchListener, TextureView.SurfaceTextureListener, SavePictureTask.PictureProgressListener
{
    /**
     * RecordState values. The flash toggle works only in the ready state, and mode switching only
     * while the tab strip is visible, which resetButtonState allows only in the ready state.
     */
    private static final int	           CAMERA_RECORD_PRE                = 0;                  // 录像预备[刚开始，未开始录或者换成了图片模式]
    private static final int	           CAMERA_RECORDING	                = 1;                  // 正在 录像
    /**
     * Reached both after a photo is saved and after a recording stops; in this state the shutter
     * button submits instead of capturing again.
     */
    private static final int	           CAMERA_RECORDED	                = 2;                  // 录像完毕
    
    private String	                       TAG	                            = "Recorder";
    
    private static final int	           PHOTO_REQUEST_GALLERY	        = 1;                  // 表示是否选择图片
    private static final int	           VIDEO_REQUEST_GALLERY	        = 2;                  // 表示是否选者视频
    /**
     * Request code for the video editor, used both for a just-recorded clip and for a gallery
     * video that passed the minimum duration check; the editor's filePath result is returned
     * unchanged.
     */
    private final static int	           REQUEST_CODE_EDIT	            = 201;
    
    private TabScrollView	               scrollbar;
    
    // 切换拍摄模式
    private static final int	           PIC	                            = 0;
    private static final int	           VIDEO	                        = 1;
    
    private TextureView	                   mPreview;
    private Camera	                       mCamera;
    
    /**
     * Touch x positions at ACTION_DOWN and ACTION_UP; onTouch treats a horizontal difference of
     * more than 80 pixels as a swipe between modes.
     */
    private float	                       mPosX, mCurrentPosX;
    
    private MediaPrepareTask	           mMediaPrepareTask;
    /**
     * False from the start of a recording until the UPDATE_BUTTON_STATE message arrives 3300 ms
     * later. While it is false the shutter ignores clicks, and onPause discards the recording
     * instead of keeping it.
     */
    private boolean	                       canStop;
    
    // 拍照，拍视频地址配置
    private String	                       toImgPath, toVideoPath, picOutFile, recorderOutputFile;
    
    private MediaRecorder	               mMediaRecorder;
    /**
     * Crop region in screen pixels: a square as wide as the screen, with videoX 0 and videoY the
     * title bar's height. It is passed to SavePictureTask and to the video editor.
     */
    private int	                           videoWidth, videoHeight;
    private int	                           videoX, videoY;
    /**
     * Current capture state. It is read and written on the UI thread, in the prepare task's worker
     * thread and in the progress polling thread.
     */
    private int	                           RecordState;
    /**
     * Holds PIC or VIDEO. It starts at -1 so the first onSelectPic call in onCreate sees a change
     * and applies the photo-mode UI.
     */
    private int	                           currentModel	                    = -1;
    /**
     * Rotation in degrees that initCamera computes for the open camera. It is used for the display
     * orientation, the JPEG rotation and the recorder's orientation hint, with 180 added for the
     * front camera when shooting or recording.
     */
    private int	                           orientation;
    /**
     * Chosen in initCamera (480p, else 720p, else the highest quality) and reused by
     * prepareVideoRecorder, so a recording uses the profile of the camera opened last.
     */
    private CamcorderProfile	           profile;
    /**
     * More than one camera keeps the front/back switch button; with one camera the button is
     * removed from the layout.
     */
    private int	                           mNumberOfCameras;
    /**
     * Flash mode last applied to the camera. resetCameraFlashMode reopens the camera only when the
     * wanted mode differs from this value.
     */
    private String	                       currentFlashMode	                = "";
    /**
     * The torch choice toggled by the flash button; resetCameraFlashMode maps it to
     * FLASH_MODE_TORCH or FLASH_MODE_OFF.
     */
    private boolean	                       isFlashOn	                    = false;
    private ImageView	                   btn_change_camera_position, btn_back, btn_local, scrollbar_dot;
    private ImageView	                   btn_flash_mode, btn_controler;
    
    // 前置或后置摄像头
    private int	                           currentPosition;
    /**
     * Shows elapsed recording time scaled to the bar's max against VideoConfig.MAX_DURATION, and
     * is visible only in video mode.
     */
    private ProgressBar	                   time_progress;
    
    /**
     * Marker placed along the progress bar at the MIN_DURATION fraction of the screen width.
     */
    private View	                       mini_pointer;
    
    /**
     * Message codes for the handler below. One enables the stop button after the fixed delay, and
     * the other stops the recording once the progress reaches the bar's max.
     */
    private final int	                   UPDATE_BUTTON_STATE	            = 1;
    private final int	                   MESSAGE_TYPE_TIME_OUT	        = 2;
    
    private View	                       title;
    /**
     * Spacer whose top margin is set to the crop square's side length in initView.
     */
    private View	                       space_below_camera;
    
    @SuppressLint("HandlerLeak")
    private Handler	                       handler	                        = new Handler()
                                                                                {
                                                                                    @Override
                                                                                    public void handleMessage(Message msg)
                                                                                    {
                                                                                        super.handleMessage(msg);
                                                                                        switch (msg.what)
                                                                                        {
                                                                                            // Arrives 3300 ms after the recorder started.
                                                                                            // Setting canStop and redrawing switches the shutter
                                                                                            // to its stop icon and makes it clickable.
                                                                                            case UPDATE_BUTTON_STATE:
                                                                                                canStop = true;
                                                                                                resetButtonState();
                                                                                                break;
                                                                                                
                                                                                            // Sent by the polling thread when progress reaches
                                                                                            // the bar's max. takeVideo in the recording state
                                                                                            // stops and keeps the clip, exactly as a manual stop
                                                                                            // does.
                                                                                            case MESSAGE_TYPE_TIME_OUT:
                                                                                                takeVideo();
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                };
                                                                                
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_camera);
        // Views are bound first, because onSelectPic and resetButtonState below use them.
        initView();
        toImgPath = getIntent().getStringExtra("toImgPath");
        toVideoPath = getIntent().getStringExtra("toVideoPath");
        // When the caller supplies no output paths, fixed paths under the app's external cache
        // directory are used.
        if (TextUtils.isEmpty(toImgPath))
            toImgPath = "/storage/sdcard0/Android/data/com.callenor.tweemee/cache/video/000000000test.jpg";
        if (TextUtils.isEmpty(toVideoPath))
            toVideoPath = "/storage/sdcard0/Android/data/com.callenor.tweemee/cache/video/000000002test.mp4";
            
        // Starts in photo mode; because currentModel is -1, this applies the photo tab, icon and
        // hidden progress bar.
        onSelectPic();
        // RecordState must be set before resetButtonState so the start icon and the ready-state
        // controls are shown.
        RecordState = CAMERA_RECORD_PRE;
        resetButtonState();
    }
    
    /**
     * getVideoRegion needs the title view, and the spacer margin below needs the videoHeight it
     * computes, so the order of these steps matters.
     */
    private void initView()
    {
        btn_flash_mode = (ImageView) findViewById(R.id.btn_flash_mode);
        btn_flash_mode.setOnClickListener(this);
        btn_flash_mode_tv = (TextView) findViewById(R.id.btn_flash_mode_tv);
        btn_flash_mode_tv.setOnClickListener(this);
        
        title = findViewById(R.id.title);
        
        mNumberOfCameras = Camera.getNumberOfCameras();
        btn_change_camera_position = (ImageView) findViewById(R.id.btn_change_camera_position);
        // With a single camera the button is removed rather than hidden; resetButtonState's later
        // visibility changes then act on a view outside the layout.
        if (mNumberOfCameras > 1)
        {
            btn_change_camera_position.setVisibility(View.VISIBLE);
            btn_change_camera_position.setOnClickListener(this);
        }
        else
        {
            ViewGroup parent = (ViewGroup) btn_change_camera_position.getParent();
            parent.removeView(btn_change_camera_position);
        }
        
        getVideoRegion();
        
        mPreview = (TextureView) findViewById(R.id.surface_view);
        mPreview.setOnTouchListener(this);
        space_below_camera = findViewById(R.id.space_below_camera);
        // Pushes the spacer down by videoHeight, which equals the screen width, so it begins where
        // the square crop area ends.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) space_below_camera.getLayoutParams();
        params.setMargins(0, videoHeight, 0, 0);
        space_below_camera.setLayoutParams(params);
        // Keeps the screen awake while the preview view is attached.
        mPreview.setKeepScreenOn(true);
        // The camera opens from onSurfaceTextureAvailable, because setPreviewTexture needs an
        // existing SurfaceTexture.
        mPreview.setSurfaceTextureListener(this);
        
        scrollbar_dot = (ImageView) findViewById(R.id.seekbar_dot);
        scrollbar = (TabScrollView) findViewById(R.id.tab);
        scrollbar.setOnScrollStateListener(this);
        pic = (TextView) findViewById(R.id.pic);
        video = (TextView) findViewById(R.id.video);
        pic.setOnClickListener(this);
        video.setOnClickListener(this);
        
        // Three 47dp tab labels fill the screen width, and each of the two spacers gets half of
        // the leftover width. Example: a 1080 px screen at density 3 gives 141 px labels, leaving
        // 1080 - 423 = 657, so each spacer is 328 px.
        float picWidth = 47 * VideoConfig.getDensity(this);
        float space = (VideoConfig.getScreenWidth(this) - 3 * picWidth) / 2;
        View space_1 = findViewById(R.id.space_1);
        ViewGroup.LayoutParams param = space_1.getLayoutParams();
        param.width = (int) space;
        space_1.setLayoutParams(param);
        
        View space_2 = findViewById(R.id.space_2);
        param = space_2.getLayoutParams();
        param.width = (int) space;
        space_2.setLayoutParams(param);
        
        btn_controler = (ImageView) findViewById(R.id.btn_start);
        btn_controler.setOnClickListener(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_local = (ImageView) findViewById(R.id.btn_local);
        btn_local.setOnClickListener(this);
        
        time_progress = (ProgressBar) findViewById(R.id.progressBar1);
        mini_pointer = findViewById(R.id.mini_pointer);
        RelativeLayout.LayoutParams pointerParams = (RelativeLayout.LayoutParams) mini_pointer.getLayoutParams();
        // Multiplying before dividing keeps integer division from truncating the ratio to zero.
        // For example, a width of 1080 with durations of 3000 and 10000 gives 1080 * 3000 / 10000
        // = 324 px.
        int downTime = VideoConfig.getScreenWidth(this) * VideoConfig.MIN_DURATION / VideoConfig.MAX_DURATION;
        pointerParams.setMargins(downTime, 0, 0, 0);
        mini_pointer.setLayoutParams(pointerParams);
    }
    
    /**
     * Re-entry guard for initCamera. A call made while it is set is dropped, not queued. It is
     * cleared on each early return, at the end of initCamera and in onPause.
     */
    private boolean	isInitCamera	= false;
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Clears the guard so the camera can be opened again after resume.
        isInitCamera = false;
        // A prepare task that has not finished is cancelled with interruption and the reference is
        // dropped.
        if (mMediaPrepareTask != null && !mMediaPrepareTask.isCancelled())
        {
            mMediaPrepareTask.cancel(true);
            mMediaPrepareTask = null;
        }
        // While recording, a clip past the stop delay is stopped and kept through takeVideo, which
        // also releases the camera. Before that delay the partial recording is discarded and the
        // screen returns to the ready state.
        if (RecordState == CAMERA_RECORDING)
        {
            if (canStop)
            {
                takeVideo();
            }
            else
            {
                releaseMediaRecorder();
                RecordState = CAMERA_RECORD_PRE;
                Log.e("whx", "onPause   RecordState = CAMERA_RECORD_PRE ");
                time_progress.setProgress(0);
                resetButtonState();
                releaseCamera();
            }
        }
        else
        {
            // In any other state the recorder and camera are freed; onResume reopens the camera
            // later.
            releaseMediaRecorder();
            releaseCamera();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Picked photos are returned directly. Picked videos must reach VideoConfig.MIN_DURATION
        // and then pass through the editor, whose result is returned.
        switch (requestCode)
        {
            case PHOTO_REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        finishWithResult(data.getExtras().getString("filePath"));
                    }
                }
                break;
            
            case VIDEO_REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        // A missing duration extra reads as 0 and is rejected as too short.
                        long time = data.getLongExtra("duration", 0);
                        if (time < VideoConfig.MIN_DURATION)
                        {
                            Toast.makeText(this, "所选视频不得小于三秒", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Intent intent = new Intent(this, EditeVideoActivity.class);
                            intent.putExtra("videoPath", data.getStringExtra("filePath"));
                            intent.putExtra("toVideoPath", toVideoPath);
                            startActivityForResult(intent, REQUEST_CODE_EDIT);
                        }
                    }
                }
                break;
            
            case REQUEST_CODE_EDIT:
                if (resultCode == Activity.RESULT_OK)
                {
                    // Only RESULT_OK from the editor ends this screen; a cancelled edit leaves the
                    // capture screen as it was.
                    finishWithResult(data.getExtras().getString("filePath"));
                }
                break;
            
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        // 切换摄像头前后置
            case R.id.btn_change_camera_position:
                // The preview is stopped here, and initCamera then releases the camera and opens
                // the other one with the same flash mode.
                if (mCamera != null)
                {
                    mCamera.stopPreview();
                }
                if (currentPosition == 0)
                {
                    initCamera(1, currentFlashMode);
                }
                else
                {
                    initCamera(0, currentFlashMode);
                }
                break;
            
            // 闪光灯模式选择
            case R.id.btn_flash_mode:
            case R.id.btn_flash_mode_tv:
                // Devices without the camera-flash feature get a message and nothing changes.
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                {
                    Toast.makeText(this, "开启闪光灯失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // Flash toggles only before capture; resetCameraFlashMode reopens the camera when
                // the mode actually changes.
                if (RecordState == CAMERA_RECORD_PRE)
                {
                    isFlashOn = (!isFlashOn) ? true : false;
                    resetCameraFlashMode();
                }
                break;
            
            // 拍摄按钮
            case R.id.btn_start:
                // Reopens the camera if it was released, for example after a finished recording,
                // before capturing.
                if (mCamera == null)
                    initCamera(currentPosition, currentFlashMode);
                // currentModel selects the photo or the video path, and each path branches on
                // RecordState, so the same button captures and later submits.
                if (currentModel == PIC)
                    takePic();
                else if (currentModel == VIDEO)
                    takeVideo();
                break;
            
            // 切换拍摄视频模式
            case R.id.video:
                onSelectVideo();
                break;
            
            // 切换拍摄图片模式
            case R.id.pic:
                onSelectPic();
                break;
            
            // 取消录制按钮
            case R.id.btn_cancel:
                finish();
                break;
            
            // 相册按钮
            case R.id.btn_local:
                // The chooser opened matches the current mode, and each kind of result comes back
                // under its own request code.
                Intent intent = null;
                if (currentModel == PIC)
                {
                    intent = new Intent(this, ChoosepictureActivity.class);
                    intent.putExtra("choice_mode", 1);
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                }
                else if (currentModel == VIDEO)
                {
                    intent = new Intent(this, ChoosevideoActivity.class);
                    intent = new Intent(this, ChoosevideoActivity.class);
                    intent.putExtra("choice_mode", 1);
                    startActivityForResult(intent, VIDEO_REQUEST_GALLERY);
                }
                break;
            
            // 重新拍摄按钮
            case R.id.btn_back:
                // Retake: return to ready, drop any recorder and reopen the camera at the same
                // position so the preview runs again.
                RecordState = CAMERA_RECORD_PRE;
                time_progress.setProgress(0);
                resetButtonState();
                releaseMediaRecorder();
                releaseCamera();
                initCamera(currentPosition, currentFlashMode);
                break;
        }
    }
    
    private TextView	btn_flash_mode_tv, btn_cancel, video, pic;
    
    private void getVideoRegion()
    {
        // The crop is a square as wide as the screen. The title is measured with UNSPECIFIED specs
        // because onCreate runs before layout, and its wanted height becomes the crop's top
        // offset.
        videoWidth = VideoConfig.getScreenWidth(this);
        videoHeight = videoWidth;
        videoX = 0;
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        title.measure(width, height);
        videoY = title.getMeasuredHeight();
    }
    
    private void finishWithResult(String path)
    {
        // Returns the path under the filePath extra with RESULT_OK and frees the camera before
        // finishing.
        Intent data = new Intent();
        data.putExtra("filePath", path);
        setResult(RESULT_OK, data);
        releaseCamera();
        finish();
    }
    
    // 资源释放
    private synchronized void releaseCamera()
    {
        // Does nothing when no camera is open, so repeated calls are harmless; nulling the field
        // lets other code test whether a camera is open.
        if (mCamera != null)
        {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
    }
    
    private synchronized void releaseMediaRecorder()
    {
        if (mMediaRecorder != null)
        {
            // reset clears the recorder's configuration before release. The camera is locked again
            // afterwards because prepareVideoRecorder unlocked it for the recorder.
            mMediaRecorder.reset(); // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
            mCamera.lock(); // lock camera for later use
        }
    }
    
    // 开启关闭闪光灯
    private void resetCameraFlashMode()
    {
        // Maps isFlashOn to torch or off and updates the label. The camera is reopened through
        // initCamera only when that mode differs from currentFlashMode, so calling this with no
        // change costs nothing.
        String flashMode;
        if (isFlashOn)
        {
            flashMode = Camera.Parameters.FLASH_MODE_TORCH;
            btn_flash_mode_tv.setText("关闭");
        }
        else
        {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
            btn_flash_mode_tv.setText("打开");
        }
        if (!currentFlashMode.equals(flashMode))
        {
            if (mCamera != null)
                mCamera.stopPreview();
            currentFlashMode = flashMode;
            initCamera(currentPosition, currentFlashMode);
        }
    }
    
    // 更新界面按钮
    private void resetButtonState()
    {
        // Shows and hides controls by RecordState. The ready state shows every mode and flash
        // control; recording shows only cancel and a shutter gated by canStop; the recorded state
        // shows retake and the submit icon.
        switch (RecordState)
        {
            case CAMERA_RECORD_PRE:
                btn_controler.setImageResource(R.drawable.video_ic_camera_start);
                btn_back.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_local.setVisibility(View.VISIBLE);
                scrollbar_dot.setVisibility(View.VISIBLE);
                scrollbar.setVisibility(View.VISIBLE);
                btn_flash_mode.setVisibility(View.VISIBLE);
                btn_flash_mode_tv.setVisibility(View.VISIBLE);
                btn_change_camera_position.setVisibility(View.VISIBLE);
                btn_controler.setClickable(true);
                time_progress.setProgress(0);
                break;
            
            case CAMERA_RECORDING:
                // 录制中的按钮处理
                btn_back.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_local.setVisibility(View.GONE);
                scrollbar_dot.setVisibility(View.INVISIBLE);
                scrollbar.setVisibility(View.INVISIBLE);
                btn_flash_mode.setVisibility(View.INVISIBLE);
                btn_flash_mode_tv.setVisibility(View.INVISIBLE);
                btn_change_camera_position.setVisibility(View.INVISIBLE);
                // Before canStop the shutter keeps its start icon and ignores clicks, so a
                // recording cannot be stopped before the delay has passed.
                if (canStop)
                {
                    btn_controler.setImageResource(R.drawable.video_ic_camera_stop);
                    btn_controler.setClickable(true);
                }
                else
                {
                    btn_controler.setImageResource(R.drawable.video_ic_camera_start);
                    btn_controler.setClickable(false);
                }
                break;
            
            case CAMERA_RECORDED:
                // 录制完成按钮处理
                btn_controler.setImageResource(R.drawable.video_ic_camera_submit);
                btn_back.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                btn_local.setVisibility(View.GONE);
                scrollbar_dot.setVisibility(View.INVISIBLE);
                scrollbar.setVisibility(View.INVISIBLE);
                btn_flash_mode.setVisibility(View.INVISIBLE);
                btn_flash_mode_tv.setVisibility(View.INVISIBLE);
                btn_change_camera_position.setVisibility(View.INVISIBLE);
                btn_controler.setClickable(true);
                break;
        }
        
    }
    
    // 摄像头初始化
    private void initCamera(int position, String flashMode)
    {
        LogUtil.e("result", "init camera");
        // The guard keeps a nested or repeated call from opening a second camera while this one is
        // being set up.
        if (!isInitCamera)
        {
            isInitCamera = true;
            // Any open camera is freed first, since this activity holds only one Camera instance
            // at a time.
            releaseCamera();
            // Position 0 opens the default back camera, and any other value opens the front
            // camera; an open failure shows a message and clears the guard.
            if (position == 0)
            {
                try
                {
                    mCamera = CameraHelper.getDefaultCameraInstance();
                }
                catch (RuntimeException e)
                {
                    Toast.makeText(this, "打开相机失败，请确认是否有足够的权限", Toast.LENGTH_LONG).show();
                    isInitCamera = false;
                    return;
                }
            }
            else
                try
                {
                    mCamera = CameraHelper.getDefaultFrontFacingCameraInstance();
                }
                catch (RuntimeException e)
                {
                    Toast.makeText(this, "打开相机失败，请确认是否有足够的权限", Toast.LENGTH_LONG).show();
                    isInitCamera = false;
                    return;
                }
            // Set before the null check, so a failed open still records the requested side.
            currentPosition = position;
            
            // A null camera is treated like a thrown open error.
            if (mCamera == null)
            {
                Toast.makeText(this, "打开相机失败，请确认是否有足够的权限", Toast.LENGTH_LONG).show();
                isInitCamera = false;
                return;
            }
            
            Camera.Parameters parameters = mCamera.getParameters();
            
            // 获取分辨率以便设置合适的预览大小
            List<Camera.Size> mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // Now that the size is known, set up the camera parameters and begin
            // the preview.
            if (CamcorderProfile.hasProfile(currentPosition, CamcorderProfile.QUALITY_480P))
            {
                // Profiles are tried in the order 480p, then 720p, then the device's highest
                // quality, with currentPosition passed as the camera id.
                profile = CamcorderProfile.get(currentPosition, CamcorderProfile.QUALITY_480P);
            }
            else if (CamcorderProfile.hasProfile(currentPosition, CamcorderProfile.QUALITY_720P))
            {
                profile = CamcorderProfile.get(currentPosition, CamcorderProfile.QUALITY_720P);
            }
            else
            {
                profile = CamcorderProfile.get(currentPosition, CamcorderProfile.QUALITY_HIGH);
            }
            
            // 按照指定的大小来初始化分辨率
            Camera.Size size = CameraHelper.getOptimalPreviewSize(mSupportedPreviewSizes, profile.videoFrameWidth, profile.videoFrameHeight);
            
            // 设置摄像机旋转角度
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Reads the info of the id CameraHelper reports as current; the facing check below
            // depends on it.
            Camera.getCameraInfo(CameraHelper.getCurrentCameraId(), info);
            
            // Get the rotation of the screen to adjust the preview image accordingly.
            int degrees = 0;
            // Display rotation is turned into degrees for the orientation formula below.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation)
            {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            // Front camera: add the display rotation, then mirror. Sensor 270 at display 0 gives
            // 270, and (360 - 270) % 360 = 90. Back camera: sensor 90 at display 90 gives (90 - 90
            // + 360) % 360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                orientation = (info.orientation + degrees) % 360;
                orientation = (360 - orientation) % 360; // compensate the mirror
            }
            else
            {
                // back-facing
                orientation = (info.orientation - degrees + 360) % 360;
            }
            // The same value sets the JPEG rotation here and the preview's display orientation
            // below.
            parameters.setRotation(orientation);
            
            // Check what are supported flash mode types.
            List<String> flashModes = parameters.getSupportedFlashModes();
            // 设置温馨提示关于闪光灯，合法操作下才能设置闪光灯属性
            if ((flashModes != null) && flashModes.contains(flashMode))
            {
                // Only a supported mode is applied and remembered in currentFlashMode.
                parameters.setFlashMode(flashMode);
                currentFlashMode = flashMode;
            }
            else
            {
                // For an unsupported mode the camera's flash parameter is left as it is, while the
                // label and isFlashOn follow the requested mode.
                Toast.makeText(this, "当前摄像头不支持闪光灯模式", Toast.LENGTH_LONG).show();
                if (flashMode == Camera.Parameters.FLASH_MODE_OFF)
                {
                    btn_flash_mode_tv.setText("开启");
                    isFlashOn = false;
                }
                else if (flashMode == Camera.Parameters.FLASH_MODE_TORCH)
                {
                    btn_flash_mode_tv.setText("关闭");
                    isFlashOn = true;
                }
            }
            mCamera.setDisplayOrientation(orientation);
            List<String> focusModes = parameters.getSupportedFocusModes();
            
            // For the listed model strings continuous-picture focus is preferred, then
            // continuous-video. Other devices prefer continuous-video. Fixed focus is the
            // fallback, and nothing is set when no focus modes are reported.
            if (focusModes != null)
            {
                Log.i("video", Build.MODEL);
                if ((Build.MODEL.startsWith("GT-I950")) || (Build.MODEL.endsWith("SCH-I959")) || (Build.MODEL.endsWith("MEIZU MX3")))
                {
                    // Galaxy S4 对焦
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                    { // 代表自动对焦-拍照
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                    {
                        // 代表自动对焦-拍视频
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    else
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                }
                else
                {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    else
                    {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                }
            }
            // The preview size is the supported size that CameraHelper chooses for the profile's
            // frame width and height.
            parameters.setPreviewSize(size.width, size.height);
            
            // All parameters are applied in one call before the texture is attached and the
            // preview starts.
            mCamera.setParameters(parameters);
            if (currentPosition == 0)
                mCamera.addCallbackBuffer(new byte[1000000]);
            try
            {
                // A failed texture attach is only logged, and the preview is still started.
                mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mCamera.startPreview();
            // Resizes the preview view from the profile's frame dimensions.
            initPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
            isInitCamera = false;
        }
    }
    
    /**
     * 初始化摄像区域
     * 
     * @param w
     *            - profile.videoFrameWidth
     * @param h
     *            - profile.videoFrameHeight
     */
    private void initPreviewSize(int w, int h)
    {
        // The height is the screen width times w / h, so a landscape frame shows as a tall
        // portrait view. Example: 1080 wide with a 720x480 profile gives 1080 * 720 / 480 = 1620.
        int preViewHeight = VideoConfig.getScreenWidth(this) * w / h;
        ViewGroup.LayoutParams params = mPreview.getLayoutParams();
        params.height = preViewHeight;
        mPreview.setLayoutParams(params);
    }
    
    private void takePic()
    {
        // A press after a saved picture submits its path. An empty path means the save task
        // reported no output file.
        if (RecordState == CAMERA_RECORDED)
        {
            if (!TextUtils.isEmpty(picOutFile))
                finishWithResult(picOutFile);
            else
                Toast.makeText(this, "拍照失败", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Applies the flash choice before shooting, which may reopen the camera.
            resetCameraFlashMode();
            Camera.PictureCallback jpeg = new Camera.PictureCallback()
            {
                @Override
                public void onPictureTaken(byte[] data, Camera camera)
                {
                    // SavePictureTask gets the JPEG bytes, the crop region and the target path,
                    // and reports through onPicProcessComplete.
                    SavePictureTask task = new SavePictureTask(CameraActivity.this, videoX, videoY, videoWidth, videoHeight, toImgPath, CameraActivity.this);
                    task.execute(data);
                }
            };
            // The back camera shoots with its current parameters. The front camera first switches
            // to JPEG with a rotation 180 degrees from orientation.
            if (currentPosition == 0)
            {
                if (mCamera != null)
                    mCamera.takePicture(null, null, jpeg);
            }
            else
            {
                Camera.Parameters params = mCamera.getParameters();
                params.setPictureFormat(ImageFormat.JPEG);
                params.setRotation((orientation + 180) % 360);
                mCamera.setParameters(params);
                mCamera.takePicture(null, null, jpeg);
            }
        }
    }
    
    private void takeVideo()
    {
        // Start: canStop and RECORDING are set before the task runs, so the button and the polling
        // loop see the recording state. The recorder itself is prepared and started on the task's
        // worker thread.
        if (RecordState == CAMERA_RECORD_PRE)
        {
            canStop = false;
            RecordState = CAMERA_RECORDING;
            resetCameraFlashMode();
            mMediaPrepareTask = new MediaPrepareTask();
            mMediaPrepareTask.execute((Void) null, null, null);
            resetButtonState();
        }
        else if (RecordState == CAMERA_RECORDING)
        {
            // Stop: the state changes first so the polling loop ends. A failed stop is only
            // logged, and the clip path stays in recorderOutputFile.
            RecordState = CAMERA_RECORDED;
            // stop recording and release camera
            try
            {
                mMediaRecorder.stop();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            releaseMediaRecorder();
            mCamera.lock(); // take camera access back from MediaRecorder
            
            resetCameraFlashMode();
            resetButtonState();
            // The camera is released after a finished recording; retake or the shutter reopens it.
            releaseCamera();
        }
        else if (RecordState == CAMERA_RECORDED)
        {
            // Submit: the recorded file and the crop region go to the editor, and its result
            // returns under REQUEST_CODE_EDIT.
            Intent intent = new Intent(this, EditeVideoActivity.class);
            intent.putExtra("videoPath", recorderOutputFile);
            intent.putExtra("toVideoPath", toVideoPath);
            intent.putExtra("videoWidth", videoWidth);
            intent.putExtra("videoHeight", videoHeight);
            intent.putExtra("videoX", videoX);
            intent.putExtra("videoY", videoY);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        }
    }
    
    /**
     * Configures a new MediaRecorder in the order it requires: camera, sources, orientation,
     * profile, output file, then prepare. Returns false when no camera is open or prepare throws;
     * a prepare failure also resets the state to ready and frees the recorder.
     */
    private synchronized boolean prepareVideoRecorder()
    {
        boolean result = false;
        
        if (mCamera != null)
        {
            mMediaRecorder = new MediaRecorder();
            
            // Step 1: Unlock and set camera to MediaRecorder
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            
            // Step 2: Set sources
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The front camera's hint is turned an extra 180 degrees, as for front-camera
            // pictures.
            if (currentPosition == 0)
                mMediaRecorder.setOrientationHint(orientation);
            else
                mMediaRecorder.setOrientationHint((orientation + 180) % 360);
                
            // Step 3: Set a CamcorderProfile
            mMediaRecorder.setProfile(profile);
            
            // Step 4: Set output file
            String path = toVideoPath.substring(0, toVideoPath.lastIndexOf('/'));
            // The parent directory of toVideoPath is created if missing.
            if (!new File(path).exists())
                new File(path).mkdirs();
            // The recording goes to toVideoPath with a fixed suffix appended, and this path is
            // what the editor later receives.
            recorderOutputFile = toVideoPath + "recorder1.mp4";
            try
            {
                // An IOException while creating the file is logged and finishes the activity.
                new File(recorderOutputFile).createNewFile();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                finish();
            }
            mMediaRecorder.setOutputFile(recorderOutputFile);
            // Step 5: Prepare configured MediaRecorder
            try
            {
                mMediaRecorder.prepare();
                result = true;
            }
            catch (IllegalStateException e)
            {
                Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                RecordState = CAMERA_RECORD_PRE;
                releaseMediaRecorder();
            }
            catch (IOException e)
            {
                Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
                RecordState = CAMERA_RECORD_PRE;
                releaseMediaRecorder();
            }
        }
        return result;
    }
    
    @Override
    public void onSelectPic()
    {
        // Mode changes only while the tab strip is visible; scrolling to 0 shows the photo tab.
        if (scrollbar.getVisibility() == View.VISIBLE)
        {
            scrollbar.smoothScrollTo(0, 0);
            // The UI is updated only on an actual change. Photo mode hides the progress bar and
            // the minimum marker and switches the gallery icon.
            if (currentModel != PIC)
            {
                currentModel = PIC;
                pic.setSelected(true);
                video.setSelected(false);
                btn_local.setImageResource(R.drawable.video_ic_import_image);
                time_progress.setVisibility(View.GONE);
                mini_pointer.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onSelectVideo()
    {
        if (scrollbar.getVisibility() == View.VISIBLE)
        {
            // Scrolls to the far end to show the video tab; entering video mode shows the progress
            // bar and the minimum marker and zeroes the bar.
            scrollbar.smoothScrollTo(scrollbar.getMaxScrollAmount(), 0);
            if (currentModel != VIDEO)
            {
                currentModel = VIDEO;
                pic.setSelected(false);
                video.setSelected(true);
                btn_local.setImageResource(R.drawable.video_ic_import_video);
                time_progress.setVisibility(View.VISIBLE);
                mini_pointer.setVisibility(View.VISIBLE);
                time_progress.setProgress(0);
            }
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Down stores the start x and up compares the two positions. Example: down at 500 and up
        // at 380 gives 120 > 80, a leftward swipe into video mode; up at 620 swipes back to photo
        // mode.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mPosX = event.getX();
                break;
            
            case MotionEvent.ACTION_UP:
                mCurrentPosX = event.getX();
                
                // The mode switch is posted to the current thread's queue rather than run inside
                // the touch callback.
                Handler handler = new Handler();
                handler.post(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // 左右滑动切换拍摄模式
                        if ((mPosX - mCurrentPosX) > 80)
                        {
                            onSelectVideo();
                        }
                        else if ((mCurrentPosX - mPosX) > 80)
                        {
                            onSelectPic();
                        }
                    }
                });
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the matching ACTION_UP is
        // delivered here.
        return true;
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        // Opens the back camera with flash off once the texture exists, unless a camera is already
        // open. For the manufacturer string checked here, the open is delayed 300 ms.
        if (mCamera == null)
        {
            if (DeviceUtil.getDeviceManufacturer().equals("HTC"))
            {
                new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						initCamera(0, "off");
					}
				}, 300);
            }
            else
            {
            	initCamera(0, "off");
            }
        }
    }
    
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }
    
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }
    
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }
    
    @Override
    public void onPicProcessComplete(String outputfile)
    {
        // Called by SavePictureTask with the saved file. Moving to RECORDED turns the shutter into
        // a submit button that takePic handles.
        picOutFile = outputfile;
        RecordState = CAMERA_RECORDED;
        resetButtonState();
    }
    
    /**
     * Prepares and starts the recorder off the UI thread, then starts a polling thread that fills
     * the progress bar and triggers the timeout stop.
     */
    class MediaPrepareTask extends AsyncTask<Void, Void, Boolean>
    {
        private long	startTime;
        /**
         * Written by the polling thread and read in onProgressUpdate, in units of the progress
         * bar's max.
         */
        private long	progress;
        
        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // prepareVideoRecorder runs on this worker thread and shares this activity's lock with
            // the release methods.
            if (prepareVideoRecorder())
            {
                // Camera is available and unlocked, MediaRecorder is prepared,
				// now you can start recording
                try
                {
                    // A recorder error ends the recording like a stop does: the recorder and
                    // camera are freed and the state moves to RECORDED.
                    mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
                    {
                        
                        @Override
                        public void onError(MediaRecorder mr, int what, int extra)
                        {
                            releaseMediaRecorder();
                            mCamera.lock(); // take camera access back from MediaRecorder
                            RecordState = CAMERA_RECORDED;
                            resetCameraFlashMode();
                            resetButtonState();
                            releaseCamera();
                        }
                    });
                    // A failed start releases the recorder and reports failure.
                    mMediaRecorder.start();
                }
                catch (Exception e)
                {
                    // A failed start returns to the ready state and frees the recorder; false
                    // makes onPostExecute finish the activity.
                    e.printStackTrace();
                    RecordState = CAMERA_RECORD_PRE;
                    releaseMediaRecorder();
                    return false;
                }
                // 延时后更新录制按钮的状态
                handler.sendEmptyMessageDelayed(UPDATE_BUTTON_STATE, 3300);
                // Elapsed time is measured from after start() succeeds.
                startTime = System.currentTimeMillis();
                new Thread(new Runnable() {
                    
                    private long	current;
                    
                    @Override
                    public void run()
                    {
                        // Polls every 50 ms while recording continues and the recorder exists.
                        // Progress is elapsed ms times the bar's max divided by MAX_DURATION; with
                        // a max of 300 and a MAX_DURATION of 15000, 7500 ms gives 150.
                        while ((progress < 300) && (mMediaRecorder != null) && (RecordState == CAMERA_RECORDING))
                        {
                            current = System.currentTimeMillis();
                            progress = (current - startTime) * time_progress.getMax() / VideoConfig.MAX_DURATION;
                            onProgressUpdate();
                            try
                            {
                                Thread.sleep(50);
                            }
                            catch (InterruptedException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                        // Only reaching the bar's max sends the timeout; a loop ended by a manual
                        // stop or a released recorder sends nothing.
                        if (progress >= time_progress.getMax())
                            handler.sendEmptyMessage(MESSAGE_TYPE_TIME_OUT);
                    }
                }).start();
                
                return true;
            }
            else return false;
        }
        
        @Override
        protected void onProgressUpdate(Void... values)
        {
            // The bar updates only while still recording, so a late update after a stop does not
            // redraw it.
            if (RecordState == CAMERA_RECORDING)
            {
                time_progress.setProgress((int) progress);
                LogUtil.e("progress", "progress " + progress);
                super.onProgressUpdate(values);
            }
        }
        
        @Override
        protected void onPostExecute(final Boolean success)
        {
            LogUtil.e("progress", "post " + success);
            // Clearing the field leaves onPause nothing to cancel; a failed prepare or start
            // closes the screen.
            mMediaPrepareTask = null;
            if (!success)
                finish();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // 100 ms after resuming, the back camera is opened with flash off if none is open, so the
        // camera returns to the back side after a pause.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (mCamera == null)
                {
                    initCamera(0, "off");
                }
            }
        }, 100);
        
    }
    
}
