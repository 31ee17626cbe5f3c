/*
 * Lets the user pick one image or several from the device's external image store, grouped by
 * folder, and returns the choice to the caller. onCreate reads the choice mode and builds an empty
 * PreviewAndChooseModel. It then scans MediaStore on a background thread, which fills
 * mMedia.mAllMedia and the per-folder lists and posts message 1 to mHandler, and the handler
 * builds the grid adapter and the folder popup on the main thread. Selection state lives in
 * mMedia, which the grid adapter, the ViewPagerActivity preview (it gets the model as an extra and
 * returns a replacement) and finishWithData all share. Message 2 updates the send and preview
 * labels against the limit maxCount minus alreadychoose.
 */
package com.callenor.tweemee.controller.publish;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMBaseActivity;
import com.callenor.tweemee.controller.viewmodel.ChoosePictureViewModel;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ChoosepictureActivity extends TMBaseActivity implements ListImageDirPopupWindow.OnImageDirSelected {
    /**
     * Intent extra key read in onCreate; when the extra is absent the screen runs in CHOICE_MULTI
     * mode.
     */
    public static final String CHOICE_MODE = "choice_mode";
    public static final int CHOICE_SINGLE = 1;//单选
    public static final int CHOICE_MULTI = 2;//多选

    /**
     * Request code for the ViewPagerActivity preview; onActivityResult only handles results
     * carrying it.
     */
    private final int REQUEST_PREVIEW = 1;
    private File mImgDir;
    private CommonAdapter<MediaBean> mAdapter;
    private GridView mGirdView;
    /**
     * Shared selection model holding the media shown in the grid, the selected list, the max
     * count, the current position and, in single mode, the chosen bean.
     */
    private PreviewAndChooseModel mMedia;
    /**
     * Overall image limit; in multi mode the usable limit is maxCount minus alreadychoose, e.g. 9
     * - 3 = 6.
     */
    private int maxCount = 9;
    private ProgressDialog mProgressDialog;
    /**
     * Folder paths that already have an ImageFloder entry, so each folder is created once during
     * the scan.
     */
    private HashSet<String> mDirPaths = new HashSet<>();
    /**
     * Distinct parent paths in the order they are first met during the scan.
     */
    private List<String> parentFloders = new ArrayList<>();
    /**
     * Folders in first-seen order, which is newest first because the scan is sorted by
     * date_modified; handed to the folder popup.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<>();
    /**
     * Scratch reference reused by the scan loop for the folder of the current image.
     */
    private ImageFloder imageFloder;
    private RelativeLayout mBottomLy;
    private TextView mChooseDir;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private int mScreenHeight;
    /**
     * Count of images picked before this screen opened, read from the view-model param "number";
     * it shrinks the multi-mode limit.
     */
    private int alreadychoose = 0;
    private int choiceMode = 0;
    /**
     * Holder of the grid cell currently marked in single mode, so picking another image can unmark
     * it without rebinding the grid.
     */
    private ViewHolder mSingleSelectedView;
    private TextView id_total_count;
    private Button btn;
    private ChoosePictureViewModel choosePictureViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_picture);
        // Falls back to multi-select when the caller gives no mode.
        choiceMode = getIntent().getIntExtra(CHOICE_MODE,CHOICE_MULTI);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        // Screen height is kept to size the folder popup at 70% of it.
        mScreenHeight = outMetrics.heightPixels;
        mMedia = new PreviewAndChooseModel(new ArrayList<MediaBean>(),new ArrayList<MediaBean>(), maxCount,0);
        if(choiceMode == CHOICE_SINGLE){
            // Single mode caps the model at one image, while maxCount stays 9 for the label
            // arithmetic.
            mMedia.mMaxCount = 1;
        }
        // Views are looked up before the scan starts, because the handler later uses mGirdView and
        // btn.
        initView();
        getImages();
        initEvent();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        choosePictureViewModel = (ChoosePictureViewModel)baseViewModel;
        Object objectFromParams = ViewModelUtiles.getObjectFromParams(choosePictureViewModel,"number");
        // A missing "number" param means nothing was picked earlier.
        if(objectFromParams == null)alreadychoose = 0;
        else alreadychoose =(Integer) objectFromParams;
    }

    /**
     * 初始化View
     **/
    private void initView() {
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithData();
            }
        });
        id_total_count = (TextView) findViewById(R.id.id_total_count);
        id_total_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single mode previews the whole model so the user can page through all images;
                // multi mode previews only the selected ones.
                if(choiceMode == CHOICE_SINGLE){
                    Intent intent = new Intent(ChoosepictureActivity.this,ViewPagerActivity.class);
                    intent.putExtra("media_content", mMedia);
                    intent.putExtra("enable_action", true);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }else{
                    Intent intent = new Intent(ChoosepictureActivity.this,ViewPagerActivity.class);
                    // mSelected is passed as both lists, so the preview pages through just the
                    // picked images while keeping the max count and current position.
                    PreviewAndChooseModel tmp = new PreviewAndChooseModel(mMedia.mSelected,mMedia.mSelected,mMedia.mMaxCount,mMedia.mCurrentPosition);
                    intent.putExtra("media_content", tmp);
                    intent.putExtra("enable_action", true);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            }
        });
    }

    /**
     * 利用ContentProvider在子线程中扫描手机中的图片，并按所在文件夹归类
     */
    private void getImages() {
        // Without mounted external storage there is a toast, no dialog and no scan, so the grid
        // stays empty and the folder popup is never built.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(this,"没有发现SD卡");
            return;
        }
        //显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "推蜜正在加载本地图片...");
        mMedia.mAllMedia.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver mContentResolver = getContentResolver();

                // Queries every column of the external images table, newest modification first.
                Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null, "date_modified DESC");

                // Running 1-based position given to each MediaBean in scan order.
                int i = 0;

                while (mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex( MediaStore.Images.Media.DATA));
                    String title = mCursor.getString(mCursor.getColumnIndex(
                            MediaStore.Images.Media.DISPLAY_NAME));
                    String time_modifield = mCursor.getString(mCursor.getColumnIndex(
                            MediaStore.Images.Media.DATE_MODIFIED));

                    // The size column is read and its value discarded.
                    mCursor.getString(mCursor.getColumnIndex(
                            MediaStore.Images.Media.SIZE));
                    File parentFile = new File(path).getParentFile();
                    // Paths with no parent are skipped and consume no position, because i is only
                    // incremented when the bean is built.
                    if (parentFile == null)
                        continue;
                    //获取该图片的父路径名
                    String parentPath = parentFile.getAbsolutePath();

                    /*mediaBean数据*/
                    MediaBean mediaBean = new MediaBean(path,title,Long.valueOf(time_modifield),++i,parentPath);
                    mMedia.mAllMedia.add(mediaBean);

                    //存储父路径到列表容器中
                    if (parentPath != null && !parentFloders.contains(parentPath)) {
                        parentFloders.add(parentPath);
                    }
                    //利用一个HashSet防止重复创建同一文件夹
                    if (!mDirPaths.contains(parentPath)) {
                        mDirPaths.add(parentPath);
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(parentPath);
                        imageFloder.setFirstImagePath(path);
                        imageFloder.mediaBeanList = new ArrayList<>();
                        mImageFloders.add(imageFloder);
                    }
                    // Linear search for the folder whose dir equals this image's parent, then
                    // appends the image to it; the cost grows with the number of folders.
                    for(int count = 0; count <mImageFloders.size(); count++){
                        if(mImageFloders.get(count).getDir().equals(mediaBean.parentFloderPath)){
                            imageFloder = mImageFloders.get(count);
                            imageFloder.mediaBeanList.add(mediaBean);
                        }
                    }
                    // Keeps the folder count equal to its list size after every add.
                    imageFloder.setCount(imageFloder.mediaBeanList.size());
                }

                mCursor.close();
                //通知Handler扫描图片完成
                Message msg = Message.obtain();
                msg.what = 1;//一切正确
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 means the scan is finished; what 2 carries the new selection count as an
            // Integer in obj.
            switch (msg.what) {
                case 1:
                    mProgressDialog.dismiss();
                    data2View();
                    break;
                case 2:
                    // Zero shows the bare labels; otherwise, e.g. 2 selected with maxCount 9 and
                    // alreadychoose 3, the labels read "发送2/6" and "预览2/6".
                    if((Integer)msg.obj==0){
                        btn.setText("发送");
                        id_total_count.setText("预览");
                    }else{
                        btn.setText("发送"+msg.obj+"/"+(maxCount-alreadychoose));
                        id_total_count.setText("预览"+msg.obj+"/"+(maxCount-alreadychoose));
                    }
                    break;
            }
        }
    };

    /**
     * 数据转化为view
     */
    private void data2View() {
        // With no images the popup is never built, so the folder button click returns early.
        if (mMedia.mAllMedia == null || mMedia.mAllMedia.size() <= 0) {
            ToastUtils.show(this,"没有发现图片");
            return;
        }
        // The adapter wraps the same list object that mMedia.mAllMedia refers to.
        mAdapter = new MyAdapter(this,mMedia.mAllMedia, R.layout.grid_item);
        mGirdView.setAdapter(mAdapter);
        // The popup is built only after the scan because it takes the filled mImageFloders list.
        initListDirPopupWindw();
    }

    /**
     * 为View绑定事件
     */
    private void initEvent() {
        mChooseDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没有图片时文件夹列表尚未创建
                if (mListImageDirPopupWindow == null) {
                    return;
                }
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the window to 30% while the popup is open; the popup's dismiss listener
                // restores it to 1.0.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }

        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // Full width and 70% of screen height, e.g. 1920 px tall gives 1344 px.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        //设置选择文件夹的回调

        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    public void selected(ImageFloder floder) {
        mImgDir = new File(floder.getDir());
        // Only the displayed list changes, so mMedia.mSelected keeps selections made in other
        // folders.
        mMedia.mAllMedia = floder.mediaBeanList;
        mAdapter = new MyAdapter(this,mMedia.mAllMedia, R.layout.grid_item);
        mGirdView.setAdapter(mAdapter);
        mChooseDir.setText(floder.getName());
        // Dismissing the popup also triggers the listener that restores window alpha.
        mListImageDirPopupWindow.dismiss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PREVIEW:
                    // The preview returns a new model that replaces the current one, keeping the
                    // list shown in the grid. In single
                    // mode the chosen image is taken again from the first selected entry, or stays
                    // null when nothing is selected.
                    PreviewAndChooseModel previous = mMedia;
                    mMedia = data.getParcelableExtra("media_content");
                    mMedia.mAllMedia = previous.mAllMedia;
                    mMedia.mMediaBean = null;
                    if(choiceMode == CHOICE_SINGLE){
                        if(mMedia.mSelected != null && mMedia.mSelected.size()>0)mMedia.mMediaBean = mMedia.mSelected.get(0);
                    }
                    // The preview can ask to send at once via "finish_immediately", skipping the
                    // grid refresh.
                    if (data.getBooleanExtra("finish_immediately", false)) {
                        finishWithData();
                        return;
                    }
                    // Rebinds the grid so the check marks follow the returned selection.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 把选中的图片作为结果返回并关闭页面
     */
    private void finishWithData() {
        // Single mode needs a chosen bean; otherwise a message is shown and the screen stays open.
        if(choiceMode == CHOICE_SINGLE){//如果是单选图片
            if(mMedia.mMediaBean==null){
                showLittleRed("你尚未选择任何图片");
            }else{
                Intent intent = new Intent();
                intent.putExtra("filePath",mMedia.mMediaBean.path);
                // Single mode returns the chosen path under "filePath".
                setResult(RESULT_OK,intent);
                finish();
            }
        }else{
            Intent intent = new Intent();
            // Multi mode always finishes, even with an empty list, returning the selection under
            // "mDatas".
            intent.putParcelableArrayListExtra("mDatas",(ArrayList)mMedia.mSelected);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Orders MediaBeans by postion ascending; it never returns 0, so two equal positions compare
     * as -1.
     */
    class SortByPosition implements Comparator {
        public int compare(Object o1, Object o2) {
            MediaBean s1 = (MediaBean) o1;
            MediaBean s2 = (MediaBean) o2;
            return s1.postion>s2.postion?1:-1;
        }
    }

    public class MyAdapter extends CommonAdapter<MediaBean> {

        public MyAdapter(Context context, List<MediaBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);

        }

        @Override
        public void convert(final ViewHolder holder, final MediaBean mediaBean, final int position) {
            final ImageView mImageView = (ImageView) holder.getView(R.id.id_item_image);
            final ImageView mSelect = (ImageView) holder.getView(R.id.id_item_select);
            // Tint is cleared first because grid cells are recycled and may still show a previous
            // mark.
            mImageView.setColorFilter(null);
            holder.setImageByUrl(R.id.id_item_image, mediaBean.path,ChoosepictureActivity.this);
            //点击图片跳转预览
            holder.setOnClickListener(R.id.id_item_image, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转预览页面
                    Intent intent = new Intent(ChoosepictureActivity.this,ViewPagerActivity.class);
                    // Records the tapped index so the preview opens on that image, with the whole
                    // model passed along.
                    mMedia.mCurrentPosition = position;
                    intent.putExtra("media_content", mMedia);
                    intent.putExtra("enable_action", true);
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            });

            holder.setOnClickListener(R.id.id_item_select, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single mode has three cases: a first pick, a second tap on the same image
                    // that clears it, and a tap on another image that moves the mark.
                    if(choiceMode == CHOICE_SINGLE){
                        //如果第一次选择图片：把当前图片放到选中集合里面。
                        if(mMedia.mMediaBean==null){
                            mMedia.mMediaBean = mediaBean;//把它置为选中状态
                            mSingleSelectedView = holder;
                            mMedia.mSelected.add(mediaBean);
                            mSelect.setImageResource(R.drawable.pictures_selected);
                            mImageView.setColorFilter(Color.parseColor("#99000000"));
                        }else if(TextUtils.equals(mMedia.mMediaBean.path, mediaBean.path)) {//再次点击
                            mMedia.mMediaBean = null;
                            mMedia.mSelected.clear();
                            mSingleSelectedView = null;
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            mImageView.setColorFilter(null);
                        }else{//改选另一张图片
                            // The previously marked cell is unmarked directly, since the grid is
                            // not rebound here.
                            if(mSingleSelectedView != null){
                                ImageView tmpV = (ImageView)mSingleSelectedView.getView(R.id.id_item_image);
                                ImageView tmpI = (ImageView)mSingleSelectedView.getView(R.id.id_item_select);
                                tmpI.setImageResource(R.drawable.picture_unselected);
                                tmpV.setColorFilter(null);
                            }
                            //设置视图
                            mMedia.mMediaBean = mediaBean;//把它置为选中状态
                            mSingleSelectedView = holder;
                            //设置数据
                            mMedia.mSelected.clear();
                            mMedia.mSelected.add(mediaBean);
                            //设置视图
                            mSelect.setImageResource(R.drawable.pictures_selected);
                            mImageView.setColorFilter(Color.parseColor("#99000000"));
                        }
                    }else{//多选
                        // A selected image is removed; otherwise it is added only while below the
                        // limit, e.g. with a limit of 6 and 6 already selected a toast is shown
                        // instead.
                        if(mMedia.mSelected.contains(mediaBean)){
                            mMedia.mSelected.remove(mediaBean);
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            mImageView.setColorFilter(null);
                            mMedia.mSelected.remove(mediaBean);
                        }else if(mMedia.mSelected.size()<(maxCount-alreadychoose)){
                            mSelect.setImageResource(R.drawable.pictures_selected);
                            mImageView.setColorFilter(Color.parseColor("#99000000"));
                            mMedia.mSelected.add(mediaBean);
                        }else{
                            ToastUtils.show(ChoosepictureActivity.this,"不能超过"+(maxCount-alreadychoose)+"张");
                        }
                        // Only multi mode posts message 2, so only multi mode shows counts in the
                        // labels.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = mMedia.mSelected.size();
                        mHandler.sendMessage(msg);
                    }
                }
            });
            // Each bind restores the mark from the model; in single mode it also repoints
            // mSingleSelectedView at the holder now showing the chosen image.
            if(choiceMode == CHOICE_SINGLE){
                if(mMedia.mMediaBean!=null&& TextUtils.equals(mMedia.mMediaBean.path, mediaBean.path)){
                    mSingleSelectedView = holder;
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    mImageView.setColorFilter(Color.parseColor("#99000000"));
                }else{
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                }
            }else{
                //根据选中状态设置视图
                if (mMedia.mSelected.contains(mediaBean)) {
                    mSelect.setImageResource(R.drawable.pictures_selected);
                    mImageView.setColorFilter(Color.parseColor("#99000000"));
                } else {
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                }

            }
        }
    }
}
