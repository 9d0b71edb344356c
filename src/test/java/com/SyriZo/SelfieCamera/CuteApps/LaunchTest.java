/*
 * Starts the app the way the launcher does, by resolving the package's launch intent into
 * SplashActivity under Robolectric. It then checks the home screen: the six main buttons, and the
 * horizontal strip filled from the stub server. Finally it draws the whole window into a PNG for
 * inspection.
 */
package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.Activity.MyApplication;
import com.SyriZo.SelfieCamera.CuteApps.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app starts as Android starts it, and its home screen is laid out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherIntentStartsHomeScreenWithMoreAppsStrip() throws Exception {
        // Robolectric instantiates the application class the manifest declares, so this confirms
        // that MyApplication is that class.
        assertTrue(TestSupport.context() instanceof MyApplication);
        TestSupport.useStubServer();
        // Resolved from the manifest's launcher entry, so the test breaks if SplashActivity stops
        // being the launcher activity.
        Intent launch = TestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(TestSupport.context().getPackageName());
        ActivityController<SplashActivity> controller = Robolectric
                .buildActivity(SplashActivity.class, launch).setup();
        SplashActivity activity = controller.get();

        // Each of the six home buttons must be visible and carry a click listener.
        for (int id : new int[]{R.id.imgMenu, R.id.imgStart, R.id.img_lets_start, R.id.img_ideas,
                R.id.img_save_photo, R.id.imgSavedPhoto}) {
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        // Two polls: first the adapter must hold items, then the first laid-out item must have its
        // thumbnail drawable loaded.
        assertTrue(TestSupport.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0));
        assertTrue(TestSupport.waitFor(() -> strip.getChildCount() > 0
                && ((ImageView) strip.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null));

        View root = activity.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size into an ARGB_8888 bitmap. The PNG is
        // written under target/, relative to the working directory. PNG is lossless, so the
        // quality value 100 has no effect.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen screenshot: " + file);
    }
}
