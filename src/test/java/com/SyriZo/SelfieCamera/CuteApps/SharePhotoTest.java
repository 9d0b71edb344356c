/*
 * Checks that SharePhoto shows a saved PNG and builds its share intents. The test installs a fake
 * package so that only the button bound to that package is shown. It then sends content Uris that
 * FileProvider can resolve, once TestSupport.deviceLikeStorage has placed Pictures under external
 * storage. centerColor is package-visible, so MyWorksTest uses it too, to tell which image an
 * ImageView shows.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.SharePhoto;
import com.SyriZo.SelfieCamera.CuteApps.Activity.SplashActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** SharePhoto shows the saved image through Glide and shares it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePhotoTest {

    /** The colour at the centre of what the ImageView shows (0 when nothing is there yet). */
    static int centerColor(ImageView view) {
        // Returns 0 while there is no drawable, or while its intrinsic size is not positive, as
        // for a drawable with no fixed size; expected colours are opaque, so 0 never matches.
        Drawable d = view.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 0;
        }
        // The drawable is drawn at its own intrinsic size, so the view's scale type or zoom matrix
        // does not change the sampled pixel; a 60×40 image is sampled at (30, 20).
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsSavedImageAndSharesToInstalledAppOtherHomeBack() throws Exception {
        TestSupport.deviceLikeStorage();
        Context ctx = TestSupport.context();
        // Registers a package under this name in the shadow package manager; the assertions show
        // this is what makes share_whatup visible.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(ctx.getPackageManager()).installPackage(whatsapp);
        // A 60×40 solid green PNG in the save directory, named share.png.
        File saved = TestSupport.writePng(new File(AppUtils.getSaveDirectory(ctx, true), "share.png"), 60, 40, Color.GREEN);
        // The intent MagicActivity.sharePhoto builds after a save.
        Intent open = new Intent(ctx, SharePhoto.class).putExtra("image_uri", saved.getAbsolutePath());
        SharePhoto activity = Robolectric.buildActivity(SharePhoto.class, open).setup().get();

        ImageView image = activity.findViewById(R.id.img_share);
        assertTrue(TestSupport.waitFor(() -> centerColor(image) == Color.GREEN));
        // Only the installed package's button is shown; the other four stay GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_whatup).getVisibility());
        for (int id : new int[]{R.id.share_facebook, R.id.share_instagram, R.id.share_gplus, R.id.share_twitter}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }

        // The direct share is an ACTION_SEND limited to that package, with a content-scheme stream
        // whose path ends in the file name.
        activity.findViewById(R.id.share_whatup).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/share.png"));

        activity.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        // The chooser's inner intent must carry the very same Uri as the direct share.
        assertEquals(stream, inner.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null); // back from the chooser
        // Home is tapped with a real down/up touch through the root view rather than performClick.
        TestSupport.tap(activity.findViewById(R.id.imgHome));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are both set, whatever other
        // flags there are.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, home.getFlags() & clear);
        assertTrue(activity.isFinishing());

        // A fresh instance with the same intent checks that Back alone finishes the activity.
        SharePhoto again = Robolectric.buildActivity(SharePhoto.class, open).setup().get();
        again.findViewById(R.id.imgBack).performClick();
        assertTrue(again.isFinishing());
    }
}
