/*
 * Shows toasts from any thread by posting the request to the main looper, where the activity, cast
 * to Controller, displays it.
 */
package com.dravotix.android.spruce.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dravotix.android.mvvm.appbase.Controller;

public class ToastUtils {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread in posting order.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Object synObj = new Object();

    public static void show(Activity act, String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Activity act, int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The activity must implement Controller; otherwise the cast fails when the runnable runs on
     * the main thread, not at the call.
     */
    public static void showMessage(final Activity act, final String msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    ((Controller) act).showToast(msg, len);
                }
            }
        });
    }

    /**
     * The int is a string resource id, resolved through the activity's resources when the runnable
     * runs.
     */
    public static void showMessage(final Activity act, final int msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    ((Controller) act).showToast(act.getResources().getString(msg), len);
                }
            }
        });
    }

}
