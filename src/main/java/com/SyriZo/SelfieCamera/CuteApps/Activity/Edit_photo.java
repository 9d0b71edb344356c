/*
 * Shows the photo named by the "image_uri" extra, lets the user place movable sticker bitmaps over
 * it, and saves the composed frame to a file that is passed on to CropActivity. onCreate loads the
 * photo with Glide, wires the category buttons that open StickerList or an emoji dialog, and
 * registers a receiver for "ACTION_DASH" broadcasts. Each broadcast carries a "sticker_path" file,
 * which Universal Image Loader decodes into a new StickerView on canvasView. At the same time a
 * background chain copies the "sticker" asset folder into AdConstants.FOLDER_PATH, unzips
 * sticker.zip there and deletes the archive. currentSticker holds the one sticker in edit mode,
 * and most user actions clear that mode through deselectSticker.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.SpacingItemDecoration;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.sticker.StickerView;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.touch.LockTouchListener;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.touch.StickerTouchCallback;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.adapter.EmojiAdapter;
import com.SyriZo.SelfieCamera.CuteApps.model.TextOption;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * logTag, getAdContext, toggleProgressView, tryShowInterstitial, initAdLayout and showAd are not
 * defined here, so they come from AdBaseActivity.
 */
public class Edit_photo extends AdBaseActivity implements View.OnClickListener {

    /**
     * canvasView receives every StickerView, while canvasFrame is the layout that SaveImageTask
     * renders to a bitmap.
     */
    RelativeLayout canvasView;
    RelativeLayout canvasFrame;

    ImageLoader imageLoader;
    /**
     * Set when an emoji is picked in the sticker dialog; here it is only printed.
     */
    Uri stickerUri;
    ImageView lockButton;
    String imagePath;

    /**
     * Both paths are filled in onCreate: outputDir is the extraction target and zipPath is the
     * archive that extractStickerZip reads and then deletes.
     */
    String zipPath;
    String outputDir;
    /**
     * stickerFolder names the zip and the folder created under FOLDER_PATH; assetFolder is the
     * asset directory that copyAssets lists.
     */
    String stickerFolder = "sticker";
    String assetFolder = "sticker";

    /**
     * Starts locked, and in that state photoView has no touch listener; only lockClickListener
     * changes this flag.
     */
    boolean locked = true;
    /**
     * Set by every click in onClick and by the dialog's save button, and never cleared, so after
     * the first click each back press opens the unsaved-changes dialog.
     */
    boolean changed = false;
    /**
     * These three values are passed unchanged to AppUtils.saveBitmap, so each save uses the same
     * file name, format and quality.
     */
    private int saveQuality = 100;
    private String saveFormat = "png";
    private String tempFileName = "temp";

    ImageView photoView;
    ImageView celebrityButton;
    ImageView menButton;
    ImageView womenButton;
    ImageView kidsButton;
    ImageView otherButton;
    ImageView nextButton;

