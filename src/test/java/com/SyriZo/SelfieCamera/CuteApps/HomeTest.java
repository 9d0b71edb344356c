/*
 * Robolectric tests for the home activity and the helpers its actions rely on. Each test builds
 * SplashActivity with both storage permissions granted or denied, drives buttons, dialogs, the
 * popup menu or permission results, and then checks the next started intent, the latest toast or
 * the latest dialog. The private helpers follow one order: act, give pending work a turn through
 * TestSupport.waitFor, then read what the activity started. The last tests call PathUtils against
 * a test content provider and the AppUtils date and preference helpers behind the weekly refresh.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertArrayEquals;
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.Edit_photo;
import com.SyriZo.SelfieCamera.CuteApps.Activity.ExitMoreApp;
import com.SyriZo.SelfieCamera.CuteApps.Activity.MyWorksActivity;
import com.SyriZo.SelfieCamera.CuteApps.Activity.SplashActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.PathUtils;
import com.SyriZo.SelfieCamera.CuteApps.Idea.ideaGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The home screen (SplashActivity) and the rules its actions rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both storage permissions are always granted or denied together.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() throws Exception {
        // This runs before every test, so each home screen sees device-like storage and the stub
        // server.
        app = (Application) TestSupport.context();
        TestSupport.deviceLikeStorage();
        TestSupport.useStubServer();
    }

    private SplashActivity home(boolean permitted) {
        // Denying first resets both permissions, so home(false) gives a denied screen even when an
        // earlier call in the same test granted them.
        shadowOf(app).denyPermissions(STORAGE);
        if (permitted) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Intent next(Activity activity) throws Exception {
        // The condition is already true and the result is dropped, so the call is only there to
        // let waitFor run once; the intent read afterwards is null when nothing was started.
        TestSupport.waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent opened(Activity activity, Class<?> screen) throws Exception {
        // If nothing was started the intent is null, and the component check fails with an
        // exception instead of an assertion.
        Intent intent = next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps a home button, then that row of the dialog it opens. */
    private static void choose(Activity activity, int button, int row) throws Exception {
        activity.findViewById(button).performClick();
        // The latest dialog must exist and be showing before its row is tapped; otherwise a dialog
        // left from an earlier step could be used.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        // Each dialog row must dismiss its dialog as well as act.
        assertFalse(dialog.isShowing());
    }

    /** Opens the home menu and taps that item in the support PopupMenu's list (the newest window). */
    @SuppressWarnings("unchecked")
    private static void pickMenuItem(Activity activity, int id) throws Exception {
        activity.findViewById(R.id.imgMenu).performClick();
        TestSupport.waitFor(() -> true);
        // WindowManagerGlobal keeps every attached root view in mViews; the popup list is not in
        // the activity's own view tree, so it is reached through reflection.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        // The last root is the newest window, which is the popup just opened by the menu button.
        ListView list = findList(roots.get(roots.size() - 1));
        // The loop does not stop at the first match, and an id with no matching item clicks
        // nothing and raises no error.
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Depth-first search that returns the first ListView found, the view itself included, or null
     * when there is none.
     */
    private static ListView findList(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void menuSharesRatesAndOpensMoreApps() throws Exception {
        SplashActivity activity = home(true);

        pickMenuItem(activity, R.id.m_share);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent, which carries this app's store link as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        pickMenuItem(activity, R.id.m_more);
        Intent more = next(activity);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The data string is passed as the failure message, so a failed check shows the actual
        // link.
        assertTrue(more.getDataString(), more.getDataString().contains("SyriZo"));
        activity.findViewById(R.id.img_more_app).performClick(); // the home screen's More and Rate buttons
        assertEquals(more.getDataString(), next(activity).getDataString());
        activity.findViewById(R.id.img_rate_us).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(activity).getDataString());

        pickMenuItem(activity, R.id.m_rate);
        assertEquals("market://details?id=" + app.getPackageName(), next(activity).getDataString());
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // second Rate takes the error path: a toast and no started intent.
        shadowOf(app).checkActivities(true); // no app takes market://
        pickMenuItem(activity, R.id.m_rate);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void cameraPhotoOpensInEditor() throws Exception {
        SplashActivity activity = home(true);
        // Both camera features are switched off so that neither one can stand in for the other.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        choose(activity, R.id.img_lets_start, R.id.ll_select_from_camera);
        assertEquals(app.getString(R.string.camera_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // Only FEATURE_CAMERA_ANY is switched back on, which shows that it alone is enough for the
        // camera path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // The same dialog is opened from a different button here, so both start buttons are
        // covered.
        choose(activity, R.id.imgStart, R.id.ll_select_from_camera);
        Intent capture = next(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri belongs to this package's own provider, so the test can write through it
        // in place of a camera app.
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());

        // The camera app writes its photo through the Uri, then answers RESULT_OK.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The editor gets a file path rather than a Uri; a length of 3 shows it is the file
        // written through the provider.
        assertEquals(3, new File(opened(activity, Edit_photo.class).getStringExtra("image_uri")).length());
    }

    @Test
    public void galleryPickOpensInEditorAndMissingFileIsReported() throws Exception {
        SplashActivity activity = home(true);
        File picked = TestSupport.writePng(new File(app.getFilesDir(), "picked.png"), 8, 8, Color.RED);
        choose(activity, R.id.imgStart, R.id.ll_select_from_gallery);
        Intent get = next(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        shadowOf(activity).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A file Uri is passed on as its absolute path.
        assertEquals(picked.getAbsolutePath(), opened(activity, Edit_photo.class).getStringExtra("image_uri"));

        // A pick that resolves to no file does not reopen the earlier one.
        choose(activity, R.id.imgStart, R.id.ll_select_from_gallery);
        // No provider is registered for this authority, so the pick cannot be resolved and only
        // the toast follows.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://unreadable.test/1")));
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        // This time the Uri is readable in form, but the file it names was never created.
        choose(activity, R.id.imgStart, R.id.ll_select_from_gallery);
        get = next(activity);
        shadowOf(activity).receiveResult(get, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "gone.png"))));
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void ideasDialogOpensEachCategory() throws Exception {
        SplashActivity activity = home(true);
        int[] rows = {R.id.ll_love, R.id.ll_english, R.id.ll_hug, R.id.ll_hindi};
        String[] paths = {"love", "English", "hug", "Hindi"};
        for (int n = 0; n < rows.length; n++) {
            // The even rows go through img_ideas and the odd rows through imgWhatsDp. For example,
            // n = 1 taps imgWhatsDp and then ll_english, and expects url_path "English".
            choose(activity, n % 2 == 0 ? R.id.img_ideas : R.id.imgWhatsDp, rows[n]);
            assertEquals(paths[n], opened(activity, ideaGrid.class).getStringExtra("url_path"));
        }
    }

    @Test
    public void myWorksAsksPermissionThenOpens() throws Exception {
        SplashActivity activity = home(false);
        activity.findViewById(R.id.imgSavedPhoto).performClick();
        // Robolectric records the permission request as a started intent, so that intent shows the
        // screen asked instead of opening My Works.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(activity).getAction());
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(STORAGE);
        // The grant is replayed with the recorded request code, as the system would deliver it.
        activity.onRequestPermissionsResult(code, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        opened(activity, MyWorksActivity.class);
    }

    @Test
    public void moreAppsItemOpensStoreAndBackOpensExit() throws Exception {
        SplashActivity activity = home(true);
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> strip.getChildCount() > 0));
        strip.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pinkframe",
                next(activity).getDataString());

        activity.onBackPressed();
        opened(activity, ExitMoreApp.class);
        // Online, Back both starts the exit screen and finishes the home screen.
        assertTrue(activity.isFinishing());

        SplashActivity offline = home(true);
        // A null active network makes the second home screen look offline, so Back only finishes
        // it.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        offline.onBackPressed();
        assertNull(next(offline));
        assertTrue(offline.isFinishing());
    }

    @Test
    public void permissionResultsRouteEachCodeToItsOwnAction() throws Exception {
        SplashActivity activity = home(true);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Each request code is sent with the same granted results, so only the code decides which
        // action follows.
        activity.onRequestPermissionsResult(AppConstants.REQUEST_CAMERA, STORAGE, granted);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(activity).getAction());
        activity.onRequestPermissionsResult(AppConstants.REQUEST_GALLERY, STORAGE, granted);
        assertEquals(Intent.ACTION_GET_CONTENT, next(activity).getAction());
        activity.onRequestPermissionsResult(AppConstants.REQUEST_MY_WORKS, STORAGE, granted);
        opened(activity, MyWorksActivity.class);
        activity.onRequestPermissionsResult(AppConstants.REQUEST_IDEAS, STORAGE, granted);
        // REQUEST_IDEAS starts no activity; it shows the ideas dialog, which is found by its
        // ll_love row.
        assertNull(next(activity));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_love));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(app).denyPermissions(STORAGE); // still denied: the flow ends quietly
        // -1 equals PackageManager.PERMISSION_DENIED, and with storage denied again nothing is
        // started.
        activity.onRequestPermissionsResult(AppConstants.REQUEST_MY_WORKS, STORAGE, new int[]{-1, -1});
        assertNull(next(activity));
    }

    /** A gallery-like provider whose rows carry the file path in MediaStore's DATA column. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The path is static so the test can set it before the provider is created, and every
         * query returns it.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    @Test
    public void pathUtilsResolvesFileAndContentUris() throws Exception {
        File photo = TestSupport.writePng(new File(app.getFilesDir(), "p.png"), 4, 4, Color.BLUE);
        MediaProvider.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        assertEquals(photo.getAbsolutePath(), PathUtils.getPath(app, Uri.parse("content://media.test/images/1")));

        // No readable path: the content is copied into the cache.
        Uri picked = Uri.parse("content://picker.test/2");
        // This authority has no provider and only a registered stream, so no path can be read and
        // PathUtils copies the content into the cache instead.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{7, 8, 9}));
        File copy = new File(PathUtils.getPath(app, picked));
        assertEquals(app.getCacheDir(), copy.getParentFile());
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void weeklyCacheRefreshRunsOnlyPastSevenDays() throws Exception {
        assertEquals("2024-03-01", AppUtils.convertDate("01-03-2024", "dd-MM-yyyy", "yyyy-MM-dd"));
        // 2024 is a leap year, so 28 February to 1 March spans 29 February and gives 2 days.
        assertEquals(2, AppUtils.daysBetween("2024-02-28", "2024-03-01"));

        SplashActivity activity = home(true);
        // One day in milliseconds, 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        String today = AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy");
        String sevenAgo = AppUtils.formatDate(System.currentTimeMillis() - 7 * day, "dd-MM-yyyy");
        AppUtils.savePreference(app, "last_user_update", sevenAgo);
        activity.checkDailyUpdate();
        // Exactly seven days old does not trigger a refresh, so the saved date stays unchanged.
        assertEquals(sevenAgo, AppUtils.getStringPreference(app, "last_user_update", ""));

        AppUtils.savePreference(app, "last_user_update", AppUtils.formatDate(System.currentTimeMillis() - 8 * day, "dd-MM-yyyy"));
        activity.checkDailyUpdate();
        // Eight days old triggers the refresh, which stores today's date in the same dd-MM-yyyy
        // form.
        assertEquals(today, AppUtils.getStringPreference(app, "last_user_update", ""));
    }
}
