/*
 * Draws a pentagon radar chart: a full-radius outer pentagon with spokes, an inner pentagon of
 * five coloured sectors whose vertex distances come from a TagWall, and the TagWall's strength
 * text at the centre. setData turns each hexagram's numbers into a ratio, maps it into 0.4–1 and
 * passes six values to setItemValue, which stores them in strengthValue and rebuilds the inner
 * offsets from radius. onSizeChanged sets the centre and radius. onDraw rebuilds the outer
 * vertices on every frame and grows the inner shape from one tenth of its size by redrawing
 * itself.
 */
package com.callenor.tweemee.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dravotix.android.spruce.util.LogUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.TagWall;
import com.callenor.tweemee.service.models.TagWallItem;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.ViewModelUtiles;

import java.util.List;

public class PieChartView extends View {
    private Context mContext;
    /**
     * Centre and radius in pixels, set in onSizeChanged from half the view's size and half its
     * shorter side; they are zero until the first layout.
     */
    private int cx, cy, radius;
    /**
     * x/y hold inner vertex offsets from the centre, and xAll/yAll hold absolute outer vertex
     * positions. Both use the directions -18°, -90°, -162°, 126° and 54°, where screen y points
     * down so -90° is straight up. The inner arrays list them in that order; the outer ones start
     * at -162° and go -90°, -18°, 54°, 126°.
     */
    private float[] x, xAll;
    private float[] y, yAll;
    /**
     * Fractions of radius: indices 0–4 are the inner vertices, and index 5 is the outer pentagon,
     * which setItemValue keeps at 1.
     */
    private float[] strengthValue = new float[6];
    private TagWall tagWall;
    private String strenthValueText;
    private List<TagWallItem> hexagrams;

    /**
     * Growth factor applied to the inner offsets at draw time. It is set only here and in onDraw,
     * so the growth runs once per view, not on each setData.
     */
    private float mCurrentScale;
    /**
     * Smallest fraction an inner axis can take in setData, so an axis with ratio 0 still reaches
     * 40% of the radius.
     */
    private float minRatio = 0.4f;
    private Paint mPaint;
    //绘制内部轮廓内部线条
    private Paint mPaintInnerLine;
    //绘制轮廓内标记文字
    private Paint mPaintText;
    //绘制外部轮廓
    private Paint mPaintAll;
    //绘制外部轮廓底色
    private Paint mPaintBgColor;
    //用来画扇形颜色
    private Paint paintOne;
    private Paint paintTwo;
    private Paint paintThree;
    private Paint paintFour;
    private Paint paintFive;
    private int mColor;

