/*
 * Robolectric tests that reach the exit screen the way a user does. The home activity is built
 * from the package's launch intent with the stub server in place, Back is pressed, and ExitMoreApp
 * is built from the intent that Back started. One test checks the app grid and that a thumbnail
 * tap starts a VIEW intent for that app's store page. The other checks what Back, No and Yes each
 * do.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.ExitMoreApp;
import com.SyriZo.SelfieCamera.CuteApps.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exit screen that Back on the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ExitMoreAppTest {

    @Test
    public void exitGridListsCatalogueAppsAndOpensStorePage() throws Exception {
        ExitMoreApp exit = openExit();
        RecyclerView grid = exit.findViewById(R.id.recyclerView);
        // The row count goes through TestSupport.waitFor instead of being read at once, so rows
        // that appear after setup still count; row 1 is then expected to be the second catalogue
        // entry.
        assertTrue(TestSupport.waitFor(() -> grid.getChildCount() == 4));
        assertEquals("Sticker Party", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText());
        grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.stickerparty",
                store.getDataString());
    }

    @Test
    public void backStaysNoOpensHomeYesCloses() throws Exception {
        ExitMoreApp exit = openExit();
        // Back on its own must leave the exit screen open; only Yes below finishes it.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.tvNo).performClick();
        // No starts the home screen again but leaves the exit screen running, as the next
        // assertion checks.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.tvYes).performClick();
        assertTrue(exit.isFinishing());
    }

    /** Back on the home screen (online) starts the exit screen; it is built from that intent. */
    private static ExitMoreApp openExit() throws Exception {
        // The stub server is set before the home activity is built, so Back takes the online path
        // that starts the exit screen.
        TestSupport.useStubServer();
        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitMoreApp.class.getName(), exit.getComponent().getClassName());
        return Robolectric.buildActivity(ExitMoreApp.class, exit).setup().get();
    }
}
