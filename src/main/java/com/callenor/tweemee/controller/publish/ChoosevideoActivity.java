/*
 * Lets the user pick one local video from the device's MediaStore and returns its path and
 * duration to the calling screen. onCreate reads the choice mode (single by default), wires the
 * back and confirm buttons, then getImages queries videos on a worker thread, newest modified
 * first, and fills mMediaBeanList with MediaBean rows. When the thread is done it posts message 1
 * to mHandler, which on the main thread dismisses the progress dialog and calls data2View to bind
 * the grid. Thumbnail taps update mSingleSelectedMediaBean and mSingleSelectedView, and the
 * confirm button sends that bean back with RESULT_OK.
 */
package com.callenor.tweemee.controller.publish;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChoosevideoActivity extends TMBaseActivity{
    /**
     * Intent extra key read in onCreate; a caller that omits it gets CHOICE_SINGLE.
     */
    public static final String CHOICE_MODE = "choice_mode";
    public static final int CHOICE_SINGLE = 1;
    public static final int CHOICE_MULTI = 2;

    private GridView mGirdView;
    private ProgressDialog mProgressDialog;

    //模型数据
    private List<MediaBean> mMediaBeanList = new ArrayList<MediaBean>();
    public List<String> mSelectedVideo = new LinkedList<String>();
    public List<MediaBean> mMediaBeanSelected = new LinkedList<MediaBean>();

    /**
     * Bean currently chosen in single mode, or null when nothing is chosen; cells are matched
     * against it by path, not by identity.
     */
    private MediaBean mSingleSelectedMediaBean;
    /**
     * Holder of the cell that shows the current selection, kept so that picking a different video
     * can clear that cell's icon and filter.
     */
    private ViewHolder mSingleSelectedView;

    /**
     * Stays 0 only until onCreate replaces it with the intent value.
     */
    private int choiceMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);
        choiceMode = getIntent().getIntExtra(CHOICE_MODE,CHOICE_SINGLE);
        // Must run before getImages, because data2View later binds the adapter to mGirdView found
        // here.
        initView();

        //开始加载
        getImages();
    }

    private void initView(){
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button acts only in single mode; with nothing chosen it shows a
                // toast and the screen stays open.
                if(choiceMode == CHOICE_SINGLE){
                    if(mSingleSelectedMediaBean == null){
                        showLittleRed("你尚未选择任何视频");
                    }else {
                        Intent data = new Intent();
                        // The caller receives the file path under "filePath" and the MediaStore
                        // duration in milliseconds under "duration".
                        data.putExtra("filePath",mSingleSelectedMediaBean.path);
                        data.putExtra("duration",mSingleSelectedMediaBean.durationMilles);
                        setResult(RESULT_OK,data);
                        finish();
                    }
                }
            }
        });
    }

    private void getImages() {
        // Without mounted external storage it shows a toast and returns before any dialog is shown
        // or query is made.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ToastUtils.show(this,"没有发现SD卡");
            return;
        }

        // The dialog stays up until mHandler receives message 1 from the loader thread.
        mProgressDialog = ProgressDialog.show(this,null,"推蜜正在加载本地视频...");
        // Cleared so that a repeated load does not append the same videos twice.
        mMediaBeanList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver mContentResolver = getContentResolver();
                // A null projection returns every column; sorting by DATE_MODIFIED descending puts
                // the most recently changed video first.
                Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.DATE_MODIFIED + " DESC");
               // Counts rows read so each bean gets a 1-based position: the first row gets 1, the
               // third gets 3.
               int i=0;
                while (cursor.moveToNext()){
                    //获取视频的路径
                    String path = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.DATA));
                    //获取视频的名称
                    String name = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.DISPLAY_NAME));

                    //获取Video的修改时间
                    String createTime = cursor.getString(cursor.getColumnIndex(
                            MediaStore.Video.Media.DATE_MODIFIED));

                    //获取视频大小
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                    //获取当前视频的时长
                    long durationMilles = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                    // 获取视频的父路径
                    String parentFloderPath = "";
                    // A path with no parent folder, such as a bare file name, leaves
                    // parentFloderPath as an empty string.
                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        parentFloderPath = parentFile.getAbsolutePath();
                    }

                    ++i;
                    // DATE_MODIFIED arrives as a string of seconds since the epoch and is parsed
                    // to a long; duration is set separately because the constructor does not take
                    // it.
                    MediaBean mediaBean = new MediaBean(path,name, Long.valueOf(createTime),i,parentFloderPath);
                    mediaBean.setDurationMilles(durationMilles);
                    mMediaBeanList.add(mediaBean);

                }
                cursor.close();

                // what = 1 is the only code handleMessage acts on; sending it hands control back
                // to the main thread.
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs on the main thread after loading; an empty list shows a toast and leaves the grid
     * without an adapter.
     */
    private void data2View(){


        if(mMediaBeanList == null || mMediaBeanList.size() <= 0){
            ToastUtils.show(this,"没有发现视频");
            return;
        }
        mGirdView.setAdapter(new CommonAdapter<MediaBean>(this,mMediaBeanList,R.layout.grid_item_video) {
            @Override
            public void convert(final ViewHolder holder, final MediaBean mediaBean, int position) {
                final ImageView mImageView =   holder.getView(R.id.id_item_image);
                final ImageView mSelect =  holder.getView(R.id.id_item_select);
                // Cells are reused while scrolling, so the filter is cleared first and the final
                // selected or unselected look is set at the end of convert.
                mImageView.setColorFilter(null);
                holder.setImageByUrl(R.id.id_item_image, mediaBean.path,ChoosevideoActivity.this);
                // Three cases in single mode: nothing chosen selects this video; tapping the
                // chosen video clears the selection; tapping another one resets the old cell
                // through mSingleSelectedView and selects this one. Example: choose A, then tap B,
                // and A's icon returns to unselected while B is marked.
                holder.setOnClickListener(R.id.id_item_image, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(choiceMode == CHOICE_SINGLE){
                            if(mSingleSelectedMediaBean == null){
                                mSingleSelectedMediaBean = mediaBean;
                                mSingleSelectedView = holder;
                                mSelect.setImageResource(R.drawable.pictures_selected);
                                mImageView.setColorFilter(Color.parseColor("#99000000"));
                            } else if(TextUtils.equals(mSingleSelectedMediaBean.path,mediaBean.path)){
                                mSingleSelectedMediaBean = null;
                                mSingleSelectedView = null;
                                mSelect.setImageResource(R.drawable.picture_unselected);
                                mImageView.setColorFilter(null);
                            }else {
                                final ImageView selectedImage =  mSingleSelectedView.getView(R.id.id_item_image);
                                final ImageView selectedIcon =  mSingleSelectedView.getView(R.id.id_item_select);
                                selectedIcon.setImageResource(R.drawable.picture_unselected);
                                selectedImage.setColorFilter(null);
                                mSingleSelectedMediaBean = mediaBean;
                                mSingleSelectedView = holder;
                                mSelect.setImageResource(R.drawable.pictures_selected);
                                mImageView.setColorFilter(Color.parseColor("#99000000"));
                            }
                        }
                    }
                });
                // Restores the mark from mSingleSelectedMediaBean by path, so a reused cell shows
                // the right state for the video it now holds.
                if(choiceMode == CHOICE_SINGLE){
                    if(mSingleSelectedMediaBean != null && TextUtils.equals(mSingleSelectedMediaBean.path,mediaBean.path)){
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#99000000"));
                    }else {
                        mSelect.setImageResource(R.drawable.picture_unselected);
                        mImageView.setColorFilter(null);
                    }
                }



            }
        });
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs where the dialog and grid may be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mProgressDialog.dismiss();
                    //初始化视图
                    data2View();
                    break;

            }

        }
    };
}
