/*
 * Lets the user crop an image whose file path arrives in the "image_uri" extra, then saves the
 * crop and hands it to MagicActivity. onCreate reads the path, wires the crop view and the ratio
 * buttons to one shared listener, and loads the image by first scanning the file to get a content
 * Uri. The done button runs an AsyncTask that writes a PNG to app-private storage and copies it to
 * the public Pictures folder. It then passes the resulting path on under the same extra key. Every
 * click first checks storage permission.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class CropActivity extends AdBaseActivity {

    String classLogTag = getClass().getSimpleName();
    private String imagePath;

    private CropImageView cropView;
    Button doneButton;
    private TextView freeCropButton, crop11Button, crop43Button, crop169Button, crop34Button, crop916Button;
    /**
     * Set anew for each save in doInBackground before saveCroppedImage reads it, so
     * saveCroppedImage depends on that order.
     */
    File croppedFile;
    String savedPath;

    /**
     * One listener serves the done button and the six ratio buttons, choosing the action by
     * comparing the clicked view with the stored button fields.
     */
    View.OnClickListener cropClickListener = new View.OnClickListener() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View v) {

            boolean permissionRequested = false;
            // When storage permission is missing, the click only triggers the request and the
            // action itself is dropped; the user has to tap again after granting, because nothing
            // here replays it.
            if (!hasStoragePermissions()) {
                permissionRequested = true;
                requestStoragePermissions(AppConstants.STORAGE_PERMISSIONS);
            }

            if (!permissionRequested) {
                if (v == doneButton) {
                    try {
                        // Saving runs off the main thread, and onPreExecute shows the progress
                        // view before the bitmap is cropped and written.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                toggleProgressView(true);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    // The name carries the time in whole seconds, e.g.
                                    // 1700000000123 ms gives cropped_1700000000.png. Two saves
                                    // within one second therefore reuse one name, and the later
                                    // write replaces the earlier file.
                                    croppedFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");
                                    saveCroppedImage();
                                    Intent intent = new Intent(getApplicationContext(), MagicActivity.class);
                                    // The next screen receives the public Pictures copy's path,
                                    // or croppedFile's when that copy failed.
                                    intent.putExtra("image_uri", savedPath);
                                    startActivity(intent);
                                    finish();
                                } catch (Exception e) {
                                    Logger.reportException(getAdContext(), "cropped_", e);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                toggleProgressView(false);
                                // This runs on the main thread even when doInBackground caught an
                                // exception. A save that succeeded has already finished the
                                // activity; a failed one says so and leaves the crop open.
                                if (!isFinishing()) {
                                    permissionDialog.showMessage(getAdContext(), getString(R.string.failed_to_save));
                                }
                            }
                        }.execute();
                    } catch (Exception e) {
                        Logger.reportException(getAdContext(), "cropped_", e);
                    }
                } else if (v == freeCropButton) {
                    // Each ratio button only changes the crop frame's constraint; the loaded image
                    // and any earlier save are untouched.
                    try {
                        cropView.setCropMode(CropImageView.CropMode.FREE);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == crop11Button) {
                    try {
                        cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == crop43Button) {
                    try {
                        cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == crop169Button) {
                    try {
                        cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == crop34Button) {
                    try {
                        cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == crop916Button) {
                    try {
                        cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
    };

    /**
     * Copies src byte for byte into dst, first creating dst's parent folders and the file itself.
     * Both channels are closed in finally even when the transfer throws, and the IOException still
     * reaches the caller, which uses it to fall back to the private path.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (!dst.exists()) {
            dst.createNewFile();
        }

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // Transfers the whole source size starting at position 0, so dst is written from its
            // beginning.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();

            if (outChannel != null)
                outChannel.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result returning to this screen hides the progress view, whatever the request code.
        toggleProgressView(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        // readImagePath may call finish(), but finish() does not return from onCreate, so
        // setupViews and loadImage still run. With a null path, new File(null) throws and
        // loadImage's outer catch reports it and shows the load failure.
        readImagePath();
        setupViews();

        // Ads are set up only when AppUtils allows them, while onDestroy hides them either way.
        if (AppUtils.shouldShowAds(getAdContext())) {
            initAdLayout(R.id.adLayout);
            rotateAd();
        }
    }

    private void readImagePath() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                this.imagePath = extras.getString("image_uri");
                Logger.log(classLogTag, "file_path:" + imagePath);
            }
        }

        // A missing extra and an empty string both close the screen.
        if (imagePath == null || imagePath.length() == 0) {
            Logger.log(classLogTag, "finish!!!");
            finish();
        }
    }

    private void setupViews() {
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(cropClickListener);
        cropView = findViewById(R.id.cropimageview);

        // Starts in square mode, matching the 1:1 button. Handles stay visible, while guides
        // appear only during touch.
        cropView.setCropMode(CropImageView.CropMode.SQUARE);
        cropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        cropView.setFrameColor(ContextCompat.getColor(getAdContext(), R.color.frame));
        cropView.setHandleColor(ContextCompat.getColor(getAdContext(), R.color.handle));
        cropView.setGuideColor(ContextCompat.getColor(getAdContext(), R.color.guide));

        freeCropButton = findViewById(R.id.free_crop_btn);
        crop11Button = findViewById(R.id.crop_11_btn);
        crop43Button = findViewById(R.id.crop_43_btn);
        crop169Button = findViewById(R.id.crop_169_btn);
        crop34Button = findViewById(R.id.crop_34_btn);
        crop916Button = findViewById(R.id.crop_916_btn);

        freeCropButton.setOnClickListener(cropClickListener);
        crop11Button.setOnClickListener(cropClickListener);
        crop43Button.setOnClickListener(cropClickListener);
        crop169Button.setOnClickListener(cropClickListener);
        crop34Button.setOnClickListener(cropClickListener);
        crop916Button.setOnClickListener(cropClickListener);

        // Loading comes last so the crop mode and colours are already set when the image arrives.
        loadImage();
    }

    /**
     * Writes the crop as PNG to app-private storage, then copies it to the public Pictures folder
     * and records that path in savedPath (the private path when the copy fails). The returned
     * private path is ignored by the only caller.
     */
    private String saveCroppedImage() {
        // Runs on the AsyncTask's background thread, since its only caller is doInBackground.
        Bitmap croppedBitmap = cropView.getCroppedBitmap();
        try {
            OutputStream fos;
            fos = new FileOutputStream(croppedFile);
            // PNG is lossless, so the quality argument 100 does not change the output. A write
            // failure is only printed, and scanning and the public copy still go ahead with
            // whatever file exists.
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppUtils.scanMediaFile(getAdContext(), croppedFile);

        Logger.log(classLogTag, "crop_path:" + croppedFile.getAbsolutePath());

        // Also keep a copy in the public pictures folder
        savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Cat Face Camera App/cropped_" + System.currentTimeMillis() / 1000 + ".png";
        File publicCopy = new File(savedPath);
        try {
            // When the copy fails, savedPath falls back to the private crop, which exists.
            copyFile(croppedFile, publicCopy);
        } catch (IOException e) {
            e.printStackTrace();
            savedPath = croppedFile.getAbsolutePath();
        }

        return croppedFile.getAbsolutePath();
    }

    private void loadImage() {
        Logger.log(classLogTag, "file_path:" + imagePath);

        try {
            toggleProgressView(true);
            File file = new File(imagePath);
            // If the path is not an existing regular file, no scan starts; the progress view is
            // hidden and the load failure shown.
            if (file.isFile()) {
                // The scan yields a content Uri for the file, which startLoad takes. The listener
                // posts to the UI thread before touching cropView.
                MediaScannerConnection.scanFile(getAdContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri picUri) {
                        try {
                            // A null Uri means the scan produced no entry; then nothing runs and
                            // the progress view stays shown.
                            if (picUri != null) {
                                getAdContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.log(classLogTag, "picUri : " + picUri);
                                        try {
                                            // Both LoadCallback outcomes hide the progress view,
                                            // and only onError also shows the load failure.
                                            cropView.startLoad(picUri, new LoadCallback() {
                                                public void onError() {
                                                    toggleProgressView(false);
                                                    permissionDialog.showMessage(getAdContext(), getString(R.string.Fail_to_load_image));
                                                }

                                                public void onSuccess() {
                                                    toggleProgressView(false);
                                                }
                                            });
                                        } catch (Exception e) {
                                            Logger.reportException(getAdContext(), classLogTag, e);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Logger.reportException(getAdContext(), classLogTag, e);
                            toggleProgressView(false);
                            permissionDialog.showMessage(getAdContext(), getString(R.string.Fail_to_load_image));
                        }
                    }
                });
            } else {
                toggleProgressView(false);
                permissionDialog.showMessage(getAdContext(), getString(R.string.Fail_to_load_image));
            }
        } catch (Exception e) {
            Logger.reportException(getAdContext(), classLogTag, e);
            toggleProgressView(false);
            permissionDialog.showMessage(getAdContext(), getString(R.string.Fail_to_load_image));
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Ads are hidden before super.onDestroy, and a failure there is only logged so that
            // destruction still completes.
            hideAds(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }
}
