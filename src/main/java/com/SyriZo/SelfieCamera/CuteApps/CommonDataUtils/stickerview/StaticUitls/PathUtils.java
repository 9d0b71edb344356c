/*
 * Resolves an image Uri to a readable file path for code that needs a java.io.File. File Uris pass
 * straight through. Content Uris are looked up in the media store's DATA column, and when that
 * gives nothing readable the stream is copied into the app cache instead. copyToCache and the
 * public copy share the stream-to-file step, and failures are logged and turned into null rather
 * than thrown.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked or captured Uri into a file path.
 */
public class PathUtils {

    // "file": its path; "content": the media store's file when readable, else a copy in the cache.
    public static String getPath(Context ctx, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri, and its path is returned as it stands.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            // Other schemes, such as http, get null, so callers must handle a null path.
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // The column can be missing or null, or can point at a file this app may not
                    // read; each of those cases falls through to the copy below.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(ctx, uri);
    }

    private static String copyToCache(Context ctx, Uri uri) {
        try {
            InputStream in = ctx.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Each copy gets a new name stamped with the current milliseconds and a .jpg suffix,
            // whatever the stream holds.
            File file = new File(ctx.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            copy(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    // Writes the stream to the file and closes both.
    public static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
