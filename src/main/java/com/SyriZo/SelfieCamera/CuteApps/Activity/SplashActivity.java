/*
 * Runs the app's start screen: it sizes and places the home images as fractions of the display,
 * routes their clicks to photo picking, saved works, the ideas dialog and a popup menu, and shows
 * ads and a list of other apps. Picking a photo goes through a permission gate, then a camera or
 * gallery intent, then onActivityResult, which resolves the picture into imageFile and hands its
 * path to the photo editor. Each permission request carries its own code so that
 * onRequestPermissionsResult can resume the action that asked for it. On create it also stores
 * screen and date preferences, clears the image cache when the last clear is more than seven days
 * old, and, when online, fetches the other-apps list.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdHelper;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdTimer;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.PathUtils;
import com.SyriZo.SelfieCamera.CuteApps.Idea.MoreAppItem;
import com.SyriZo.SelfieCamera.CuteApps.Idea.ideaGrid;
import com.SyriZo.SelfieCamera.CuteApps.adapter.MoreAppsAdapter;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks itself: bindViews and onCreate register this activity as the listener, and
 * onClick switches on the view id.
 */
public class SplashActivity extends AdBaseActivity implements View.OnClickListener {
    boolean isCropping = false;
    /**
     * The picture currently being worked on. captureFromCamera sets it to the new target file
     * before the camera starts, onActivityResult may replace it with a path resolved from the
     * returned URI, and onCapturedImage reads it.
     */
    File imageFile;
    ImageLoader imageLoader;
    RecyclerView mRecyclerView;
    /**
     * Holds the one live interstitial. Both showInterstitialSafely and the ideas click destroy the
     * previous instance before replacing it, and onDestroy destroys the last one.
     */
    public InterstitialAd facebookInterstitialAd;
    /**
     * Posted with a 2000 ms delay when request 111 returns. It attempts an interstitial load only
     * if the network is up at that moment; otherwise it does nothing and is not posted again.
     */
    Runnable connectionCheckTask = new Runnable() {
        public void run() {
            if (AppUtils.isNetworkAvailable(getAdContext())) {
                maybeLoadInterstitial();
            }
        }
    };
    ImageView menuImage, startImage, whatsDpImage, savedPhotoImage;
    ImageView letsStartImage, ideasImage, savePhotoImage, moreAppImage, rateUsImage;
    int screenWidth, screenHeight;
    ImageView menuLogo;
    /**
     * Set to this in onCreate. The native ad objects, the more-apps request queue and the adapter
     * are all built from it.
     */
    private Activity activity;
    private TextView tv_advertising;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private NativeAdsManager nativeAdsManager;
    private NativeAdScrollView nativeAdScrollView;
    /**
     * Filled by the more-apps response and read both by the adapter and by the item click handler,
     * which index it by the same position.
     */
    private ArrayList<MoreAppItem> moreAppList;

    /**
     * Records whether this launch came from a notification. The flag is 1 when the notify_open
     * extra is present, whatever its value, and 0 otherwise. With no extras at all neither branch
     * runs, so the stored flag keeps its value from an earlier launch.
     */
    private void handleNotificationIntent() {
        if(getIntent() != null && getIntent().getExtras() != null) {
            if(getIntent().hasExtra("notify_open")) {
                AppUtils.savePreference(getAdContext(), "notification_open", 1);
            } else {
                AppUtils.savePreference(getAdContext(), "notification_open", 0);
            }
        }

    }

    /**
     * Looks up the home views and registers this activity as the click listener on seven of them;
     * moreAppImage, rateUsImage and menuLogo get no listener here. It must run before layoutViews,
     * which sets sizes on these fields.
     */
    private void bindViews() {
        this.menuImage = this.findViewById(R.id.imgMenu);
        this.menuImage.setOnClickListener(this);

        letsStartImage = findViewById(R.id.img_lets_start);
        letsStartImage.setOnClickListener(this);
        startImage = findViewById(R.id.imgStart);
        startImage.setOnClickListener(this);
        whatsDpImage = findViewById(R.id.imgWhatsDp);
        whatsDpImage.setOnClickListener(this);
        savedPhotoImage = findViewById(R.id.imgSavedPhoto);
        savedPhotoImage.setOnClickListener(this);
        ideasImage = findViewById(R.id.img_ideas);
        ideasImage.setOnClickListener(this);
        savePhotoImage = findViewById(R.id.img_save_photo);
        savePhotoImage.setOnClickListener(this);
        moreAppImage = findViewById(R.id.img_more_app);
        rateUsImage = findViewById(R.id.img_rate_us);
        menuLogo = findViewById(R.id.menu_logo);
    }

