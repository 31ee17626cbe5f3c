/*
 * Lets the user supply one photo, by camera or gallery, for step 2 of a five-screen application
 * flow, then passes the collected data to the third screen. Once the view model is bound, the
 * shared applyCondition and applyMee objects are read from its params. When applyMee is present,
 * refreshView sets the step markers and either a placeholder or the stored remote picture.
 * onActivityResult turns a camera file or gallery uri into a compressed local file and records it
 * in applyCondition's profile fields. isReset controls whether the previously stored picture still
 * counts when Next is tapped.
 */
package com.callenor.tweemee.controller.home.twee;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.TransferMeeSecondViewModel;
import com.callenor.tweemee.service.models.ApplyCondition;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.BitmapUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ActionSheetView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class TransferMeeSecondActivity extends TMTurnaroundBaseActivity implements View.OnClickListener{

    private Button btn_next;
    private ImageView firstImageView;
    private TransferMeeSecondViewModel transferMeeSecondViewModel;
    private ApplyCondition applyCondition;
    /**
     * Bitmap from the most recent successful pick; the gallery path overwrites it with the decode
     * result.
     */
    public Bitmap photo;
    private ApplyMee applyMee;
    private ImageView cicle_t_1;
    private ImageView cicle_t_2;
    private ImageView cicle_t_3;
    private ImageView cicle_t_4;
    private ImageView cicle_t_5;

    private TextView text_t_1;
    private TextView text_t_2;
    private TextView text_t_3;
    private TextView text_t_4;
    private TextView text_t_5;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Single camera output file for this activity instance. The camera writes into it, and
     * onActivityResult reads the same File back, so later shots overwrite earlier ones at one
     * path.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), BitmapUtils.getPhotoFileName());
    /**
     * Server path for the profile picture. It is seeded from applyMee.profilePicture and replaced
     * by "Picture/Apply/<sid>_1.jpg" after a pick; refreshView displays it.
     */
    private String url = "";
    private byte[] mContent;

    /**
     * Cleared only when refreshView sees step index 1 with status "0", and restored by each
     * successful pick. While false, Next ignores the stored applyMee picture.
     */
    private boolean isReset = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_mee_second);

        this.initTitleBar("上传素颜照(2/5)");

        // Must run before refreshView or any pick handler, because those use the view fields it
        // assigns.
        this.initView();

        // init finish receiver
        initFinishReceiver();
    }


    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // A base view model of any other type makes this cast throw ClassCastException.
        this.transferMeeSecondViewModel = (TransferMeeSecondViewModel) super.baseViewModel;
        this.applyCondition = (ApplyCondition) ViewModelUtiles.getObjectFromParams(this.transferMeeSecondViewModel, "applyCondition");
        // Substitutes an empty ApplyCondition so the field writes below and the Next check never
        // hit null.
        if (this.applyCondition == null) {
            this.applyCondition = new ApplyCondition();
        }
        // When applyMee exists, url and applyCondition.profilePicture take its stored path first,
        // because refreshView reads url.
        this.applyMee = ((ApplyMee)ViewModelUtiles.getObjectFromParams(this.transferMeeSecondViewModel, "applyMee"));
        if(this.applyMee != null) {
            url = applyMee.profilePicture;
            applyCondition.profilePicture = applyMee.profilePicture;
            refreshView();
        }

        //如果已有本地照片，直接显示
        if(applyCondition != null && !TextUtils.isEmpty(applyCondition.profilePicture) && !TextUtils.isEmpty(applyCondition.profilePictureFile)) {
            Bitmap temp = BitmapFactory.decodeFile(applyCondition.profilePictureFile, BitmapUtils.getOptions(100, true, 2));
            this.firstImageView.setImageBitmap(temp);
        }

    }


    /**
     * Only called with a non-null applyMee. Iteration begins at index 1, so entries from 1 upward
     * update markers. With five entries, indices 1 through 4 set cicle_t_2 through cicle_t_5:
     * status "0" gives wrong_transfer and anything else right_transfer, and the matching label is
     * hidden in both cases. Indices past 4 hit no case.
     */
    private void refreshView() {
        if(this.applyMee.steps != null) {
            for(int position=1;position<this.applyMee.steps.size();position++) {
                if(this.applyMee.steps.get(position).status.equals("0")) {
                    switch (position) {
                        case 0:
                            text_t_1.setVisibility(View.GONE);
                            cicle_t_1.setImageResource(R.drawable.wrong_transfer);
                            break;
                        case 1:
                            text_t_2.setVisibility(View.GONE);
                            cicle_t_2.setImageResource(R.drawable.wrong_transfer);
                            break;
                        case 2:
                            text_t_3.setVisibility(View.GONE);
                            cicle_t_3.setImageResource(R.drawable.wrong_transfer);
                            break;
                        case 3:
                            text_t_4.setVisibility(View.GONE);
                            cicle_t_4.setImageResource(R.drawable.wrong_transfer);
                            break;
                        case 4:
                            text_t_5.setVisibility(View.GONE);
                            cicle_t_5.setImageResource(R.drawable.wrong_transfer);
                            break;

                    }
                } else {
                    switch (position) {
                        case 0:
                            text_t_1.setVisibility(View.GONE);
                            cicle_t_1.setImageResource(R.drawable.right_transfer);
                            break;
                        case 1:
                            text_t_2.setVisibility(View.GONE);
                            cicle_t_2.setImageResource(R.drawable.right_transfer);
                            break;
                        case 2:
                            text_t_3.setVisibility(View.GONE);
                            cicle_t_3.setImageResource(R.drawable.right_transfer);
                            break;
                        case 3:
                            text_t_4.setVisibility(View.GONE);;
                            cicle_t_4.setImageResource(R.drawable.right_transfer);
                            break;
                        case 4:
                            text_t_5.setVisibility(View.GONE);;
                            cicle_t_5.setImageResource(R.drawable.right_transfer);
                            break;

                    }
                }
            }
        }
        // Only checked when steps has at least 2 entries.
        // Status "0" shows the placeholder and clears isReset, so Next asks for a new upload.
        if(this.applyMee.steps != null && this.applyMee.steps.size() > 1 && this.applyMee.steps.get(1).status.equals("0")) {
            isReset = false;
            firstImageView.setImageResource(R.drawable.transfer_default_1);
        } else {
            // Covers steps being null, having fewer than 2 entries, or step 1 not being "0"; the
            // stored url is shown.
            new ImageDisplayHelper();
            ImageDisplayHelper.showImage(firstImageView, url, this);
        }
    }

    /**
     * Looks up the marker icons and labels, and puts the transfer_default_1 placeholder in
     * firstImageView. The button and the image share onClick.
     */
    private void initView(){
        btn_next=(Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        cicle_t_1=(ImageView)findViewById(R.id.cicle_t_1);
        cicle_t_2=(ImageView)findViewById(R.id.cicle_t_2);
        cicle_t_3=(ImageView)findViewById(R.id.cicle_t_3);
        cicle_t_4=(ImageView)findViewById(R.id.cicle_t_4);
        cicle_t_5=(ImageView)findViewById(R.id.cicle_t_5);
        text_t_1= (TextView) findViewById(R.id.text_t_1);
        text_t_2= (TextView) findViewById(R.id.text_t_2);
        text_t_3= (TextView) findViewById(R.id.text_t_3);
        text_t_4= (TextView) findViewById(R.id.text_t_4);
        text_t_5= (TextView) findViewById(R.id.text_t_5);


        firstImageView=(ImageView)findViewById(R.id.firstImageView);
        firstImageView.setImageResource(R.drawable.transfer_default_1);
        firstImageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                HashMap<String, Object> params = new HashMap<String, Object>();

                // Blocks only if the fresh local pair (profilePicture and profilePictureFile) is
                // incomplete and the stored applyMee picture is absent or invalidated by isReset
                // being false. Example: applyMee.profilePicture "p" with step 1 status "1" passes
                // with no new pick. With status "0", a pick must set both local fields first.
                if((applyCondition.profilePicture == null || applyCondition.profilePicture.equals("") || applyCondition.profilePictureFile == null || applyCondition.profilePictureFile.equals("")) &&
                    (applyMee == null || applyMee.profilePicture == null || "".equals(applyMee.profilePicture)|| !isReset)) {
                    ToastUtils.show(this,"请上传您的素颜照");
                    // Exits the switch without routing, so the screen stays open.
                    break;
                }

                // Analytics event, sent only once validation has passed.
                MobclickAgent.onEvent(this, "100004");

                // Forwards both objects to the third screen; applyMee can be null.
                params.put("applyCondition", applyCondition);
                params.put("applyMee", applyMee);

                Route.route().
                        nextController(this,
                                TransferMeeThirdActivity.class.getName(),
                                Route.WITHOUT_RESULTCODE, params);
                break;
            case R.id.firstImageView:
                // The callback receives the tapped button's id; unmatched ids do nothing.
                ActionSheetView.showSheet(this, new ActionSheetView.OnActionSheetSelected() {

                    @Override
                    public void onClickActionSheet(int whichButton) {
                        switch (whichButton) {
                            case R.id.btn_positive:
                                // 拍照
                                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera save the full image to tempFile,
                                // so the result handler reads that file and not the returned
                                // intent.
                                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
                                break;
                            case R.id.btn_negative:
                                // 从相册中选择图片
                                try {
                                    // The picked image comes back as a content uri in the result's
                                    // data.
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    // Covers devices with no app able to handle the pick intent.
                                    Toast.makeText(TransferMeeSecondActivity.this, "本手机不支持此操作！", Toast.LENGTH_LONG).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                ActionSheetView.setImageShow(0, 0);
                // Sets the button labels: take photo, choose from album, cancel.
                ActionSheetView.setDialogText("拍照", "从相册中选取", "取消");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // The camera path requires RESULT_OK; the gallery path only requires non-null
                // data.
                if (resultCode == RESULT_OK) {
                    sentPicToNext(tempFile);
                }
                break;

            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    sentPicToNext(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理返回file
     */
    private void sentPicToNext(File file) {
        // Compresses the camera file into a separate file and decodes that copy, so
        // favoritePictureFile's counterpart here, profilePictureFile, points at the compressed
        // image.
        if (file != null) {
            BitmapUtils bitmapUtils = new BitmapUtils();
            File compressedFile = bitmapUtils.compressBitmapFile(file, this);
            String imgPath = compressedFile.getAbsolutePath();
            photo = BitmapFactory.decodeFile(imgPath,BitmapUtils.getOptions(100, true, 2));
            firstImageView.setImageBitmap(photo);
            // The path is fixed per user: sid 42 yields "Picture/Apply/42_1.jpg", while the fourth
            // screen uses "_3".
            url = "Picture/Apply/"+TMUserCenter.getInstance().getUser().sid+"_1.jpg";
            applyCondition.profilePicture = url;
            applyCondition.profilePictureFile = imgPath;
            isReset = true;
        }
    }

    /**
     * 处理返回content
     */
    private void sentPicToNext(Intent picdata) {
        // 获取内容解析者对象
        ContentResolver resolver = getContentResolver();
        // 获取文件的路径
        Uri original_uri = picdata.getData();
        try {
            // Goes through ContentResolver because gallery results are content uris, not file
            // paths. On an error a toast shows and nothing is recorded.
            mContent = BitmapUtils.readStream(resolver.openInputStream(Uri.parse(original_uri.toString())));
            photo = BitmapUtils.getPicFromBytes(mContent, BitmapUtils.getOptions(100, true, 2));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
            return;
        }
        // A decode that returns null without throwing reaches neither catch nor this branch, so no
        // toast is shown and nothing is recorded.
        if (photo != null) {
            // Re-saves the decoded bitmap as a compressed file. Its path lets
            // alreadyBindBaseViewModel re-decode it if this screen is rebuilt with the same
            // applyCondition.
            File file = (new BitmapUtils()).saveCompressContentFile(photo, this);
            String imgPath2 = file.getAbsolutePath();

            firstImageView.setImageBitmap(photo);
            url = "Picture/Apply/"+TMUserCenter.getInstance().getUser().sid+"_1.jpg";
            applyCondition.profilePicture = url;
            applyCondition.profilePictureFile = imgPath2;
            isReset = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration done by initFinishReceiver in onCreate, before base teardown.
        unregisterReceiver(mFinishReceiver);
        super.onDestroy();
    }
}
