package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.image;

import android.content.Context;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.PathUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model.FrameData;

import java.io.File;

/**
 * URIs for the image loaders.
 */
public class ImageUriBuilder {

    // The loader URI of a saved image.
    public static String buildUri(Context ctx, FrameData frameData) {
        return "file://" + frameData.path;
    }

    // No one string serves UIL directly and as "file://" + x, and Glide cannot open "assets://";
    // so the asset is copied once to the cache and its file:// URI returned (UIL and Glide open it).
    public static String build(Context ctx, String folder, String name) {
        File file = new File(new File(ctx.getCacheDir(), folder), name);
        if (!file.exists() || file.length() == 0) {
            try {
                file.getParentFile().mkdirs();
                PathUtils.copy(ctx.getAssets().open(new File(folder, name).getPath()), file);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return "file://" + file.getAbsolutePath();
    }
}
