/*
 * Builds app directory paths under external storage, checking the mount state on each call so
 * callers get null rather than a path when no card is mounted.
 */
package com.dravotix.android.spruce.util;

import android.os.Environment;

import java.io.File;

@SuppressWarnings("unused")
public class SDCardUtil {
    /**
     * Computed once when the class loads, without checking the mount state, so DIR_DOWNLOAD is
     * always non-null even when no card is present.
     */
    private static final String SDCardRoot = Environment.getExternalStorageDirectory()
        + File.separator;
    // 下载目录
    public final static String DIR_DOWNLOAD = SDCardRoot + "dravotix/download/";
    private static String SDStateString = Environment.getExternalStorageState();

    /** 取SD卡路径 **/
    public static String getSDPath() {
        File sdDir = null;
        // Re-reads the state on each call because the card can be mounted or removed after class
        // load.
        SDStateString = Environment.getExternalStorageState();
        boolean sdCardExist = SDStateString .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        } else {
            LogUtil.e("SDCardUtil", "sd卡不存在");
        }
        // Null means not mounted; the path carries no trailing separator.
        return sdDir == null ? null : sdDir.toString();
    }

    /** The path under the SD card's root, or null when there is no SD card. */
    private static String onSDCard(String path) {
        String sdPath = SDCardUtil.getSDPath();
        return sdPath == null ? null : sdPath + path;
    }

    public static String getDownloadPath() {
        // Each suffix starts with a separator because the root has none: root R gives
        // R/dravotix/download/.
        return onSDCard("/dravotix/download/");
    }

    public static String getAppRootPath() {
        return onSDCard("/dravotix/");
    }

    public static String getImagePath() {
        return onSDCard("/dravotix/image/");
    }

    public static String getUploadAvatar() {
        return onSDCard("/dravotix/avatar/");
    }

}