    /**
     * Acts only when the clicked view is lockButton. Unlocking swaps the icon and attaches a
     * LockTouchListener to photoView so its touches reach stickerTouchCallback; locking removes
     * that listener again.
     */
    View.OnClickListener lockClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            deselectSticker();
            if (v == lockButton) {
                if (locked) {
                    locked = false;
                    lockButton.setImageResource(R.drawable.btn_unlock);
                    photoView.setOnTouchListener(new LockTouchListener(stickerTouchCallback));
                } else {
                    locked = true;
                    lockButton.setImageResource(R.drawable.btn_lock);
                    photoView.setOnTouchListener(null);
                }
            }
        }
    };

    /**
     * Every touch event forwarded here first takes the selected sticker out of edit mode; the
     * per-action branches do nothing more.
     */
    StickerTouchCallback stickerTouchCallback = new StickerTouchCallback() {
        @Override
        public void onTouchEvent(View v, MotionEvent event) {
            deselectSticker();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };

    /**
     * stickerViews holds the stickers currently on canvasView; a sticker's delete callback removes
     * it from both.
     */
    private StickerView currentSticker;
    private ArrayList<View> stickerViews = new ArrayList<View>();

    /**
     * Handles "ACTION_DASH" broadcasts that carry a "sticker_path" extra. initImageLoader runs
     * first because loadStickerImage reads the imageLoader field, and this is the only place that
     * field gets set.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_DASH")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("sticker_path")) {
                    initImageLoader();
                    String stickerPath = bundle.getString("sticker_path");
                    Logger.log(logTag, "sticker_path:--NEW " + stickerPath);

                    loadStickerImage(stickerPath);
                }
            }
        }
    };

    /**
     * Called from onCreate and paired with unregisterStickerReceiver in onDestroy; a failure is
     * printed, not thrown.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, and the
     * catch here absorbs it.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is nulled after dismiss and cancel, so showUnsavedChangesDialog always builds a
     * fresh dialog instead of reusing a closed one.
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

    private Dialog stickerDialog;
    private AlertDialog saveDialog;

    /**
     * Any pending edit is cleared first; if anything was clicked earlier, leaving has to go
     * through the unsaved-changes dialog instead.
     */
    @Override
    public void onBackPressed() {
        deselectSticker();
        if (changed) {
            showUnsavedChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every handled click runs the same preamble first: it marks the edit as changed, deselects
     * the sticker, stores 0 under "Common_Counter", calls AppUtils.countClick, and may show an
     * interstitial. Only then does it branch on the view id.
     */
    @Override
    public void onClick(View v) {
        changed = true;
        deselectSticker();
        AppUtils.savePreference(getAdContext(), "Common_Counter", 0); AppUtils.countClick(getAdContext());
        tryShowInterstitial();

        Intent intent;
        switch (v.getId()) {
            case R.id.img_main:

                deselectSticker();
                break;
            // Opens the emoji grid, whose picks go to StikerEdit and not straight to this canvas.
            case R.id.img_celebrity:

                deselectSticker();
                showStickerDialog(getAdContext());

                break;
            // StickerList gets a set tag in "c" and asset folders in "c1" to "c20"; unused slots
            // hold "NO/NO/NO". The men set fills 16 slots, the women set 18 and the other set 10.
            case R.id.img_men:
                intent = new Intent(getApplicationContext(), StickerList.class);
                intent.putExtra("c", "one");
                intent.putExtra("c1", "sticker/men/hair_style/");
                intent.putExtra("c2", "sticker/men/mustache/");
                intent.putExtra("c3", "sticker/men/beard/");
                intent.putExtra("c4", "sticker/men/goggles/");
                intent.putExtra("c5", "sticker/men/caps/");
                intent.putExtra("c6", "sticker/men/turben/");
                intent.putExtra("c7", "sticker/men/tie/");
                intent.putExtra("c8", "sticker/men/eye_lence/");
                intent.putExtra("c9", "sticker/men/suit/");
                intent.putExtra("c10", "sticker/men/jacket/");
                intent.putExtra("c11", "sticker/men/kurta/");
                intent.putExtra("c12", "sticker/men/shirt/");
                intent.putExtra("c13", "sticker/men/sherwani/");
                intent.putExtra("c14", "sticker/men/tshirt/");
                intent.putExtra("c15", "sticker/men/police_suit/");
                intent.putExtra("c16", "sticker/men/six_pack/");
                intent.putExtra("c17", "NO/NO/NO");
                intent.putExtra("c18", "NO/NO/NO");
                intent.putExtra("c19", "NO/NO/NO");
                intent.putExtra("c20", "NO/NO/NO");
                startActivity(intent);
                break;
            case R.id.img_women:
                intent = new Intent(getApplicationContext(), StickerList.class);
                intent.putExtra("c", "two");
                intent.putExtra("c1", "sticker/women/hairstyle/");
                intent.putExtra("c2", "sticker/women/flower_crown/");
                intent.putExtra("c3", "sticker/women/gold_crown/");
                intent.putExtra("c4", "sticker/women/chain/");
                intent.putExtra("c5", "sticker/women/neckless/");
                intent.putExtra("c6", "sticker/women/bindi/");
                intent.putExtra("c7", "sticker/women/eyebrow/");
                intent.putExtra("c8", "sticker/women/eyelashes/");
                intent.putExtra("c9", "sticker/women/earing/");
                intent.putExtra("c10", "sticker/women/piercing/");
                intent.putExtra("c11", "sticker/women/lips/");
                intent.putExtra("c12", "sticker/women/caps/");
                intent.putExtra("c13", "sticker/women/goggles/");
                intent.putExtra("c14", "sticker/women/short_dress/");
                intent.putExtra("c15", "sticker/women/long_dress/");
                intent.putExtra("c16", "sticker/women/shari/");
                intent.putExtra("c17", "sticker/women/sweatshirt/");
                intent.putExtra("c18", "sticker/women/tshirt/");
                intent.putExtra("c19", "NO/NO/NO");
                intent.putExtra("c20", "NO/NO/NO");
                startActivity(intent);
                break;
            // The kids set sends a single "sticker_type" extra instead of the c/c1–c20 scheme.
            case R.id.img_kids:
                intent = new Intent(getApplicationContext(), StickerList.class);
                intent.putExtra("sticker_type", "kid");
                startActivity(intent);
                break;
            case R.id.img_other:
                intent = new Intent(getApplicationContext(), StickerList.class);
                intent.putExtra("c", "three");
                intent.putExtra("c1", "sticker/other/birthday/");
                intent.putExtra("c2", "sticker/other/love/");
                intent.putExtra("c3", "sticker/other/monstar/");
                intent.putExtra("c4", "sticker/other/text/");
                intent.putExtra("c5", "sticker/other/dogy_face/");
                intent.putExtra("c6", "sticker/other/emoji/");
                intent.putExtra("c7", "sticker/other/flower/");
                intent.putExtra("c8", "sticker/other/creackers/");
                intent.putExtra("c9", "sticker/other/animal/");
                intent.putExtra("c10", "sticker/other/girl/");

                intent.putExtra("c11", "NO/NO/NO");
                intent.putExtra("c12", "NO/NO/NO");
                intent.putExtra("c13", "NO/NO/NO");
                intent.putExtra("c14", "NO/NO/NO");
                intent.putExtra("c15", "NO/NO/NO");
                intent.putExtra("c16", "NO/NO/NO");
                intent.putExtra("c17", "NO/NO/NO");
                intent.putExtra("c18", "NO/NO/NO");
                intent.putExtra("c19", "NO/NO/NO");
                intent.putExtra("c20", "NO/NO/NO");
                startActivity(intent);
                break;
            // Renders canvasFrame in the background; SaveImageTask opens CropActivity once a file
            // has been written.
            case R.id.img_next:
                try {
                    new SaveImageTask(true, false).execute(canvasFrame);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;

        }
    }

    /**
     * Both lists are built from the same "emoji1" listing in the same order, and this matters: the
     * dialog displays emojiStickerList, but a click looks up its position in emojiList.
     */
    ArrayList<TextOption> emojiList = new ArrayList<>();
    ArrayList<TextOption> emojiStickerList = new ArrayList<>();

    /**
     * Lists asset folders off the main thread, and only the "emoji1" listing feeds the two lists.
     * Each label is "emoji1/" plus the file name, for example "emoji1/a.png". An IOException
     * leaves the lists empty or partly filled.
     */
    private void loadEmojiList() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String[] fileNames = getAssets().list("emoji1");
                    getAssets().list("emoji2");
                    getAssets().list("emoji3");
                    getAssets().list("emoji4");
                    getAssets().list("emoji5");
                    String[] stickerFileNames = getAssets().list("emoji1");
                    emojiList.clear();
                    for (String str : fileNames) {
                        TextOption textOption = new TextOption();
                        textOption.label = "emoji1/" + str;
                        emojiList.add(textOption);
                    }

                    emojiStickerList.clear();
                    for (String str : stickerFileNames) {
                        TextOption textOption = new TextOption();
                        textOption.label = "emoji1/" + str;
                        emojiStickerList.add(textOption);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }.execute();
    }

    /**
     * Takes the previous sticker out of edit mode before the new one enters it; a null argument
     * throws inside the try and is only logged.
     */
    private void setCurrentSticker(StickerView currentSticker) {
        try {
            if (this.currentSticker != null)
                this.currentSticker.setInEdit(false);
            this.currentSticker = currentSticker;
            this.currentSticker.setInEdit(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes, so callers
     * must close both streams.
     */
    private void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The order here matters: the copy runs in the background with progress shown, and only its
     * onPostExecute starts extractStickerZip. That way the unzip reads zipPath from the same
     * folder copyAssets writes to only after copying has finished, and the progress view stays up
     * until extraction ends.
     */
    private void copyAssetsInBackground() {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger.log(logTag, "##COPYAZIP");
                toggleProgressView(true);
            }


            @Override
            protected void onProgressUpdate(String... progress) {
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    copyAssets();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Logger.log(logTag, "##extractZIP START");
                extractStickerZip();

            }
        }.execute();
    }

    /**
     * Copies each top-level entry of the assetFolder assets into AdConstants.FOLDER_PATH under the
     * same name, for example "sticker/x.png" becomes FOLDER_PATH + "x.png". A single failing entry
     * is logged and the loop goes on. If listing fails, files stays null, the loop throws, and
     * doInBackground's catch logs the error.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list(assetFolder);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for (String filename : files) {
            System.out.println("File name => " + filename);

            try {
                InputStream in = assetManager.open(assetFolder + "/" + filename);
                Log.e(logTag, "assets Path : " + assetFolder + "/" + filename);
                OutputStream out = new FileOutputStream(AdConstants.FOLDER_PATH + filename);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();

            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }

        }

    }

    /**
     * Caches the Universal Image Loader singleton in imageLoader; loadStickerImage depends on this
     * having run.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Replaces any open sticker dialog with a new full-screen one showing emojiStickerList in a
     * two-column grid. Picking an item builds an asset path such as "/android_asset/emoji1/a.png",
     * starts StikerEdit with it under "sticker_path", and closes the dialog. The context argument
     * is not read.
     */
    public void showStickerDialog(Context context) {
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }

        stickerDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        stickerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        stickerDialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerView = stickerDialog.findViewById(R.id.recyclerViewEmojie);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        // Horizontal padding of half the inline_padding dimension on each side goes together with
        // the SpacingItemDecoration added above.
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);
        EmojiAdapter emojiAdapter = new EmojiAdapter(this, emojiStickerList);
        recyclerView.setAdapter(emojiAdapter);
        emojiAdapter.setOnItemClickListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                stickerUri = Uri.parse("/android_asset/" + emojiList.get(position).label);
                String path = "/android_asset/" + emojiList.get(position).label;
                System.out.println("stiker_path--------1" + stickerUri.toString());

                try {
                    Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
                    intent.putExtra("sticker_path", path);
                    startActivity(intent);
                    stickerDialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });

        ImageView backButton = stickerDialog.findViewById(R.id.imgBack);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
    }

    /**
     * A null bitmap is ignored. Otherwise a full-size StickerView centered in canvasView is added,
     * recorded in stickerViews, and made the current sticker. Its delete callback removes it from
     * the list and the canvas, and its edit callback moves edit mode to the touched sticker, which
     * relies on currentSticker having been set by an earlier add.
     */
    public void addStickerBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                final StickerView stickerView = new StickerView(this);

                stickerView.setBitmap(bitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(stickerView);
                        canvasView.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView editedSticker) {
                        currentSticker.setInEdit(false);
                        currentSticker = editedSticker;
                        currentSticker.setInEdit(true);
                    }

                });

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasView.addView(stickerView, params);
                stickerViews.add(stickerView);
                setCurrentSticker(stickerView);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public void loadStickerImage(String stickerPath) {
        Logger.log(logTag, "sticker_path OLD:" + stickerPath);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + stickerPath, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + stickerPath, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                toggleProgressView(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                toggleProgressView(false);
                if (loadedImage != null) {
                    Logger.log(logTag, " photoImg.getHeight():" + loadedImage.getHeight());
                    Logger.log(logTag, "photoImg.getWidth():" + loadedImage.getWidth());
                    addStickerBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                toggleProgressView(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                toggleProgressView(false);
            }
        });
    }

    /**
     * Extracts every entry of the archive under outputPath. Each entry path is resolved to its
     * canonical form and skipped unless it starts with the canonical root plus a separator. With
     * root "/d/out/", the entry "../a.png" resolves to "/d/a.png" and is skipped, and the trailing
     * separator keeps a sibling such as "/d/outer" from passing the check. Any exception stops the
     * remaining entries and is only logged.
     */
    public void unzipFile(String archivePath, String outputPath) {
        File archiveFile = new File(archivePath);
        // The archive is closed when the block ends, whether the unzip finished or failed.
        try (ZipFile zipfile = new ZipFile(archiveFile)) {
            File outputFolder = new File(outputPath);
            // mkdir creates only the last folder level; onCreate's mkdirs on the sticker subfolder
            // has already created FOLDER_PATH itself.
            outputFolder.mkdir();
            String outputRoot = outputFolder.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                File file = new File(outputPath, name);
                if (!file.getCanonicalPath().startsWith(outputRoot)) {
                    Logger.log(logTag, "Skipping zip entry outside output folder: " + name);
                    continue;
                }
                // Parent folders are created for every entry, so a file's folders exist even when
                // the archive has no separate directory entry for them.
                file.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream buffer_in = new BufferedInputStream(
                            zipfile.getInputStream(entry));
                    byte[] buffer = new byte[2048];
                    int length;
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream buffer_out = new BufferedOutputStream(
                            fos, 2048);
                    while ((length = buffer_in.read(buffer, 0, 2048)) != -1)
                        buffer_out.write(buffer, 0, length);
                    buffer_out.flush();
                    buffer_out.close();
                    buffer_in.close();
                }
            }
        } catch (Exception e) {
            Logger.log(logTag, "ERROR: " + e.getMessage());
        }
    }

    /**
     * Unzips zipPath into outputDir in the background and, whether or not that succeeded, deletes
     * the archive afterwards. If a plain delete leaves the file in place, it also tries
     * Context.deleteFile by name and a delete through the canonical path. It then hides the
     * progress view shown by copyAssetsInBackground.
     */
    public void extractStickerZip() {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    unzipFile(zipPath, outputDir);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                File file = new File(zipPath);
                file.delete();
                if (file.exists()) {
                    try {
                        getApplicationContext().deleteFile(file.getName());

                        File fdelete = new File(file.getCanonicalPath());
                        fdelete.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                toggleProgressView(false);
                Logger.log(logTag, "##extractZIP DONE");
            }
        }.execute();
    }

    /**
     * Only clears edit mode; currentSticker stays referenced so the next selection can switch it
     * off again.
     */
    public void deselectSticker() {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Shows a save-or-discard prompt after closing any earlier one. The save button only dismisses
     * the dialog, keeps changed true and shows a toast, so the activity stays open. Discard
     * finishes the activity.
     */
    public void showUnsavedChangesDialog() {
        try {
            dismissSaveDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getAdContext()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                changed = true;
                                Toast.makeText(getApplicationContext(), "GO Ahed", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    });
            builder.setNegativeButton(R.string.discard,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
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

            // Button colors are set after show() because AlertDialog.getButton returns null until
            // the dialog is shown. A theme string that Color.parseColor rejects throws, and the
            // outer catch only logs it while the dialog stays visible.
            String themeColorHex = AppUtils.getStringPreference(getAdContext(), "APP_COLOR_THEME", "#424242");
            int themeColor = Color.parseColor(themeColorHex);
            saveDialog
                    .getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(
                            getResources().getColor(
                                    R.color.txt_light_gray));
            saveDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(themeColor);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Emoji listing starts first so the lists are likely filled before the emoji dialog is opened.
     * Without "image_uri", finish() is called but the rest of onCreate still runs, because finish
     * does not return early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_photo);
        loadEmojiList();
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
            Logger.log(logTag, "file_path:" + imagePath);
        } else {
            finish();
        }


        registerStickerReceiver();

        canvasView = findViewById(R.id.canvasView);
        lockButton = findViewById(R.id.img_lock);
        lockButton.setOnClickListener(lockClickListener);

        // With stickerFolder "sticker", zipPath is FOLDER_PATH + "sticker.zip". mkdirs on the
        // subfolder also creates FOLDER_PATH, which copyAssets and unzipFile write into.
        outputDir = AdConstants.FOLDER_PATH;
        zipPath = AdConstants.FOLDER_PATH + stickerFolder + ".zip";
        File file = new File(AdConstants.FOLDER_PATH + stickerFolder);
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        canvasFrame = findViewById(R.id.layout_main_frame);
        // Touches on the frame go through LockTouchListener to stickerTouchCallback, which
        // deselects the current sticker.
        canvasFrame.setOnTouchListener(new LockTouchListener(stickerTouchCallback));

        celebrityButton = findViewById(R.id.img_celebrity);
        photoView = findViewById(R.id.img_main);
        photoView.setOnClickListener(this);
        menButton = findViewById(R.id.img_men);
        womenButton = findViewById(R.id.img_women);
        kidsButton = findViewById(R.id.img_kids);
        otherButton = findViewById(R.id.img_other);
        nextButton = findViewById(R.id.img_next);
        Glide
                .with(getAdContext())
                .load(imagePath)
                .into(photoView);

        celebrityButton.setOnClickListener(this);
        menButton.setOnClickListener(this);
        womenButton.setOnClickListener(this);
        kidsButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);


        // The same ad setup runs again in onResume, so on first launch it runs twice.
        if (AppUtils.isAdEnabled(getAdContext())) {
            initAdLayout(R.id.adLayout);
            showAd();
        }

        // Started last, after the views exist, because its progress and extraction callbacks run
        // on this activity.
        copyAssetsInBackground();

    }

    @Override
    protected void onDestroy() {
        // Stops sticker broadcasts once the activity is gone.
        super.onDestroy();
        unregisterStickerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isAdEnabled(getAdContext())) {
            initAdLayout(R.id.adLayout);
            showAd();
        }
    }

    /**
     * Renders the given layout to a bitmap with AppUtils.getBitmapFromView and saves it with the
     * activity's quality, format and temp name. doInBackground returns the saved location, or null
     * if rendering or saving fails; exceptions are passed to Logger.reportException. The two
     * constructor flags are stored, but neither execute step reads them.
     */
    private class SaveImageTask extends AsyncTask<RelativeLayout, Void, String> {

        final boolean openCropperAfterSave;
        final boolean closeAfterSave;


        public SaveImageTask(final boolean openCropperAfterSave, final boolean closeAfterSave) {
            super();
            this.openCropperAfterSave = openCropperAfterSave;
            this.closeAfterSave = closeAfterSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressView(true);
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String fileUri = null;
            try {
                final Bitmap canvasBitmap = AppUtils.getBitmapFromView(params[0]);
                if (canvasBitmap != null) {
                    fileUri = AppUtils.saveBitmap(getAdContext(),
                            canvasBitmap,
                            tempFileName,
                            saveQuality,
                            saveFormat);
                }
            } catch (Exception e) {
                Logger.reportException(getAdContext(),
                        "SaveFilesTask", e);
            }

            return fileUri;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                toggleProgressView(false);
                // A null or empty result launches nothing and shows no toast; the failure toast
                // appears only when starting CropActivity throws.
                if (result != null && result.length() != 0) {
                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("image_uri", result);
                    startActivity(intent);
                }

            } catch (Exception e) {
                Toast.makeText(getAdContext(), R.string.failed_to_save,
                        Toast.LENGTH_SHORT).show();
                Logger.logException(e);
            }
        }
    }
}