    /**
     * Sizes and places images as percentages of the display using integer arithmetic, so results
     * truncate. For a 1080 x 1920 display the logo gets 216 x 384 at x = 324, y = 324, and
     * letsStartImage gets 108 x 134 (7 * 1920 / 100 = 134.4) at x = 486, y = 615 (57 * 1080 / 100
     * = 615.6).
     */
    private void layoutViews() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(20 * screenWidth / 100, 20 * screenHeight / 100);
        menuLogo.setLayoutParams(logoParams);
        menuLogo.setX(30 * screenWidth / 100);
        menuLogo.setY(30 * screenWidth / 100);

        RelativeLayout.LayoutParams layoutParamsLogo1 = new RelativeLayout.LayoutParams(20 * screenWidth / 100, 20 * screenHeight / 100);
        // The params objects are shared: letsStartImage and ideasImage get the same
        // layoutParamsLogo2 instance, so changing that object later changes both views.
        RelativeLayout.LayoutParams layoutParamsLogo2 = new RelativeLayout.LayoutParams(10 * screenWidth / 100, 7 * screenHeight / 100);
        RelativeLayout.LayoutParams layoutParamsLogo3 = new RelativeLayout.LayoutParams(12 * screenWidth / 100, 6 * screenHeight / 100);
        RelativeLayout.LayoutParams layoutParamsLogo4 = new RelativeLayout.LayoutParams(12 * screenWidth / 100, 8 * screenHeight / 100);
        RelativeLayout.LayoutParams layoutParamsLogo5 = new RelativeLayout.LayoutParams(12 * screenWidth / 100, 7 * screenHeight / 100);

        letsStartImage.setLayoutParams(layoutParamsLogo2);
        ideasImage.setLayoutParams(layoutParamsLogo2);
        savePhotoImage.setLayoutParams(layoutParamsLogo3);
        moreAppImage.setLayoutParams(layoutParamsLogo5);
        rateUsImage.setLayoutParams(layoutParamsLogo4);
        // On a 1080-wide display this gives x = 302 and y = 1155, with each fraction truncated
        // after the multiply.
        rateUsImage.setX(28 * screenWidth / 100);
        rateUsImage.setY(107 * screenWidth / 100);

        savePhotoImage.setX(18 * screenWidth / 100);
        savePhotoImage.setY(78 * screenWidth / 100);

        ideasImage.setX(71 * screenWidth / 100);
        ideasImage.setY(77 * screenWidth / 100);

        letsStartImage.setX(45 * screenWidth / 100);
        letsStartImage.setY(57 * screenWidth / 100);

