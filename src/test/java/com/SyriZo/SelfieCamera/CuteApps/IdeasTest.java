/*
 * Drives the ideas grid and the IdeaWall viewer under Robolectric against the stub server that
 * TestSupport.useStubServer starts. Each test identifies which numbered image a view shows by
 * sampling one pixel and comparing it with the colour expected for that category and number.
 * openGrid and tap give the path from a category to a grid to a viewer intent. showsPage and shows
 * poll until Glide has delivered the bitmaps. The tests cover paging, wrap-around, download and
 * delete, a refused download, set-as and share, and the offline dialog.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.Idea.IdeaWall;
import com.SyriZo.SelfieCamera.CuteApps.Idea.ideaGrid;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The ideas grid and the ideas viewer, on the stub ideas server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdeasTest {
    /**
     * Six tiles per page in grid order: TILES[i] shows image first + i of the current page. FRAMES
     * holds the matching clickable frames in the same order, so tap(grid, i) and TILES[i] refer to
     * the same slot.
     */
    private static final int[] TILES = {R.id.image01, R.id.image02, R.id.image03, R.id.image04,
            R.id.image05, R.id.image06};
    private static final int[] FRAMES = {R.id.frmImage01, R.id.frmImage02, R.id.frmImage03,
            R.id.frmImage04, R.id.frmImage05, R.id.frmImage06};

    @Test
    public void gridShowsSixImagesPagesAndOpensViewer() throws Exception {
        ideaGrid grid = openGrid("Hindi");
        // A fresh grid starts at image 1, and next advances by six to image 7.
        assertTrue(showsPage(grid, "Hindi", 1));
        grid.findViewById(R.id.frm_next).performClick();
        assertTrue(showsPage(grid, "Hindi", 7));
        // Tile 2 on the page that starts at 7 is image 7 + 2 = 9, which the grid passes to the
        // viewer as imgposition.
        Intent wall = tap(grid, 2);
        assertEquals(IdeaWall.class.getName(), wall.getComponent().getClassName());
        assertEquals(9, wall.getIntExtra("imgposition", 0));
        // The URL extra carries the category path ending in the encoded "1 (" text, while the
        // tapped number travels separately in imgposition.
        assertTrue(wall.getStringExtra("imgurl_name").endsWith("/idea/Hindi/1%20("));
    }

    /** Previous from the first page or image and next from the last wrap, in the grid and the viewer. */
    @Test
    public void gridAndWallWrapBothWaysAndUseTheCategoryCount() throws Exception {
        ideaGrid grid = openGrid("English");
        // Previous from the first page wraps to the last page. For English that page starts at 139
        // and holds 139..144, so tile 5 is image 144, the category count.
        grid.findViewById(R.id.frm_previous).performClick();
        assertTrue(showsPage(grid, "English", 139));
        assertEquals(144, tap(grid, 5).getIntExtra("imgposition", 0));
        // Next from that last page wraps back to image 1.
        grid.findViewById(R.id.frm_next).performClick();
        assertTrue(showsPage(grid, "English", 1));
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, tap(grid, 0)).setup().get();
        ImageView photo = wall.findViewById(R.id.imgFullPhoto);
        // In the viewer, previous from image 1 wraps to 144 and next from 144 wraps back to 1.
        // Each change is polled because the image loads asynchronously.
        wall.findViewById(R.id.img_previous).performClick();
        assertTrue(TestSupport.waitFor(() -> shows(photo, "English", 144)));
        wall.findViewById(R.id.img_next).performClick();
        assertTrue(TestSupport.waitFor(() -> shows(photo, "English", 1)));
    }

    @Test
    public void wallPagesDownloadsToSaveFolderAndDeletes() throws Exception {
        ideaGrid grid = openGrid("love");
        // Second page of love, tile 2, is image 7 + 2 = 9, so the viewer opens on 9 and steps to
        // 10 and back.
        grid.findViewById(R.id.frm_next).performClick();
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, tap(grid, 2)).setup().get();
        ImageView photo = wall.findViewById(R.id.imgFullPhoto);
        assertTrue(TestSupport.waitFor(() -> shows(photo, "love", 9)));
        wall.findViewById(R.id.img_next).performClick();
        assertTrue(TestSupport.waitFor(() -> shows(photo, "love", 10)));
        wall.findViewById(R.id.img_previous).performClick();
        assertTrue(TestSupport.waitFor(() -> shows(photo, "love", 9)));

        File folder = new File(AppUtils.getSaveDirectory(wall, false));
        View delete = wall.findViewById(R.id.frmdelete);
        wall.findViewById(R.id.frmDownload).performClick();
        // The delete button turning visible signals that the download finished; only then is the
        // folder listed.
        assertTrue(TestSupport.waitFor(() -> delete.getVisibility() == View.VISIBLE));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved name ends in the image number padded to two digits, 9 becoming "_09.jpg". The
        // file's pixel must still carry image 9's colour.
        assertTrue(saved[0].getName().endsWith("_09.jpg"));
        assertTrue(near(BitmapFactory.decodeFile(saved[0].getPath()).getPixel(5, 5), "love", 9));
        assertEquals(View.GONE, wall.findViewById(R.id.frmDownload).getVisibility());

        // Delete removes the file and swaps the two buttons back, so Download is offered again.
        delete.performClick();
        assertFalse(saved[0].exists());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void wallDownloadTheServerRefusesIsReportedAndLeavesDownload() throws Exception {
        String base = TestSupport.useStubServer();
        // The URL points at a category the stub server does not serve, so the download request
        // fails.
        Intent intent = new Intent(TestSupport.context(), IdeaWall.class).putExtra("imgposition", 3)
                .putExtra("imgurl_name", base + "/idea/retired/1%20("); // the server has no such category
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, intent).setup().get();
        wall.findViewById(R.id.frmDownload).performClick();
        String failed = wall.getString(R.string.failed_to_save);
        // The failure shows as a toast with the failed_to_save text. The buttons stay as before
        // and the save folder stays empty.
        assertTrue(TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, wall.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.frmdelete).getVisibility());
        assertEquals(0, new File(AppUtils.getSaveDirectory(wall, false)).list().length);
    }

    @Test
    @Config(shadows = TestSupport.ScannerAnswers.class)
    public void wallSetAsAndShareRunAfterTheirDownload() throws Exception {
        // Set-as and share each start their intent only after a download, so waitForStarted polls
        // for it. The started intent wraps the real one under EXTRA_INTENT.
        TestSupport.deviceLikeStorage();
        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, tap(openGrid("hug"), 0)).setup().get();
        wall.findViewById(R.id.frmSetAsWallpaper).performClick();
        Intent setAs = waitForStarted(wall).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // ACTION_ATTACH_DATA must point at a file that really exists on disk.
        assertTrue(new File(setAs.getData().getPath()).isFile());

        wall.findViewById(R.id.action_bar_icon_downloand).performClick();
        Intent share = waitForStarted(wall).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Tile 0 of the hug grid is image 1, so the shared stream is the file saved as "_01.jpg".
        assertTrue(stream.getPath().endsWith("_01.jpg"));
    }

    @Test
    public void offlineGridAndWallShowTheConnectionDialog() throws Exception {
        TestSupport.useStubServer();
        ConnectivityManager cm = (ConnectivityManager) TestSupport.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        ideaGrid grid = Robolectric.buildActivity(ideaGrid.class, gridIntent("love")).setup().get();
        assertConnectionDialog();
        // Offline, the grid shows the dialog and loads nothing into its first tile. A tap on a
        // frame still starts the viewer.
        assertNull(((ImageView) grid.findViewById(R.id.image01)).getDrawable());

        IdeaWall wall = Robolectric.buildActivity(IdeaWall.class, tap(grid, 0)).setup().get();
        assertConnectionDialog();
        // Clearing the recorded dialogs means the next check fails unless tapping Download raises
        // a new dialog, rather than passing on the one shown when the viewer opened.
        ShadowDialog.reset();
        wall.findViewById(R.id.frmDownload).performClick();
        assertConnectionDialog();
    }

    /**
     * All tests build grids through here, so the category always travels under the "url_path"
     * extra.
     */
    private static Intent gridIntent(String category) {
        // As the ideas dialog of SplashActivity builds it.
        return new Intent(TestSupport.context(), ideaGrid.class).putExtra("url_path", category);
    }

    private static ideaGrid openGrid(String category) throws Exception {
        // The stub server is started before the activity is built, so the grid's first loads reach
        // it.
        TestSupport.useStubServer();
        return Robolectric.buildActivity(ideaGrid.class, gridIntent(category)).setup().get();
    }

    /**
     * Clicks the frame rather than the image view and returns the intent that click started, or
     * null if none.
     */
    private static Intent tap(Activity grid, int tile) {
        grid.findViewById(FRAMES[tile]).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so the one-element array keeps the
     * intent that made the poll succeed.
     */
    private static Intent waitForStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return started[0];
    }

    /**
     * True only once all six tiles show consecutive numbers at the same time, starting at first.
     * False if waitFor gives up.
     */
    private static boolean showsPage(Activity grid, String category, int first) throws Exception {
        return TestSupport.waitFor(() -> {
            for (int i = 0; i < TILES.length; i++) {
                if (!shows(grid.findViewById(TILES[i]), category, first + i)) {
                    return false;
                }
            }
            return true;
        });
    }

    private static boolean shows(ImageView view, String category, int number) {
        Drawable d = view.getDrawable();
        // While Glide crossfades, the view holds a TransitionDrawable whose layer 1 is the
        // incoming image.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        // An empty view or a placeholder of another drawable type counts as not showing the image.
        if (!(d instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((GlideBitmapDrawable) d).getBitmap();
        return near(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), category, number);
    }

    /** The stub server colours an image by the hash of "category/number" (JPEG, RGB565: near). */
    private static boolean near(int pixel, String category, int number) {
        // The int hash is read as an ARGB colour: Color.red, green and blue take its bits, and
        // alpha is ignored. Each channel may differ from the pixel by at most 11.
        int want = (category + "/" + number).hashCode();
        return Math.abs(Color.red(pixel) - Color.red(want)) < 12
                && Math.abs(Color.green(pixel) - Color.green(want)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(want)) < 12;
    }

    private static void assertConnectionDialog() {
        // Fails with a NullPointerException if no dialog has been shown since the last reset. It
        // also fails if the latest dialog is closed or shows another message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(TestSupport.context().getString(R.string.connection_not_available),
                message.getText().toString());
    }
}
