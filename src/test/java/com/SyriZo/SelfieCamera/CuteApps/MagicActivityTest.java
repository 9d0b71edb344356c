/*
 * Exercises MagicActivity's sticker and workflow features under Robolectric. startMagic opens the
 * screen on a solid blue 200×150 photo and waits for it to show. Sticker results are either
 * produced by running StickerActivity, StikerEdit and TextActivity, or injected with
 * receiveResult. The tests then check the canvas children, the lock toggle, the saved file's
 * pixels, the back-button dialog, and the preferences and dialogs that the update broadcast
 * changes.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.MagicActivity;
import com.SyriZo.SelfieCamera.CuteApps.Activity.MyApplication;
import com.SyriZo.SelfieCamera.CuteApps.Activity.SharePhoto;
import com.SyriZo.SelfieCamera.CuteApps.Activity.StickerActivity;
import com.SyriZo.SelfieCamera.CuteApps.Activity.StikerEdit;
import com.SyriZo.SelfieCamera.CuteApps.Activity.TextActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** MagicActivity's emoji / text stickers, remove all, lock, save, back, update broadcast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicActivityTest {

    /**
     * Storage permissions are granted first so the screen can read the photo and later save. The
     * wait ensures the background drawable exists and has been laid out before a test taps
     * anything.
     */
    private static MagicActivity startMagic() throws Exception {
        Application app = (Application) TestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = TestSupport.writePng(new File(app.getFilesDir(), "photo.png"), 200, 150, Color.BLUE);
        Intent intent = new Intent(app, MagicActivity.class).putExtra("image_uri", photo.getAbsolutePath());
        MagicActivity magic = Robolectric.buildActivity(MagicActivity.class, intent).setup().get();
        ImageView image = magic.findViewById(R.id.img_main_background);
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null && image.getWidth() > 0));
        return magic;
    }

    /** Taps Text and returns the given image as TextActivity's result. */
    private static void returnText(MagicActivity magic, File png) {
        // The started intent is consumed here and handed back to receiveResult, so the result
        // matches the request. TextActivity itself never runs.
        magic.findViewById(R.id.img_textplus).performClick();
        Intent data = new Intent().putExtra("text_path", png.getAbsolutePath());
        shadowOf(magic).receiveResult(shadowOf(magic).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling the main looper lets work posted by the button's handler finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasColor(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Compares every pixel for exact equality, so the colour must survive decoding and saving
        // unchanged.
        return java.util.Arrays.stream(pixels).anyMatch(p -> p == color);
    }

    @Test
    public void emojiAndTextResultsBecomeStickers() throws Exception {
        MagicActivity magic = startMagic();
        magic.findViewById(R.id.img_emoji).performClick();
        IntentForResult emoji = shadowOf(magic).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), emoji.intent.getComponent().getClassName());
        StickerActivity browser = Robolectric.buildActivity(StickerActivity.class, emoji.intent).setup().get();
        // A non-null tag on the first tile is taken as the sign that the browser has loaded its
        // stickers.
        assertTrue(TestSupport.waitFor(() -> browser.findViewById(R.id.image01).getTag() != null));
        browser.findViewById(R.id.image01).performClick();
        StikerEdit edit = Robolectric.buildActivity(StikerEdit.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.waitFor(() -> ((ImageView) edit.findViewById(R.id.img_stiker)).getDrawable() != null));
        edit.findViewById(R.id.btn_ok).performClick();
        RelativeLayout canvas = magic.findViewById(R.id.canvasView);
        // StikerEdit's OK puts the sticker on MagicActivity's canvas as its first child without
        // any result being delivered to MagicActivity.
        assertTrue(TestSupport.waitFor(() -> edit.isFinishing() && canvas.getChildCount() == 1));

        magic.findViewById(R.id.img_textplus).performClick();
        IntentForResult text = shadowOf(magic).getNextStartedActivityForResult();
        // The text editor is requested with code 444. Its real result code and intent are passed
        // back, adding a second canvas child that is a StickerView.
        assertEquals(444, text.requestCode);
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, text.intent).setup().get();
        ((EditText) textActivity.findViewById(R.id.et_text)).setText("Hi");
        textActivity.findViewById(R.id.btn_text_done).performClick();
        assertTrue(textActivity.isFinishing());
        shadowOf(magic).receiveResult(text.intent, shadowOf(textActivity).getResultCode(),
                shadowOf(textActivity).getResultIntent());

        assertEquals(2, canvas.getChildCount());
        assertTrue(canvas.getChildAt(1) instanceof StickerView);
    }

    @Test
    public void theBannerComesBackAfterTheEmojiBrowser() throws Exception {
        MagicActivity magic = startMagic();
        MyApplication app = (MyApplication) magic.getApplication();
        // Filling the shared banner and flag by hand lets the test check how the banner moves
        // between screens.
        app.adView = new com.google.android.gms.ads.AdView(magic); // the ad network's part: the shared banner has filled
        app.adLoaded = true;
        ViewGroup slot = magic.findViewById(R.id.adLayout);
        magic.findViewById(R.id.img_emoji).performClick();
        // Opening the emoji browser takes the banner out of this screen's slot.
        assertEquals(0, slot.getChildCount());
        // StickerActivity finishes once a sticker is picked, with no result.
        shadowOf(magic).receiveResult(shadowOf(magic).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // After the cancelled result, the same shared AdView returns to the slot and is visible
        // within 1500 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSame(app.adView, slot.getChildAt(0));
        assertEquals(View.VISIBLE, slot.getVisibility());
    }

    @Test
    public void lockRemoveAllAndSaveOpensSharePhoto() throws Exception {
        MagicActivity magic = startMagic();
        ImageView image = magic.findViewById(R.id.img_main_background);
        // Lock toggles a touch listener on the background image: none, then set, then none again.
        assertNull(shadowOf(image).getOnTouchListener());
        magic.findViewById(R.id.img_lock).performClick();
        assertNotNull(shadowOf(image).getOnTouchListener());
        magic.findViewById(R.id.img_lock).performClick();
        assertNull(shadowOf(image).getOnTouchListener());

        File red = TestSupport.writePng(new File(magic.getCacheDir(), "red.png"), 40, 40, Color.RED);
        RelativeLayout canvas = magic.findViewById(R.id.canvasView);
        // Two injected text stickers make two canvas children, and remove-all clears both.
        returnText(magic, red);
        returnText(magic, red);
        assertEquals(2, canvas.getChildCount());
        magic.findViewById(R.id.img_emojiremove).performClick();
        assertEquals(0, canvas.getChildCount());

        returnText(magic, red);
        // The sticker must be laid out with a non-zero width before saving, or it could be missing
        // from the rendered file.
        assertTrue(TestSupport.waitFor(() -> canvas.getChildAt(0).getWidth() > 0));
        // Saving starts SharePhoto with the saved path and finishes this screen. The file lies in
        // the save directory and holds both the blue photo and the red sticker pixels.
        magic.findViewById(R.id.img_save).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(magic).peekNextStartedActivity() != null));
        Intent share = shadowOf(magic).getNextStartedActivity();
        assertEquals(SharePhoto.class.getName(), share.getComponent().getClassName());
        assertTrue(magic.isFinishing());
        String path = share.getStringExtra("image_uri");
        assertTrue(path.startsWith(AppUtils.getSaveDirectory(magic, false)));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(hasColor(saved, Color.BLUE));
        assertTrue(hasColor(saved, Color.RED));
    }

    @Test
    public void backWithEditsAsksToSaveOrDiscard() throws Exception {
        MagicActivity discard = startMagic();
        // Back on an edited screen opens a dialog instead of finishing. The negative button leaves
        // without saving.
        discard.findViewById(R.id.img_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(discard.isFinishing());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(discard.isFinishing());

        MagicActivity save = startMagic();
        int works = AppUtils.getSavedImages().size();
        // onBackPressed leads to the same dialog. The positive button saves and finishes without
        // starting SharePhoto, unlike the save button, and adds exactly one saved image.
        save.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.waitFor(save::isFinishing));
        assertNull(shadowOf(save).getNextStartedActivity());
        assertEquals(works + 1, AppUtils.getSavedImages().size());
    }

    /**
     * Sends the local broadcast with the JSON under the package-prefixed action and extra. It then
     * idles the looper so the screen's receiver runs before the caller asserts.
     */
    private static void broadcast(MagicActivity magic, String json) {
        String pkg = magic.getPackageName();
        LocalBroadcastManager.getInstance(magic)
                .sendBroadcast(new Intent(pkg + ".UPDATE_ACTION").putExtra(pkg + ".SPLASH_DATA", json));
        shadowOf(magic.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void updateBroadcastSetsPreferencesAndShowsDialogs() throws Exception {
        MagicActivity magic = startMagic();
        // Both preferences start true, so a broadcast that clears them can be observed.
        AppUtils.savePreference(magic, AppConstants.KEY_SERVICE_EXPIRED, true);
        AppUtils.savePreference(magic, AppConstants.KEY_SHOW_ADS, true);
        // One above the installed version code makes the first message newer. The second message
        // uses newer - 1, which equals the installed version.
        int newer = AppUtils.getVersionCode(magic) + 1;

        // Active, ads off, a newer version: update dialog.
        broadcast(magic, "{\"status\":1,\"adsEnabled\":0,\"updateInfo\":{\"updateType\":1,\"versionCode\":"
                + newer + ",\"message\":\"Get v2\"}}");
        assertFalse(AppUtils.getBoolean(magic, AppConstants.KEY_SERVICE_EXPIRED, true));
        assertFalse(AppUtils.getBoolean(magic, AppConstants.KEY_SHOW_ADS, true));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Get v2", message(update));

        // Active, ads on, the installed version: no new dialog.
        broadcast(magic, "{\"status\":2,\"adsEnabled\":1,\"updateInfo\":{\"updateType\":1,\"versionCode\":"
                + (newer - 1) + ",\"message\":\"Same\"}}");
        assertTrue(AppUtils.getBoolean(magic, AppConstants.KEY_SHOW_ADS, false));
        assertSame(update, ShadowDialog.getLatestDialog());

        // Service stopped: expired is stored, ads are blocked, the no-service alert closes the screen.
        broadcast(magic, "{\"status\":3}");
        assertTrue(AppUtils.getBoolean(magic, AppConstants.KEY_SERVICE_EXPIRED, false));
        assertFalse(AppUtils.isAdEnabled(magic));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(magic.getString(R.string.no_service_available), message(alert));
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(magic.isFinishing());
    }
}