        moreAppImage.setX(60 * screenWidth / 100);
        moreAppImage.setY(108 * screenWidth / 100);
    }

    /**
     * Offers this package's store link as plain text through the system chooser, with the app name
     * as the subject.
     */
    private void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(i, "Share via"));
    }

    /**
     * Opens this package's store page via the market: scheme. When no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void launchMarket() {
        System.out.println("launchMarket........................." + getPackageName());
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void initImageLoader() {
        try {
            // If this throws, imageLoader stays null. checkDailyUpdate fetches its own manager and
            // does not depend on this field.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Entry point for the ideas dialog. Without storage permission it requests it under
     * REQUEST_IDEAS, and onRequestPermissionsResult calls back here once the permission is held.
     */
    public void openIdeasDialog() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(AppConstants.REQUEST_IDEAS);
        } else {
            try {
                showLanguageDialog();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }

    /**
     * Builds a full-screen, title-less dialog with four topic choices. Each choice starts ideaGrid
     * for a result under REQUEST_IDEAS with its own url_path value. If the dialog has no window,
     * nothing is inflated or shown.
     */
    private void showLanguageDialog() {
        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getAdContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LayoutInflater lf = getLayoutInflater();
            View dialogView = lf.inflate(R.layout.dialog_idea, null);

            ImageView iv_close_dialog = dialogView.findViewById(R.id.iv_close_dialog);
            LinearLayout ll_love = dialogView.findViewById(R.id.ll_love);
            LinearLayout ll_english = dialogView.findViewById(R.id.ll_english);
            LinearLayout ll_hug = dialogView.findViewById(R.id.ll_hug);
            LinearLayout ll_hindi = dialogView.findViewById(R.id.ll_hindi);

            dialog.setContentView(dialogView);
            dialog.show();
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ll_love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the love and English choices start an AdMob interstitial; the hug and
                    // Hindi choices go straight to the permission check.
                    loadAdMobInterstitial();
                    dialog.dismiss();
                    // Permission is checked again at click time because it may have been revoked
                    // while the dialog was open. On a grant, the resumed action is the dialog
                    // rather than this topic, so the user picks again.
                    if (!hasStoragePermissions()) {
                        requestStoragePermissions(AppConstants.REQUEST_IDEAS);

                    } else {
                        try {
                            Intent i = new Intent(getAdContext(), ideaGrid.class);
                            i.putExtra("url_path", "love");
                            startActivityForResult(i, AppConstants.REQUEST_IDEAS);

                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            });
            ll_english.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAdMobInterstitial();
                    dialog.dismiss();
                    if (!hasStoragePermissions()) {
                        requestStoragePermissions(AppConstants.REQUEST_IDEAS);

                    } else {
                        try {
                            Intent i = new Intent(getAdContext(), ideaGrid.class);
                            i.putExtra("url_path", "English");
                            startActivityForResult(i, AppConstants.REQUEST_IDEAS);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            });
            ll_hug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!hasStoragePermissions()) {
                        requestStoragePermissions(AppConstants.REQUEST_IDEAS);

                    } else {
                        try {
                            Intent i = new Intent(getAdContext(), ideaGrid.class);
                            i.putExtra("url_path", "hug");
                            startActivityForResult(i, AppConstants.REQUEST_IDEAS);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            });
            ll_hindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!hasStoragePermissions()) {
                        requestStoragePermissions(AppConstants.REQUEST_IDEAS);

                    } else {
                        try {
                            Intent i = new Intent(getAdContext(), ideaGrid.class);
                            i.putExtra("url_path", "Hindi");
                            startActivityForResult(i, AppConstants.REQUEST_IDEAS);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new AdMob interstitial on each call and shows it from onAdLoaded, with no check of
     * what the user is doing by then. The earlier instance in adMobInterstitial is simply
     * replaced.
     */
    public void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adMobInterstitial.show();
            }
        });

    }

    /**
     * Creates the target file first and passes it as EXTRA_OUTPUT, so the camera app writes the
     * picture there and onActivityResult, under code 191, reads it back through imageFile. The
     * progress view turned on here is turned off at the top of onActivityResult.
     */
    public void captureFromCamera() {
        try {
            toggleProgressView(true);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            captureIntent.putExtra("android.intent.extra.finishOnCompletion", true);
            imageFile = AppUtils.createImageFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.log(logTag, "SDK >= N 24");
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext()
                        , getApplicationContext().getPackageName() + ".provider",
                        imageFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                Logger.log(logTag, "SDK: " + Build.VERSION.SDK_INT);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            startActivityForResult(captureIntent, 191);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Asks any app that returns images through ACTION_GET_CONTENT. The chosen URI arrives in
     * onActivityResult under code 292 and is resolved to a file path there.
     */
    public void pickFromGallery() {
        try {
            toggleProgressView(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Common end of the camera and gallery paths: a null or missing imageFile shows a message, and
     * otherwise its absolute path goes to the photo editor.
     */
    public void onCapturedImage() {
        if (imageFile == null || !imageFile.exists()) {
            permissionDialog.showMessage(getAdContext(), getString(R.string.Picture_not_exist_in_memory_card));
        } else {
            String file_path = imageFile.getAbsolutePath();
            Logger.log(logTag, "file_path::" + file_path);
            openPhotoEditor(file_path);
        }
    }

    /**
     * Requests up to five native ads with the placement id given here and, on success, shows them
     * in a horizontally scrolling view of fixed-height templates.
     */
    public void loadNativeAds() {
        // The ad view is built in onAdsLoaded. The error callback is empty, so a
        // failed load leaves the native_ad container as it was.
        nativeAdsManager = new NativeAdsManager(activity,"",5);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(com.facebook.ads.AdError error) {

            }

            @Override
            public void onAdsLoaded() {
                nativeAdScrollView = new NativeAdScrollView(activity, nativeAdsManager, NativeAdView.Type.HEIGHT_120);

                LinearLayout nativeAdContainer = findViewById(R.id.native_ad);
                // Clearing the container first means a repeat load replaces the earlier scroll
                // view instead of stacking a second one.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdScrollView);
            }
        });

        nativeAdsManager.loadAds(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Full-screen chooser between camera and gallery. Each option dismisses the dialog before
     * starting its own permission-gated action.
     */
    public void showPickPhotoDialog() {
        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getAdContext()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LayoutInflater lf = getLayoutInflater();
            View dialogView = lf.inflate(R.layout.dialog_pick_photo, null);

            TextView tvTitleText = dialogView.findViewById(R.id.tvTitleText);
            tvTitleText.setTypeface(AppUtils.getTitleTypeface(getAdContext()));

            ImageView iv_close_dialog = dialogView.findViewById(R.id.iv_close_dialog);
            LinearLayout ll_select_from_camera = dialogView.findViewById(R.id.ll_select_from_camera);
            LinearLayout ll_select_from_gallery = dialogView.findViewById(R.id.ll_select_from_gallery);

            TextView tvcamera = dialogView.findViewById(R.id.tvcamera);
            TextView tvgallery = dialogView.findViewById(R.id.tvgallery);

            tvcamera.setTypeface(AppUtils.getLabelTypeface(getAdContext()));
            tvgallery.setTypeface(AppUtils.getLabelTypeface(getAdContext()));

            dialog.setContentView(dialogView);
            dialog.show();
            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ll_select_from_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openGallery();
                }
            });
            ll_select_from_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // On a device without a camera, the camera choice is refused with a message
                    // before any permission request is made.
                    if (!AppUtils.hasCamera(getAdContext())) {
                        permissionDialog.showMessage(getAdContext(), getString(R.string.camera_not_found));
                    } else {
                        startCamera();
                    }
                }
            });
        }
    }

    /**
     * Clears the image loader's disk and memory caches when the stored last-clear date is more
     * than seven days before today. Both dates are kept as dd-MM-yyyy and converted to yyyy-MM-dd
     * before daysBetween compares them, so a result of 8 clears and a result of 7 does not. On
     * first run the preference default stands in for the stored date.
     */
    public void checkDailyUpdate() {
        String last_update = AppUtils.getStringPreference(getApplicationContext(), "last_user_update", "01-01-2016");
        String current_update = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
        int day_different = AppUtils.daysBetween(AppUtils.convertDate(last_update, "dd-MM-yyyy", "yyyy-MM-dd"), AppUtils.convertDate(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));
        Logger.log(logTag, "last_update:" + last_update);
        Logger.log(logTag, "current_update:" + current_update);
        Logger.log(logTag, "day_different:" + day_different);
        if (day_different > 7) {
            try {
                ImageLoader manager = ImageLoader.getInstance();
                if (manager != null) {
                    manager.stop();
                    manager.clearDiskCache();
                    manager.clearMemoryCache();
                    // The date is saved only after the clear calls succeed. If any of them throws,
                    // nothing is saved and the next launch tries again.
                    AppUtils.savePreference(getApplicationContext(), "last_user_update", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Hides the progress view for every returning request before dispatching on the request code.
     * Codes other than the four listed only hide the progress view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        toggleProgressView(false);
        try {
            // 9824: photo editor, 111: alert, 191: camera, 292: gallery
            if (requestCode == 9824) {
                // A successful edit calls finish on getAdContext(); a cancelled or failed edit
                // returns here and shows an interstitial instead.
                if (resultCode == Activity.RESULT_OK) {
                    getAdContext().finish();
                } else {
                    showInterstitial();
                }
            } else if (requestCode == 111) {
                // Removing first keeps at most one check pending when this result arrives twice in
                // quick succession.
                handler.removeCallbacks(connectionCheckTask);
                handler.postDelayed(connectionCheckTask, 2000L);
            } else if (requestCode == 191) {
                if (resultCode == RESULT_OK) {
                    // The file created before the camera launched is kept when it exists. Only if
                    // it is missing does the code fall back to the URI in the returned intent; if
                    // that also fails, onCapturedImage reports the picture as missing.
                    if (imageFile == null || !imageFile.exists()) {
                        if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                            Uri tmp_fileUri = imageReturnedIntent.getData();
                            Logger.log(logTag, "fileUri Temp : " + tmp_fileUri.getPath());
                            // A null or empty resolved path leaves imageFile unchanged.
                            String selectedImagePath = PathUtils.getPath(getAdContext(), tmp_fileUri);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                imageFile = new File(selectedImagePath);
                                Logger.log(logTag, "fileUri : " + imageFile.getAbsolutePath());
                            }
                        }
                    }

                    // A cancelled capture skips this, so nothing opens and no message is shown.
                    onCapturedImage();
                }
            } else if (requestCode == 292) {
                if (resultCode == RESULT_OK) {
                    // A file from an earlier camera shot or pick must not stand in for this pick.
                    imageFile = null;
                    if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                        Uri tmp_fileUri = imageReturnedIntent.getData();
                        Logger.log(logTag, "tmp_fileUri : " + tmp_fileUri.getPath());
                        String selectedImagePath = PathUtils.getPath(getAdContext(), tmp_fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0) {
                            Logger.log(logTag, "selectedImagePath : " + selectedImagePath);
                            imageFile = new File(selectedImagePath);
                            Logger.log(logTag, "fileUri : " + imageFile.getAbsolutePath());
                        }
                    }
                    // If the returned intent has no data or no path resolves, imageFile stays
                    // null and onCapturedImage reports the picture as missing.
                    onCapturedImage();
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        toggleProgressView(false);
        // Both branches end the same way. With a network connection the exit screen opens and this
        // activity finishes; without one, the default back handling runs. Only the false branch
        // calls AdTimer.start with 3000 ms first.
        if (AdTimer.isFinished()) {
            if (AppUtils.isNetworkAvailable(this)) {
                Intent intent = new Intent(SplashActivity.this, ExitMoreApp.class);
                startActivity(intent);
                this.finish();
                // Calling overridePendingTransition right after finish or super.onBackPressed sets
                // the slide animation for the closing transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else {
            AdTimer.start(3000L);
            if (AppUtils.isNetworkAvailable(this)) {
                Intent intent = new Intent(SplashActivity.this, ExitMoreApp.class);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Every click routed here, including tvAdvertising, which no case matches, first resets
     * Common_Counter to 0 and then calls countClick, in that order. A failure there is logged and
     * the switch still runs.
     */
    @Override
    public void onClick(View v) {
        try {
            AppUtils.savePreference(getAdContext(), "Common_Counter", 0);
            AppUtils.countClick(getAdContext());
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        switch (v.getId()) {
            case R.id.imgMenu:
                showPopupMenu(v);
                break;
            // imgStart and img_lets_start share a case, as do the two saved-photo views, so either
            // image of a pair does the same thing.
            case R.id.imgStart:
            case R.id.img_lets_start:
                showPickPhotoDialog();
                break;
            case R.id.imgSavedPhoto:
            case R.id.img_save_photo:
                openMyWorks();
                break;
            case R.id.img_ideas:
            case R.id.imgWhatsDp:
                // Each click builds a new instance in the field that showInterstitialSafely also
                // uses, releasing the one it held; onDestroy releases the last.
                if (facebookInterstitialAd != null) facebookInterstitialAd.destroy();
                facebookInterstitialAd = new InterstitialAd(this, "");
                facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        // The ad shows as soon as it loads, and the ideas dialog follows when the
                        // user dismisses it.
                        facebookInterstitialAd.show();
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                        // The ideas dialog opens from onError and from onInterstitialDismissed. The
                        // other callbacks are empty, so if neither of these two fires, the dialog
                        // never appears.
                        openIdeasDialog();

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        openIdeasDialog();
                    }
                });
                // The listener is attached before loadAd, so onAdLoaded and onError reach it for
                // this load.
                facebookInterstitialAd.loadAd();
                break;
            default:
                break;
        }
    }

    /**
     * Permission gate for the camera path. REQUEST_CAMERA brings onRequestPermissionsResult back
     * here once storage permission is held.
     */
    public void startCamera() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(AppConstants.REQUEST_CAMERA);

        } else {
            try {
                captureFromCamera();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Permission gate for the gallery path, resumed through REQUEST_GALLERY in the same way as the
     * camera path.
     */
    public void openGallery() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(AppConstants.REQUEST_GALLERY);

        } else {
            try {
                pickFromGallery();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * MyWorksActivity is started for a result only after storage permission is confirmed;
     * otherwise the request under REQUEST_MY_WORKS resumes this method later.
     */
    public void openMyWorks() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(AppConstants.REQUEST_MY_WORKS);
        } else {
            try {
                Intent i = new Intent(getAdContext(), MyWorksActivity.class);
                startActivityForResult(i, AppConstants.REQUEST_MY_WORKS);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Ignores grantResults and checks hasStoragePermissions again, then reruns the action that
     * asked. Because the rerun happens only when permission is now held, it cannot trigger another
     * request and loop. On denial nothing is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == AppConstants.REQUEST_MY_WORKS) {
            if (hasStoragePermissions()) {
                openMyWorks();
            }
        } else if (requestCode == AppConstants.REQUEST_GALLERY) {
            if (hasStoragePermissions()) {
                openGallery();
            }
        } else if (requestCode == AppConstants.REQUEST_CAMERA) {
            if (hasStoragePermissions()) {
                startCamera();
            }
        } else if (requestCode == AppConstants.REQUEST_IDEAS) {
            if (hasStoragePermissions()) {
                openIdeasDialog();
            }
        }
    }

    /**
     * Anchored to menuImage whatever view was clicked. Returning true for every item marks each
     * click as handled, including ids that have no case.
     */
    private void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, menuImage);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_more, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.m_share:
                        shareApp();
                        break;
                    case R.id.m_rate:
                        launchMarket();
                        break;
                    case R.id.m_more:
                        try {
                            // The progress view is shown before moreApps runs; this handler does
                            // not hide it again.
                            toggleProgressView(true);
                            AdConstants.moreApps(getAdContext());
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Requires a network connection, then shows progress and delegates sharing to
     * AdConstants.shareApp. Offline, only a message is shown.
     */
    public void onClickShareApp(View v) {
        try {
            if (!AppUtils.isNetworkAvailable(getAdContext())) {
                permissionDialog.showMessage(getAdContext(), getString(R.string.connection_not_available));
            } else {
                toggleProgressView(true);
                AdConstants.shareApp(getAdContext());
            }

        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Sets app_open_count to -1 before opening the rating flow. The preference changes only when
     * the device is online.
     */
    public void onClickRateUs(View v) {

        try {
            if (!AppUtils.isNetworkAvailable(getAdContext())) {
                permissionDialog.showMessage(getAdContext(), getString(R.string.connection_not_available));
            } else {
                AppUtils.savePreference(getAdContext(), "app_open_count", -1);
                toggleProgressView(true);
                AdConstants.rateApp(getAdContext());
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * Uses the same network check and progress step as onClickShareApp, then calls
     * AdConstants.moreApps.
     */
    public void onClickMoreApps(View v) {
        try {

            if (!AppUtils.isNetworkAvailable(getAdContext())) {
                permissionDialog.showMessage(getAdContext(), getString(R.string.connection_not_available));
            } else {
                toggleProgressView(true);
                AdConstants.moreApps(getAdContext());
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Native ads and the first interstitial start loading before any view is bound. The
     * notification flag and screen preferences are stored next, bindViews precedes layoutViews,
     * and the recycler and advertising label are set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before bindViews and before the native ad callback looks up
        // native_ad in it.
        setContentView(R.layout.activity_spalsh);
        // Assigned before loadNativeAds runs, because that method and its load
        // callback build their ad objects from this field. Moving this line down would hand them
        // null.
        activity = this;

        loadNativeAds();

        // Builds and loads the first interstitial; a later ideas click destroys and replaces it.
        showInterstitialSafely();

        handleNotificationIntent();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Stored as text, for example " (1080 X 1920 Dpi-480)" for a 1080 x 1920 screen at 480
            // dpi.
            String screen_str = " (" + dm.widthPixels + " X " + dm.heightPixels + " Dpi-" + dm.densityDpi + ")";
            AppUtils.savePreference(getAdContext(), "screen_information", screen_str);
            String last_ad_date = AppUtils.getStringPreference(getAdContext(), "last_user_ad_update_date", "");
            String key = "last_user_ad_update_date";
            // The first-ad date is written only when none is stored, so later launches keep the
            // first value.
            if (last_ad_date.length() == 0) {
                AppUtils.savePreference(getApplicationContext(), key, AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        initImageLoader();
        bindViews();
        layoutViews();
        // This step is skipped on launches before storage permission is granted.
        if (hasStoragePermissions()) {
            AppUtils.getSaveDirectory(getAdContext(), false);
        }
        checkDailyUpdate();
        AppUtils.savePreference(getAdContext(), "show_progress", true);
        AppUtils.savePreference(getAdContext(), "direct_position", 5);

        mRecyclerView = findViewById(R.id.recyclerView);
        tv_advertising= findViewById(R.id.tvAdvertising);
        // This activity is the label's listener, but onClick has no case for the label, so a tap
        // only updates the click counters.
        tv_advertising.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Without a network the label is hidden and no request is sent.
        if(AppUtils.isNetworkAvailable(activity)){
            loadMoreApps();
            tv_advertising.setVisibility(View.VISIBLE);
        }else {
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
            tv_advertising.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the pending connection check so it cannot run after teardown. The Facebook
     * interstitial is destroyed outside the try, so that still happens if AdHelper.destroyAd
     * throws.
     */
    @Override
    public void onDestroy() {
        try {
            AdHelper.destroyAd(getAdContext());
            handler.removeCallbacks(connectionCheckTask);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        if(facebookInterstitialAd!=null){
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showInterstitialSafely() {
        if (facebookInterstitialAd != null) facebookInterstitialAd.destroy();
        facebookInterstitialAd = new InterstitialAd(this, "");
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                facebookInterstitialAd.show();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }
    /**
     * Passes the file system path, not a URI, in the image_uri extra and starts Edit_photo under
     * 9824, where an OK result ends this screen. A null or empty path shows the missing-picture
     * message instead.
     */
    private void openPhotoEditor(String path) {
        if (path == null || path.length() == 0) {
            permissionDialog.showMessage(getAdContext(), getString(R.string.Picture_not_exist_in_memory_card));
        } else {
            Logger.log(logTag, "cropp_path::" + path);
            isCropping = true;
            Intent i = new Intent(getAdContext(), Edit_photo.class);
            i.putExtra("image_uri", path);
            startActivityForResult(i, 9824);
        }
    }
    /**
     * moreAppList is replaced before the request goes out, so a slow response never adds to an older
     * list. If "FontView" is missing, optJSONArray returns null and the loop throws. The catch
     * only prints the message, so showMoreApps is never reached and the list stays empty.
     */
    private void loadMoreApps() {
        moreAppList = new ArrayList<>();
        // The endpoint comes from a stored preference and falls back to the built-in address when
        // none is saved.
        String url = AppUtils.getStringPreference(getAdContext(), "more_apps_post_url", "https://apps-host.example/moreapps/applist.php");

        // Volley delivers both listeners on the main thread, so the response handler can fill
        // moreAppList and touch views directly.
        com.android.volley.toolbox.StringRequest moreAppsRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("response -->  "+ response);

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.optJSONArray("FontView");
                    System.out.println("jsonArray -->  "+ jsonArray);

                    for (int i = 0; i <jsonArray.length(); i++){

                        JSONObject mJsonObject = jsonArray.getJSONObject(i);
                        // optString returns an empty string for a missing key, so an entry lacking
                        // a field still becomes an item with that field empty.
                        MoreAppItem moreAppItem = new MoreAppItem(mJsonObject.optString("name"),
                                mJsonObject.optString("logo"),mJsonObject.optString("package"),mJsonObject.optString("image"));
                        moreAppList.add(moreAppItem);
                    }
                    // showMoreApps runs only after the whole array is read, so an error in any
                    // element leaves even the items already added unshown.
                    showMoreApps();
                }catch (Exception e){
                    System.out.println("response --> "+e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure is only printed. The label stays visible and the
                // recycler gets no adapter.
                System.out.println("response --> "+error.getMessage());
            }
        })
        {
        };
        // Gives each attempt a 60000 ms timeout and keeps Volley's default retry count and backoff
        // multiplier.
        moreAppsRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for this single request, and newRequestQueue starts its
        // worker threads.
        Volley.newRequestQueue(activity).add(moreAppsRequest);
    }
    /**
     * Builds a fresh adapter over moreAppList on each call and replaces any earlier one in the
     * recycler.
     */
    private void showMoreApps() {

        tv_advertising.setVisibility(View.VISIBLE);
        MoreAppsAdapter adapter = new MoreAppsAdapter(activity, moreAppList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MoreAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes moreAppList, the same list the adapter was built from, so the two
                // stay in step.
                String packagename = moreAppList.get(position).getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for the item's package over https through any app that
                // handles ACTION_VIEW for the link. A missing package field gives an empty id.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packagename));
                startActivity(i);
            }
        });
    }
}