    /**
     * Builds every Paint once from colour resources, so onDraw only has to create Paths.
     */
    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        x = new float[5];
        y = new float[5];
        xAll = new float[5];
        yAll = new float[5];
        mCurrentScale = 0.1f;

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);//充满
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setColor(getResources().getColor(R.color.six_inner));

        mPaintInnerLine = new Paint();
        mPaintInnerLine.setStyle(Paint.Style.STROKE);
        mPaintInnerLine.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaintInnerLine.setStrokeWidth(1);
        mPaintInnerLine.setColor(getResources().getColor(R.color.six_inner_line));

        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);//设置抗锯齿
        mPaintText.setTextSize(ScreenDensityUtils.sp2px(mContext, 16));
        mPaintText.setColor(getResources().getColor(R.color.white));

        mPaintAll = new Paint();
        mPaintAll.setStyle(Paint.Style.STROKE);
        mPaintAll.setAntiAlias(true);
        mPaintAll.setStrokeWidth(ScreenDensityUtils.dip2px(mContext, 1));
        mPaintAll.setColor(getResources().getColor(R.color.six_bg_line));

        mPaintBgColor = new Paint();
        mPaintBgColor.setStyle(Paint.Style.FILL);
        mPaintBgColor.setAntiAlias(true);
        mPaintBgColor.setColor(getResources().getColor(R.color.six_bg));
        /**
         * 用来画扇形颜色
         */
        paintOne = new Paint();
        paintOne.setStyle(Paint.Style.FILL);//充满
        paintOne.setAntiAlias(true);// 设置画笔的锯齿效果
        paintOne.setColor(getResources().getColor(R.color.six_bg_one));

        paintTwo = new Paint();
        paintTwo.setStyle(Paint.Style.FILL);//充满
        paintTwo.setAntiAlias(true);// 设置画笔的锯齿效果
        paintTwo.setColor(getResources().getColor(R.color.six_bg_two));

        paintThree = new Paint();
        paintThree.setStyle(Paint.Style.FILL);//充满
        paintThree.setAntiAlias(true);// 设置画笔的锯齿效果
        paintThree.setColor(getResources().getColor(R.color.six_bg_three));

        paintFour = new Paint();
        paintFour.setStyle(Paint.Style.FILL);//充满
        paintFour.setAntiAlias(true);// 设置画笔的锯齿效果
        paintFour.setColor(getResources().getColor(R.color.six_bg_four));

        paintFive = new Paint();
        paintFive.setStyle(Paint.Style.FILL);//充满
        paintFive.setAntiAlias(true);// 设置画笔的锯齿效果
        paintFive.setColor(getResources().getColor(R.color.six_bg_five));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For a 400×300 view this gives cx=200, cy=150 and radius=150, so the outer pentagon fits
        // the shorter side.
        cx = w / 2;
        cy = h / 2;
        radius = Math.min(w, h) / 2;
        super.onSizeChanged(w, h, oldw, oldh);
        // Inner offsets depend on radius, so they are rebuilt here; the outer vertices are rebuilt
        // in onDraw instead.
        calculatePointerCoors(hexagrams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData has supplied a TagWall.
        if (null == tagWall) {
            return;
        }

        calculateAllPointerCoors(hexagrams);

        /**
         * 处理strenthValue文本
         */
        if (TextUtils.isEmpty(strenthValueText)) {
            // Gives measureText and drawText below a non-null string when the TagWall has no
            // strength text.
            strenthValueText = "";
        }
        /**
         * 背景底色
         */
        Path mPathBgColor  = new Path();  //路径
        // The outer pentagon is filled first and outlined next, so the outline and spokes sit on
        // top of the background.
        mPathBgColor.setFillType(Path.FillType.WINDING);//设置填充方式为非零绕数
        mPathBgColor.moveTo(xAll[0], yAll[0]);
        mPathBgColor.lineTo(xAll[1], yAll[1]);
        mPathBgColor.lineTo(xAll[2], yAll[2]);
        mPathBgColor.lineTo(xAll[3], yAll[3]);
        mPathBgColor.lineTo(xAll[4], yAll[4]);
        mPathBgColor.lineTo(xAll[0], yAll[0]);
        canvas.drawPath(mPathBgColor, mPaintBgColor);

        /**
         * 外部轮廓
         */
        Path mPathAll  = new Path();  //路径
        mPathAll.setFillType(Path.FillType.WINDING); //设置填充方式为非零绕数
        mPathAll.moveTo(xAll[0], yAll[0]);
        mPathAll.lineTo(xAll[1], yAll[1]);
        mPathAll.lineTo(xAll[2], yAll[2]);
        mPathAll.lineTo(xAll[3], yAll[3]);
        mPathAll.lineTo(xAll[4], yAll[4]);
        mPathAll.lineTo(xAll[0], yAll[0]);
        canvas.drawPath(mPathAll, mPaintAll);
        //画条顶点到原点的线
        canvas.drawLine(cx, cy, xAll[0], yAll[0], mPaintAll);
        canvas.drawLine(cx, cy, xAll[1], yAll[1], mPaintAll);
        canvas.drawLine(cx, cy, xAll[2], yAll[2], mPaintAll);
        canvas.drawLine(cx, cy, xAll[3], yAll[3], mPaintAll);
        canvas.drawLine(cx, cy, xAll[4], yAll[4], mPaintAll);

        /** 文本测量 */
        //计算了从centerY到baseline的距离
        Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
        // Distance from the text's vertical centre to its baseline. With top=-40 and bottom=10,
        // 50/2-10 = 15, so a baseline at cy+15 puts the glyph box from cy-25 to cy+25.
        float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float strenthValueWidth = mPaintText.measureText(strenthValueText);
        //外围文本坐标
        float[] outTextY = new float[5];
        outTextY[0] = yAll[0] + offY;
        outTextY[1] = yAll[1] + offY;
        outTextY[2] = yAll[2] + offY;
        outTextY[3] = yAll[3] + offY;
        outTextY[4] = yAll[4] + offY;

        /**
         * 用来画扇形颜色
         */
        Path mPathOne  = new Path();  //路径
        mPathOne.setFillType(Path.FillType.WINDING);//设置填充方式为非零绕数
        // Each sector is a triangle from the centre to two neighbouring inner vertices, with
        // offsets scaled by mCurrentScale and shifted by the centre. With radius 150 and strength
        // 0.7 on the -90° axis, vertex 1 at full scale lands at (cx, cy-105).
        mPathOne.moveTo(cx, cy);
        mPathOne.lineTo(x[0] * mCurrentScale + cx, y[0] * mCurrentScale + cy);
        mPathOne.lineTo(x[1] * mCurrentScale + cx, y[1] * mCurrentScale + cy);
        mPathOne.lineTo(cx, cy);
        canvas.drawPath(mPathOne, paintOne);

        Path mPathTwo  = new Path();  //路径
        mPathTwo.setFillType(Path.FillType.WINDING);//设置填充方式为非零绕数
        mPathTwo.moveTo(cx, cy);
        mPathTwo.lineTo(x[1] * mCurrentScale + cx, y[1] * mCurrentScale + cy);
        mPathTwo.lineTo(x[2] * mCurrentScale + cx, y[2] * mCurrentScale + cy);
        mPathTwo.lineTo(cx, cy);
        canvas.drawPath(mPathTwo, paintTwo);

        Path mPathThree  = new Path();  //路径
        mPathThree.setFillType(Path.FillType.WINDING);//设置填充方式为非零绕数
        mPathThree.moveTo(cx, cy);
        mPathThree.lineTo(x[2] * mCurrentScale + cx, y[2] * mCurrentScale + cy);
        mPathThree.lineTo(x[3] * mCurrentScale + cx, y[3] * mCurrentScale + cy);
        mPathThree.lineTo(cx, cy);
        canvas.drawPath(mPathThree, paintThree);

        Path mPathFour  = new Path();  //路径
        mPathFour.setFillType(Path.FillType.WINDING);//设置填充方式为非零绕数
        mPathFour.moveTo(cx, cy);
        mPathFour.lineTo(x[3] * mCurrentScale + cx, y[3] * mCurrentScale + cy);
        mPathFour.lineTo(x[4] * mCurrentScale + cx, y[4] * mCurrentScale + cy);
        mPathFour.lineTo(cx, cy);
        canvas.drawPath(mPathFour, paintFour);

        Path mPathFive  = new Path();  //路径
        mPathFive.setFillType(Path.FillType.WINDING);//设置填充方式为非零绕数
        mPathFive.moveTo(cx, cy);
        mPathFive.lineTo(x[4] * mCurrentScale + cx, y[4] * mCurrentScale + cy);
        mPathFive.lineTo(x[0] * mCurrentScale + cx, y[0] * mCurrentScale + cy);
        mPathFive.lineTo(cx, cy);
        canvas.drawPath(mPathFive, paintFive);

        // Drawn after all five fills, so the inner outline and its spokes stay visible over the
        // sector colours.
        Path mPathLine  = new Path();  //路径
        mPathLine.setFillType(Path.FillType.WINDING);//设置填充方式为非零绕数
        mPathLine.moveTo(x[0] * mCurrentScale + cx, y[0] * mCurrentScale + cy);
        mPathLine.lineTo(x[1] * mCurrentScale + cx, y[1] * mCurrentScale + cy);
        mPathLine.lineTo(x[2] * mCurrentScale + cx, y[2] * mCurrentScale + cy);
        mPathLine.lineTo(x[3] * mCurrentScale + cx, y[3] * mCurrentScale + cy);
        mPathLine.lineTo(x[4] * mCurrentScale + cx, y[4] * mCurrentScale + cy);
        mPathLine.lineTo(x[0] * mCurrentScale + cx, y[0] * mCurrentScale + cy);
        canvas.drawPath(mPathLine, mPaintInnerLine);

        canvas.drawLine(cx, cy, x[0] * mCurrentScale + cx, y[0] * mCurrentScale + cy, mPaintInnerLine);
        canvas.drawLine(cx, cy, x[1] * mCurrentScale + cx, y[1] * mCurrentScale + cy, mPaintInnerLine);
        canvas.drawLine(cx, cy, x[2] * mCurrentScale + cx, y[2] * mCurrentScale + cy, mPaintInnerLine);
        canvas.drawLine(cx, cy, x[3] * mCurrentScale + cx, y[3] * mCurrentScale + cy, mPaintInnerLine);
        canvas.drawLine(cx, cy, x[4] * mCurrentScale + cx, y[4] * mCurrentScale + cy, mPaintInnerLine);

        // Centred horizontally by half the measured width and vertically by offY.
        canvas.drawText(strenthValueText, cx - strenthValueWidth / 2, cy + offY, mPaintText);
        // Each frame adds 0.02 and asks for another draw. Starting from 0.1 it reaches the cap of
        // 1 after about 45 frames, and the clamp keeps it from overshooting.
        if (mCurrentScale <= 1) {
            mCurrentScale += 0.02d;
            if (mCurrentScale > 1f) {
                mCurrentScale = 1f;
            }
            invalidate();
        }
    }

    /**
     * Copies the values into a new array, so later changes to the caller's array do not reach the
     * chart.
     */
    public void setItemValue(float[] strenth) {
        if (strenth != null && strenth.length > 0) {
            strengthValue = new float[strenth.length];
            for (int i = 0; i < strenth.length; i++) {
                strengthValue[i] = strenth[i];
            }
            // Index 5 is forced to 1 whatever was passed, so the outer pentagon spans the full
            // radius; setData always passes six values.
            strengthValue[5] = 1f;
            calculatePointerCoors(hexagrams);
            invalidate();
        } else {
            Log.e("houwei", "strenthValue不能为null并且长度必须大于0");
        }
    }

    // 内部各顶点相对于中心点的偏移
    private void calculatePointerCoors(List<TagWallItem> tags) {
        if (ViewModelUtiles.isListHasData(tags)) {
            for (int i = 0; i < 5; i++) {
                // Converts the i-th axis to radians: i=0 gives -18°, and each step turns another
                // -72°. Example: radius 150, strength 0.7 and i=1 (-90°) give x=0 and y=-105.
                double angle = Math.PI * (-18 - (i * 72)) / 180d;
                x[i] = (float) (radius * strengthValue[i] * (Math.cos(angle)));
                y[i] = (float) (radius * strengthValue[i] * (Math.sin(angle)));
            }
        } else {
            LogUtil.d("houwei", "没有可用的tags");
        }
        invalidate();
    }

    private void calculateAllPointerCoors(List<TagWallItem> tags) {
        if (ViewModelUtiles.isListHasData(tags)) {
            for (int i = 0; i < 5; i++) {
                // Outer axes start at -162° and turn +72° per index. With strengthValue[5]=1, each
                // vertex sits exactly radius pixels from the centre.
                double angle = Math.PI * ((i * 72) - 162) / 180d;
                xAll[i] = (float) (cx + (radius * strengthValue[5] * (Math.cos(angle))));
                yAll[i] = (float) (cy + (radius * strengthValue[5] * (Math.sin(angle))));
            }
        } else {
            LogUtil.d("houwei", "没有可用的tags");
        }
        invalidate();
    }

    /**
     * Requests a redraw; onDraw reads the text itself from strenthValueText.
     */
    private void setStrenthValue(String value) {
        invalidate();
    }


    /**
     * tagWall, its role and at least five hexagrams must be present, since only
     * NumberFormatException is caught. On that exception the inner shape collapses to the centre
     * while the text and tags have already been replaced.
     */
    public void setData(TagWall tagWall) {
        this.tagWall = tagWall;
        strenthValueText = tagWall.strengthValue;
        hexagrams = tagWall.hexagrams;
        setStrenthValue(strenthValueText);
        try {
            Float one = 0f, two = 0f, three = 0f, four = 0f, five = 0f;
            // Each of the first four axes is countTagHitted × weightValue / value, all parsed from
            // strings; for example, 3 × 2 / 10 gives 0.6.
            one = Float.valueOf(tagWall.hexagrams.get(0).countTagHitted) * Float.valueOf(tagWall.hexagrams.get(0).weightValue) / Float.valueOf(tagWall.hexagrams.get(0).value);
            two = Float.valueOf(tagWall.hexagrams.get(1).countTagHitted) * Float.valueOf(tagWall.hexagrams.get(1).weightValue) / Float.valueOf(tagWall.hexagrams.get(1).value);
            three = Float.valueOf(tagWall.hexagrams.get(2).countTagHitted) * Float.valueOf(tagWall.hexagrams.get(2).weightValue) / Float.valueOf(tagWall.hexagrams.get(2).value);
            four = Float.valueOf(tagWall.hexagrams.get(3).countTagHitted) * Float.valueOf(tagWall.hexagrams.get(3).weightValue) / Float.valueOf(tagWall.hexagrams.get(3).value);
            // The fifth axis takes what the total strength leaves after the first four, divided by
            // its own value. A strength of 2.0 with the four at 0.6, 0.3, 0.2 and 0.4 gives
            // (2.0-1.5)/value.
            five = (Float.valueOf(tagWall.strengthValue) - one - two - three - four) / Float.valueOf(tagWall.hexagrams.get(4).value);

            // Role "T" zeroes the fifth axis, so that axis is drawn at minRatio.
            if (tagWall.role.equals("T")) {
                five = 0f;
            }
            // Each ratio is clamped to 0–1, then mapped to minRatio + 0.6 × ratio: 0 gives 0.4,
            // 0.5 gives 0.7, and 1 gives 1.0.
            float temp = 1f - minRatio;
            float[] s = new float[6];
            s[0] =  one < 0f ? 0f : one >= 1f ? 1f : one;
            s[0] = minRatio + temp * s[0] > 1f ?1f : minRatio + temp * s[0];

            s[1] =  two < 0f ? 0f : two >= 1f ? 1f : two;
            s[1] = minRatio + temp * s[1] > 1f ?1f : minRatio + temp * s[1];

            s[2] =  three < 0f ? 0f : three >= 1f ? 1f : three;
            s[2] = minRatio + temp * s[2] > 1f ?1f : minRatio + temp * s[2];

            s[3] =  four < 0f ? 0f : four >= 1f ? 1f : four;
            s[3] = minRatio + temp * s[3] > 1f ?1f : minRatio + temp * s[3];

            s[4] =  five < 0f ? 0f : five >= 1f ? 1f : five;
            s[4] = minRatio + temp * s[4] > 1f ?1f : minRatio + temp * s[4];
            // The sixth slot is the outer pentagon; setItemValue sets it to 1 in any case.
            s[5] = 1f;
            setItemValue(s);
            // setItemValue has already rebuilt the inner offsets; these calls refresh both vertex
            // sets from the hexagrams just stored.
            calculateAllPointerCoors(hexagrams);
            calculatePointerCoors(hexagrams);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            setItemValue(new float[6]);
        }
    }
}
