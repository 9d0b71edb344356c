/*
 * Shows one saved image full-screen with zoom, lets the user step back and forth through the saved
 * images, and offers delete, share and set-as-wallpaper actions on the image shown. onCreate reads
 * a start index, a total and an optional JSON-encoded item from the intent, then posts
 * reloadItems(0), which refills items from AppUtils.getSavedImages() only after onCreate, and so
 * initViews, has finished. Every image is loaded through loadImageIntoView, whose listener
 * disables the three action frames while loading and enables them again on success. currentIndex,
 * totalCount, items and item are shared state: navigation and deletion move currentIndex and then
 * copy items[currentIndex] into item, which the action handlers read.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model.FrameData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends AdBaseActivity, whose getAdContext, toggleProgressView, storage-permission helpers and
 * ad methods are called throughout.
 */
public class ImageViewsActivity extends AdBaseActivity {

    /**
     * Set from the ImageLoader singleton in initImageLoader, which onCreate runs before initViews
     * because initViews may already call loadImageIntoView.
     */
    ImageLoader imageLoader;
    /**
     * Filled only inside the runnable posted by reloadItems, so it is still empty while onCreate
     * and initViews run.
     */
    private ArrayList<FrameData> items = new ArrayList<>();

    private com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.zoom.ImageZoomer zoomer;

    /**
     * The entry on screen: either parsed from the intent's JSON or copied from
     * items[currentIndex]. It stays null until one of those happens, which is why the action
     * listener tests it.
     */
    private FrameData item;
    private ImageView fullPhoto, shareImage, downloadImage, wallpaperImage;
    private FrameLayout shareFrame, downloadFrame, wallpaperFrame;
    private ImageView nextImage, previousImage;
    private FrameLayout nextFrame, previousFrame;
    private String tag = getClass().getSimpleName();
    /**
     * Every user-facing message in this screen goes through this FrameStore's showMessage.
     */
    private com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.data.FrameStore toaster = new com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.data.FrameStore();
    private boolean imageLoaded = false;
    /**
     * Holds the one open share dialog; dismissShareDialog clears it before a new dialog is built
     * and before each share target runs.
     */
    private AlertDialog shareDialog;
    /**
     * Starts from the "start" extra and is moved by navigation and by handleEndOfList after a
     * delete.
     */
    private int currentIndex = 0;
    /**
     * Starts from the "total" extra but is overwritten with items.size() each time reloadItems
     * runs.
     */
    private int totalCount = 0;

    /**
     * Called from the load listener once an image is shown. At index totalCount - 1 it calls
     * setLastPageArrowDark, and at index 0 setFirstPageArrowDark. With a single image both calls
     * run.
     */
    private void updateNavigationState() {
        if (currentIndex == totalCount - 1) {
            setLastPageArrowDark();
        }
        if (currentIndex == 0) {
            setFirstPageArrowDark();
        }
    }

    private void setLastPageArrowDark() {
        int gray = Color.parseColor("#4D4D4D");
    }

    private void setNextArrowLight() {
        int white = Color.parseColor("#FFFFFF");
    }

    private void setFirstPageArrowDark() {
        int gray = Color.parseColor("#4D4D4D");

    }

    private void setPrevArrowLight() {
        int white = Color.parseColor("#FFFFFF");

    }

    /**
     * Advances only while currentIndex < totalCount - 1. For example, with totalCount 5 and index
     * 3 the index becomes 4 and items[4] loads, and the next tap takes the else branch.
     */
    private void showNextImage() {

        // At either end the index stays put, but rotateAd and maybeLoadInterstitial still run
        // on every tap.
        if (currentIndex < totalCount - 1) {
            currentIndex++;
            setNextArrowLight();
            setPrevArrowLight();
            loadCurrentItem();
            rotateAd();
            maybeLoadInterstitial();
        } else {
            setLastPageArrowDark();
            rotateAd();
            maybeLoadInterstitial();
        }
    }

    /**
     * Mirror of showNextImage. handleEndOfList also calls it to step back after a delete.
     */
    private void showPreviousImage() {
        if (currentIndex > 0) {
            currentIndex--;
            setNextArrowLight();
            setPrevArrowLight();
            loadCurrentItem();
            rotateAd();
            maybeLoadInterstitial();
        } else {
            setFirstPageArrowDark();
            rotateAd();
            maybeLoadInterstitial();
        }
    }

