/*
 * Robolectric tests, with native graphics so views are really drawn, of Edit_photo, StickerList,
 * StikerEdit and the emoji browser StickerActivity. Screens are chained as in the app: each test
 * builds the next activity from the intent the previous one started. It then checks extras, child
 * counts and drawn pixels. openEditor writes a 60 by 80 blue photo and waits until the editor has
 * unpacked its sticker archive into AdConstants.FOLDER_PATH. centre renders a view and reads its
 * middle pixel, and touch sends single-pointer events.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static com.SyriZo.SelfieCamera.CuteApps.TestSupport.context;
import static com.SyriZo.SelfieCamera.CuteApps.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.SyriZo.SelfieCamera.CuteApps.Activity.*;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The photo editor, its sticker lists, the sticker editor and the emoji browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {

    private static Edit_photo openEditor() throws Exception {
        File photo = TestSupport.writePng(new File(context().getCacheDir(), "photo.png"), 60, 80, Color.BLUE);
        // Deleting a file the archive holds makes its return proof that this opening unpacked the
        // archive again.
        File marker = new File(AdConstants.FOLDER_PATH, "sticker/kid/1.png");
        marker.delete();
        Intent intent = new Intent(context(), Edit_photo.class).putExtra("image_uri", photo.getPath());
        Edit_photo editor = Robolectric.buildActivity(Edit_photo.class, intent).setup().get();
        // Unpacking counts as done once the marker exists and sticker.zip has been removed.
        assertTrue(waitFor(() -> marker.exists() && !new File(AdConstants.FOLDER_PATH + "sticker.zip").exists()));
        return editor;
    }

    /** Starts StikerEdit with the intent an app screen built and waits until it shows the sticker. */
    private static StikerEdit openStikerEdit(Intent started) throws Exception {
        // Checks that the intent targets StikerEdit before building it.
        assertEquals(StikerEdit.class.getName(), started.getComponent().getClassName());
        StikerEdit edit = Robolectric.buildActivity(StikerEdit.class, started).setup().get();
        assertTrue(waitFor(() -> ((ImageView) edit.findViewById(R.id.img_stiker)).getDrawable() != null));
        return edit;
    }

    private static int centre(View view) {
        // The view must be laid out, as createBitmap rejects a zero width or height.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0. The event goes through the
        // view's full dispatch, so its listeners and children see it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void openShowsPhotoAndUnzipsStickersIntoFolderPath() throws Exception {
        View photo = openEditor().findViewById(R.id.img_main);
        // Blue at the centre shows the photo itself is drawn.
        assertTrue(waitFor(() -> centre(photo) == Color.BLUE));
    }

    @Test
    public void celebrityDialogListsEmoji1AndPickOpensStikerEdit() throws Exception {
        Edit_photo editor = openEditor();
        String[] emoji = context().getAssets().list("emoji1");
        editor.findViewById(R.id.img_celebrity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerViewEmojie);
        // Waits for the full asset list and for position 1 to be bound, so its view can be
        // clicked.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == emoji.length
                && list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        // Asset picks are passed on as /android_asset/ paths.
        assertEquals("/android_asset/emoji1/" + emoji[1], started.getStringExtra("sticker_path"));
        // Picking an emoji closes the dialog.
        assertFalse(dialog.isShowing());
        openStikerEdit(started);
    }

    @Test
    public void menListPickTintedByPickerArrivesOnCanvasAndListCloses() throws Exception {
        Edit_photo editor = openEditor();
        editor.findViewById(R.id.img_men).performClick();
        StickerList list = Robolectric.buildActivity(StickerList.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_sticker_list);
        assertTrue(waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null));
        // The men list holds the two stickers unpacked for it.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AdConstants.FOLDER_PATH + "sticker/men/hair_style/1.png", started.getStringExtra("sticker_path"));
        StikerEdit edit = openStikerEdit(started);

        // Opens the colour picker dialog.
        edit.findViewById(R.id.img_color_pk).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(0).performClick();   // red
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the sticker view shows the chosen red.
        assertTrue(waitFor(() -> centre(edit.findViewById(R.id.img_stiker)) == Color.RED));

        ViewGroup canvas = editor.findViewById(R.id.canvasView);
        edit.findViewById(R.id.btn_ok).performClick();
        // OK adds exactly one view to the editor's canvas and closes both StikerEdit and the list
        // behind it.
        assertTrue(waitFor(() -> canvas.getChildCount() == 1 && edit.isFinishing() && list.isFinishing()));
        // The sticker is placed over the canvas centre.
        assertEquals(Color.RED, centre(canvas));
    }

    @Test
    public void stickersOnCanvasSelectMoveDeleteAndLockTogglesPhotoTouch() throws Exception {
        Edit_photo editor = openEditor();
        ViewGroup canvas = editor.findViewById(R.id.canvasView);
        for (int color : new int[]{Color.GREEN, Color.YELLOW}) {
            File file = TestSupport.writePng(new File(context().getCacheDir(), color + ".png"), 40, 40, color);
            // Stickers reach the canvas through a broadcast carrying sticker_path.
            context().sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", file.getPath()));
            // The count is computed before waiting, so the wait looks for exactly one more child.
            int count = canvas.getChildCount() + 1;
            assertTrue(waitFor(() -> canvas.getChildCount() == count));
        }
        View yellow = canvas.getChildAt(1);
        // side is half the smaller canvas dimension. The drag and the delete touch below treat
        // each sticker as a side-wide square at the centre, e.g. side 200 on a 400 by 600 canvas.
        float w = canvas.getWidth(), h = canvas.getHeight(), side = Math.min(w, h) / 2;
        touch(canvas, MotionEvent.ACTION_DOWN, w / 2, h / 2);        // the yellow one, on top, moves away
        touch(canvas, MotionEvent.ACTION_MOVE, w / 2 + side, h / 2 + side);
        touch(canvas, MotionEvent.ACTION_UP, w / 2 + side, h / 2 + side);
        // With the yellow one moved by side on both axes, the green one shows at the centre.
        assertEquals(Color.GREEN, centre(canvas));
        touch(canvas, MotionEvent.ACTION_DOWN, w / 2, h / 2);        // selects the green one
        touch(canvas, MotionEvent.ACTION_UP, w / 2, h / 2);
        // This is the top-left corner of that square, e.g. (100, 200) on a 400 by 600 canvas.
        touch(canvas, MotionEvent.ACTION_DOWN, (w - side) / 2, (h - side) / 2); // its delete control
        touch(canvas, MotionEvent.ACTION_UP, (w - side) / 2, (h - side) / 2);
        assertEquals(1, canvas.getChildCount());
        // Only the yellow one is left.
        assertEquals(yellow, canvas.getChildAt(0));

        View photo = editor.findViewById(R.id.img_main);
        // The first lock tap gives the photo a touch listener and the second removes it.
        editor.findViewById(R.id.img_lock).performClick();
        assertNotNull(shadowOf(photo).getOnTouchListener());
        editor.findViewById(R.id.img_lock).performClick();
        assertNull(shadowOf(photo).getOnTouchListener());
    }

    @Test
    public void nextSavesCanvasAndOpensCrop() throws Exception {
        Edit_photo editor = openEditor();
        View photo = editor.findViewById(R.id.img_main);
        assertTrue(waitFor(() -> centre(photo) == Color.BLUE));
        editor.findViewById(R.id.img_next).performClick();
        // The test polls until the editor has started the crop screen before taking that intent.
        assertTrue(waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(crop.getStringExtra("image_uri"));
        // The saved image is as wide as the main frame and blue in the middle, so it is a capture
        // of that frame.
        assertEquals(editor.findViewById(R.id.layout_main_frame).getWidth(), saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void backAsksToSaveOnlyAfterChangesAndDiscardCloses() throws Exception {
        Edit_photo editor = openEditor();
        editor.onBackPressed();
        // With no change made, back closes at once.
        assertTrue(editor.isFinishing());

        Edit_photo changed = openEditor();
        // A tap on the photo counts as a change.
        changed.findViewById(R.id.img_main).performClick();
        changed.onBackPressed();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(changed.isFinishing());
        // The negative button discards the changes and closes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(changed::isFinishing));
    }

    @Test
    public void unzipKeepsEntriesInsideTheOutputFolder() throws Exception {
        File zip = new File(context().getCacheDir(), "t.zip");
        // Each entry holds one byte; the second name climbs out of the target folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"in/a.png", "../out.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        File target = new File(context().getCacheDir(), "unzip/t");
        // unzipFile is called directly on a freshly opened editor.
        openEditor().unzipFile(zip.getPath(), target.getPath());
        assertTrue(new File(target, "in/a.png").isFile());
        // The climbing entry is not written beside the target.
        assertFalse(new File(target.getParentFile(), "out.png").exists());
    }

    @Test
    public void stickerListReadsFoldersSkipsNoAndKidUsesStickerType() throws Exception {
        // Writes folders t/a with one file, t/b with three and kid with two.
        for (String path : new String[]{"t/a/1.png", "t/b/1.png", "t/b/2.png", "t/b/3.png", "kid/1.png", "kid/2.png"}) {
            TestSupport.writePng(new File(AdConstants.FOLDER_PATH, "sticker/" + path), 4, 4, Color.RED);
        }
        // Each of c1 to c3 names a folder. NO/NO/NO is skipped, leaving two tabs.
        Intent folders = new Intent(context(), StickerList.class).putExtra("c1", "sticker/t/a/")
                .putExtra("c2", "NO/NO/NO").putExtra("c3", "sticker/t/b/");
        StickerList list = Robolectric.buildActivity(StickerList.class, folders).setup().get();
        ViewGroup tabs = list.findViewById(R.id.ll_sticker_folders);
        RecyclerView grid = list.findViewById(R.id.rv_sticker_list);
        assertEquals(2, tabs.getChildCount());
        // The first tab shows t/a's single sticker, and the second tab shows t/b's three.
        assertEquals(1, grid.getAdapter().getItemCount());
        tabs.getChildAt(1).performClick();
        assertEquals(3, grid.getAdapter().getItemCount());

        // sticker_type kid gives a single tab listing kid's two files.
        Intent kid = new Intent(context(), StickerList.class).putExtra("sticker_type", "kid");
        list = Robolectric.buildActivity(StickerList.class, kid).setup().get();
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.ll_sticker_folders)).getChildCount());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_sticker_list)).getAdapter().getItemCount());
    }

    @Test
    public void stikerEditSwatchAlphaDefaultHueAndBack() throws Exception {
        // A red that is not pure, so tint, alpha and hue changes all show in the pixel.
        int red = Color.rgb(200, 60, 60);
        File file = TestSupport.writePng(new File(context().getCacheDir(), "s.png"), 20, 20, red);
        StikerEdit edit = openStikerEdit(new Intent(context(), StikerEdit.class).putExtra("sticker_path", file.getPath()));
        ImageView sticker = edit.findViewById(R.id.img_stiker);
        assertEquals(red, centre(sticker));
        edit.findViewById(R.id.c6).performClick();
        // Swatch c6 paints the sticker #8d5524 and shows its c6_r mark.
        assertEquals(Color.parseColor("#8d5524"), centre(sticker));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.c6_r).getVisibility());
        ((SeekBar) edit.findViewById(R.id.seekbar_color)).setProgress(128);
        // The alpha bar at 128 gives a pixel alpha of 128, within 1.
        assertEquals(128, Color.alpha(centre(sticker)), 1);
        // The default button restores the sticker's own colour and hides the swatch mark.
        edit.findViewById(R.id.img_default).performClick();
        assertEquals(red, centre(sticker));
        assertEquals(View.GONE, edit.findViewById(R.id.c6_r).getVisibility());

        ((SeekBar) edit.findViewById(R.id.seekbar_adjust_color)).setProgress(150);
        // The hue bar at 150 changes the colour.
        assertNotEquals(red, centre(sticker));
        // Back closes the screen.
        edit.findViewById(R.id.btn_back).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void stikerEditWithoutItsStickerTakesSwatchesAndAlphaWithoutClosing() throws Exception {
        Intent missing = new Intent(context(), StikerEdit.class)
                .putExtra("sticker_path", new File(context().getCacheDir(), "gone.png").getPath());
        StikerEdit edit = Robolectric.buildActivity(StikerEdit.class, missing).setup().get();
        edit.findViewById(R.id.c6).performClick(); // no sticker has loaded, nor will
        ((SeekBar) edit.findViewById(R.id.seekbar_color)).setProgress(128);
        // The default button still marks itself selected, and the screen stays open.
        edit.findViewById(R.id.img_default).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.img_default_r).getVisibility());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void emojiBrowserPagesIntoNextCategoryAndBackAndTapOpensStikerEdit() throws Exception {
        String[] places = context().getAssets().list("emoji/places");
        String[] objects = context().getAssets().list("emoji/objects");
        StickerActivity browser = Robolectric.buildActivity(StickerActivity.class).setup().get();
        View first = browser.findViewById(R.id.image01);
        View next = browser.findViewById(R.id.frm_next);
        // The browser opens on places; the test waits until the first slot carries its tag.
        assertTrue(waitFor(() -> places[0].equals(first.getTag())));
        // A page holds twelve slots, image01 to image12, each tagged with a file name.
        assertEquals(places[11], browser.findViewById(R.id.image12).getTag());
        next.performClick();
        // Next shows places' second page, starting at entry 12.
        assertEquals(places[12], first.getTag());
        next.performClick();
        // A second next reaches objects, so places fills exactly two pages, 13 to 24 entries.
        assertEquals(objects[0], first.getTag());
        browser.findViewById(R.id.frm_previous).performClick();
        // Previous returns to places' last page.
        assertEquals(places[12], first.getTag());
        next.performClick();

        // Tapping a slot opens StikerEdit with that asset's path.
        first.performClick();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertTrue(started.getStringExtra("sticker_path").endsWith("emoji/objects/" + objects[0]));
        openStikerEdit(started);
    }

    @Test
    public void emojiCategoryOfExactlyTwelveIsOnePageBothWays() throws Exception {
        String[] places = context().getAssets().list("emoji/places");
        String[] smiley = context().getAssets().list("emoji/smiley");
        // smiley has exactly twelve entries, one full page.
        assertEquals(12, smiley.length);
        StickerActivity browser = Robolectric.buildActivity(StickerActivity.class).setup().get();
        View first = browser.findViewById(R.id.image01);
        assertTrue(waitFor(() -> places[0].equals(first.getTag())));
        browser.findViewById(R.id.frm_previous).performClick(); // smiley, on its last page
        assertEquals(smiley[0], first.getTag());
        assertEquals(smiley[11], browser.findViewById(R.id.image12).getTag());
        browser.findViewById(R.id.frm_next).performClick(); // past its last page: places
        assertEquals(places[0], first.getTag());
    }
}
