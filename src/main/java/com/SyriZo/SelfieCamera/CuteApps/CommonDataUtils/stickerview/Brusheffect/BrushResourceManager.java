/*
 * Caches decoded brush stamps per list position in one shared instance bound to the application
 * context. getBrushImages reads a folder on its first request and returns the same list object on
 * every later call for that position. Passing a different application context replaces the
 * instance, which drops the cache.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Loads the stamp images of each magic brush: brush at list position n reads the files of assets
 * folder brush/b(n + 1)/ in name order, once.
 */
public class BrushResourceManager {

    private static BrushResourceManager instance;

    private final Context context;
    private final HashMap<Integer, ArrayList<Bitmap>> brushes = new HashMap<Integer, ArrayList<Bitmap>>();

    private BrushResourceManager(Context context) {
        this.context = context;
    }

    public static BrushResourceManager getInstance(Context context) {
        // The comparison uses the application context, so calls from different activities of the
        // same process share one cache.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BrushResourceManager(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<Bitmap> getBrushImages(int position) {
        ArrayList<Bitmap> images = brushes.get(position);
        if (images == null) {
            images = new ArrayList<Bitmap>();
            // Position 0 reads "brush/b1", position 4 reads "brush/b5".
            String folder = "brush/b" + (position + 1);
            try {
                String[] names = context.getAssets().list(folder);
                Arrays.sort(names);
                for (String name : names) {
                    InputStream in = context.getAssets().open(folder + "/" + name);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for files that are not images; those are skipped,
                    // so the list holds only decodable stamps.
                    if (bitmap != null) {
                        images.add(bitmap);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            // The list is stored even when it is empty or partial after an exception, so that
            // folder is not read again.
            brushes.put(position, images);
        }
        return images;
    }
}
