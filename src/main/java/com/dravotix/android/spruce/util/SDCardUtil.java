package com.dravotix.android.spruce.util;

import android.os.Environment;

import java.io.File;

@SuppressWarnings("unused")
public class SDCardUtil {
    private static final String SDCardRoot = Environment.getExternalStorageDirectory()
        + File.separator;
    // 下载目录
    public final static String DIR_DOWNLOAD = SDCardRoot + "dravotix/download/";
    private static String SDStateString = Environment.getExternalStorageState();

    /** 取SD卡路径 **/
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = SDStateString .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        } else {
            LogUtil.e("SDCardUtil", "sd卡不存在");
        }
        return sdDir.toString();
    }

    public static String getDownloadPath() {
        return SDCardUtil.getSDPath() + "/dravotix/download/";
    }

    public static String getAppRootPath() {
        return SDCardUtil.getSDPath() + "/dravotix/";
    }

    public static String getImagePath() {
        return SDCardUtil.getSDPath() + "/dravotix/image/";
    }

    public static String getUploadAvatar() {
        return SDCardUtil.getSDPath() + "/dravotix/avatar/";
    }

}
