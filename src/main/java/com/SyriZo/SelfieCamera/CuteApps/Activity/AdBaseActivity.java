/*
 * Manages one activity's ads, progress indicators and storage-permission requests, and subclasses
 * inherit all of it. Banners from the Google or Facebook ad SDK are placed in the adLayout
 * container. When a load started with the retry flag fails, its listener switches once to the
 * other provider. Three Handler runnables drive the banner: a delayed first show, a 1500 ms
 * readiness poll and a timed hide/show cycle. hideAds, clearAds and onDestroy cancel them.
 * Interstitials come from a static shared instance shown before launching an activity, or from a
 * per-activity instance loaded behind a progress dialog, with preference flags read through
 * AppUtils choosing the path.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdHelper;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.data.FrameStore;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.progressview.ProgressView;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Subclasses should call initAdLayout after their layout is inflated, because findViewById returns
 * null before that. Every later step checks adLayout for null and silently skips the banner slot
 * when it is missing.
 */
public class AdBaseActivity extends AppCompatActivity {
    /**
     * Tag passed to Logger by most methods here; the banner listeners log under their own literal
     * tag instead.
     */
    public String logTag = "LocalBaseActivity";
    /**
     * Banner container, resolved lazily either from the id given to initAdLayout or from
     * R.id.adLayout in the banner loaders. Each lookup runs only while the field is null, so
     * whichever runs first fixes both the view and its layer type.
     */
    protected LinearLayout adLayout;
    /**
     * Per-activity interstitial, replaced with a fresh instance whenever loadInterstitialAd finds
     * it missing or not yet loaded.
     */
    protected InterstitialAd interstitialAd;
    /**
     * Shown by requestStoragePermissions only when no rationale is due and the first-time request
     * has already been made.
     */
    public FrameStore permissionDialog = new FrameStore();
    /**
     * Current Google banner; it is destroyed and nulled on load failure, in clearAds and in
     * onDestroy, so null means no live banner.
     */
    private AdView googleBannerAd;
    /**
     * Current Facebook banner, under the same lifecycle as googleBannerAd.
     */
    private com.facebook.ads.AdView facebookBannerAd;

