/*
 * Shows one image from a numbered series of remote JPEGs and lets the user step through the
 * series, save the current image, open it with a "Set as" chooser, or share it. onCreate reads the
 * start number and the URL prefix from the intent, picks the series length from the prefix, and
 * loads the image with Glide. Previous and next change imagePosition, wrap it at the ends and
 * reload. The three save buttons all go through startDownload, which sets targetFile and
 * savedImagePath before DownloadTask copies the bytes on a background thread. onDownloadFinished
 * then reads pendingAction to decide whether to scan and open the file or share it, and the delete
 * button removes the file named by savedImagePath.
 */
package com.SyriZo.SelfieCamera.CuteApps.Idea;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.SyriZo.SelfieCamera.CuteApps.Activity.AdBaseActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IdeaWall extends AdBaseActivity implements View.OnClickListener {
	ImageView fullPhotoView;
	ImageView setAsWallpaperIcon;
	ImageView downloadIcon;
	ImageView shareIcon;
	ImageView previousIcon;
	ImageView nextIcon;
	ImageView actionBarDownloadIcon;
	FrameLayout setAsWallpaperFrame;
	FrameLayout downloadFrame;
	FrameLayout deleteFrame;
	File targetFile;
	ProgressBar progressBar;
	String currentImageUrl;
	String saveDir;
	String savedImagePath;
	String savedImageName;
	// what to do once the download finishes: 0 = nothing more, 1 = "Set as" chooser, 2 = hand the saved file on
	int pendingAction = 0;
	int imagePosition = 0;
	String imageUrlPrefix;
	/**
	 * Last number in the series; onCreate replaces it based on the prefix, and wrapPosition wraps
	 * to and from it.
	 */
	int maxPosition = 90;
	/**
	 * Counts previous and next presses together so that every fourth press tries an interstitial.
	 */
	int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea_wall);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imagePosition = extras.getInt("imgposition", 0);
			imageUrlPrefix = getIntent().getExtras().getString("imgurl_name");
		}
		// The first matching word wins, and a prefix that matches none keeps the default of 90.
		// For example, a prefix containing "Hindi" gives 60, so pressing next at 60 wraps to 1.
		if (imageUrlPrefix.contains("English"))
			maxPosition = 144;
		else if (imageUrlPrefix.contains("Hindi"))
			maxPosition = 60;
		else if (imageUrlPrefix.contains("hug"))
			maxPosition = 144;
		else if (imageUrlPrefix.contains("love"))
			maxPosition = 90;

		String themeColorText = "#424242";
		int themeColor = Color.parseColor(themeColorText);
		fullPhotoView = findViewById(R.id.imgFullPhoto);

		String translucentGreyText = "#77777777";
		int translucentGrey = Color.parseColor(translucentGreyText);

		fullPhotoView.setOnTouchListener(new com.b.a.ImageMatrixTouchHandler(this));
		setAsWallpaperIcon = findViewById(R.id.imgSetAsWallpaper);

		downloadIcon = findViewById(R.id.imgDownload);
		shareIcon = findViewById(R.id.imgShare);
		previousIcon = findViewById(R.id.img_previous);
		nextIcon = findViewById(R.id.img_next);
		actionBarDownloadIcon = findViewById(R.id.action_bar_icon_downloand);
		actionBarDownloadIcon.setOnClickListener(this);
		setAsWallpaperFrame = findViewById(R.id.frmSetAsWallpaper);
		downloadFrame = findViewById(R.id.frmDownload);
		deleteFrame = findViewById(R.id.frmdelete);
		deleteFrame.setOnClickListener(this);
		// Delete stays hidden until a download succeeds; onDownloadFinished then shows it and
		// hides the download frame.
		deleteFrame.setVisibility(View.GONE);

		nextIcon.setOnClickListener(this);
		previousIcon.setOnClickListener(this);

		setAsWallpaperFrame.setOnClickListener(this);
		downloadFrame.setOnClickListener(this);
		progressBar = findViewById(R.id.progress00);
		// Turns a start number of 0 into maxPosition before the URL is built from imagePosition,
		// e.g. position 5 gives the prefix followed by "5).jpg".
		wrapPosition(imagePosition);
		currentImageUrl = imageUrlPrefix + imagePosition + ").jpg";
		// Without a network the image is not requested, and a dialog explains why.
		if (AppUtils.isNetworkAvailable(getAdContext())) {

			currentImageUrl = imageUrlPrefix + imagePosition + ").jpg";
			loadImage(currentImageUrl);
		} else {
			permissionDialog.showDialog(
					getAdContext(),
					getString(R.string.connection_title),
					getString(R.string.connection_not_available));
		}

		savedImagePath = null;
		if (AppUtils.isNetworkAvailable(getAdContext())) {
			// The banner and the interstitial are only set up when the device is online.
			initAdLayout(R.id.adLayout);
			tryShowInterstitial();
		}
		
	}

	/**
	 * Uses the view R.id.progress, which is separate from progressBar; progressBar tracks
	 * downloads.
	 */
	private void loadImage(String imageUrl) {
		final ProgressBar loadingProgress = findViewById(R.id.progress);
		loadingProgress.setVisibility(View.VISIBLE);
		Glide.with(getApplicationContext()).load(imageUrl).fitCenter().crossFade()
				.listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
					@Override
					public boolean onResourceReady(
							com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
							String model,
							Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
							boolean fromCache,
							boolean firstResource) {
						// image ready: hide the progress view
						loadingProgress.setVisibility(View.GONE);
						// Returning false lets Glide still put the drawable into fullPhotoView.
						return false;
					}

					@Override
					public boolean onException(Exception error, String model,
							Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
						// loading failed: hide the progress view
						loadingProgress.setVisibility(View.GONE);
						// Returning false leaves Glide's own failure handling in place.
						return false;
					}

				})
				.into(fullPhotoView);

	}

	/**
	 * Only the exact values one past either end are remapped: with maxPosition 90, 0 becomes 90
	 * and 91 becomes 1, and any other value passes through unchanged. It writes imagePosition
	 * instead of returning a value, so callers pass the current imagePosition.
	 */
	private void wrapPosition(int position) {
		if (position == 0)
			imagePosition = maxPosition;
		if (position == maxPosition + 1) {
			imagePosition = 1;
		}

	}

	private void startDownload(String imageUrl) {

		String imageNamePrefix = "Cat Face Camera App_";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String imageNamePostfix = dateFormat.format(new Date());
		saveDir = AppUtils.getSaveDirectory(getAdContext(), true);
		// For example, position 7 saved at a given second gives the prefix, then the timestamp,
		// then "_07.jpg"; the timestamp keeps repeated saves of one image from sharing a name.
		savedImageName = imageNamePrefix + imageNamePostfix +"_0"+imagePosition+".jpg";
		targetFile = new File(saveDir + "/" + savedImageName);
		// savedImagePath and targetFile name the same file; the task writes to targetFile, while
		// onDownloadFinished and the delete button use the path.
		savedImagePath = saveDir + "/" + savedImageName;

		DownloadTask downloadTask = new DownloadTask();
		// The String array reaches doInBackground as its Object[] argument, which is why the cast
		// there succeeds.
		downloadTask.execute(new String[] { imageUrl });

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Frees Glide's in-memory cache of the images viewed here.
		Glide.get(getApplicationContext()).clearMemory();
		finish();
	}

	/**
	 * Does nothing when the path is not a regular file; any exception shows the failed-to-load
	 * message.
	 */
	public void scanAndOpen(String imagePath) {
		try {
			File file = new File(imagePath);
			if (file.isFile()) {
				// Scanning adds the file to the media store and yields a content Uri for the
				// intent. The callback does not run on the main thread, so the intent is started
				// through runOnUiThread.
				MediaScannerConnection.scanFile(
						getAdContext(),
						new String[] { file.toString() },
						null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String filePath,
									final Uri uri) {
								try {
									getAdContext().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													Logger.log(logTag,"picUri : "
																	+ String.valueOf(uri));
													try {
														Intent wallpaperIntent = new Intent(
																Intent.ACTION_ATTACH_DATA);
														wallpaperIntent
																.addCategory(Intent.CATEGORY_DEFAULT);
														wallpaperIntent
																.setDataAndType(
																		uri,
																		"image/*");
														wallpaperIntent
																.putExtra(
																		"mimeType",
																		"image/*");
														// Shows a chooser of apps that accept the image
														// through ACTION_ATTACH_DATA; if starting it throws,
														// a plain ACTION_VIEW viewer is tried instead.
														startActivity(Intent
																.createChooser(
																		wallpaperIntent,
																		"Set as:"));
													} catch (Exception e) {
														Logger.logException(e);
														try {
															Intent intent = new Intent();
															intent.setAction(Intent.ACTION_VIEW);
															intent.setDataAndType(
																	uri,
																	"image/*");
															startActivity(intent);
														} catch (Exception viewError) {
															Logger.logException(viewError);

														}
													}
												}
											});
								} catch (Exception e) {
									Logger.logException(e);
									permissionDialog
											.showMessage(getAdContext(),
													getString(R.string.Fail_to_load_image));
								}
							}
						});
			}
		} catch (Exception e) {
			Logger.logException(e);
			permissionDialog.showMessage(getAdContext(),
					getString(R.string.Fail_to_load_image));
		}
	}

	@Override
	public void onClick(View view) {
		Logger.log("imgposition","imgposition-PUB------>"+imagePosition);
		switch (view.getId()) {
		case R.id.img_previous:
			clickCount++;
			// The 4th, 8th, 12th and later presses of previous or next, counted together, each try
			// an interstitial.
			if (clickCount % 4 == 0
					) {
				showInterstitialSafely();
			}
			// Steps back, then wraps 0 to maxPosition before building the URL.
			imagePosition--;
			wrapPosition(imagePosition);
			currentImageUrl = imageUrlPrefix + imagePosition + ").jpg";
			loadImage(currentImageUrl);
			Logger.log("imgposition","imgposition------->"+imagePosition);
			break;
		case R.id.img_next:
			
			clickCount++;
			if (clickCount % 4 == 0
					) {
				showInterstitialSafely();
			}
			imagePosition++;
			wrapPosition(imagePosition);
			currentImageUrl = imageUrlPrefix + imagePosition + ").jpg";
			loadImage(currentImageUrl);
			Logger.log("imgposition","imgposition-+------>"+imagePosition);
			break;
		case R.id.frmSetAsWallpaper:
			if (AppUtils.isNetworkAvailable(getAdContext())) {
				currentImageUrl = imageUrlPrefix + imagePosition + ").jpg";
				startDownload(currentImageUrl);
				// Setting pendingAction after execute is still in time, because onPostExecute runs
				// on this same main thread and cannot run until this click handler returns.
				pendingAction = 1;
			} else {
				permissionDialog.showDialog(
						getAdContext(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
			}
			
			break;
		case R.id.frmDownload:
			if (AppUtils.isNetworkAvailable(getAdContext())) {
				currentImageUrl = imageUrlPrefix + imagePosition + ").jpg";
				startDownload(currentImageUrl);
				// A plain save: nothing follows the download.
				pendingAction = 0;
			} else {
				permissionDialog.showDialog(
						getAdContext(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
			}
			
			break;
		case R.id.action_bar_icon_downloand:
			if (AppUtils.isNetworkAvailable(getAdContext())) {
				currentImageUrl = imageUrlPrefix + imagePosition + ").jpg";
				startDownload(currentImageUrl);
				// Shares the file once it has been saved.
				pendingAction = 2;
			} else {
				permissionDialog.showDialog(
						getAdContext(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
			}
			break;
		case R.id.frmdelete:
			// startDownload sets saveDir together with savedImagePath, so a non-null saveDir means
			// a saved path exists.
			if (saveDir != null) {
				File savedFile = new File(savedImagePath);
				savedFile.delete();
				downloadFrame.setVisibility(View.VISIBLE);
				deleteFrame.setVisibility(View.GONE);
				permissionDialog.showMessage(getAdContext(),
						getString(R.string.Deleted_successfully));
			}

			break;
		}
	}

	/**
	 * A raw AsyncTask: the URL parameter, the progress values and the result are all Strings,
	 * passed through Object types and cast back in the overrides at the end.
	 */
	class DownloadTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Display progress bar
			progressBar.setVisibility(View.VISIBLE);
		}

		protected String download(String... urls) {
			try {
				URL url = new URL(urls[0]);
				URLConnection connection = url.openConnection();
				connection.connect();

				int fileLength = connection.getContentLength();

				// Opens the URL a second time for the body; the first connection is used only to
				// read the content length.
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);
				OutputStream output = new FileOutputStream(targetFile);

				byte[] data = new byte[1024];

				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Computes percent done in long arithmetic, e.g. 51200 of 102400 bytes gives
					// 50. Each value goes through onProgressUpdate to onDownloadProgress.
					publishProgress(new String[] { "" + (int) ((total * 100) / fileLength) });
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				// The returned path only signals success to onDownloadFinished; null means
				// failure.
				return targetFile.getPath();
			} catch (Exception e) {
				// A failed download returns null and leaves no partial file behind, so
				// onPostExecute reports the failure.
				Log.e("Error: ", e.getMessage());
				targetFile.delete();
			}

			return null;
		}

		protected void onDownloadProgress(String... progress) {

		}

		/**
		 * Runs on the main thread once the download ends, whether it succeeded or failed.
		 */
		protected void onDownloadFinished(String result) {
			progressBar.setVisibility(View.GONE);
			if (result == null) {
				permissionDialog.showMessage(getAdContext(), getString(R.string.failed_to_save));
				return;
			}
			permissionDialog.showMessage(getAdContext(),
					getString(R.string.Downloaded_successfully));
			downloadFrame.setVisibility(View.GONE);
			deleteFrame.setVisibility(View.VISIBLE);

			// pendingAction is reset before the action runs, so the action happens once per
			// download.
			if (savedImagePath != null) {
				if (pendingAction == 1) {
					pendingAction = 0;
					scanAndOpen(savedImagePath);
				}
				if (pendingAction == 2) {
					pendingAction = 0;
					AdConstants.shareImage(getAdContext(), savedImagePath,
							savedImageName);
				}
			}

		}

		@Override
		protected Object doInBackground(Object[] urls) {
			// The cast works because execute was given a real String array.
			return download((String[]) urls);
		}

		@Override
		protected void onProgressUpdate(Object[] progress) {
			onDownloadProgress((String[]) progress);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDownloadFinished((String) result);
		}

	}

}
