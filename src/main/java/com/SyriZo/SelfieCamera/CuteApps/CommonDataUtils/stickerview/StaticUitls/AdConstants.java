package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.SyriZo.SelfieCamera.CuteApps.R;

import java.io.File;

/**
 * Ad test ids, the sticker folder and the store / share actions. The actions are started for a
 * result from an activity, so the caller's onActivityResult can hide the progress view it showed.
 */
public class AdConstants {
    // Where Edit_photo copies and unzips the stickers.
    public static final String FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".CuteApps" + File.separator;

    // Test devices added to the ad requests.
    public static final String TEST_DEVICE_PRIMARY = "TEST_DEVICE_ID_1";
    public static final String TEST_DEVICE_SECONDARY = "TEST_DEVICE_ID_2";
    public static final String TEST_DEVICE_TERTIARY = "TEST_DEVICE_ID_3";
    public static final String AD_USERID = TEST_DEVICE_PRIMARY;
    public static final String AD_MOB_TEST_DEVICE_ID = TEST_DEVICE_SECONDARY;
    public static final String AD_TEST_DEVICE_ID = TEST_DEVICE_TERTIARY;

    public static final String DEVELOPER_ID = "SyriZo";
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final int REQUEST_EXTERNAL = 777;

    // Rate app: the market app, else the store web page.
    public static void rateApp(Context ctx) {
        try {
            start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
        } catch (ActivityNotFoundException e) {
            start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + ctx.getPackageName())));
        }
    }

    // More apps: the developer's store page.
    public static void moreApps(Context ctx) {
        try {
            start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + DEVELOPER_ID)));
        } catch (ActivityNotFoundException e) {
            start(ctx, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + DEVELOPER_ID)));
        }
    }

    // Share app: the store link through a chooser.
    public static void shareApp(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + ctx.getPackageName());
        start(ctx, Intent.createChooser(intent, ctx.getString(R.string.utils_share_via)));
    }

    // Share an image file through a chooser.
    public static void shareImage(Context ctx, String path, String subject) {
        start(ctx, Intent.createChooser(imageIntent(ctx, path, subject), ctx.getString(R.string.utils_share_via)));
    }

    // Share an image file to one app (ActivityNotFoundException when it is not installed).
    public static void shareImageToApp(Context ctx, String path, String subject, String packageName) {
        Intent intent = imageIntent(ctx, path, subject);
        intent.setPackage(packageName);
        start(ctx, intent);
    }

    private static Intent imageIntent(Context ctx, String path, String subject) {
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void start(Context ctx, Intent intent) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, REQUEST_EXTERNAL);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }
}
