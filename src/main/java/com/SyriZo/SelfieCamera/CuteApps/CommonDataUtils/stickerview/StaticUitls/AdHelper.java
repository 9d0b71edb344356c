package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;

import com.SyriZo.SelfieCamera.CuteApps.Activity.MyApplication;
import com.google.android.gms.ads.AdView;

/**
 * Hands on to the one banner MyApplication shares between the screens.
 */
public class AdHelper {

    private static MyApplication app(Context ctx) {
        return (MyApplication) ctx.getApplicationContext();
    }

    public static AdView getAdView(Context ctx) {
        return app(ctx).getAdView(ctx);
    }

    // Ready once the shared banner has loaded.
    public static boolean isAdReady(Context ctx) {
        return app(ctx).isAdLoaded();
    }

    public static void loadAd(Context ctx) {
        app(ctx).loadAd(ctx);
    }

    public static boolean hasAdView(Context ctx) {
        return app(ctx).hasAdView();
    }

    public static void pauseAd(Context ctx) {
        app(ctx).pauseAd();
    }

    public static void resumeAd(Context ctx) {
        app(ctx).resumeAd();
    }

    // Called when the home screen is destroyed: releases the shared banner.
    public static void destroyAd(Context ctx) {
        app(ctx).destroyAd(ctx);
    }
}
