/*
 * Static helpers whose counters and flags all live in the default SharedPreferences, so values
 * persist across launches and every caller sees the same values. The ad rules build on each other:
 * isAdEnabled needs the show-ads flag on and the expiry flag off, and canLoadAds also needs the
 * ad-free flag off and a connected network. The counter pairs (increment, then a can... check)
 * decide how often a launch interstitial, other interstitials and banner rotation fire. File
 * helpers write into and list the public Pictures save folder and tell the media scanner about
 * deletions.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model.FrameData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Preferences, dates, files and the ad rules of the app. All preferences live in the default
 * shared preferences.
 */
public class AppUtils {
    // The public folder the app saves into (Pictures/Cat Face Camera App, as CropActivity writes).
    public static final String SAVE_FOLDER = "Cat Face Camera App";
    /**
     * Stored key names: renaming one makes previously stored values unreadable, and the counters
     * start again from their defaults.
     */
    private static final String KEY_AD_FREE = "is_ad_free";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_INTERSTITIAL_COUNT = "interstitial_count";
    private static final String KEY_INTERSTITIAL_SESSION = "interstitial_session";
    private static final String KEY_ROTATE_COUNT = "rotate_count";
    private static final String KEY_BANNER_AD_PROVIDER = "banner_ad_provider";
    // A launch interstitial may show from the 3rd counted launch on; other interstitials and
    // banner rotation on every 3rd counted call.
    public static final int LAUNCH_THRESHOLD = 3;
    /**
     * Used with a modulo, so the checks pass at counts 3, 6, 9 and so on.
     */
    public static final int INTERSTITIAL_EVERY = 3;
    public static final int ROTATE_EVERY = 3;

    private static SharedPreferences prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * The context is not used; this only turns Logger output on or off.
     */
    public static void initialize(boolean debug, Context ctx) {
        Logger.enabled = debug;
    }

    // ---- preferences