    /**
     * All runnables are posted to and removed from this Handler by object identity. The Handler is
     * created with the activity, on that thread's looper.
     */
    public Handler handler = new Handler();
    private ProgressDialog progressDialog;
    /**
     * One-shot fallback flag. The load methods set it, and a failure listener clears it before
     * switching providers, so fallback happens at most once. Example: loadGoogleBannerAd(true)
     * fails, the flag is cleared and loadFacebookBannerAd(false) runs; if that also fails, the
     * flag is false and nothing further is tried.
     */
    private boolean isRetry = false;
    private AdListener googleBannerAdListener = new AdListener() {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

            try {
                // Clearing isLoaded lets a later loadAdView in reload mode start a new banner
                // instead of keeping this one.
                isLoaded = false;
                if (googleBannerAd != null) {
                    googleBannerAd.destroy();
                    googleBannerAd = null;
                }
                Logger.log("LocalBaseActivity", "isRetry: " + isRetry);
                // Switches to the Facebook banner only on the first failure of a retry-armed load.
                if (isRetry) {
                    isRetry = false;
                    loadFacebookBannerAd(false);
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                // Marks success so loadAdView keeps this banner and rotateAd is allowed to run.
                isLoaded = true;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };
    ProgressView progressView;
    /**
     * Mirror of the Google listener: success sets isLoaded, and a failure destroys the banner and,
     * once, falls back to Google.
     */
    com.facebook.ads.AdListener facebookBannerAdListener = new com.facebook.ads.AdListener() {
        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            try {
                isLoaded = true;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            try {
                isLoaded = false;
                if (facebookBannerAd != null) {
                    facebookBannerAd.destroy();
                    facebookBannerAd = null;
                }
                if (isRetry) {
                    isRetry = false;
                    // Passing false disarms the fallback, so a Google failure here will not bounce
                    // back to Facebook.
                    loadGoogleBannerAd(false);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {

        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {

        }
    };
    /**
     * Posted 1500 ms after initAdLayout, and it re-checks canLoadAds because ad conditions may
     * have changed during the delay.
     */
    protected Runnable delayedShowAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.canLoadAds(getAdContext())) {
                showAd();
            }
        }
    };
    /**
     * Re-entry point for showAd's readiness poll; showAd itself performs the canLoadAds check.
     */
    protected Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            showAd();
        }
    };
    /**
     * Set by the banner listeners and by showAd; rotateAd and loadAdView read it to decide whether
     * a banner is present.
     */
    protected boolean isLoaded = false;
    /**
     * Phase of the hide/show cycle in rotateAdRunnable: false means the next run hides the banner,
     * true means it shows it.
     */
    protected boolean isHidden = true;
    /**
     * Copied from the "rotate_data" preference by setRotating; when true, rotateAdRunnable only
     * keeps the banner visible.
     */
    protected boolean isRotating = false;
    // Shows the banner while rotation is on; otherwise hides it and shows it again after 3 seconds.
    protected Runnable rotateAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRotating) {
                isHidden = false;
                if (adLayout != null) {
                    if (adLayout.getVisibility() == View.GONE) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With rotation off, a run starting from the visible phase hides the banner and
                // reschedules itself. Trace: isHidden false → GONE, isHidden true, rerun in 3000
                // ms; that run finds isHidden true → VISIBLE, isHidden false, and stops. The
                // result is a single 3-second gap.
                if (!isHidden) {
                    isHidden = true;
                    if (adLayout != null) {
                        if (adLayout.getVisibility() == View.VISIBLE) {
                            adLayout.setVisibility(View.GONE);
                        }
                    }

                    // This is the only self-reschedule, so the cycle never loops beyond one
                    // hide-then-show.
                    handler.postDelayed(rotateAdRunnable, 3000);

                } else {
                    isHidden = false;
                    if (adLayout != null) {
                        if (adLayout.getVisibility() == View.GONE) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }
    };
    /**
     * Static, so a preloaded interstitial survives across activities of this class and its
     * subclasses. It is built with the context of whichever activity last called
     * preloadGoogleInterstitialAd.
     */
    private static InterstitialAd sharedInterstitialAd;

    /**
     * Builds a new Google banner, starts its request and attaches it to adLayout right away,
     * before the load has finished. The isRetry argument arms the one-time fallback to Facebook
     * and also picks the ad size.
     */
    private void loadGoogleBannerAd(boolean isRetry) {
        Logger.log(logTag, "loadGoogleBannerAdd Call");
        isLoaded = false;
        this.isRetry = isRetry;
        // Lazy lookup; it matters only if initAdLayout has not already resolved the container.
        if (adLayout == null) {
            adLayout = findViewById(R.id.adLayout);
            try {
                // Software layer on API 21 and on Nexus devices
                boolean isLollipop;
                // Matches API level 21 exactly.
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    isLollipop = true;
                } else {
                    isLollipop = false;
                }
                // The model is lower-cased so any capitalisation of "nexus" in the device model
                // name matches.
                boolean isNexus = android.os.Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexus) {

                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // An earlier banner is released before the new one takes its place.
        if (googleBannerAd != null) {
            googleBannerAd.destroy();
        }
        googleBannerAd = new AdView(getAdContext());
        googleBannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // A retry-armed load requests the fixed BANNER size, while a fallback load requests
        // SMART_BANNER, which sizes itself to the screen width.
        if (isRetry)
            googleBannerAd.setAdSize(AdSize.BANNER);
        else
            googleBannerAd.setAdSize(AdSize.SMART_BANNER);
        googleBannerAd.setAdListener(googleBannerAdListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        googleBannerAd.loadAd(adRequest);

        if (adLayout != null) {
            // Removes whatever banner was shown before so only the new one sits in the container.
            adLayout.removeAllViews();
            adLayout.addView(googleBannerAd);
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows an indeterminate progress dialog only when the "show_progress" preference is true, and
     * creates the dialog once for reuse. The dialog is cancelable unless "rotate_data" is true.
     * Hiding dismisses the dialog and drops it only if it is showing; a dialog that is not showing
     * is kept.
     */
    private void toggleProgressDialog(boolean show) {
        try {
            if (show) {
                try {
                    if (AppUtils.getBoolean(getAdContext(), "show_progress", false)) {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(AppUtils.getDialogContext(getAdContext()));
                            progressDialog.setMessage(getString(R.string.please_wait));
                            progressDialog.setTitle("");
                            progressDialog.setIndeterminate(true);
                            if (!AppUtils.getBoolean(getAdContext(), "rotate_data", false)) {
                                progressDialog.setCancelable(true);
                            } else {
                                progressDialog.setCancelable(false);
                            }
                        }
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared static interstitial on every call, whether or not an earlier one was
     * loaded or still loading. The listener set here only logs; startAdActivityForResult swaps in
     * its own listener when it shows the ad.
     */
    private void preloadGoogleInterstitialAd() {
        Logger.log(logTag, "preloadGoogleInterstitialAd  Call");
        sharedInterstitialAd = new InterstitialAd(getAdContext());
        sharedInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        sharedInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    Logger.log(logTag, "preloadGoogleInterstitialAd New onAdLoaded");
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
        Logger.log(logTag, "preloadGoogleInterstitialAd  New Request");
        // These test-device ids are added to every interstitial request made here and in
        // loadInterstitialAd.
        sharedInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice(AdConstants.TEST_DEVICE_PRIMARY)
                .addTestDevice(AdConstants.TEST_DEVICE_SECONDARY)
                .addTestDevice(AdConstants.TEST_DEVICE_TERTIARY)
                .build());
    }

    /**
     * Launches intent from context, possibly behind the shared interstitial. Every path ends in
     * startActivityForResult when intent is non-null, and only the path that shows the ad defers
     * the launch to onAdClosed. A null intent never launches anything, and any exception is logged
     * and swallowed.
     */
    public void startAdActivityForResult(final Activity context, final Intent intent, final int requestCode) {
        try {
            // With "show_progress" on, this method skips ads entirely; tryShowInterstitial handles
            // that mode instead.
            if (AppUtils.getBoolean(getAdContext(), "show_progress", false)) {
                if (intent != null)
                    context.startActivityForResult(intent, requestCode);
            } else {
                if (AppUtils.isAdEnabled(getAdContext())) {
                    if (!AppUtils.isAdFree(getAdContext()) && !AppUtils.isAdBlocked(getAdContext()) && AppUtils.canLoadAds(getAdContext())) {

                        // "direct_position" defaults to 5, and any non-zero value selects this
                        // launch-count interstitial path. A value of 0 is handled by
                        // tryShowInterstitial.
                        if (AppUtils.getInt(getAdContext(), "direct_position", 5) != 0) {
                            // The count grows on every qualifying launch, and
                            // canShowLaunchInterstitial decides from it whether this launch gets
                            // an ad.
                            AppUtils.incrementLaunchCount(getAdContext());
                            if (AppUtils.canShowLaunchInterstitial(getAdContext())) {
                                if (sharedInterstitialAd != null && sharedInterstitialAd
                                        .isLoaded()) {
                                    Logger.log(logTag, "interstitialAd Already Loaded");
                                    // The count is reset only when an ad is actually shown; a due
                                    // launch with no loaded ad keeps its count.
                                    AppUtils.resetLaunchCount(getAdContext());
                                    sharedInterstitialAd
                                            .show();
                                    // Start the activity once the interstitial goes away
                                    sharedInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            preloadGoogleInterstitialAd();
                                            if (intent != null)
                                                context.startActivityForResult(intent, requestCode);
                                        }
                                    });
                                } else {
                                    // An ad was due but none was loaded, so the launch goes ahead
                                    // without one.
                                    if (intent != null)
                                        context.startActivityForResult(intent, requestCode);
                                }
                            } else {

                                // A new shared ad is made only when none exists or when both isLoaded()
                                // and isLoading() return false; otherwise the existing one is kept.
                                if (sharedInterstitialAd != null && !sharedInterstitialAd
                                        .isLoaded() && !sharedInterstitialAd.isLoading()) {
                                    preloadGoogleInterstitialAd();
                                } else {
                                    if (sharedInterstitialAd == null) {
                                        preloadGoogleInterstitialAd();
                                    }
                                }

                                // On this branch the preload is only started; the ad is not
                                // awaited, and the activity starts immediately.
                                if (intent != null)
                                    context.startActivityForResult(intent, requestCode);
                            }
                        } else {
                            if (intent != null)
                                context.startActivityForResult(intent, requestCode);
                        }

                    } else {
                        if (intent != null)
                            context.startActivityForResult(intent, requestCode);
                    }

                } else {
                    if (intent != null)
                        context.startActivityForResult(intent, requestCode);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Facebook counterpart of loadGoogleBannerAd, with the same container lookup, one-shot
     * fallback arming and immediate attachment.
     */
    public void loadFacebookBannerAd(boolean isRetry) {
        Logger.log(logTag, "loadFacebookBannerAdd Call");
        isLoaded = false;
        this.isRetry = isRetry;
        if (adLayout == null) {
            adLayout = findViewById(R.id.adLayout);
            try {
                // Software layer on API 21 and on Nexus devices
                boolean isLollipop;
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    isLollipop = true;
                } else {
                    isLollipop = false;
                }
                boolean isNexus = android.os.Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexus) {

                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // Reads the tablet flag from a boolean resource.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        Logger.log("LocalBaseActivity", "isRetry: " + isRetry);
        // An earlier banner is released before the new one takes its place.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        if (isRetry) {
            facebookBannerAd = new com.facebook.ads.AdView(getAdContext(), "", isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        } else {
            facebookBannerAd = new com.facebook.ads.AdView(getAdContext(), "", isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        }
        facebookBannerAd.setAdListener(facebookBannerAdListener);
        // Unlike the Google banner, this request carries no AdRequest; the listener is attached
        // before loading.
        facebookBannerAd.loadAd();

        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(facebookBannerAd);
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Only stores the flag; the next run of rotateAdRunnable picks it up.
     */
    protected void setRotating(boolean rotating) {
        isRotating = rotating;
    }

    /**
     * Entry point for subclasses: it reads the rotation preference, resolves the container from
     * adLayoutId and schedules the first banner show 1500 ms later. When ads are disabled, the
     * user is ad-free or ads are blocked, or canLoadAds returns false, clearAds runs instead.
     */
    public void initAdLayout(int adLayoutId) {
        setRotating(AppUtils.getBoolean(getAdContext(), "rotate_data", false));
        if (this.adLayout == null) {
            this.adLayout = findViewById(adLayoutId);
            try {
                // Software layer from API 21 on and on Nexus devices
                boolean isLollipop;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isLollipop = true;
                } else {
                    isLollipop = false;
                }
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexus) {
                    this.adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        try {
            if (AppUtils.isAdEnabled(getAdContext())) {
                if (!AppUtils.isAdFree(getAdContext()) && !AppUtils.isAdBlocked(getAdContext()) && AppUtils.canLoadAds(getAdContext())) {
                    // Removing first keeps repeated calls from stacking several delayed shows.
                    handler.removeCallbacks(delayedShowAdRunnable);
                    handler.postDelayed(delayedShowAdRunnable, 1500L);
                } else {
                    clearAds();
                }
            } else {
                clearAds();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Always cancels all three pending runnables. The container is changed only when
     * "reload_ad_view" is false: with collapse true it becomes GONE and frees its space; otherwise
     * it becomes INVISIBLE and keeps its space.
     */
    public void hideAds(boolean collapse) {
        try {
            handler.removeCallbacks(delayedShowAdRunnable);
            handler.removeCallbacks(showAdRunnable);
            handler.removeCallbacks(rotateAdRunnable);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            if (!AppUtils.getBoolean(getAdContext(), "reload_ad_view", false)) {
                if (adLayout != null) {
                    adLayout.removeAllViews();
                    if (collapse) {
                        if (adLayout.getVisibility() == View.VISIBLE) {
                            adLayout.setVisibility(View.GONE);
                        }

                    } else {
                        if (adLayout.getVisibility() == View.VISIBLE) {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Every context lookup in this class goes through here, so a subclass that overrides it
     * changes the context used for preferences, ads and dialogs.
     */
    public FragmentActivity getAdContext() {
        return this;
    }

    /**
     * Asks for WRITE first and READ second, each alone, whenever the system says a rationale is
     * due. Otherwise the very first call asks for both, and any later call shows permissionDialog.
     * Trace: on a fresh install no rationale is due and firstTime is true, so the preference is
     * saved as false and both are requested. After a permanent denial no rationale is due and
     * firstTime is false, so the dialog is shown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermissions(int requestCode) {
        boolean firstTime = AppUtils.getBoolean(getAdContext(), "firstTimePermission", true);
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
                getAdContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            android.support.v4.app.ActivityCompat.requestPermissions(getAdContext(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        } else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
                getAdContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            android.support.v4.app.ActivityCompat.requestPermissions(getAdContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
        } else {
            if (firstTime) {
                // Saved before the request so that even an unanswered first prompt counts as the
                // first time.
                AppUtils.savePreference(getAdContext(), "firstTimePermission", false);

                android.support.v4.app.ActivityCompat.requestPermissions(getAdContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);
            } else {
                permissionDialog.showPermissionDialog(getAdContext());
            }
        }
    }

    /**
     * Shows a ProgressView tinted with the "APP_COLOR_THEME" preference, defaulting to "#424242",
     * and creates the view once for reuse. A colour string that Color.parseColor cannot read
     * throws, and the catch then skips show().
     */
    public void toggleProgressView(boolean toShow) {
        try {
            if (toShow) {
                if (progressView == null) {
                    progressView = new ProgressView(getAdContext());
                }
                String progressColor = AppUtils.getStringPreference(getAdContext(), "APP_COLOR_THEME", "#424242");
                int progressTintColor = Color.parseColor(progressColor);
                progressView.setColor(progressTintColor);
                progressView.show();
            } else {
                if (progressView != null) {
                    progressView.hide();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * In reload mode it starts a provider-selected banner with fallback armed. Otherwise it places
     * AdHelper's view in the container and makes the container visible. Nothing happens when
     * canLoadAds is false or no container was resolved.
     */
    protected void loadAdView() {
        if (AppUtils.canLoadAds(getAdContext()) && adLayout != null) {
            try {
                if (AppUtils.getBoolean(getAdContext(), "reload_ad_view", false)) {
                    // A banner of either provider that has loaded is kept.
                    if ((googleBannerAd == null && facebookBannerAd == null) || !isLoaded) {
                        // Provider 1 selects Google and 2 selects Facebook; any other value falls
                        // back to Google. Each choice passes true so one failure switches
                        // providers once.
                        if (AppUtils.getBannerAdProvider(getApplicationContext()) == 1) {
                            loadGoogleBannerAd(true);
                        } else if (AppUtils.getBannerAdProvider(getApplicationContext()) == 2) {
                            loadFacebookBannerAd(true);
                        } else {
                            loadGoogleBannerAd(true);
                        }
                    }
                } else {
                    Logger.log(logTag, "AddUtils.getAdView Call");
                    adLayout.removeAllViews();
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.addView(AdHelper.getAdView(getAdContext()));
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * In reload mode it delegates straight to loadAdView. Otherwise it polls: while AdHelper
     * reports the ad as not ready, it hides the container, asks AdHelper to load and checks again
     * every 1500 ms. Once ready, it places the view, marks it loaded and starts the 3-second
     * rotation timer. Polling continues as long as canLoadAds holds, and it stops when hideAds,
     * clearAds or onDestroy removes showAdRunnable.
     */
    protected void showAd() {
        if (AppUtils.canLoadAds(getAdContext())) {
            // Cancels any queued poll so a direct call and a pending one never both run.
            handler.removeCallbacks(showAdRunnable);
            if (AppUtils.getBoolean(getAdContext(), "reload_ad_view", false)) {
                loadAdView();
            } else {
                if (AdHelper.isAdReady(getAdContext())) {
                    loadAdView();
                    isLoaded = true;
                    handler.removeCallbacks(rotateAdRunnable);
                    // rotateAdRunnable runs here with the current isHidden value, which is true
                    // until rotateAd sets it false, so with rotation off this first run only makes
                    // the banner visible.
                    handler.postDelayed(rotateAdRunnable, 3000L);
                } else {
                    isLoaded = false;
                    if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    }
                    // Request the ad and check again later
                    AdHelper.loadAd(getAdContext());
                    handler.postDelayed(showAdRunnable, 1500L);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // A progress dialog still up for a loading interstitial goes with the window.
            toggleProgressDialog(false);
            // Removing the runnables keeps them from touching views after the activity is gone.
            handler.removeCallbacks(delayedShowAdRunnable);
            handler.removeCallbacks(showAdRunnable);
            handler.removeCallbacks(rotateAdRunnable);
            if (googleBannerAd != null) {
                googleBannerAd.destroy();
                googleBannerAd = null;
            }

            if (facebookBannerAd != null) {
                facebookBannerAd.destroy();
                facebookBannerAd = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Pauses the AdHelper view, only when one exists and is ready, and the Google banner, all
     * before the superclass pause.
     */
    @Override
    protected void onPause() {
        try {
            if (AdHelper.hasAdView(getAdContext())) {
                if (AdHelper.isAdReady(getAdContext())) {
                    AdHelper.pauseAd(getAdContext());
                }
            }
            if (googleBannerAd != null) {
                googleBannerAd.pause();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onPause();
    }

    /**
     * Resumes the same two ads after the superclass resume, under the same AdHelper conditions as
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AdHelper.hasAdView(getAdContext())) {
                if (AdHelper.isAdReady(getAdContext())) {
                    AdHelper.resumeAd(getAdContext());
                }
            }
            if (googleBannerAd != null) {
                googleBannerAd.resume();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs only when the container exists and a banner is loaded. The rotate count grows on every
     * such call. When canRotateAd allows it, the rotation preference is re-read, isHidden is set
     * false and rotateAdRunnable is posted at once. With rotation off, this produces one 3-second
     * hide followed by a show.
     */
    public void rotateAd() {
        try {
            Logger.log(logTag, "rotateAd Call");
            if (adLayout != null && isLoaded) {
                Logger.log(logTag, "rotateAd Call with add loaded");
                AppUtils.incrementRotateCount(getAdContext());
                if (AppUtils.canRotateAd(getAdContext())) {
                    setRotating(AppUtils.getBoolean(getAdContext(), "rotate_data", false));
                    Logger.log(logTag, "canShowRotateAd Now");
                    isHidden = false;
                    handler.removeCallbacks(rotateAdRunnable);
                    handler.post(rotateAdRunnable);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Cancels all timers, empties and collapses the container, and destroys both SDK banners along
     * with the AdHelper ad, but the AdHelper ad only when it is ready. isLoaded is cleared, so a
     * later loadAdView builds a new banner.
     */
    public void clearAds() {
        try {
            handler.removeCallbacks(delayedShowAdRunnable);
            handler.removeCallbacks(showAdRunnable);
            handler.removeCallbacks(rotateAdRunnable);
            if (adLayout != null) {
                adLayout.removeAllViews();
                if (adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.GONE);
                }
            }
            try {
                if (AdHelper.hasAdView(getAdContext())) {
                    if (AdHelper.isAdReady(getAdContext())) {
                        AdHelper.destroyAd(getAdContext());
                    }
                }
                isLoaded = false;

                if (googleBannerAd != null) {
                    googleBannerAd.destroy();
                    googleBannerAd = null;
                }
                if (facebookBannerAd != null) {
                    facebookBannerAd.destroy();
                    facebookBannerAd = null;
                }

            } catch (Exception e) {
                Logger.logException(e);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Handles the mode where "direct_position" is 0, the complement of startAdActivityForResult's
     * launch path. With "show_progress" true the gates here are skipped, although showInterstitial
     * applies the ad-enabled, ad-free, blocked and canLoadAds checks itself.
     */
    public void tryShowInterstitial() {
        if (AppUtils.getBoolean(getAdContext(), "show_progress", false)) {
            showInterstitial();
        } else {
            if (AppUtils.isAdEnabled(getAdContext())) {
                if (!AppUtils.isAdFree(getAdContext()) && !AppUtils.isAdBlocked(getAdContext()) && AppUtils.canLoadAds(getAdContext())) {
                    if (AppUtils.getInt(getAdContext(), "direct_position", 5) == 0) {
                        showInterstitial();
                    }
                }
            }
        }
    }

    /**
     * Preloads the shared interstitial only for the non-zero "direct_position" path that
     * startAdActivityForResult shows. Nothing is preloaded in "show_progress" mode.
     */
    public void maybeLoadInterstitial() {
        if (!AppUtils.getBoolean(getAdContext(), "show_progress", false)) {
            if (AppUtils.isAdEnabled(getAdContext())) {
                if (!AppUtils.isAdFree(getAdContext()) && !AppUtils.isAdBlocked(getAdContext()) && AppUtils.canLoadAds(getAdContext())) {
                    if (AppUtils.getInt(getAdContext(), "direct_position", 5) != 0) {
                        preloadGoogleInterstitialAd();
                    }
                }
            }
        }
    }

    /**
     * The session and the count are updated on every gated call, before canShowInterstitial checks
     * them, so calls that show no ad still advance the count.
     */
    public void showInterstitial() {
        try {
            if (AppUtils.isAdEnabled(getAdContext()) && !AppUtils.isAdFree(getAdContext()) && !AppUtils.isAdBlocked(getAdContext()) && AppUtils.canLoadAds(getAdContext())) {
                AppUtils.updateInterstitialSession(getAdContext());
                AppUtils.incrementInterstitialCount(getAdContext());

                if (AppUtils.canShowInterstitial(getAdContext())) {
                    showInterstitialSafely();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Wraps loadInterstitialAd so any exception it throws is logged instead of reaching the
     * caller.
     */
    protected void showInterstitialSafely() {
        try {
            loadInterstitialAd();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Shows the held interstitial when isLoaded() is true; otherwise builds a new one behind the progress
     * dialog. Each of the three callbacks dismisses the dialog, and onAdLoaded() also shows the ad once isLoaded()
     * is true.
     */
    protected void loadInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            Logger.log(logTag, "interstitialAd Loaded");
            interstitialAd.show();
        } else {
            Logger.log(logTag, "interstitialAd Load");
            toggleProgressDialog(true);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice(AdConstants.TEST_DEVICE_PRIMARY)
                    .addTestDevice(AdConstants.TEST_DEVICE_SECONDARY)
                    .addTestDevice(AdConstants.TEST_DEVICE_TERTIARY)
                    .build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        toggleProgressDialog(false);

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    try {
                        toggleProgressDialog(false);

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        toggleProgressDialog(false);
                        // Shows the ad only if it reports loaded, even inside the loaded callback;
                        // the progress dialog is already dismissed either way.
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Below API 23 this always returns true. From 23 on, READ is checked only when WRITE is
     * granted, and the result is true only if both are granted.
     */
    public boolean hasStoragePermissions() {
        int result;
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = android.support.v4.content.ContextCompat.checkSelfPermission(getAdContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            } else {
                result = android.support.v4.content.ContextCompat.checkSelfPermission(getAdContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }
        }
        return hasPermission;

    }
}
