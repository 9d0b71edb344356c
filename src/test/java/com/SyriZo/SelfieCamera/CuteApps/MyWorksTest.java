/*
 * Exercises the saved-images grid and the full-screen viewer against real PNG files. save writes
 * these files into the app's save directory, each with its own colour and a modification time ten
 * seconds older than the one before. Each test opens My works and reads which file a thumbnail
 * holds, either from its FrameData tag or from the colour at its centre. It then opens the viewer
 * through tap, which captures the intent My works started for a result and builds the viewer from
 * it by hand. Pictures may appear only after the main looper runs, so every colour check goes
 * through TestSupport.waitFor. The ScannerAnswers shadow answers media scans, and grantStorage
 * prepares storage and permissions before any activity is built.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static com.SyriZo.SelfieCamera.CuteApps.SharePhotoTest.centerColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.ImageViewsActivity;
import com.SyriZo.SelfieCamera.CuteApps.Activity.MyWorksActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model.FrameData;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My works pages the saved images (UIL); the viewer shows, zooms, deletes, sets and shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.ScannerAnswers.class)
public class MyWorksTest {
    /**
     * The nine thumbnail views of one page in display order, so SLOTS[i] holds the i-th image of
     * the current page; with 10 images, page 2 fills only SLOTS[0].
     */
    private static final int[] SLOTS = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05,
            R.id.image06, R.id.image07, R.id.image08, R.id.image09};
    /**
     * The Robolectric application; grantStorage casts it to Application to reach the shadow's
     * permission grant.
     */
    private final Context ctx = TestSupport.context();
    /**
     * Filled by save; files[i] is the i-th newest image, so tests compare paths and colours by
     * this index.
     */
    private File[] files;
    /**
     * Kept by tap so that tests can check its extras and hand it back to receiveResult as the
     * request that finished.
     */
    private Intent sent;

    /**
     * Runs before every test, so the storage layout and both storage permissions are in place
     * before any activity is created.
     */
    @Before
    public void grantStorage() throws Exception {
        TestSupport.deviceLikeStorage();
        shadowOf((Application) ctx).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Gives each image index its own opaque colour: i = 0 gives rgb(10, 90, 240) and i = 17 gives
     * rgb(214, 90, 70); red rises with i, so all 18 used colours differ.
     */
    private static int color(int i) {
        return Color.rgb(10 + i * 12, 90, 240 - i * 10);
    }

    /** Saves count images; image i is the i-th newest, so it is the i-th My works shows. */
    private void save(int count) throws Exception {
        // The directory AppUtils reports for saved images, the same call the other tests use to
        // place their files.
        File dir = new File(AppUtils.getSaveDirectory(ctx, true));
        long now = System.currentTimeMillis();
        files = new File[count];
        for (int i = 0; i < count; i++) {
            // Names combine count and index, for example work10_3.png, so each file in one save
            // gets its own name.
            files[i] = TestSupport.writePng(new File(dir, "work" + count + "_" + i + ".png"), 40, 30, color(i));
            // Steps of 10 000 ms set the newest-first order: image 2 is 20 s older than image 0.
            files[i].setLastModified(now - i * 10000L);
        }
    }

    private MyWorksActivity openWorks() { // with the intent SplashActivity.openMyWorks builds
        // setup() runs the activity through create, start and resume; the intent carries no
        // extras.
        return Robolectric.buildActivity(MyWorksActivity.class, new Intent(ctx, MyWorksActivity.class)).setup().get();
    }

    private static ImageView slot(Activity works, int i) {
        return works.findViewById(SLOTS[i]);
    }

    private static String page(Activity works) {
        return ((TextView) works.findViewById(R.id.txt_page)).getText().toString();
    }

    /** Taps a thumbnail and starts the viewer with the intent My works sent. */
    private ImageViewsActivity tap(MyWorksActivity works, int i) {
        // The click only records the start in the shadow; Robolectric does not launch the viewer
        // itself, so it is built here from the recorded intent.
        slot(works, i).performClick();
        sent = shadowOf(works).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImageViewsActivity.class, sent).setup().get();
    }

    private static ImageView photo(Activity viewer) {
        return viewer.findViewById(R.id.imgFullPhoto);
    }

    /** A touch event with a finger at each (x, 100). */
    private static void touch(View view, int action, float... xs) {
        // Pointer ids 0..n-1 match the array index, which the pointer-down action's index bits
        // refer to.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // obtain with down and event time 0, the pointer count, no meta or button state, precision
        // 1 on both axes and zero device, edge flags, source and flags; dispatching through the
        // view reaches its touch listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void myWorksShowsNineAPageAndTapOpensViewer() throws Exception {
        // Ten images: page 1 holds images 0..8 and page 2 holds only image 9.
        save(10);
        MyWorksActivity works = openWorks();
        // Checking the first and the last slot confirms the whole first page has loaded in
        // newest-first order.
        assertTrue(TestSupport.waitFor(() -> centerColor(slot(works, 0)) == color(0)
                && centerColor(slot(works, 8)) == color(8)));
        assertEquals("1", page(works));
        assertEquals(View.GONE, works.findViewById(R.id.imgNoMedia).getVisibility());

        works.findViewById(R.id.frm_next).performClick();
        assertEquals("2", page(works));
        assertTrue(TestSupport.waitFor(() -> centerColor(slot(works, 0)) == color(9)));
        // The page-2 slots past the last image carry no FrameData tag.
        assertNull(slot(works, 1).getTag());
        works.findViewById(R.id.frm_next).performClick(); // the last page: Next stays
        assertEquals("2", page(works));

        // Slot 0 on page 2 is image 9 overall, which the "start" extra reports as the string "9"
        // out of "10".
        ImageViewsActivity viewer = tap(works, 0);
        assertEquals("9", sent.getStringExtra("start"));
        assertEquals("10", sent.getStringExtra("total"));
        // FrameCategory carries the tapped image as FrameData JSON, whose path must be the file's
        // absolute path.
        assertEquals(files[9].getAbsolutePath(), new Gson().fromJson(sent.getStringExtra("FrameCategory"), FrameData.class).path);
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(viewer)) == color(9)));
    }

    @Test
    public void viewerGivenOnlyAStartIndexShowsThatImage() throws Exception {
        save(3);
        Intent start = new Intent(ctx, ImageViewsActivity.class).putExtra("start", "2");
        ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class, start).setup().get();
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(viewer)) == color(2)));
    }

    @Test
    public void viewerShowsZoomsStepsSetsWallpaperAndShares() throws Exception {
        save(3);
        ImageViewsActivity viewer = tap(openWorks(), 1);
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(viewer)) == color(1)));

        float[] m = new float[9];
        // Pinch: the first finger goes down at x = 100, then a second finger at x = 200 with
        // pointer index 1 in the action bits.
        touch(photo(viewer), MotionEvent.ACTION_DOWN, 100);
        touch(photo(viewer), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        // Spread 100 px becomes 200 px, so the scale factor is 2 and the matrix's x scale must
        // read 2.
        touch(photo(viewer), MotionEvent.ACTION_MOVE, 50, 250); // fingers twice as far apart
        photo(viewer).getImageMatrix().getValues(m);
        assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);

        viewer.findViewById(R.id.frm_previous).performClick();
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(viewer)) == color(0)));
        photo(viewer).getImageMatrix().getValues(m);
        // Stepping to another image must reset the zoom to a scale of 1.
        assertEquals(1f, m[Matrix.MSCALE_X], 0.01f);
        viewer.findViewById(R.id.frm_next).performClick();
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(viewer)) == color(1)));

        // Set as wallpaper goes through a chooser that wraps ACTION_ATTACH_DATA, with the file Uri
        // of the shown image as its data.
        viewer.findViewById(R.id.frmSetAsWallpaper).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(files[1]), attach.getData());

        // Share opens a dialog whose preview shows the same image; choosing "other" dismisses it
        // and starts a chooser around ACTION_SEND.
        viewer.findViewById(R.id.frmShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView preview = dialog.findViewById(R.id.crop_photo);
        assertTrue(TestSupport.waitFor(() -> centerColor(preview) == color(1)));
        dialog.findViewById(R.id.share_other).performClick();
        assertFalse(dialog.isShowing());
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyTextAndPagingStopsAtFirstAndLastPage() throws Exception {
        // With no saved images, the empty-state image is visible.
        assertEquals(View.VISIBLE, openWorks().findViewById(R.id.imgNoMedia).getVisibility());
        save(18);
        MyWorksActivity works = openWorks();
        // Previous on the first page leaves the page at 1.
        works.findViewById(R.id.frm_previous).performClick();
        assertEquals("1", page(works));
        assertEquals(files[0].getAbsolutePath(), ((FrameData) slot(works, 0).getTag()).path);

        works.findViewById(R.id.frm_next).performClick();
        assertEquals("2", page(works));
        // 18 images fill exactly two pages: Next on the second stays there.
        works.findViewById(R.id.frm_next).performClick();
        assertEquals("2", page(works));
        // Page 2 of 18 runs from image 9 in slot 0 to image 17 in slot 8.
        assertEquals(files[9].getAbsolutePath(), ((FrameData) slot(works, 0).getTag()).path);
        assertEquals(files[17].getAbsolutePath(), ((FrameData) slot(works, 8).getTag()).path);
        assertTrue(TestSupport.waitFor(() -> centerColor(slot(works, 8)) == color(17)));
    }

    @Test
    public void deletingAtEitherEndShowsTheNeighbourAndMyWorksFollows() throws Exception {
        save(10);
        MyWorksActivity works = openWorks();
        // Page 2 holds only image 9, the oldest, so slot 0 opens the last image.
        works.findViewById(R.id.frm_next).performClick();
        ImageViewsActivity viewer = tap(works, 0);

        // The last image: the viewer steps back to the new last one.
        viewer.findViewById(R.id.frmDownload).performClick();
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(viewer)) == color(8)));
        assertFalse(files[9].exists());
        // Back in My works the emptied second page gives way to the first.
        shadowOf(works).receiveResult(sent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", page(works));
        // The first page again ends with image 8 in its last slot.
        assertEquals(files[8].getAbsolutePath(), ((FrameData) slot(works, 8).getTag()).path);

        // The first image: the one after it, now first, is shown.
        ImageViewsActivity first = tap(works, 0);
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(first)) == color(0)));
        first.findViewById(R.id.frmDownload).performClick();
        assertTrue(TestSupport.waitFor(() -> centerColor(photo(first)) == color(1)));
        assertFalse(files[0].exists());
    }
}