    public static String getStringPreference(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void savePreference(Context ctx, String key, String value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public static void savePreference(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static void savePreference(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    // The click counter: SplashActivity, StikerEdit and Edit_photo reset it, then count the click.
    public static void countClick(Activity activity) {
        // Adds one to "Common_Counter", counting from 0 when the key is absent.
        savePreference(activity, "Common_Counter", getInt(activity, "Common_Counter", 0) + 1);
    }

    // ---- dates

    public static String formatDate(long time, String pattern) {
        // Locale.US keeps digits and month names fixed whatever the device language; the device
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static String convertDate(String date, String fromPattern, String toPattern) {
        // If parsing fails, the input string is returned unchanged.
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            Logger.logException(e);
            return date;
        }
    }

    // Days from date1 to date2, both yyyy-MM-dd (0 when either does not parse).
    public static int daysBetween(String date1, String date2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // With UTC, every day is exactly 24 hours; in a local zone a 23-hour day would make
            // the division below come out one day short.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long diff = format.parse(date2).getTime() - format.parse(date1).getTime();
            // Divides by 86,400,000 ms per day; the result is negative when date2 is before date1.
            return (int) (diff / (24L * 60 * 60 * 1000));
        } catch (Exception e) {
            Logger.logException(e);
            return 0;
        }
    }

    // ---- device

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return info != null && info.isConnected();
    }

    // Camera availability.
    public static boolean hasCamera(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // The device counts as having a camera if it reports either feature.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    // Dialogs are built on the activity itself.
    public static Context getDialogContext(Context ctx) {
        return ctx;
    }

    public static Typeface getTitleTypeface(Context ctx) {
        // A new Typeface is created from the asset on each call; nothing is cached.
        return Typeface.createFromAsset(ctx.getAssets(), "fonts/font1.ttf");
    }

    public static Typeface getLabelTypeface(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "fonts/font2.ttf");
    }

    public static boolean isAppInstalled(Context ctx, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for packages that are not installed,
            // which is the false case.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return 0;
        }
    }

    // ---- files

    // The save folder's path, made when create is true.
    public static String getSaveDirectory(Context ctx, boolean create) {
        // The context is not used; the path depends only on the public Pictures folder.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER);
        if (create && !dir.exists()) {
            // If mkdirs fails, writing a file there fails later, and saveBitmap returns null.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    // A new file for a camera photo in external storage's Pictures folder (under the provider's external-path).
    public static File createImageFile() {
        // Only a path is returned; no file is created. The name has one-second precision, so two
        // calls in the same second give the same path.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg");
    }

    public static Bitmap getBitmapFromView(View view) {
        // Before layout the view has zero size and a bitmap cannot be created, so null is
        // returned.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view and its children in their current state into a bitmap of the view's size.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Writes name.format ("png", "jpg"/"jpeg" or "webp") into the save folder; returns its path.
    // (null when the file cannot be written).
    public static String saveBitmap(Context ctx, Bitmap bitmap, String name, int quality, String format) {
        // Any format other than jpg, jpeg or webp is written as PNG, while the file name still
        // uses the given extension.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        if (format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (format.equalsIgnoreCase("webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }
        // A file with the same name is overwritten, as happens with TextActivity's fixed name.
        File file = new File(getSaveDirectory(ctx, true), name + "." + format);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The finally block closes the stream even when compress throws.
            try {
                bitmap.compress(compressFormat, quality, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    // The images in the save folder, newest first.
    public static ArrayList<FrameData> getSavedImages() {
        ArrayList<FrameData> list = new ArrayList<FrameData>();
        // getSaveDirectory ignores its context, so null works here; listFiles returns null when
        // the folder does not exist, which gives an empty list.
        File[] files = new File(getSaveDirectory(null, false)).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Compares f2 to f1, so larger lastModified values come first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            // The name is lower-cased first, so "PHOTO.JPG" also matches; subfolders are skipped.
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg")
                    || name.endsWith(".jpeg") || name.endsWith(".webp"))) {
                FrameData frameData = new FrameData();
                frameData.path = file.getAbsolutePath();
                list.add(frameData);
            }
        }
        return list;
    }

    public static void deleteImage(Context ctx, File file) {
        file.delete();
        // Scanning the deleted path lets the media store drop its entry, so galleries stop showing
        // the image.
        scanMediaFile(ctx, file);
    }

    public static void scanMediaFile(Context ctx, File file) {
        MediaScannerConnection.scanFile(ctx, new String[]{file.getAbsolutePath()}, null, null);
    }

    // ---- ad rules

    // Ads are on while the server's show-ads flag is on and the service has not expired.
    public static boolean isAdEnabled(Context ctx) {
        // The show-ads flag counts as on until something stores false.
        return getBoolean(ctx, AppConstants.KEY_SHOW_ADS, true) && !isAdBlocked(ctx);
    }

    // A purchase status; nothing in the app sets it.
    public static boolean isAdFree(Context ctx) {
        return getBoolean(ctx, KEY_AD_FREE, false);
    }

    // The service has expired (UPDATE_ACTION status 3).
    public static boolean isAdBlocked(Context ctx) {
        return getBoolean(ctx, AppConstants.KEY_SERVICE_EXPIRED, false);
    }

    public static boolean canLoadAds(Context ctx) {
        // For example ads enabled and not ad-free but offline gives false.
        return isAdEnabled(ctx) && !isAdFree(ctx) && isNetworkAvailable(ctx);
    }

    public static boolean shouldShowAds(Context ctx) {
        // Same answer as canLoadAds.
        return canLoadAds(ctx);
    }

    public static boolean canShowAds(Context ctx) {
        // Same answer as canLoadAds.
        return canLoadAds(ctx);
    }

    public static void incrementLaunchCount(Context ctx) {
        savePreference(ctx, KEY_LAUNCH_COUNT, getInt(ctx, KEY_LAUNCH_COUNT, 0) + 1);
    }

    public static boolean canShowLaunchInterstitial(Context ctx) {
        // Counts 0, 1 and 2 give false; from 3 on it stays true until resetLaunchCount.
        return getInt(ctx, KEY_LAUNCH_COUNT, 0) >= LAUNCH_THRESHOLD;
    }

    public static void resetLaunchCount(Context ctx) {
        savePreference(ctx, KEY_LAUNCH_COUNT, 0);
    }

    // A session is a calendar day: the interstitial count starts again on a new day.
    public static void updateInterstitialSession(Context ctx) {
        String today = formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // When no day is stored, or the stored day differs from today's date in the device time
        // zone, today is stored and the interstitial count goes back to 0.
        if (!today.equals(getStringPreference(ctx, KEY_INTERSTITIAL_SESSION, ""))) {
            savePreference(ctx, KEY_INTERSTITIAL_SESSION, today);
            savePreference(ctx, KEY_INTERSTITIAL_COUNT, 0);
        }
    }

    public static void incrementInterstitialCount(Context ctx) {
        savePreference(ctx, KEY_INTERSTITIAL_COUNT, getInt(ctx, KEY_INTERSTITIAL_COUNT, 0) + 1);
    }

    public static boolean canShowInterstitial(Context ctx) {
        int count = getInt(ctx, KEY_INTERSTITIAL_COUNT, 0);
        // True at counts 3, 6, 9; count 0 is excluded even though 0 % 3 is 0.
        return count > 0 && count % INTERSTITIAL_EVERY == 0;
    }

    public static void incrementRotateCount(Context ctx) {
        savePreference(ctx, KEY_ROTATE_COUNT, getInt(ctx, KEY_ROTATE_COUNT, 0) + 1);
    }

    public static boolean canRotateAd(Context ctx) {
        int count = getInt(ctx, KEY_ROTATE_COUNT, 0);
        // Same rule as canShowInterstitial, on its own counter.
        return count > 0 && count % ROTATE_EVERY == 0;
    }

    // 1 Google (default), 2 Facebook.
    public static int getBannerAdProvider(Context ctx) {
        // Returns 1 when nothing is stored.
        return getInt(ctx, KEY_BANNER_AD_PROVIDER, 1);
    }
}
