package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.util.Log;

/**
 * The app's log calls. Debug lines are written while enabled (set by AppUtils.initialize);
 * errors are always written with their stack trace.
 */
public class Logger {
    private static final String TAG = "CuteApps";
    static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void reportException(Context ctx, String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
