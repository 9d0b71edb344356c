/*
 * Robolectric tests of CropActivity, with native graphics so bitmaps are really decoded and
 * cropped. openCrop writes a 500 by 400 PNG to the cache, starts CropActivity with its path as
 * image_uri and waits until the crop view holds the drawable. The tests then press ratio buttons
 * and done. They check the intent that follows, the files written to the public Pictures folder
 * and the files folder, and how MagicActivity shows the result.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.CropActivity;
import com.SyriZo.SelfieCamera.CuteApps.Activity.MagicActivity;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** CropActivity loads the image, crops it at the chosen ratio and hands it to MagicActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.ScannerAnswers.class)
public class CropTest {

    /**
     * Grants both storage permissions at the application level, so the activity's permission
     * checks pass.
     */
    private static void grant() {
        shadowOf((Application) TestSupport.context()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * With grant false the storage permissions stay ungranted, as the permission test needs.
     */
    private static CropActivity openCrop(boolean grant) throws Exception {
        if (grant) {
            grant();
        }
        File image = TestSupport.writePng(new File(TestSupport.context().getCacheDir(), "photo.png"), 500, 400, 0xff3366cc);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent(TestSupport.context(), CropActivity.class).putExtra("image_uri", image.getPath())).setup().get();
        CropImageView view = crop.findViewById(R.id.cropimageview);
        // Waits until the crop view holds the loaded image; a false result from waitFor fails the
        // test.
        assertTrue(TestSupport.waitFor(() -> view.getDrawable() != null));
        return crop;
    }

    @Test
    public void doneSavesA43CropAndOpensMagicActivity() throws Exception {
        CropActivity crop = openCrop(true);
        // At 4:3 the frame takes the full 500 width and 500 * 3 / 4 = 375 of the 400 height.
        crop.findViewById(R.id.crop_43_btn).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        // A one-slot array lets the lambda store the intent it polled for, since a lambda cannot
        // assign a local.
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(crop).getNextStartedActivity()) != null));

        assertEquals(MagicActivity.class.getName(), next[0].getComponent().getClassName());
        File saved = new File(next[0].getStringExtra("image_uri"));
        assertTrue(saved.getPath().startsWith(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        Bitmap copy = BitmapFactory.decodeFile(saved.getPath());
        assertEquals("500x375", copy.getWidth() + "x" + copy.getHeight());
        // Besides the public copy, exactly one private copy with the cropped_ prefix is kept in
        // the files folder.
        File[] privates = crop.getFilesDir().listFiles((dir, name) -> name.startsWith("cropped_"));
        assertEquals(1, privates.length);
        assertEquals(375, BitmapFactory.decodeFile(privates[0].getPath()).getHeight());
        // The crop screen closes after handing the image on.
        assertTrue(TestSupport.waitFor(crop::isFinishing));

        MagicActivity magic = Robolectric.buildActivity(MagicActivity.class, next[0]).setup().get();
        ImageView shown = magic.findViewById(R.id.img_main_background);
        assertTrue(TestSupport.waitFor(() -> shown.getDrawable() != null));
        // MagicActivity scales the crop to the screen width, so a 4:3 image is three quarters as
        // high, e.g. 810 on a 1080-pixel-wide screen.
        assertEquals(magic.getResources().getDisplayMetrics().widthPixels * 3 / 4, shown.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void aCropThatCannotBeCopiedToPicturesStillOpensInMagicActivity() throws Exception {
        CropActivity crop = openCrop(true);
        // Something else already holds the Pictures folder's name, so no copy can be made there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // createNewFile returning true shows the name was free and is now taken by a plain file.
        assertTrue(new File(pictures, "Cat Face Camera App").createNewFile());
        // No ratio is chosen, so the starting frame is used.
        crop.findViewById(R.id.btn_done).performClick();
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(crop).getNextStartedActivity()) != null));
        // The path handed on still names a readable crop, 400 high from the starting 400 by 400
        // frame.
        assertEquals(400, BitmapFactory.decodeFile(next[0].getStringExtra("image_uri")).getHeight());
    }

    @Test
    public void aTapWithoutStoragePermissionOnlyAsksThenEachModeButtonSetsItsRatio() throws Exception {
        CropActivity crop = openCrop(false);
        CropImageView view = crop.findViewById(R.id.cropimageview);
        // Without the permission, neither this ratio tap nor done crops or saves anything.
        crop.findViewById(R.id.crop_169_btn).performClick();
        crop.findViewById(R.id.btn_done).performClick();
        // Runs posted main-thread work so that any started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one activity is started, the system's permission request, and MagicActivity is
        // not opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(crop).getNextStartedActivity().getAction());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertEquals(0, crop.getFilesDir().listFiles((dir, name) -> name.startsWith("cropped_")).length);
        assertEquals(400, view.getCroppedBitmap().getWidth()); // still the starting square

        // Once permission is granted, each mode button changes the frame directly, and
        // getCroppedBitmap reads the frame without pressing done.
        grant();
        // On the 500 x 400 image:
        int[][] expected = {{R.id.free_crop_btn, 500, 400}, {R.id.crop_169_btn, 500, 281},
                {R.id.crop_34_btn, 300, 400}, {R.id.crop_916_btn, 225, 400}, {R.id.crop_11_btn, 400, 400}};
        // Expected sizes: free keeps the full 500x400, and 16:9 is 500 wide by 500 * 9 / 16 =
        // 281.25, stored as 281. 3:4 is 400 high by 300 wide, and 9:16 is 400 * 9 / 16 = 225 wide.
        // 1:1 is limited by the 400 height.
        for (int[] e : expected) {
            crop.findViewById(e[0]).performClick();
            Bitmap cropped = view.getCroppedBitmap();
            assertEquals(e[1] + "x" + e[2], cropped.getWidth() + "x" + cropped.getHeight());
        }
    }
}
