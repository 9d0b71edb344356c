/*
 * Tests MagicActivity's image editing on a solid 160×120 photo of COLOUR, opened fresh before each
 * test. It reads results two ways. bitmap() returns the Bitmap behind the background view and
 * catches permanent changes. shown() draws the view, so a preview ColorFilter also counts. Pixel
 * values are traced through effect lookup tables, adjustment sliders, the magic brush overlay, and
 * picking a new photo for crop.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.SyriZo.SelfieCamera.CuteApps.Activity.CropActivity;
import com.SyriZo.SelfieCamera.CuteApps.Activity.MagicActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** MagicActivity's image, effects, adjustments, magic brush, add photo and crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicTest {
    /**
     * 0xaa and 0x55 map to whole cells of a 64-level table: 170 × 63 / 255 = 42 and 85 × 63 / 255
     * = 21.
     */
    private static final int COLOUR = 0xffaa5555; // r 170, g 85, b 85: exact lookup-table cells
    private MagicActivity magic;
    private ImageView image;

    @Before
    public void open() throws Exception {
        shadowOf((Application) TestSupport.context()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = TestSupport.writePng(new File(TestSupport.context().getCacheDir(), "magic.png"), 160, 120, COLOUR);
        magic = Robolectric.buildActivity(MagicActivity.class, new Intent(TestSupport.context(), MagicActivity.class)
                .putExtra("image_uri", photo.getPath())).setup().get();
        image = magic.findViewById(R.id.img_main_background);
        // Waits until the background holds a BitmapDrawable, then advances main-looper time 100 ms
        // so work posted after loading runs.
        assertTrue(TestSupport.waitFor(() -> bitmap() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Bitmap bitmap() {
        // Null while the background has no drawable or a drawable that is not a BitmapDrawable.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** The centre pixel of the image as shown, with its preview colour filter. */
    private int shown() {
        // Drawing the view instead of reading its bitmap makes a preview ColorFilter count, since
        // the filter applies only at draw time.
        Bitmap b = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private void click(int id) {
        magic.findViewById(id).performClick();
    }

    private View item(int listId, int position) throws Exception {
        RecyclerView list = magic.findViewById(listId);
        // RecyclerView binds only positions near the viewport, so the list scrolls first and the
        // test polls until a holder exists.
        list.scrollToPosition(position);
        assertTrue(TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensImageScaledToFrameWidth() {
        int width = magic.getResources().getDisplayMetrics().widthPixels;
        // The 160×120 photo is scaled to the display width, keeping 4:3. For example, a width of
        // 320 gives a height of 320 × 3 / 4 = 240.
        assertEquals(width, bitmap().getWidth());
        assertEquals(width * 3 / 4, bitmap().getHeight());
        assertEquals(COLOUR, shown());
    }

    @Test
    public void effectPickAppliesItsLookupTableAndZeroRestores() throws Exception {
        click(R.id.img_effect);
        RecyclerView list = magic.findViewById(R.id.effects_layout);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // 21 entries: position 0 is "no effect", and positions 1..20 are tables, the last being
        // lookup19.
        assertEquals(21, list.getAdapter().getItemCount());
        Bitmap original = bitmap();

        View last = item(R.id.effects_layout, 20); // lookup19
        assertNotNull(((ImageView) last.findViewById(R.id.iv_main_gallery)).getDrawable());
        last.performClick();
        // Applying an effect replaces the bitmap instance, so a reference comparison detects the
        // change.
        assertTrue(TestSupport.waitFor(() -> bitmap() != original));
        Bitmap lookup = BitmapFactory.decodeResource(magic.getResources(), R.drawable.lookup19);
        // b 85 -> tile 21 (column 5, row 2); r 170 -> x 42, g 85 -> y 21 inside it.
        int expected = lookup.getPixel(5 * 64 + 42, 2 * 64 + 21) | 0xff000000;
        assertNotEquals(COLOUR, expected);
        assertEquals(expected, bitmap().getPixel(10, 10));

        item(R.id.effects_layout, 0).performClick();
        // Position 0 brings back the very same original Bitmap instance, not just equal pixels.
        assertTrue(TestSupport.waitFor(() -> bitmap() == original));
    }

    @Test
    public void adjustPreviewsAppliesAndCancels() {
        click(R.id.img_adj);
        SeekBar bar = magic.findViewById(R.id.seekbar_adjust);
        click(R.id.ll_img_brightness);
        // Brightness at 170, above the neutral 100, brightens the preview's red past 170. Cancel
        // drops the preview and restores COLOUR.
        bar.setProgress(170);
        assertTrue(Color.red(shown()) > 170);
        click(R.id.img_cancel);
        assertEquals(COLOUR, shown());

        click(R.id.ll_img_temp);
        ((ColorSeekBar) magic.findViewById(R.id.seekbar_adjustTemp)).setColorBarPosition(0); // cool
        int cool = shown();
        // Moving the temperature bar to position 0 lowers red while blue stays exactly 85.
        assertTrue(Color.red(cool) < 170 && Color.blue(cool) == 85);
        click(R.id.img_saveEffect);
        // Saving clears the ColorFilter but keeps the cool pixel, so the change is now in the
        // bitmap. A later cancel on a fresh temperature preview does not undo it.
        assertNull(image.getColorFilter());
        assertEquals(cool, shown());
        click(R.id.ll_img_temp);
        click(R.id.img_cancel);
        assertEquals(cool, shown());
    }

    @Test
    public void adjustValuesChangePixelsAsNamed() {
        click(R.id.img_adj);
        SeekBar bar = magic.findViewById(R.id.seekbar_adjust);
        // item, then the sign of change of red (170) and green (85) at +50 (the opposite at -50)
        int[][] rules = {{R.id.ll_img_brightness, 1, 1}, {R.id.ll_img_contrast, 1, -1},
                {R.id.ll_img_saturation, 1, -1}, {R.id.ll_img_exposure, 1, 1}};
        // Progress 100 is neutral, and each rule is checked at 150 and at 50. Contrast and
        // saturation push red (170) and green (85) apart. Brightness and exposure move both the
        // same way.
        for (int[] rule : rules) {
            click(rule[0]);
            for (int sign : new int[]{1, -1}) {
                bar.setProgress(100 + 50 * sign);
                int c = shown();
                assertEquals(rule[1] * sign, Integer.signum(Color.red(c) - 170));
                assertEquals(rule[2] * sign, Integer.signum(Color.green(c) - 85));
            }
            bar.setProgress(100);
            // Returning to 100 must give COLOUR back exactly, not just roughly.
            assertEquals(COLOUR, shown());
        }
        click(R.id.ll_img_hue);
        bar.setProgress(150);
        assertNotEquals(COLOUR, shown());
    }

    @Test
    public void brushStrokePaintsOverlayAndUndoRemovesIt() throws Exception {
        click(R.id.img_magic_brush);
        RecyclerView list = magic.findViewById(R.id.brush_effects_layout);
        // The brush list is ready once the adapter reports 10 entries. Entry 1's thumbnail must
        // load before it can be picked.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        ImageView thumb = item(R.id.brush_effects_layout, 1).findViewById(R.id.iv_main_gallery);
        assertTrue(TestSupport.waitFor(() -> thumb.getDrawable() != null));
        thumb.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        OverlayBrushView overlay = magic.findViewById(R.id.brushoverlay);
        stroke(overlay);
        // The stroke leaves painted pixels on the overlay. Undo removes the only stroke, and
        // delete clears all strokes.
        assertTrue(painted(overlay) > 0);
        click(R.id.layMagicBrushUndo);
        assertEquals(0, painted(overlay));
        stroke(overlay);
        click(R.id.layMagicBrushDelete);
        assertEquals(0, painted(overlay));
        // Done leaves brush mode: a new stroke paints nothing, and the bottom menu is visible
        // again.
        click(R.id.layMagicBrushDone);
        stroke(overlay);
        assertEquals(0, painted(overlay));
        assertEquals(View.VISIBLE, magic.findViewById(R.id.bottom_menu).getVisibility());
    }

    private static void stroke(View overlay) {
        // A 10 ms down, move and up sequence from x 20 to x 200 along the overlay's middle row.
        long t = SystemClock.uptimeMillis();
        float y = overlay.getHeight() / 2f;
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, y, 0));
    }

    /**
     * Counts only the non-transparent pixels of the middle row, where stroke draws.
     */
    private static int painted(View overlay) {
        Bitmap b = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            n += Color.alpha(b.getPixel(x, b.getHeight() / 2)) > 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void addPhotoReplacesImageAndCropOpensThatFile() throws Exception {
        ShadowActivity shadow = shadowOf(magic);
        // Crop before any photo is picked shows a toast and starts nothing.
        click(R.id.img_crop); // nothing picked yet
        assertEquals(magic.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        click(R.id.img_add_photo);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = TestSupport.writePng(new File(magic.getCacheDir(), "picked.png"), 100, 80, Color.GREEN);
        // The pick result is a file Uri of a 100×80 green PNG. The image keeps its 100-pixel width
        // rather than being scaled to the display width like the first photo.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(TestSupport.waitFor(() -> bitmap().getWidth() == 100));
        assertEquals(Color.GREEN, bitmap().getPixel(50, 40));

        click(R.id.img_crop);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Crop is started with the picked file's path, not the photo the screen opened with.
        assertEquals(picked.getPath(), crop.getStringExtra("image_uri"));
    }
}
