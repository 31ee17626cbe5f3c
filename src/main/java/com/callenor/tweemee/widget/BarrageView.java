/*
 * Draws a full-window overlay in which tag avatars fade in and out one after another at random
 * spots, each clipped to a hexagon with a colored outline and a label beside it. setTags builds
 * one Item per tag with a scaled placeholder icon and starts an async avatar load that later swaps
 * the icon in. onDraw is driven by a shared timer: each frame it draws every Item whose time
 * window contains the timer, advances the timer by 3 and invalidates itself. The cycle repeats
 * with new random positions once the last Item has faded out.
 */
package com.callenor.tweemee.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.callenor.imageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.callenor.imageloader.core.listener.ImageLoadingListener;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.models.Tag;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import java.util.ArrayList;

public class BarrageView extends View {

    private NinePatch ninePachnp;// 描述文字背景
    private float textX, textY;// 描述文字的位置
    private int timer;
    int STEP = 255;
    int OFFSET_TIME = STEP;// 每个Item之间的时间间隔，这样做出来有帧移的效果
    int inTime = STEP * 1;// 淡入时间
    int outTime = STEP * 1;// 淡出时间
    /**
     * With STEP at 255, each Item spends 255 ticks fading in, 200 fully shown and 255 fading out.
     * At 3 ticks per frame that is 710 ticks, about 237 frames.
     */
    int keepTime = STEP * 200 / 255;// 完全显示的时间
    private Paint paintIcon;// 图标的画笔
    private Paint paintLine;// 图标轮廓的画笔
    private Paint paintText;// 描述文字的画笔
    /**
     * Set only by setTags; onDraw returns early while this is null or empty, so nothing animates
     * before tags arrive.
     */
    private ArrayList<Item> items;
    private Context mContext;
    private int frameWidth;// 焦点框的宽
    private int frameHeight;
    private float targetIconWidth;        //图标压缩后的宽度
    private float targetIconHeight;
    private float sideY;
    private float sideX;
    private float insetX;
    private float paintWidth;
    private float corner;
    private float scaleDesity;
    private float density;

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        scaleDesity = TMApplication.scaleDesity;
        density = TMApplication.density;
        frameWidth = TMApplication.windowWidth;
        frameHeight = TMApplication.windowHeidth;
        targetIconWidth = (float) (31 * density);
        targetIconHeight = (float) (32 * density);
        getTextBg();
        //----------calculate the sideX,sideY------------
        sideY = (float) ((targetIconWidth / 2) * Math.sin(Math.PI / 6));
        sideX = (float) ((targetIconWidth / 2) * Math.cos(Math.PI / 6));
        // Centers the hexagon's flat sides across the 32-unit-high icon box: (32 − 26.85) / 2 ≈
        // 2.57 at density 1.
        insetX = (targetIconHeight - sideX * 2) / 2;
        // The outline stroke is about 1.43 px at density 1. The corner radius below is h/16, or 2
        // px.
        paintWidth = (float) (136 * density / 95);
        corner = (float) (targetIconHeight * 1 / 16);
        if (paintIcon == null) {
            paintIcon = new Paint();
            paintIcon.setAntiAlias(true);
            paintIcon.setStyle(Paint.Style.FILL);
        }
        if (paintLine == null) {
            paintLine = new Paint();
            paintLine.setAntiAlias(true);
            paintLine.setStyle(Paint.Style.STROKE);
            paintLine.setStrokeWidth(paintWidth);
            paintLine.setPathEffect(new CornerPathEffect(corner));
        }
        if (paintText == null) {
            paintText = new Paint();
            paintText.setTextSize((float) (10 * scaleDesity));
            paintText.setColor(Color.WHITE);
        }
    }

    /**
     * Must run on the UI thread, since it replaces the items list and calls invalidate. A null or
     * empty list leaves an empty list, which stops drawing.
     */
    public void setTags(final ArrayList<Tag> tags) {
        items = new ArrayList<BarrageView.Item>();
        if (tags == null || tags.size() == 0) {
            return;
        }
        ImageSize targetSize = new ImageSize((int) targetIconWidth, (int) targetIconHeight);

        for (int i = 0; i < tags.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_default_user);
            // Item i starts at i·255 ticks, so each Item begins fading in just as the previous one
            // reaches full alpha, giving overlapping staggered entries.
            Item temp = new Item(i * OFFSET_TIME, decodeBitmap(bitmap), tags.get(i).name, tags.get(i).userSid);
            // The URL is stored so the load callback can find its Items. Every Item with the same
            // URL gets the loaded image.
            temp.iconUrl = "oss://" + tags.get(i).userIcon;
            items.add(temp);
            ImageLoader.getInstance().loadImage("oss://" + tags.get(i).userIcon, targetSize, ImageDisplayHelper.avatorOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {

                    // Scaling runs off the UI thread. The matching Items' icon fields are replaced
                    // in place and picked up on the next frame.
                    new Thread() {
                        @Override
                        public void run() {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).iconUrl.equals(imageUri)) {
                                    items.get(i).icon = decodeBitmap(loadedImage);
                                }
                            }
                        }
                    }.start();

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            }, TMUserCenter.getInstance().isOlnyDownloadPicInWifi(), mContext);
        }
        // onDraw stops asking for frames while there are no items, so the new ones ask here.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null || items.size() == 0)
            return;
        super.onDraw(canvas);
        canvas.clipRect(0, 0, frameWidth, frameHeight);
        if (paintIcon == null) {
            paintIcon = new Paint();
            paintIcon.setAntiAlias(true);
            paintIcon.setStyle(Paint.Style.FILL);
        }
        if (paintLine == null) {
            paintLine = new Paint();
            paintLine.setAntiAlias(true);
            paintLine.setStyle(Paint.Style.STROKE);
            paintLine.setStrokeWidth(paintWidth);
            paintLine.setPathEffect(new CornerPathEffect(corner));
        }
        if (paintText == null) {
            paintText = new Paint();
            paintText.setTextSize((float) (10 * scaleDesity));
            paintText.setColor(Color.WHITE);
        }
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // Both bounds are strict, so an Item is skipped when the timer equals its startTime or
            // endTime exactly.
            if (timer > item.startTime && timer < item.endTime) {
                canvas.save();
                setLineColor(items.get(i).role);
                // While fading in, alpha is timer − startTime. For an Item starting at 255, a
                // timer of 300 gives alpha 45.
                if (timer < item.startTime + inTime) {//如果定时器小于进入时间，属于淡入动画
                    paintLine.setAlpha(timer - item.startTime);
                    paintIcon.setAlpha(timer - item.startTime);
                    paintText.setAlpha(timer - item.startTime);
                } else if (timer < item.startTime + inTime + keepTime) {// 如果小于显示的时间，为完全显示
                    paintLine.setAlpha(255);
                    paintIcon.setAlpha(255);
                    paintText.setAlpha(255);
                } else if (timer < item.endTime) {//开始渐渐消失
                    paintLine.setAlpha(item.endTime - timer);
                    paintIcon.setAlpha(item.endTime - timer);
                    paintText.setAlpha(item.endTime - timer);
                }
                setIconImage(items.get(i).icon);
                canvas.translate(item.x, item.y);

                //-----------draw path------------
                Path path = new Path();
                // Builds a hexagon with points at top and bottom center and vertical left and
                // right edges. paintIcon fills it with the avatar shader and paintLine strokes the
                // role-colored outline.
                path.moveTo(items.get(i).icon.getWidth() / 2, 0);// 此点为多边形的起点
                path.lineTo(insetX, sideY);
                path.lineTo(insetX, items.get(i).icon.getHeight() - sideY);
                path.lineTo(items.get(i).icon.getWidth() / 2, items.get(i).icon.getHeight());
                path.lineTo(items.get(i).icon.getWidth() - insetX, items.get(i).icon.getHeight() - sideY);
                path.lineTo(items.get(i).icon.getWidth() - insetX, sideY);
                path.close(); // 封闭
                canvas.drawPath(path, paintIcon);
                canvas.drawPath(path, paintLine);
                showText(canvas, item.text, Paint.Align.LEFT);            //---add text---
                canvas.restore();
            }
        }
        timer += 3;//每次叠加3
        // The last Item has the latest endTime. For example, with three tags it is 510 + 710 =
        // 1220. Once the timer passes it, every Item gets a new random position and the cycle
        // restarts from zero.
        if (timer > items.get(items.size() - 1).endTime) {//最后一个淡出成功后刷新一下位置数据
            for (int i = 0; i < items.size(); i++)
                items.get(i).refreshXY();
            timer = 0;
        }
        invalidate();// 不断的更新
    }

    private void setLineColor(String role) {
        // The role is the first character of userSid. "M" gives the red outline; any other value
        // gives the blue one.
        if (role.equals("M")) {
            paintLine.setColor(getResources().getColor(R.color.red_m));
        } else {
            paintLine.setColor(getResources().getColor(R.color.blue_t));
        }
    }

    private void setIconImage(Bitmap icon) {

        // The shader draws the bitmap from the current canvas origin, which onDraw has translated
        // to the Item's position. Because the icon is already scaled to the box size, the hexagon
        // fill shows the whole avatar.
        BitmapShader myShader = new BitmapShader(icon, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);//渲染模式

        if (paintIcon != null && myShader != null) {
            paintIcon.setShader(myShader);
            paintIcon.setPathEffect(new CornerPathEffect(icon.getWidth() * 0.0625f));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always takes the full window size regardless of the measure specs, matching the clip
        // rectangle used in onDraw.
        setMeasuredDimension(frameWidth, frameHeight);
    }

    private void getTextBg() {
        Bitmap bmpBg = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_barrage);
        // Uses the drawable's nine-patch chunk so the label background stretches to fit text of
        // any length.
        ninePachnp = new NinePatch(bmpBg, bmpBg.getNinePatchChunk(), null);
    }

    private Bitmap decodeBitmap(Bitmap bm) {
        Matrix matrix = new Matrix();
        // Scales each axis separately to exactly targetIconWidth × targetIconHeight, so the aspect
        // ratio is not preserved. The true flag enables bitmap filtering.
        matrix.postScale(targetIconWidth / bm.getWidth(), targetIconHeight / bm.getHeight());
        Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);
        return resizeBmp;
    }

    class Item {
        int startTime, endTime, x, y;
        Bitmap icon;
        String text;
        String role;
        String iconUrl;

        Item(int time, Bitmap icon, String text, String role) {
            this.startTime = time;
            // Every Item lasts inTime + keepTime + outTime = 710 ticks.
            this.endTime = startTime + inTime + outTime + keepTime;
            // The x range reserves 120·density for the icon and label, and the y range reserves
            // 32·density for the icon height. This keeps each Item inside the window when the
            // frame is at least that large.
            x = (int) (Math.random() * (frameWidth - 120 * density));
            y = (int) (Math.random() * (frameHeight - 32 * density));
            this.icon = icon;
            this.text = text;
            // userSid must be non-empty; an empty string makes substring throw.
            this.role = role.substring(0, 1);
        }

        public void refreshXY() {
            x = (int) (Math.random() * (frameWidth - 120 * density));
            y = (int) (Math.random() * (frameHeight - 32 * density));
        }
    }


    private void showText(Canvas canvas, String text, Paint.Align align) {
        Rect rect = new Rect();
        paintText.getTextBounds(text, 0, text.length(), rect);
        // Places the label 5·density to the right of the icon and roughly centers the text height
        // against the icon height.
        textX = targetIconWidth + 5 * density;
        textY = (targetIconHeight - (rect.bottom - rect.top)) / 2 + 5 * density;

        //----------------根据文字长度画出文字背景
        paintText.getTextBounds(text, 0, text.length(), rect);
        textX = targetIconWidth + 5 * density;
        textY = (targetIconHeight - (rect.bottom - rect.top)) / 2 + 5 * density;

        paintText.getTextBounds(text, 0, text.length(), rect);
        textX = targetIconWidth + 5 * density;
        textY = (targetIconHeight - (rect.bottom - rect.top)) / 2 + 5 * density;
        // The translate is undone by the canvas.restore in onDraw, not here.
        canvas.translate(textX, textY);

        // Pads the measured text bounds by 5·density on every side. Because the bounds are
        // relative to the baseline at (0, 0), the background surrounds the text drawn there.
        Rect rect2 = new Rect((int) (rect.left - 5 * density), (int) (rect.top - 5 * density), (int) (rect.right + 5 * density), (int) (rect.bottom + 5 * density));
        // Sharing paintText makes the background fade with the same alpha as the text.
        ninePachnp.setPaint(paintText);
        ninePachnp.draw(canvas, rect2);

        canvas.drawText(text, 0, 0, paintText);
    }
}