    /**
     * The size check keeps an index past the end from reaching items.get. It also makes the call
     * do nothing while items is still empty before the posted reload has run. Exceptions are only
     * logged.
     */
    private void loadCurrentItem() {
        try {
            if (items.size() > currentIndex) {
                item = items.get(currentIndex);
                loadImageIntoView();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Needs item to be set. The URI comes from ImageUriBuilder.buildUri(item), and the listener
     * below drives the progress view, the action frames and the zoomer.
     */
    private void loadImageIntoView() {
        // The view is cleared first so the previous image is not left on screen while the new one
        // loads.
        fullPhoto.setImageResource(android.R.color.transparent);
        fullPhoto.setImageBitmap(null);
        imageLoader.displayImage(com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.image.ImageUriBuilder.buildUri(getAdContext(), item), fullPhoto, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The action frames stay disabled from here until a successful load, so delete,
                // share and wallpaper cannot be tapped mid-load.
                toggleProgressView(true);
                disableButtons();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    toggleProgressView(false);
                    // This runs only on success, so after a failed or cancelled load the action
                    // frames stay disabled until a later load succeeds.
                    zoomer.update();
                    zoomer.reset();
                    imageLoaded = true;
                    enableButtons();
                    updateNavigationState();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                try {
                    toggleProgressView(false);
                    toaster.showMessage(getAdContext(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Logger.logException(e);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    toggleProgressView(false);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Only the three action frames are toggled; the next and previous frames stay enabled, so the
     * user can move on while an image loads.
     */
    private void enableButtons() {
        downloadFrame.setEnabled(true);
        wallpaperFrame.setEnabled(true);
        shareFrame.setEnabled(true);
    }


    private void disableButtons() {
        downloadFrame.setEnabled(false);
        wallpaperFrame.setEnabled(false);
        shareFrame.setEnabled(false);
    }

    /**
     * Does nothing when no dialog is open. Otherwise it dismisses the dialog if showing, cancels
     * it and drops the reference, so a later call finds null.
     */
    private void dismissShareDialog() {
        try {
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog.cancel();
                shareDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Needs a non-empty item.path. An empty or null path shows the "picture not exist" message
     * instead of launching the chooser.
     */
    private void setCurrentAsWallpaper() {
        if (item.path != null && item.path.length() > 0) {
            launchSetAsWallpaper(item.path);
        } else {
            toaster.showMessage(getAdContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * "start" and "total" must be strings holding decimal integers. Integer.parseInt throws on
     * anything else, and onCreate does not catch it. Missing keys leave the field defaults of 0.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("start")) {
                currentIndex = Integer.parseInt(extras.getString("start"));
            }
            if (extras.containsKey("total")) {
                totalCount = Integer.parseInt(extras.getString("total"));
            }
            if (extras.containsKey("FrameCategory")) {
                String json = extras.getString("FrameCategory");
                Logger.log(tag, "FrameCategory Image Deatails::" + json);
                item = new FrameData();
                // Gson fills a FrameData from the JSON extra, replacing the instance created on
                // the line above.
                item = new com.google.gson.Gson().fromJson(json, FrameData.class);
            }
        }
    }

    /**
     * Failures are only logged, which leaves imageLoader null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Finds the views and attaches navClickListener to the two arrow frames and
     * actionClickListener to the three action frames. Then it shows the first image.
     */
    private void initViews() {
        nextImage = findViewById(R.id.img_next);
        nextFrame = findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navClickListener);

        previousImage = findViewById(R.id.img_previous);
        previousFrame = findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);

        shareImage = findViewById(R.id.imgShare);
        shareFrame = findViewById(R.id.frmShare);
        shareFrame.setOnClickListener(actionClickListener);

        downloadImage = findViewById(R.id.imgDownload);
        downloadImage.setImageResource(R.drawable.ic_delete);
        downloadFrame = findViewById(R.id.frmDownload);
        downloadFrame.setOnClickListener(actionClickListener);

        wallpaperImage = findViewById(R.id.imgSetAsWallpaper);
        wallpaperFrame = findViewById(R.id.frmSetAsWallpaper);
        wallpaperFrame.setOnClickListener(actionClickListener);

        fullPhoto = findViewById(R.id.imgFullPhoto);
        // The zoomer wraps fullPhoto and scales with CENTER_INSIDE, so the whole image fits the
        // view before any zoom.
        zoomer = new com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.zoom.ImageZoomer(fullPhoto);
        zoomer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setButtonsLight();
        // An item passed in the intent is shown directly. Otherwise the index from "start" is
        // looked up in items.
        // reloadItems looks it up again once it has filled them.
        if (item != null) {
            loadImageIntoView();
        } else {
            loadCurrentItem();
        }
    }

    /**
     * When storage permission is missing, the tap only requests it and nothing else happens. The
     * user must tap again once permission is held.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean permissionRequested = false;
            if (!hasStoragePermissions()) {
                requestStoragePermissions(AppConstants.STORAGE_PERMISSION_REQUEST);
                permissionRequested = true;
            }
            // item is checked here, so the share and wallpaper helpers below can read item.path
            // without their own null check.
            if (!permissionRequested && item != null) {
                // This frame shows the delete icon (set in initViews) and deletes the file at
                // item.path, then reloads the list with mode 1 so the view moves off the removed
                // entry.
                if (v == downloadFrame) {
                    if (item.path != null && item.path.length() > 0) {
                        File file = new File(item.path);
                        AppUtils.deleteImage(getAdContext(), file);
                        // Mode 1 makes the posted reload run handleEndOfList against the refreshed
                        // list.
                        reloadItems(1);
                    } else {
                        toaster.showMessage(getAdContext(), getString(R.string.Picture_not_exist_in_memory_card));
                    }

                } else if (v == wallpaperFrame) {
                    setCurrentAsWallpaper();
                } else if (v == shareFrame) {
                    shareCurrentPhoto();
                }
            }
        }
    };
    /**
     * Chooses the direction by comparing the clicked view with the two arrow frames by identity.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == nextFrame) {

                showNextImage();
            } else if (v == previousFrame) {

                showPreviousImage();
            }
        }
    };

    /**
     * Runs after a delete, with items refilled and totalCount already the new size, while
     * currentIndex still holds the old position. Deleting the last of 5 (index 4) leaves
     * totalCount 4, which equals the index, so it steps back to 3. Deleting the only image leaves
     * 0 and 0, so the screen is closed. Deleting index 2 of 5 falls to the final branch and steps
     * back to index 1.
     */
    private void handleEndOfList() {
        if (currentIndex == totalCount) {
            if (totalCount == 0) {
                // No saved images remain, so the activity is sent back.
                getAdContext().onBackPressed();
            } else {
                showPreviousImage();
            }
        } else if (totalCount == 1 && currentIndex == 0) {
            // One image is left and it now sits at index 0, so it is reloaded in place.
            loadCurrentItem();
        } else if (totalCount > 1 && currentIndex == 0) {
            loadCurrentItem(); // the next image has moved up into the removed first place
        } else {
            showPreviousImage();
        }
    }


    /**
     * Builds a dialog from dialog_share_photo_layout, with a preview of the file and one button
     * per share target. A target button is hidden when AppUtils.isAppInstalled reports its package
     * as missing. The "other" button is always left visible.
     */
    public void showShareDialog(Activity context, final String path) {
        try {
            // Any earlier dialog is closed first, so shareDialog never loses track of an open one.
            dismissShareDialog();
            final String mImagePath = path;
            AlertDialog.Builder menuDialog = new AlertDialog.Builder(AppUtils.getDialogContext(getAdContext()));
            LayoutInflater inflater = getAdContext().getLayoutInflater();
            View convertView = inflater.inflate(R.layout.dialog_share_photo_layout, null);
            menuDialog.setView(convertView);
            ImageView sharePreview = convertView.findViewById(R.id.crop_photo);
            // drop any cached copy so the current file is shown
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + mImagePath, imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + mImagePath, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + mImagePath, sharePreview);
            ImageView shareFacebook = convertView.findViewById(R.id.share_facebook);
            // Each target button closes the dialog, shows the progress view and passes the path,
            // the app name and the target's package name to AdConstants.shareImageToApp.
            // onActivityResult is one place that hides the progress view again.
            shareFacebook.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants.shareImageToApp(getAdContext(), mImagePath, getString(R.string.app_name), "com.facebook.katana");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            ImageView shareWhatsapp = convertView.findViewById(R.id.share_whatup);
            shareWhatsapp.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants.shareImageToApp(getAdContext(), mImagePath, getString(R.string.app_name), "com.whatsapp");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            ImageView shareInstagram = convertView.findViewById(R.id.share_instagram);
            shareInstagram.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants.shareImageToApp(getAdContext(), mImagePath, getString(R.string.app_name), "com.instagram.android");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            ImageView shareGooglePlus = convertView.findViewById(R.id.share_gplus);
            shareGooglePlus.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants.shareImageToApp(getAdContext(), mImagePath, getString(R.string.app_name), "com.google.android.apps.plus");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            ImageView shareTwitter = convertView.findViewById(R.id.share_twitter);
            shareTwitter.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants.shareImageToApp(getAdContext(), mImagePath, getString(R.string.app_name), "com.twitter.android");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            ImageView shareOther = convertView.findViewById(R.id.share_other);
            // Goes through AdConstants.shareImage with no package name.
            shareOther.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    toggleProgressView(true);

                    com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants.shareImage(getAdContext(), mImagePath, getString(R.string.app_name));
                }
            });

            // Visibility is set before the dialog is created, so the user never sees the buttons
            // of missing apps.
            if (AppUtils.isAppInstalled(getAdContext(), "com.facebook.katana")) {
                shareFacebook.setVisibility(View.VISIBLE);
            } else {
                shareFacebook.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(getAdContext(), "com.whatsapp")) {
                shareWhatsapp.setVisibility(View.VISIBLE);
            } else {
                shareWhatsapp.setVisibility(View.GONE);
            }
            if (AppUtils.isAppInstalled(getAdContext(), "com.instagram.android")) {
                shareInstagram.setVisibility(View.VISIBLE);
            } else {
                shareInstagram.setVisibility(View.GONE);
            }
            if (AppUtils.isAppInstalled(getAdContext(), "com.google.android.apps.plus")) {
                shareGooglePlus.setVisibility(View.VISIBLE);
            } else {
                shareGooglePlus.setVisibility(View.GONE);
            }
            if (AppUtils.isAppInstalled(getAdContext(), "com.twitter.android")) {
                shareTwitter.setVisibility(View.VISIBLE);
            } else {
                shareTwitter.setVisibility(View.GONE);
            }
            shareDialog = menuDialog.create();
            shareDialog.show();
            // The stored "APP_COLOR_THEME" preference, defaulting to "#424242", must be a string
            // Color.parseColor accepts. Otherwise the exception lands in the outer catch after the
            // dialog is already showing.
            int themeColor = Color.parseColor(AppUtils.getStringPreference(getAdContext(), "APP_COLOR_THEME", "#424242"));
            // getButton is read only after show, because AlertDialog creates its buttons when it
            // is shown.
            shareDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(themeColor);
            shareDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColor);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Scans the file with MediaScannerConnection to get a content Uri, then offers it through an
     * ACTION_ATTACH_DATA chooser titled "Set as:". If that cannot start, it falls back to a plain
     * ACTION_VIEW of the same Uri. A path that is not a regular file returns without any message.
     */
    @SuppressWarnings("deprecation")
    public void launchSetAsWallpaper(String path) {
        try {
            File mediaFile = new File(path);

            if (mediaFile.isFile()) {
                MediaScannerConnection.scanFile(getAdContext(), new String[]{mediaFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, final Uri uri) {
                                try {
                                    // The scan-completed callback is not delivered on the main
                                    // thread, so toggleProgressView and startActivity are moved to
                                    // the UI thread.
                                    getAdContext().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            toggleProgressView(false);
                                            Logger.log(tag, "picUri : " + uri);
                                            try {
                                                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                setAsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                setAsIntent.setDataAndType(uri,
                                                        "image/*");
                                                setAsIntent.putExtra("mimeType",
                                                        "image/*");
                                                startActivity(Intent
                                                        .createChooser(setAsIntent,
                                                                "Set as:"));
                                            } catch (Exception e) {
                                                Logger.logException(e);
                                                try {
                                                    Intent viewIntent = new Intent();
                                                    viewIntent.setAction(Intent.ACTION_VIEW);
                                                    viewIntent.setDataAndType(
                                                            uri, "image/*");
                                                    startActivity(viewIntent);
                                                } catch (Exception e1) {
                                                    Logger.logException(e1);
                                                }
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    Logger.logException(e);
                                    toggleProgressView(false);
                                    toaster.showMessage(getAdContext(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }

        } catch (Exception e) {
            Logger.logException(e);
            toggleProgressView(false);
            toaster.showMessage(getAdContext(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Created while the activity is built on the main thread, so it posts to the main looper.
     * Posted work therefore runs on the UI thread after the current callback, such as onCreate,
     * returns.
     */
    Handler reloadHandler = new Handler();

    @SuppressWarnings("deprecation")
    public void reloadItems(final int mode) {
        reloadHandler.post(new Runnable() {

            @Override
            public void run() {
                items.clear();
                if (hasStoragePermissions())
                    items.addAll(AppUtils.getSavedImages());

                totalCount = items.size();
                // Only the delete path passes 1. The call from onCreate passes 0, which refills
                // the list and count without moving, and shows the "start" entry when the intent
                // brought no item.
                if (mode == 1) {
                    handleEndOfList();
                } else if (item == null) {
                    loadCurrentItem();
                }
            }
        });
    }

    public void setButtonsLight() {


        try {


            int white = Color.parseColor("#FFFFFF");


        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Same path check as setCurrentAsWallpaper. It is reached only after the action listener has
     * confirmed item is non-null.
     */
    public void shareCurrentPhoto() {
        if (item.path != null && item.path.length() > 0) {
            showShareDialog(getAdContext(), item.path);
        } else {
            toaster.showMessage(getAdContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toggleProgressView(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        readIntentExtras();
        initImageLoader();
        reloadItems(0);
        initViews();
        if(AppUtils.shouldShowAds(getAdContext())) {
            initAdLayout(R.id.adLayout);
            tryShowInterstitial();
        }
    }

    @Override
    public void onDestroy() {

        try {

            hideAds(true);

        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

}
