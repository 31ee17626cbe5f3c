/*
 * Small static helpers used around view models: reading a named parameter, null and empty
 * fallbacks, zero-padding of numbers, parsing #RRGGBB colours, finding a reward drawable by name
 * through reflection and reading the app's version name. None of them keep state, so they can be
 * called in any order.
 */
package com.callenor.tweemee.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.dravotix.android.mvvm.appbase.ViewModel;

import java.lang.reflect.Field;
import java.util.List;

/**
 * ViewModel的工具类
 */
public class ViewModelUtiles{


    public static Object getObjectFromParams(ViewModel viewModel, String paramsName){
        Object object = null;
        // Returns null when the view model, its parameters or the named entry is missing.
        if(viewModel != null){
            if(viewModel.parameters != null){
                if(viewModel.parameters.get(paramsName) != null){
                    object = viewModel.parameters.get(paramsName);
                }
            }
        }
        return object;
    }


    public static boolean isFromCorrectlyActivity(String isFrom, String... getClassNames) {
        boolean isCorrectly = false;
        // Returns true at the first name equal to isFrom, and false when none match, including
        // when no names are given.
        for (String getClassName : getClassNames) {
            if (isFrom.equals(getClassName)) {
                isCorrectly = true;
                break;
            }
        }
        return isCorrectly;
    }


    /**
     * @description 返回第一个非空对象, 如果都为空，则创建并返回新对象.
     */
    public static Object isEmpityToChange(Object condition, Object value) {
        Object object;
        // Returns the first non-null argument; when both are null a fresh Object is made, so the
        // result is never null.
        if (condition != null) {
            object = condition;
        } else {
            if (value != null) {
                object = value;
            } else {
                object = new Object();
            }
        }
        return object;
    }

    public static String isEmpityString(String condition, String value) {
        // A null or empty condition both fall back to value, which may itself be null or empty.
        if (condition == null || "".equals(condition)) {
            return value;
        } else {
            return condition;
        }
    }

    public static boolean isListHasData(List lists) {
        if (null != lists && lists.size() > 0)
            return true;
        return false;
    }
    //格式化号码 001 - 008 号
    public static String formatNo(String no){
        String result = "";
        // Pads to three digits and adds 号: "7" gives "007号" and "12" gives "012号"; an input longer
        // than three characters falls to default and returns an empty string.
        if(no == null || no.equals(""))
            return "";
        else{
            switch(no.length()){
                case 1:
                    result = "00"+no+"号";
                    break;
                case 2:
                    result = "0"+no+"号";
                    break;
                case 3:
                    result = no+"号";
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    //格式化号码 001 - 008 号,没有‘号’字
    public static String formatNoWithout(String no) {
        String result = "";
        if(no == null || no.equals(""))
            return "";
        else{
            // Uses the same padding as formatNo but without the suffix: "7" gives "007"; longer
            // inputs also give an empty string.
            switch(no.length()){
                case 1:
                    result = "00"+no;
                    break;
                case 2:
                    result = "0"+no;
                    break;
                case 3:
                    result = ""+no;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static int  formatColor(String color){
        // A missing colour returns 0xdddddd as a plain int, whose alpha byte is zero, unlike
        // parsed colours, which get alpha FF.
        if(color == null || "".equals(color))
            return 0xdddddd;

        String R, G, B;
        String colorResult = color;
        int c;
        try {
            // Drops the leading character, expected to be '#', then takes two hex digits each for
            // red and green and the rest for blue: "#1A2B3C" gives argb(255, 26, 43, 60). A string
            // too short for these substrings falls back to dd for each channel.
            colorResult = colorResult.substring(1);
            R = colorResult.substring(0, 2);
            G = colorResult.substring(2, 4);
            B = colorResult.substring(4);
        } catch(Exception e) {
            R = "dd"; G = "dd"; B = "dd";
            e.printStackTrace();
        }

        c = Color.argb(Integer.valueOf("FF", 16).intValue(),
                Integer.valueOf(R, 16).intValue(),
                Integer.valueOf(G, 16).intValue(),
                Integer.valueOf(B, 16).intValue());
        return c;
    }


    public static int getDrawableOnGift(String imageType, boolean isVictor) {
        int resId = -1;

        // -1表示返回值有问题
        try {
            // The field name comes from getImageRsc and is looked up by name on the generated
            // drawable class; getInt reads a static field, so the object passed to it is not used.
            // Any lookup failure leaves -1.
            Field prefixField = Class.forName("com.callenor.tweemee.R$drawable").getField(getImageRsc(imageType));

            resId = prefixField.getInt(prefixField);
        } catch(NoSuchFieldException e) {
            e.printStackTrace();
        } catch(ClassNotFoundException e){
            e.printStackTrace();
        } catch(IllegalAccessException e){
            e.printStackTrace();
        } catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        return resId;
    }

    public static String getImageRsc(String type)
    {
        // Unknown or null types fall back to the mee image; tag and systag share one image.
        String imageRes = "ic_rewards_vict_mee";

        if ("mee".equals(type)) {
            imageRes = "ic_rewards_vict_mee";
        } else if ("gold".equals(type)) {
            imageRes = "ic_rewards_vict_gold";
        } else if ("diamond".equals(type)) {
            imageRes = "ic_rewards_vict_diamond";
        } else if ("tag".equals(type)) {
            imageRes = "ic_rewards_vict_tag";
        } else if ("systag".equals(type)) {
            imageRes = "ic_rewards_vict_tag";
        }
        else if ("real".equals(type)) {
            imageRes = "ic_rewards_vict_gift";
        }

        return imageRes;
    }

    public static String getVersion(Context context)//获取版本号
    {
        try {
            // Reads versionName from the package info of the running app; on any exception the
            // fixed text 获取不到版本号 is returned instead.
            PackageManager manager = context.getPackageManager();
            PackageInfo pi=manager.getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "获取不到版本号";
        }
    }



}
