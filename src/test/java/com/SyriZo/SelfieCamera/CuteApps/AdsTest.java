package com.SyriZo.SelfieCamera.CuteApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.SyriZo.SelfieCamera.CuteApps.Activity.MyApplication;
import com.SyriZo.SelfieCamera.CuteApps.Activity.MyWorksActivity;
import com.SyriZo.SelfieCamera.CuteApps.Activity.SplashActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdHelper;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Banners and interstitials on the ad stand-ins (which never fill), and the rules that gate them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Runs the main looper ms ahead, failing (not hanging) if its tasks never end, e.g. a fall-back loop. */
    private static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int tasks = 0; ; tasks++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            assertTrue("the main looper never goes idle", tasks < 200);
            looper.runOneTask();
        }
        looper.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    private static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit();
    }

    private static int pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).getInt(key, 0);
    }

    private static MyWorksActivity myWorks() {
        Context ctx = TestSupport.context();
        return Robolectric.buildActivity(MyWorksActivity.class, new Intent(ctx, MyWorksActivity.class)).setup().get();
    }

    /** Every view the app puts into the banner slot, in order. */
    private static List<View> added(ViewGroup slot) {
        List<View> added = new ArrayList<>();
        slot.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    @Test
    public void myWorksBannerFallsFromSharedBannerToGoogleThenFacebookOnce() throws Exception {
        TestSupport.useStubServer();
        shadowOf((android.app.Application) TestSupport.context()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Context ctx = TestSupport.context();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup().get();
        splash.findViewById(R.id.imgSavedPhoto).performClick();
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ViewGroup slot = works.findViewById(R.id.adLayout);
        List<View> added = added(slot);

        idle(1500); // showAd: the shared banner of MyApplication is asked for and fails
        assertTrue(AdHelper.hasAdView(works));
        assertFalse(AdHelper.isAdReady(works));
        assertTrue(AppUtils.getBoolean(works, "reload_ad_view", false));
        assertEquals(View.GONE, slot.getVisibility());
        assertTrue(added.isEmpty());

        idle(1500); // the next poll loads directly: Google (provider 1) fails, Facebook is tried once
        idle(60000); // and nothing more: no loop between providers, no more polling
        assertEquals(2, added.size());
        assertTrue(added.get(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(added.get(1) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void providerTwoFallsBackToGoogleOnceAndClearAdsEmptiesTheSlot() {
        prefs().putBoolean("reload_ad_view", true).putInt("banner_ad_provider", 2).commit();
        MyWorksActivity works = myWorks();
        ViewGroup slot = works.findViewById(R.id.adLayout);
        List<View> added = added(slot);
        idle(60000);
        assertEquals(2, added.size());
        assertTrue(added.get(0) instanceof com.facebook.ads.AdView);
        assertTrue(added.get(1) instanceof com.google.android.gms.ads.AdView);
        assertFalse(AdHelper.hasAdView(works)); // reload mode never asks for the shared banner

        works.clearAds();
        assertEquals(0, slot.getChildCount());
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void interstitialShowsEveryThirdCountedTryBehindTheProgressDialogOnlyWhereItsRulesAllow() {
        prefs().putBoolean("show_progress", true).commit();
        MyWorksActivity works = myWorks(); // onCreate's tryShowInterstitial counts once
        works.tryShowInterstitial();
        assertNull(ShadowDialog.getLatestDialog());
        works.tryShowInterstitial(); // the third: the stand-in is asked, behind the progress dialog
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        idle(0); // it fails to fill and the dialog goes
        assertFalse(progress.isShowing());
        assertEquals(3, pref("interstitial_count"));

        // Without show_progress: direct_position 5 (the default) leaves interstitials to the launch
        // path, 0 counts them here.
        prefs().putBoolean("show_progress", false).commit();
        works.tryShowInterstitial();
        assertEquals(3, pref("interstitial_count"));
        prefs().putInt("direct_position", 0).commit();
        works.tryShowInterstitial();
        assertEquals(4, pref("interstitial_count"));

        // A new day starts a new count.
        prefs().putString("interstitial_session", "2000-01-01").commit();
        works.tryShowInterstitial();
        assertEquals(1, pref("interstitial_count"));

        // Ad-free, expired or disabled: nothing is counted or shown, even with show_progress.
        prefs().putBoolean("show_progress", true).commit();
        for (String gate : new String[]{"is_ad_free", AppConstants.KEY_SERVICE_EXPIRED}) {
            prefs().putBoolean(gate, true).commit();
            works.showInterstitial();
            works.tryShowInterstitial();
            prefs().putBoolean(gate, false).commit();
        }
        prefs().putBoolean(AppConstants.KEY_SHOW_ADS, false).commit();
        works.showInterstitial();
        assertEquals(1, pref("interstitial_count"));
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void startAdActivityForResultAlwaysStartsWhenNoAdIsLoadedAndCountsLaunchesOnlyOnTheLaunchPath() {
        MyWorksActivity works = myWorks();
        ShadowActivity shadow = shadowOf(works);
        Intent next = new Intent(works, SplashActivity.class);
        // direct_position 5, show_progress off: every call counts a launch; from the threshold on a
        // launch interstitial may show, but none is loaded, so the activity starts and the count
        // is not reset.
        for (int n = 1; n <= AppUtils.LAUNCH_THRESHOLD + 1; n++) {
            works.startAdActivityForResult(works, next, 7);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertSame(next, started.intent);
            assertEquals(7, started.requestCode);
            assertEquals(n >= AppUtils.LAUNCH_THRESHOLD, AppUtils.canShowLaunchInterstitial(works));
        }
        AppUtils.resetLaunchCount(works);

        // Every other branch starts the activity without counting.
        String[] bools = {"show_progress", "is_ad_free", AppConstants.KEY_SERVICE_EXPIRED};
        for (String key : bools) {
            prefs().putBoolean(key, true).commit();
            works.startAdActivityForResult(works, next, 8);
            assertSame(next, shadow.getNextStartedActivityForResult().intent);
            prefs().putBoolean(key, false).commit();
        }
        prefs().putBoolean(AppConstants.KEY_SHOW_ADS, false).commit();
        works.startAdActivityForResult(works, next, 8);
        assertSame(next, shadow.getNextStartedActivityForResult().intent);
        prefs().putBoolean(AppConstants.KEY_SHOW_ADS, true).putInt("direct_position", 0).commit();
        works.startAdActivityForResult(works, next, 8);
        assertSame(next, shadow.getNextStartedActivityForResult().intent);
        prefs().putInt("direct_position", 5).commit();
        shadowOf((ConnectivityManager) works.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        works.startAdActivityForResult(works, next, 8);
        assertSame(next, shadow.getNextStartedActivityForResult().intent);
        assertEquals(0, pref("launch_count"));

        works.startAdActivityForResult(works, null, 8); // a null intent starts nothing
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void everyThirdRotateOfALoadedBannerHidesItForThreeSecondsUnlessRotationIsOn() {
        MyWorksActivity works = myWorks();
        works.rotateAd(); // no banner loaded: not counted
        assertEquals(0, pref("rotate_count"));

        // The ad network's part: the shared banner has filled.
        MyApplication app = (MyApplication) works.getApplication();
        app.adView = new com.google.android.gms.ads.AdView(works);
        app.adLoaded = true;
        idle(1500 + 3000); // showAd puts the shared banner in the slot; rotation starts 3 s later
        ViewGroup slot = works.findViewById(R.id.adLayout);
        assertSame(app.adView, slot.getChildAt(0));
        assertEquals(View.VISIBLE, slot.getVisibility());

        works.rotateAd();
        works.rotateAd();
        idle(0);
        assertEquals(View.VISIBLE, slot.getVisibility());
        works.rotateAd();
        idle(0);
        assertEquals(View.GONE, slot.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, slot.getVisibility());

        prefs().putBoolean("rotate_data", true).commit();
        for (int i = 0; i < 3; i++) {
            works.rotateAd();
        }
        idle(0);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(6, pref("rotate_count"));
    }
}
