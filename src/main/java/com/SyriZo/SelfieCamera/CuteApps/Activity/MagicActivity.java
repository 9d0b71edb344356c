/*
 * An Android photo-editing screen that takes an image path from the launching intent, shows it
 * scaled to the screen width, and lets the user layer stickers, text images, brush strokes,
 * lookup-table filters and color-matrix adjustments over it. One shared click listener routes
 * every toolbar button after a storage-permission check. The gallery, crop, text and sticker
 * screens report back through onActivityResult by request code, and stickers can also arrive by
 * the ACTION_DASH broadcast. Fields carry the shared state: originalBitmap is the base that every
 * filter starts from, the one visible indicator view names the active adjustment, and edited
 * decides whether leaving asks to save. Saving renders the whole main frame layout to a file on a
 * background task, then either shares it or closes the screen.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.Brusheffect.BrushResourceManager;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.PathUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.sticker.StickerView;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.touch.LockTouchListener;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.touch.StickerTouchCallback;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.filter.ColorFilters;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.data.FrameStore;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model.SplashResponse;
import com.SyriZo.SelfieCamera.CuteApps.adapter.BrushAdapter;
import com.SyriZo.SelfieCamera.CuteApps.adapter.EffectAdapter;
import com.SyriZo.SelfieCamera.CuteApps.model.LabeledFlag;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MagicActivity extends AdBaseActivity {

    /**
     * Log tag for every Logger.log call here; it is the runtime simple class name, so subclasses
     * log under their own name.
     */
    private String tag = getClass().getSimpleName();
    RelativeLayout mainFrame;
    RelativeLayout canvasLayout;
    ImageView mainImage;

    LinearLayout bottomMenu;

    ImageView effectButton;
    ImageView saveEffectButton;
    ImageView cancelButton;
    ImageView hueButton;
    ImageView tempButton;
    ImageView backButton;

    HorizontalScrollView toolScroll;

    SeekBar adjustSeekBar;
    ColorSeekBar tempSeekBar;

    View brightnessIndicator;
    View contrastIndicator;
    View saturationIndicator;
    View exposureIndicator;
    View hueIndicator;
    View tempIndicator;


    /**
     * Helper for the user-facing messages and dialogs: missing-picture messages, the update dialog
     * and the service alert.
     */
    private FrameStore frameStore = new FrameStore();


    /**
     * Universal Image Loader singleton, set in initImageLoader. It must exist before initViews
     * runs, because initViews ends in loadImage, and the brush adapter also receives it.
     */
    com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    ImageView cropButton;
    ImageView addPhotoButton;
    ImageView emojiButton;
    ImageView textButton ;
    ImageView emojiRemoveButton;
    ImageView saveButton;
    ImageView lockButton;
    ImageView adjustButton;
    ImageView magicBrushButton;

    /**
     * Guards the one-time build of the effect list. The click handler sets it as soon as the task
     * has been started, so a second tap while the task is still running does not start another
     * one.
     */
    private boolean filtersLoaded = false;

    // -----------------------------------
    // Menu Bottom Item
    LinearLayout brightnessItem;
    LinearLayout contrastItem;
    LinearLayout saturationItem;
    LinearLayout exposureItem;
    LinearLayout hueItem;
    LinearLayout tempItem;
    // -----------------------------------
    LinearLayout adjustSeekbarPanel;
    LinearLayout colorPanel;
    ImageView brightnessButton;
    ImageView contrastButton;
    ImageView saturationButton;
    ImageView exposureButton;

    private LinearLayout effectsBar;
    private LinearLayout adjustPanel;
    private LinearLayout brushPanel;
    /**
     * Same one-time guard as filtersLoaded, but for the brush thumbnail list.
     */
    private boolean brushesLoaded = false;

    /**
     * Created once in onCreate and reused by every ApplyFilterTask: each run swaps the lookup
     * bitmap into lookupFilter and the source image into gpuImage.
     */
    private GPUImageLookupFilter lookupFilter;
    private GPUImage gpuImage;


    private LinearLayout brushDeleteButton;
    private LinearLayout brushUndoButton;
    private LinearLayout brushDoneButton;

    private LinearLayout brushEffectsBar;
    private RecyclerView brushEffectsList;
    private BrushResourceManager brushResources;
    private RecyclerView effectsList;
    /**
     * Backing list of the effect adapter, with 21 entries where index 0 stands for no filter. The
     * selected flag of each entry drives the adapter's highlight.
     */
    private ArrayList<LabeledFlag> filterItems = new ArrayList<>();

    /**
     * Path of the current source image, first taken from the image_uri extra and later replaced by
     * a gallery pick. Remove-all falls back to reloading it when originalBitmap is null.
     */
    private String imagePath;
    /**
     * Only a successful gallery pick assigns this, and cropCurrentImage crops this file, so
     * cropping before any pick shows the missing-picture message.
     */
    File selectedFile;

    /**
     * Base image set by showBitmap. ApplyFilterTask always filters this bitmap and never the last
     * result, so picking a second filter replaces the first one instead of stacking on it.
     */
    private Bitmap originalBitmap;
    /**
     * Latest displayed result: the filtered bitmap, or originalBitmap for filter 0 and after
     * showBitmap. It is also what ApplyFilterTask returns if filtering throws.
     */
    private Bitmap currentBitmap;

    private OverlayBrushView brushOverlay;

    /**
     * The sticker now in edit mode. setSelectedSticker and the sticker onEdit callback switch the
     * previous one off first, so at most one sticker shows its edit state at a time.
     */
    private StickerView selectedSticker;

    /**
     * True means mainImage has no touch listener. The lock button flips it and attaches or removes
     * LockTouchListener to match.
     */
    boolean locked = true;
    /**
     * Held so dismissSaveDialog can close an earlier dialog before showSaveDialog builds a new
     * one.
     */
    private android.support.v7.app.AlertDialog saveDialog;

    UpdateReceiver updateReceiver;


    /**
     * Quality and format are handed unchanged to AppUtils.saveBitmap.
     */
    private int saveQuality = 100;
    private String saveFormat = "png";
    /**
     * Built once from seconds since the epoch when the activity instance is created, so every save
     * in one session passes the same name.
     */
    private String saveName = "Cat Face Camera App_" + System.currentTimeMillis() / 1000;

    /**
     * Set by showBitmap, new stickers, filter picks and background touches, and cleared only after
     * a successful save. Back and the back button show the save dialog while it is true. The first
     * image load also passes through showBitmap, so it is already true once the starting image
     * appears.
     */
    boolean edited = false;


    /**
     * Gets the image loader singleton. A failure is logged, not rethrown, which leaves imageLoader
     * null.
     */
    private void initImageLoader() {
        try {
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Binds every view, attaches the shared click, seek-bar and color listeners, and sets up the
     * brush and effect lists as horizontal RecyclerViews. It must run after imagePath and
     * imageLoader are set, because its last step loads the image.
     */
    private void initViews() {

        // Initialize
        mainFrame = findViewById(R.id.layout_main_frame);
        mainImage = findViewById(R.id.img_main_background);
        canvasLayout = findViewById(R.id.canvasView);
        bottomMenu = findViewById(R.id.bottom_menu);

        cropButton = findViewById(R.id.img_crop);
        cropButton.setOnClickListener(clickListener);
        addPhotoButton = findViewById(R.id.img_add_photo);
        addPhotoButton.setOnClickListener(clickListener);
        emojiButton = findViewById(R.id.img_emoji);
        emojiButton.setOnClickListener(clickListener);
        textButton = findViewById(R.id.img_textplus);
        textButton.setOnClickListener(clickListener);
        effectButton = findViewById(R.id.img_effect);
        effectButton.setOnClickListener(clickListener);
        emojiRemoveButton = findViewById(R.id.img_emojiremove);
        emojiRemoveButton.setOnClickListener(clickListener);
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(clickListener);
        lockButton = findViewById(R.id.img_lock);
        lockButton.setOnClickListener(clickListener);
        adjustButton = findViewById(R.id.img_adj);
        adjustButton.setOnClickListener(clickListener);
        magicBrushButton = findViewById(R.id.img_magic_brush);
        magicBrushButton.setOnClickListener(clickListener);
        toolScroll = findViewById(R.id.horizontal_scroll_view);
        brightnessButton = findViewById(R.id.img_brightness);
        contrastButton = findViewById(R.id.img_contrast);
        saturationButton = findViewById(R.id.img_saturation);
        exposureButton = findViewById(R.id.img_exposure);
        hueButton = findViewById(R.id.img_hue);
        tempButton = findViewById(R.id.img_temp);
        cancelButton = findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        saveEffectButton = findViewById(R.id.img_saveEffect);
        saveEffectButton.setOnClickListener(clickListener);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);


        adjustSeekBar = findViewById(R.id.seekbar_adjust);
        tempSeekBar = findViewById(R.id.seekbar_adjustTemp);
        adjustSeekBar.setOnSeekBarChangeListener(seekBarListener);
        tempSeekBar.setOnColorChangeListener(colorChangeListener);


        brightnessItem = findViewById(R.id.ll_img_brightness);
        contrastItem = findViewById(R.id.ll_img_contrast);
        saturationItem = findViewById(R.id.ll_img_saturation);
        exposureItem = findViewById(R.id.ll_img_exposure);
        hueItem = findViewById(R.id.ll_img_hue);
        tempItem = findViewById(R.id.ll_img_temp);

        brightnessItem.setOnClickListener(clickListener);
        contrastItem.setOnClickListener(clickListener);
        saturationItem.setOnClickListener(clickListener);
        exposureItem.setOnClickListener(clickListener);
        hueItem.setOnClickListener(clickListener);
        tempItem.setOnClickListener(clickListener);

        // Indicators under the adjust items
        brightnessIndicator = findViewById(R.id.indicator_brightness);
        contrastIndicator = findViewById(R.id.indicator_contrast);
        saturationIndicator = findViewById(R.id.indicator_saturation);
        exposureIndicator = findViewById(R.id.indicator_exposure);
        hueIndicator = findViewById(R.id.indicator_hue);
        tempIndicator = findViewById(R.id.indicator_temp);

        adjustSeekbarPanel = findViewById(R.id.ll_adjustSeekbar);
        colorPanel = findViewById(R.id.bottom_view_color);
        adjustPanel = findViewById(R.id.ll_adj);
        brushPanel = findViewById(R.id.ll_bursh);

        // Source of the brush images that a brush pick hands to brushOverlay, looked up by list
        // position.
        brushResources = BrushResourceManager.getInstance(getAdContext());
        brushOverlay = findViewById(R.id.brushoverlay);

        brushDeleteButton = findViewById(R.id.layMagicBrushDelete);
        brushDeleteButton.setOnClickListener(clickListener);
        brushUndoButton = findViewById(R.id.layMagicBrushUndo);
        brushUndoButton.setOnClickListener(clickListener);
        brushDoneButton = findViewById(R.id.layMagicBrushDone);
        brushDoneButton.setOnClickListener(clickListener);

        brushEffectsBar = findViewById(R.id.brush_effects_hor);
        brushEffectsList = findViewById(R.id.brush_effects_layout);
        LinearLayoutManager brushLayoutManager = new LinearLayoutManager(this);
        brushLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushEffectsList.setLayoutManager(brushLayoutManager);
        brushEffectsList.setItemAnimator(new DefaultItemAnimator());

        // effect list
        effectsBar = findViewById(R.id.effects_hor);
        adjustPanel = findViewById(R.id.ll_adj);
        effectsList = findViewById(R.id.effects_layout);

        LinearLayoutManager effectsLayoutManager = new LinearLayoutManager(this);
        effectsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectsList.setLayoutManager(effectsLayoutManager);
        effectsList.setItemAnimator(new DefaultItemAnimator());

        // The first load scales the image to the available width. Later gallery loads keep the
        // decoded size.
        loadImage(imagePath, true);


    }

    /**
     * Every click first shows an interstitial and rotates the ad. If storage permission is
     * missing, it requests the permission and drops the click entirely, so the user has to tap
     * again after granting. Otherwise it ends sticker editing and branches on which view was
     * tapped, comparing by identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showInterstitial();
            rotateAd();

            boolean allow;
            if (!hasStoragePermissions()) {
                requestStoragePermissions(AppConstants.STORAGE_PERMISSION_REQUEST);
                allow = false;
            } else {
                allow = true;
            }

            if (allow) {

                // Ok can process now
                clearStickerEdit();

                if (v == cropButton) {
                    // Crop current image
                    adjustPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);
                    try {
                        // hideView is only called when the bar is actually showing; calling it
                        // otherwise would still run a fade and set INVISIBLE.
                        if (effectsBar.getVisibility() == View.VISIBLE) {
                            hideView(effectsBar);
                        }
                        cropCurrentImage();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == addPhotoButton) {
                    // Load Image from Gallery

                    try {
                        if (effectsBar.getVisibility() == View.VISIBLE) {
                            hideView(effectsBar);
                        }
                        pickImage();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if (v == emojiButton) {

                    // Open Sticker Browser
                    adjustPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);
                    try {

                        if (effectsBar.getVisibility() == View.VISIBLE) {
                            hideView(effectsBar);
                        }

                        // Ads are hidden while another screen is open. onActivityResult calls
                        // initAdLayout again for codes 444, 333, 292 and 393.
                        hideAds(false);


                        Intent intent = new Intent(getAdContext(), StickerActivity.class);


                        if (AppUtils.isAdEnabled(getAdContext())) {
                            // Request code 333 must match the sticker-browser branch in
                            // onActivityResult.
                            startAdActivityForResult(getAdContext(), intent, 333);
                        } else {
                            startActivityForResult(intent, 333);
                        }


                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                } else if (v == textButton) {
                    // Open Text Editing Screen
                    adjustPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);
                    try {

                        if (effectsBar.getVisibility() == View.VISIBLE) {
                            hideView(effectsBar);
                        }

                        hideAds(false);

                        Intent intent = new Intent(getAdContext(), TextActivity.class);

                        if (AppUtils.isAdEnabled(getAdContext())) {
                            // Request code 444 must match the text branch in onActivityResult,
                            // which reads text_path from the result.
                            startAdActivityForResult(getAdContext(), intent, 444);
                        } else {
                            startActivityForResult(intent, 444);
                        }

                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if (v == effectButton) {
                    // Effect List


                    adjustPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);


                    try {
                        // The 21 filter entries are built the first time Effects is tapped, not at
                        // start-up.
                        if (!filtersLoaded) {
                            loadFilterThumbs();
                            filtersLoaded = true;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    // Effects works as a toggle: a visible bar fades out, a hidden one fades in.
                    try {
                        if (effectsBar.getVisibility() == View.VISIBLE) {
                            hideView(effectsBar);
                        } else {
                            showView(effectsBar);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                } else if (v == emojiRemoveButton) {
                    // Remove All
                    try {
                        if (effectsBar.getVisibility() == View.VISIBLE) {
                            hideView(effectsBar);
                        }

                        // Clears every sticker from both the canvas and the tracking list so the
                        // two stay in step. Showing originalBitmap again drops any filter or
                        // applied adjustment, because those only replaced mainImage's bitmap. If
                        // there is no base bitmap yet, the file is reloaded without scaling.
                        canvasLayout.removeAllViews();
                        stickerViews.clear();

                        if (originalBitmap != null) {
                            showBitmap(originalBitmap);
                        } else {
                            loadImage(imagePath, false);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                } else if (v == saveButton) {
                    // Save Main Frame
                    brushPanel.setVisibility(View.GONE);
                    try {
                        if (effectsBar.getVisibility() == View.VISIBLE) {
                            hideView(effectsBar);
                        }
                        // Share after saving: sharePhoto opens the share screen and then finishes
                        // this activity.
                        SaveImageTask saveImageTask = new SaveImageTask(true, false);
                        saveImageTask.execute(mainFrame);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if (v == lockButton) {
                    // Lock or Unlock frame on touch
                    if (locked) {
                        locked = false;
                        lockButton.setImageResource(R.drawable.btn_unlock);
                        mainImage.setOnTouchListener(new LockTouchListener(lockTouchHandler));
                    } else {
                        locked = true;
                        lockButton.setImageResource(R.drawable.btn_lock);
                        mainImage.setOnTouchListener(null);
                    }
                } else if (v == adjustButton) {
                    // Image Adjust
                    toggleAdjustPanel();
                } else if (v == magicBrushButton) {
                    // Magic brush
                    clearStickerEdit();
                    hideView(effectsBar);
                    adjustPanel.setVisibility(View.GONE);

                    // The brush panel takes the bottom menu's place until Done brings the menu
                    // back.
                    brushPanel.setVisibility(View.VISIBLE);
                    bottomMenu.setVisibility(View.GONE);


                    try {

                        // Brush thumbnails are loaded once, on the first tap of this button.
                        if (!brushesLoaded) {
                            loadBrushThumbs();
                            brushesLoaded = true;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);

                    }

                } else if (v == brushDeleteButton) {
                    brushOverlay.clearBrush();
                } else if (v == brushUndoButton) {
                    brushOverlay.undo();
                } else if (v == brushDoneButton) {
                    // Done locks drawing on the overlay. Only picking a brush from the list sets
                    // drawingLocked false again.
                    brushOverlay.drawingLocked = true;
                    brushPanel.setVisibility(View.GONE);
                    bottomMenu.setVisibility(View.VISIBLE);
                } else if (v == brightnessItem) {
                    hideAdjustIndicators();
                    brightnessIndicator.setVisibility(View.VISIBLE);
                    // requestChildFocus brings the tapped item into view inside the horizontal
                    // tool strip.
                    toolScroll.requestChildFocus(brightnessItem, brightnessItem);
                    resetAdjustSeekbar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekbarPanel.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekbarPanel);
                    }
                } else if (v == contrastItem) {
                    hideAdjustIndicators();
                    contrastIndicator.setVisibility(View.VISIBLE);
                    toolScroll.requestChildFocus(contrastIndicator, contrastIndicator);
                    resetAdjustSeekbar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekbarPanel.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekbarPanel);
                    }
                } else if (v == saturationItem) {
                    hideAdjustIndicators();
                    saturationIndicator.setVisibility(View.VISIBLE);
                    toolScroll.requestChildFocus(saturationIndicator, saturationIndicator);
                    resetAdjustSeekbar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekbarPanel.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekbarPanel);
                    }
                } else if (v == exposureItem) {
                    hideAdjustIndicators();
                    exposureIndicator.setVisibility(View.VISIBLE);
                    toolScroll.requestChildFocus(exposureIndicator, exposureIndicator);
                    resetAdjustSeekbar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekbarPanel.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekbarPanel);
                    }
                } else if (v == hueItem) {
                    hideAdjustIndicators();
                    hueIndicator.setVisibility(View.VISIBLE);
                    toolScroll.requestChildFocus(hueIndicator, hueIndicator);
                    resetAdjustSeekbar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekbarPanel.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekbarPanel);
                    }
                } else if (v == tempItem) {
                    hideAdjustIndicators();
                    tempIndicator.setVisibility(View.VISIBLE);
                    toolScroll.requestChildFocus(tempIndicator, tempIndicator);
                    resetAdjustSeekbar();
                    tempSeekBar.setVisibility(View.VISIBLE);
                    adjustSeekBar.setVisibility(View.GONE);
                    if (adjustSeekbarPanel.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekbarPanel);
                    }
                } else if (v == cancelButton) {
                    mainImage.setColorFilter(Color.TRANSPARENT);
                    makeGone(adjustSeekbarPanel);
                    if (brightnessIndicator.getVisibility() == View.VISIBLE) {
                        mainImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (contrastIndicator.getVisibility() == View.VISIBLE) {
                        mainImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (saturationIndicator.getVisibility() == View.VISIBLE) {
                        mainImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (exposureIndicator.getVisibility() == View.VISIBLE) {
                        mainImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (hueIndicator.getVisibility() == View.VISIBLE) {
                        mainImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (tempIndicator.getVisibility() == View.VISIBLE) {
                        mainImage.setColorFilter(null);
                        // onProgressChanged has no temperature branch, so this progress change
                        // reapplies no filter.
                        adjustSeekBar.setProgress(70);
                    }
                } else if (v == saveEffectButton) {
                    if (colorPanel.getVisibility() == View.VISIBLE) {
                        if (brightnessIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(mainImage);
                            mainImage.setColorFilter(null);
                            mainImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekbarPanel);
                        } else if (contrastIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(mainImage);
                            mainImage.setColorFilter(null);
                            mainImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekbarPanel);
                        } else if (saturationIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(mainImage);
                            mainImage.setColorFilter(null);
                            mainImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekbarPanel);
                        } else if (exposureIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(mainImage);
                            mainImage.setColorFilter(null);
                            mainImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekbarPanel);
                        } else if (hueIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(mainImage);
                            mainImage.setColorFilter(null);
                            mainImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekbarPanel);
                        } else if (tempIndicator.getVisibility() == View.VISIBLE) {
                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(mainImage);
                            mainImage.setColorFilter(null);
                            mainImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekbarPanel);
                        }
                    }

                } else if (v == backButton) {
                    if (edited) {
                        clearStickerEdit();
                        showSaveDialog();
                    } else {
                        finish();
                    }
                }

            }
        }
    };


    /**
     * Fills brushPaths with ten asset URIs on a background thread, then builds the BrushAdapter on
     * the UI thread. The progress view spans the whole task. The list is cleared first, so running
     * it again does not duplicate entries.
     */
    private void loadBrushThumbs() {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressView(true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {


                    brushPaths.clear();
                    //brushes
                    brushPaths.add("assets://brushthumb/b1.png");
                    brushPaths.add("assets://brushthumb/b2.png");
                    brushPaths.add("assets://brushthumb/b3.png");
                    brushPaths.add("assets://brushthumb/b4.png");
                    brushPaths.add("assets://brushthumb/b5.png");
                    brushPaths.add("assets://brushthumb/b6.png");
                    brushPaths.add("assets://brushthumb/b7.png");
                    brushPaths.add("assets://brushthumb/b8.png");
                    brushPaths.add("assets://brushthumb/b9.png");
                    brushPaths.add("assets://brushthumb/b10.png");


                } catch (Exception ex) {
                    try {
                        Logger.logException(ex);
                    } catch (Exception ex2) {
                        Logger.logException(ex2);
                    }
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);


                BrushAdapter brushAdapter = new BrushAdapter(MagicActivity.this, brushPaths, imageLoader);
                brushEffectsList.setAdapter(brushAdapter);
                // The adapter position is passed straight to brushResources.getBrushImages, so
                // thumbnail order here and that manager's order are tied by index. After a 500 ms
                // delay the overlay gets the chosen brush and drawing is unlocked.
                brushAdapter.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                brushOverlay.setBrushImages(brushResources.getBrushImages(position));
                                brushOverlay.drawingLocked = false;
                            }
                        }, 500);

                    }
                });

                toggleProgressView(false);

            }
        };
        asyncTask.execute();

    }


    // Toggle Adjust Panel
    private void toggleAdjustPanel() {

        brushPanel.setVisibility(View.GONE);
        hideView(effectsBar);

        if (adjustPanel.getVisibility() == View.VISIBLE) {
            hideView(adjustPanel);
        } else {
            showView(adjustPanel);
        }
    }


    /**
     * Listens on the local broadcast bus for the action "<package>.UPDATE_ACTION". onDestroy
     * unregisters it.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getAdContext().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getAdContext()).registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers the case where registerUpdateReceiver failed before the receiver was
     * created.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getAdContext()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and drops the reference so the next
     * showSaveDialog starts fresh.
     */
    private void dismissSaveDialog() {
        try {
            if (saveDialog != null) {
                if (saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                saveDialog.cancel();
                saveDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Builds 21 unselected entries named filter_0 to filter_20. ApplyFilterTask maps entry i above
     * 0 to drawable lookup(i-1); for example, entry 5 uses lookup4 and entry 20 uses lookup19.
     */
    private void buildFilterList() {
        filterItems.clear();
        for (int i = 0; i < 21; i++) {
            final LabeledFlag item = new LabeledFlag(("filter_" + (i)), false);
            filterItems.add(item);
        }
    }


    /**
     * Builds the filter entries off the UI thread, then marks entry 0 selected and attaches the
     * adapter on the UI thread.
     */
    private void loadFilterThumbs() {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressView(true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    buildFilterList();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (filterItems.size() > 0) {
                    filterItems.get(0).selected = true;
                }

                EffectAdapter adapter = new EffectAdapter(MagicActivity.this, filterItems);
                effectsList.setAdapter(adapter);
                // A tap clears every selected flag and sets the tapped one, so exactly one entry
                // is selected. It then marks the image edited and filters originalBitmap in the
                // background.
                adapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // apply the selected filter to the bitmap
                        for (int i = 0; i < filterItems.size(); i++) {
                            filterItems.get(i).selected = false;
                        }
                        filterItems.get(position).selected = true;
                        edited = true;

                        new ApplyFilterTask(position).execute();
                    }
                });
                toggleProgressView(false);
            }
        };
        asyncTask.execute();
    }


    // Make View Visible
    private void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Switches edit mode off on the previous sticker and on for the new one. A null argument makes
     * setInEdit throw; the exception is logged, and selectedSticker is then null.
     */
    private void setSelectedSticker(StickerView stickerView) {
        try {
            if (this.selectedSticker != null) {
                this.selectedSticker.setInEdit(false);
            }
            this.selectedSticker = stickerView;
            selectedSticker.setInEdit(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    private void loadImage(String filePath, final boolean scaleToFit) {
        Logger.log(tag, "file_path:" + filePath);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + filePath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + filePath, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + filePath, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.log(tag, "onLoadingStarted");
                toggleProgressView(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.log(tag, "Image Loaded");
                toggleProgressView(false);


                if (scaleToFit) {
                    float scale = computeFitScale(loadedImage);
                    Bitmap scaledBitmap = scaleBitmap(loadedImage, scale);
                    showBitmap(scaledBitmap);
                } else {
                    showBitmap(loadedImage);
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                Logger.log(tag, "onLoadingFailed");
                toggleProgressView(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.log(tag, "onLoadingCancelled");
                toggleProgressView(false);
            }
        });
    }

    /**
     * Available width is the screen width minus mainImage's left and right margins, and the scale
     * is that width over the bitmap width. For example, a 1080 px screen with 20 px margins gives
     * 1040; a 2080 px wide bitmap then gets 0.5, and a 520 px one gets 2.0, so smaller images are
     * enlarged. mainImage's layout params must be RelativeLayout.LayoutParams for the cast to
     * hold.
     */
    private float computeFitScale(Bitmap bitmap) {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // calculate available canvasWidth
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        int availableWidth = screenWidth - (params.leftMargin + params.rightMargin);


        return (availableWidth / (float) bitmap.getWidth());


    }

    // Make View Gone
    private void makeGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Asset URIs shown by the brush adapter, filled by loadBrushThumbs.
     */
    private ArrayList<String> brushPaths = new ArrayList<>();

    /**
     * The bar runs from 0 to 200 with 100 meaning no change, so adjust = progress - 100 ranges
     * from -100 to 100; for example, 150 passes 50 and 40 passes -60. The result is only a
     * ColorFilter on the view, and the bitmap stays untouched until Apply. Only the branch for the
     * visible indicator runs.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            if (brightnessIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Brightness Adjust Seekbar");
                int adjust = progress == 100 ? 0 : progress - 100;
                mainImage.setColorFilter(ColorFilters.brightness(adjust));
            } else if (contrastIndicator.getVisibility() == View.VISIBLE) {

                Logger.log(tag, "Contrast Adjust Seekbar");
                int adjust = progress == 100 ? 0 : progress - 100;
                mainImage.setColorFilter(ColorFilters.contrast(adjust));
            } else if (saturationIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Saturation Adjust Seekbar");
                int adjust = progress == 100 ? 0 : progress - 100;
                mainImage.setColorFilter(ColorFilters.saturation(adjust));
            } else if (exposureIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Exposure Adjust Seekbar");
                int adjust = progress == 100 ? 0 : progress - 100;
                mainImage.setColorFilter(ColorFilters.exposure(adjust));
            } else if (hueIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Hue Adjust Seekbar");
                int adjust = progress == 100 ? 0 : progress - 100;
                mainImage.setColorFilter(ColorFilters.hue(adjust));
            }

        }
    };

    /**
     * Filters originalBitmap with a lookup-table image on a background thread and shows the result
     * on the UI thread, keeping the progress view up in between.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * The constructor always overwrites this default.
         */
        int filterIndex = 1;

        public ApplyFilterTask(int filterIndex) {
            this.filterIndex = filterIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressView(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Filter 0 means no filter and simply restores the base bitmap.
                if (filterIndex == 0) {
                    currentBitmap = originalBitmap;
                } else {
                    // The lookup drawable is found by name at run time, so its resource must exist
                    // as lookup(index-1) in the drawables.
                    lookupFilter.setBitmap(BitmapFactory.decodeResource(
                            getResources(),
                            getResources().getIdentifier(("lookup" + (filterIndex - 1)), "drawable", getPackageName())));
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(lookupFilter);
                    currentBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            // If filtering threw, currentBitmap still holds the previous result, and that is shown
            // again.
            return currentBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap filteredBitmap) {
            super.onPostExecute(filteredBitmap);

            toggleProgressView(false);

            if (filteredBitmap != null) {
                mainImage.setImageBitmap(filteredBitmap);
            }

        }
    }

    /**
     * Temperature takes the RGB channels of the color picked on the color seek bar and applies
     * them as a live color filter, only while the temperature indicator is visible.
     */
    ColorSeekBar.OnColorChangeListener colorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChange(int position, int value, int color) {
            if (tempIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Tempature Adjust Seekbar");
                mainImage.setColorFilter(ColorFilters.temperature(Color.red(color), Color.green(color), Color.blue(color)));
            }
        }
    };


    /**
     * Passes the file path as the image_uri extra. The crop screen answers with request code 393
     * and a cropp_path extra, which onActivityResult loads scaled to fit.
     */
    private void openCropActivity(String filePath) {


        hideAds(false);

        Intent starter = new Intent(MagicActivity.this, CropActivity.class);
        starter.putExtra("image_uri", filePath);


        if (AppUtils.isAdEnabled(getAdContext())) {
            startAdActivityForResult(getAdContext(), starter, 393);
        } else {
            startActivityForResult(starter, 393);
        }


    }

    // Display bitmap on image background of main frame
    private void showBitmap(Bitmap bm) {
        if (bm != null) {
            edited = true;
            originalBitmap = bm;
            currentBitmap = originalBitmap;
            mainImage.setImageBitmap(originalBitmap);
        }

    }

    // Resize bitmap
    public Bitmap scaleBitmap(Bitmap bm, float scale) {
        int nWidth = (int) (bm.getWidth() * scale);

        int nHeight = (int) (bm.getHeight() * scale);

        return Bitmap.createScaledBitmap(bm, nWidth, nHeight, true);
    }


    /**
     * Mirrors the sticker children of canvasLayout. Add and delete update both, and remove-all
     * clears both.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    // Add sticker view to the canvas layout
    public void addStickerFromBitmap(Bitmap image) {

        if (image != null) {

            try {

                edited = true;


                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(image);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(stickerView);
                        canvasLayout.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        selectedSticker.setInEdit(false);
                        selectedSticker = stickerView;
                        edited = true;
                        selectedSticker.setInEdit(true);
                    }
                });


                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasLayout.addView(stickerView, lp);
                stickerViews.add(stickerView);
                setSelectedSticker(stickerView);

            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }


    // Save main frame background to a file
    // - finishAfterSave = true closes magic activity
    // - otherwise shareAfterSave = true opens share photo
    private class SaveImageTask extends AsyncTask<RelativeLayout, Void, String> {

        final boolean shareAfterSave;
        final boolean finishAfterSave;

        public SaveImageTask(boolean shareAfterSave, boolean finishAfterSave) {
            this.shareAfterSave = shareAfterSave;
            this.finishAfterSave = finishAfterSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressView(true);
        }

        /**
         * Renders the passed layout, which is mainFrame at both call sites, into a bitmap and
         * writes it with the saved name, quality and format. Returns null when rendering gives no
         * bitmap or writing throws.
         */
        @Override
        protected String doInBackground(RelativeLayout... params) {

            String savedFilePath = null;

            try {
                Bitmap frameBitmap = AppUtils.getBitmapFromView(params[0]);

                if (frameBitmap != null) {
                    savedFilePath = AppUtils.saveBitmap(getAdContext(), frameBitmap, saveName, saveQuality, saveFormat);
                }

            } catch (Exception ex) {
                Logger.reportException(getAdContext(), "SaveFilesTask", ex);
            }

            return savedFilePath;
        }

        @Override
        protected void onPostExecute(String savedFilePath) {
            super.onPostExecute(savedFilePath);
            try {
                toggleProgressView(false);
                // A null or empty path leaves the screen unchanged with no message. The failure
                // toast only shows if this post step itself throws.
                if (savedFilePath != null && savedFilePath.length() != 0) {

                    edited = false;

                    // finishAfterSave wins over shareAfterSave: the save dialog passes both as
                    // true, so it only closes the screen, while the save button's (true, false)
                    // shares.
                    if (finishAfterSave) {
                        getAdContext().finish();
                    } else {
                        if (shareAfterSave) {
                            sharePhoto(savedFilePath);
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getAdContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Logger.logException(e);
            }


        }
    }

    // Open Sharing View After save successfully
    public void sharePhoto(String filePath) {

        Intent sharingIntent = new Intent(getApplicationContext(), SharePhoto.class);
        sharingIntent.putExtra("image_uri", filePath);
        startActivity(sharingIntent);
        finish();
    }

    // Animation hide view vice versa
    public void hideView(final View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate()
                    .alpha(0.0F)
                    .setDuration(100L)
                    .setListener(new AnimatorListenerAdapter()

                    {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    // Animation show View
    public void showView(final View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate()
                    .alpha(1.0F)
                    .setDuration(100L)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * This only hides all six adjust indicators. Each adjust item calls it first
     * so that exactly one indicator is visible, and that indicator is the only record of which
     * adjustment the seek bar, Cancel and Apply act on.
     */
    public void hideAdjustIndicators() {
        brightnessIndicator.setVisibility(View.INVISIBLE);
        contrastIndicator.setVisibility(View.INVISIBLE);
        exposureIndicator.setVisibility(View.INVISIBLE);
        hueIndicator.setVisibility(View.INVISIBLE);
        saturationIndicator.setVisibility(View.INVISIBLE);
        tempIndicator.setVisibility(View.INVISIBLE);
    }


    /**
     * Reads the visible indicator, so it must be called after one is shown. The plain adjustments
     * get a 0 to 200 bar centred at 100, which maps to a change of 0 in onProgressChanged.
     * Temperature centres the color bar at 50.
     */
    public void resetAdjustSeekbar() {
        if (brightnessIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (contrastIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);

        } else if (saturationIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (exposureIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (hueIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (tempIndicator.getVisibility() == View.VISIBLE) {
            tempSeekBar.setColorBarPosition(50);
        }
    }

    /**
     * Safe to call with no selection; it only ends the edit state and keeps the sticker selected.
     */
    public void clearStickerEdit() {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Hides the progress view that pickImage showed before leaving this screen.
        toggleProgressView(false);

        Logger.log(tag, "requestCode: " + requestCode);
        Logger.log(tag, "resultCode : " + resultCode);

        // 444 is text, 333 the emoji browser, 292 is gallery and 393 is crop. These must match the
        // codes used when those screens are started. The emoji browser returns no data (its sticker
        // comes by the ACTION_DASH broadcast), so for 333 only the ads are brought back.
        if (requestCode == 444 || requestCode == 333) {

            if (AppUtils.isAdEnabled(getAdContext())) {
                initAdLayout(R.id.adLayout);
            }

            // Only a result carrying a non-empty text_path becomes a sticker, after the file is
            // decoded.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                        String textPath = data.getStringExtra("text_path");
                        if (textPath != null && textPath.length() != 0) {
                            try {
                                Bitmap textBgBitmap = BitmapFactory.decodeFile(textPath);
                                if (textBgBitmap != null) {
                                    Logger.log(tag, "decodeFile getHeight is " + textBgBitmap.getHeight());
                                    Logger.log(tag, "decodeFile getHeight is " + textBgBitmap.getWidth());
                                    addStickerFromBitmap(textBgBitmap);
                                }
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    }
                }
            }

        } else if (requestCode == 292) {

            if (AppUtils.isAdEnabled(getAdContext())) {
                initAdLayout(R.id.adLayout);
            }

            // The picked content URI is turned into a file path with PathUtils. If that gives
            // nothing, selectedFile keeps any earlier pick and that file is loaded again. The
            // image is loaded at its decoded size, not scaled to fit.
            if (resultCode == RESULT_OK) {
                showInterstitial();

                if (data != null && data.getData() != null) {
                    Uri pickedUri = data.getData();
                    Logger.log(tag, "tmp_fileUri : " + pickedUri.getPath());
                    String selectedImagePath = PathUtils.getPath(getAdContext(), pickedUri);

                    if (selectedImagePath != null && selectedImagePath.length() != 0) {

                        Logger.log(tag, "selectedImagePath : " + selectedImagePath);

                        selectedFile = new File(selectedImagePath);

                        Logger.log(tag, "fileUri : " + selectedFile.getAbsolutePath());
                    }
                }

                if (selectedFile != null && selectedFile.exists()) {
                    imagePath = selectedFile.getAbsolutePath();
                    Logger.log(tag, "file_path::" + imagePath);
                    loadImage(imagePath, false);
                } else {
                    frameStore.showMessage(getAdContext(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            }
        } else if (requestCode == 393) {

            if (AppUtils.isAdEnabled(getAdContext())) {
                initAdLayout(R.id.adLayout);
            }

            // The cropped file is loaded scaled to fit, replacing the base bitmap and clearing
            // filters.
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    if (data.getExtras() != null && data.getExtras().containsKey("cropp_path")) {
                        String croppedPath = data.getStringExtra("cropp_path");
                        if (croppedPath != null && croppedPath.length() != 0) {
                            loadImage(croppedPath, true);
                        }
                    }
                }
            }
        }


    }

    /*
       On Create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_magic);


        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }

        initImageLoader();


        registerUpdateReceiver();
        // ACTION_DASH is registered with the global context receiver, not the local broadcast bus
        // used for updates.
        registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));


        lookupFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(this.getAdContext());

        initViews();

    }


    // A sticker saved by StikerEdit (opened through Emoji) arrives with its file path.
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticker_path extra is decoded straight to a bitmap; a file that cannot be
            // decoded gives null, which addStickerFromBitmap ignores.
            addStickerFromBitmap(BitmapFactory.decodeFile(intent.getStringExtra("sticker_path")));
        }
    };

    // Touch callback for the background image while it is unlocked
    StickerTouchCallback lockTouchHandler = new StickerTouchCallback() {
        @Override
        public void onTouchEvent(View view, MotionEvent motionEvent) {
            // A press on the unlocked background marks the image edited and ends sticker editing;
            // up and move need nothing here.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                edited = true;
                clearStickerEdit();

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };

    @Override
    public void onDestroy() {


        // Unregistering is wrapped so a failure is only logged; super.onDestroy runs in every
        // case.
        try {
            hideAds(true);
            unregisterUpdateReceiver();
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onDestroy();
    }


    // Applies the app status delivered with the update broadcast
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.log(tag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());

            // Reacts only to the package-scoped update action, and reads the JSON string from the
            // package-scoped SPLASH_DATA extra.
            if (intent.getAction().equals(getAdContext().getPackageName() + ".UPDATE_ACTION")) {
                Logger.log(tag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle extras = intent.getExtras();

                if (extras != null && extras.containsKey(getAdContext().getPackageName() + ".SPLASH_DATA")) {
                    String splashJsonData = extras.getString(getAdContext().getPackageName() + ".SPLASH_DATA");

                    if (splashJsonData != null && splashJsonData.length() > 0) {

                        Logger.log(tag, "UpdateAppData response:" + splashJsonData);

                        // Gson parses the JSON into SplashResponse through a TypeToken for that
                        // class.
                        Type type = new com.google.gson.reflect.TypeToken<SplashResponse>() {
                        }.getType();


                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        SplashResponse splashResponse = gson.fromJson(splashJsonData, type);


                        // Status 1 or 2 marks the service active and stores the ads flag, where
                        // only adsEnabled == 1 turns ads on. Status 3 stores the expired flag and
                        // shows the no-service alert. Any other status, or a null parse, changes
                        // nothing.
                        if (splashResponse != null && (splashResponse.status == 1 || splashResponse.status == 2)) {
                            // Service is active
                            AppUtils.savePreference(getAdContext(), AppConstants.KEY_SERVICE_EXPIRED, false);



                            if (splashResponse.adsEnabled == 1) {

                                AppUtils.savePreference(getAdContext(), AppConstants.KEY_SHOW_ADS, true);
                                clearAds();

                            } else {

                                AppUtils.savePreference(getAdContext(), AppConstants.KEY_SHOW_ADS, false);
                            }


                            if (splashResponse.updateInfo != null) {
                                if (splashResponse.updateInfo.updateType == 1 || splashResponse.updateInfo.updateType == 2) {
                                    // The update dialog needs an update type of 1 or 2 and a
                                    // version code above the installed one; for example, 12
                                    // against an installed 11 shows it, while 11 does not.
                                    if (splashResponse.updateInfo.versionCode > AppUtils.getVersionCode(getAdContext())) {
                                        frameStore.showUpdateDialog(getAdContext(), splashResponse.updateInfo.updateType, splashResponse.updateInfo.message);
                                    }
                                }
                            }

                        } else if (splashResponse != null && splashResponse.status == 3) {

                            // Service is no longer available
                            AppUtils.savePreference(getAdContext(), AppConstants.KEY_SERVICE_EXPIRED, true);
                            frameStore.showAlertDialog(getAdContext(), getString(R.string.no_service_available), false, true);

                        }


                    }
                }

            }
        }
    }

    /**
     * Back first closes a visible effects bar. If there are unsaved changes it asks to save; only
     * otherwise does the default back finish the screen.
     */
    @Override
    public void onBackPressed() {

        if (effectsBar.getVisibility() == View.VISIBLE) {
            hideView(effectsBar);
        } else if (edited) {

            clearStickerEdit();
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    // Show Save Dialog Before Quit Application
    public void showSaveDialog() {

        try {


            dismissSaveDialog();



            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AppUtils.getDialogContext(getAdContext()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        SaveImageTask saveImageTask = new SaveImageTask(true, true);
                        saveImageTask.execute(mainFrame);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });



            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        getAdContext().finish();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });

            saveDialog = builder.create();
            saveDialog.show();


            // The button colors are set after show() because AlertDialog.getButton returns null
            // until the dialog is shown. A malformed color preference makes parseColor throw into
            // the outer catch, with the dialog already on screen.
            int colorCode = Color.parseColor(AppUtils.getStringPreference(getAdContext(), "APP_COLOR_THEME", "#424242"));
            saveDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            saveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorCode);


        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Shows the progress view before opening the gallery; onActivityResult hides it. The result
     * returns under request code 292, which must match that branch.
     */
    public void pickImage() {

        try {

            hideAds(false);

            toggleProgressView(true);

            final Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_PICK);
            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


            if (AppUtils.isAdEnabled(getAdContext())) {
                startAdActivityForResult(getAdContext(), galleryIntent, 292);
            } else {
                startActivityForResult(galleryIntent, 292);
            }


        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Crops the file from the last gallery pick, not the displayed, filtered image. Without a pick
     * it shows the missing-picture message instead.
     */
    public void cropCurrentImage() {

        if (selectedFile != null && selectedFile.exists()) {
            String filePath = selectedFile.getAbsolutePath();
            Logger.log(tag, "file_path::" + filePath);
            openCropActivity(filePath);

        } else {
            frameStore.showMessage(getAdContext(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }


}
