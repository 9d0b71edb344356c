/*
 * Lets the user recolor a sticker image, change its opacity and hue, and save the result. onCreate
 * loads the image named by the "sticker_path" extra into originalBitmap and shows a tinted copy.
 * Swatch taps and the color picker retint from originalBitmap into filteredBitmap. The opacity
 * seek bar redraws filteredBitmap at a chosen alpha, and the hue seek bar sets a color filter on
 * the view. Tapping OK runs SaveFilesTask, which captures stickerImage off the main thread, saves
 * it, and on success broadcasts the saved path and closes the activity.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.HueFilterFactory;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.d.a.ColorPickerView;
import com.d.a.OnColorSelectedListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own click listener for every swatch and button, and as the listener for the opacity
 * seek bar; the hue seek bar uses the separate hueSeekListener.
 */
public class StikerEdit extends AdBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	Button okButton,backButton;
	ImageView stickerImage,defaultSwatch,swatch1,swatch2,swatch3,swatch4,swatch5,swatch6,swatch7,swatch8,swatch9,swatch10,colorPickButton;
	ImageView defaultRing, swatchRing1, swatchRing2, swatchRing3, swatchRing4, swatchRing5, swatchRing6, swatchRing7, swatchRing8, swatchRing9, swatchRing10, colorPickRing;
	SeekBar colorSeekBar, adjustColorSeekBar;
	/**
	 * Starting color of the picker dialog; it is replaced only when the dialog's OK button is
	 * pressed, so reopening the picker starts from the last confirmed color.
	 */
	private int selectedColor = Color.WHITE;
	/**
	 * Passed with fileFormat to AppUtils.saveBitmap when OK is tapped.
	 */
	private int quality = 100;
	private String fileFormat = "png";
	/**
	 * Hex strings parsed with Color.parseColor both to paint the swatch tiles and to tint the
	 * sticker when a tile is tapped, so an entry that fails to parse would throw in onCreate.
	 */
	String defaultColor, swatchColor1, swatchColor2, swatchColor3, swatchColor4, swatchColor5, swatchColor6, swatchColor7, swatchColor8, swatchColor9, swatchColor10;
	File storageDir, tempFile;
	/**
	 * imageLoadedFlag holds "0" or "1" as a string and is compared with equals.
	 */
	String stickerPath, imageLoadedFlag, adjustMode;
	/**
	 * originalBitmap is never tinted in place and every recolor starts from it, so switching
	 * swatches does not stack tints; filteredBitmap is the current tint and the input to the
	 * opacity seek bar.
	 */
	Bitmap originalBitmap, filteredBitmap, adjustedBitmap;
	ImageLoader imageLoader;

	/**
	 * Returns a new ARGB_8888 bitmap of the same size and only reads the input. With SRC_ATOP the
	 * filter color takes each pixel's alpha and replaces its color, so shading is lost and
	 * transparent areas stay transparent. For the default "#00000000" the filter's alpha and color
	 * are zero, so each pixel passes through unchanged and the result is a plain copy.
	 */
	public static Bitmap tintBitmap(Bitmap bitmap, int color) {
		// No sticker yet (still loading, or it failed to load): there is nothing to tint.
		if (bitmap == null)
			return null;
		// One Paint is shared by both draws; the second setColorFilter replaces the first.
		Paint paint = new Paint();

		// Overlay-tinted copy of the original image (not used for the result)
		Bitmap overlayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas overlayCanvas = new Canvas(overlayBitmap);
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
		overlayCanvas.drawBitmap(bitmap, 0f, 0f, paint);

		// Result: the color painted over the opaque pixels of the original image
		Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);
		// Example: an opaque pixel becomes exactly the chosen color, and a pixel with alpha 128
		// becomes the chosen color at alpha 128.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(bitmap, 0f, 0f, paint);

		return finalBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stiker_edit);
		// The banner and interstitial are set up only when AppUtils allows ads for this context.
		if(AppUtils.shouldShowAds(getAdContext())) {
			initAdLayout(R.id.adLayout);
			tryShowInterstitial();
		}
		// Both flags are reset on each creation, so the first load after the activity is recreated
		// writes the temp file again.
		imageLoadedFlag = "0";
		adjustMode = "0";
		storageDir = Environment.getExternalStorageDirectory();
		//Initialising the swatches
		defaultColor="#00000000";
		swatchColor1="#ffe0bd";
		swatchColor2="#ffcd94";
		swatchColor3="#eac086";
		swatchColor4="#ffad60";
		swatchColor5="#ffe39f";
		swatchColor6="#8d5524";
		swatchColor7="#c68642";
		swatchColor8="#e0ac69";
		swatchColor9="#f1c27d";
		swatchColor10="#ffdbac";

		okButton=findViewById(R.id.btn_ok);
		backButton=findViewById(R.id.btn_back);
		stickerImage=findViewById(R.id.img_stiker);
		defaultSwatch=findViewById(R.id.img_default);
		colorSeekBar=findViewById(R.id.seekbar_color);
		colorSeekBar.setOnSeekBarChangeListener(this);
		swatch1=findViewById(R.id.c1);
		swatch2=findViewById(R.id.c2);
		swatch3=findViewById(R.id.c3);
		swatch4=findViewById(R.id.c4);
		swatch5=findViewById(R.id.c5);
		swatch6=findViewById(R.id.c6);
		swatch7=findViewById(R.id.c7);
		swatch8=findViewById(R.id.c8);
		swatch9=findViewById(R.id.c9);
		swatch10=findViewById(R.id.c10);
		colorPickButton=findViewById(R.id.img_color_pk);

		defaultRing=findViewById(R.id.img_default_r);
		swatchRing1=findViewById(R.id.c1_r);
		swatchRing2=findViewById(R.id.c2_r);
		swatchRing3=findViewById(R.id.c3_r);
		swatchRing4=findViewById(R.id.c4_r);
		swatchRing5=findViewById(R.id.c5_r);
		swatchRing6=findViewById(R.id.c6_r);
		swatchRing7=findViewById(R.id.c7_r);
		swatchRing8=findViewById(R.id.c8_r);
		swatchRing9=findViewById(R.id.c9_r);
		swatchRing10=findViewById(R.id.c10_r);
		colorPickRing=findViewById(R.id.img_color_pk_r);

		// Only the default ring starts visible, matching the untinted sticker shown first.
		hideSelectionRings();
		defaultRing.setVisibility(View.VISIBLE);

		// The picker button is tinted with the stored theme color, defaulting to "#424242"; if the
		// stored value does not parse, the exception is logged and the button keeps its own look.
		try {
			final String color=AppUtils.getStringPreference(getAdContext(),"APP_COLOR_THEME", "#424242");
			int themeColor = Color.parseColor(color);
			colorPickButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

		}catch (Exception e){
			Logger.logException(e);
		}
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.parseColor("#424242"));
		shape.setCornerRadius(5);

		// Each swatch tile is a rounded rectangle filled with its swatch color, the same color
		// used to tint the sticker when the tile is tapped.
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setColor(Color.parseColor(swatchColor1));
		gd1.setCornerRadius(5);
		swatch1.setImageDrawable(gd1);

		GradientDrawable gd2 = new GradientDrawable();
		gd2.setColor(Color.parseColor(swatchColor2));
		gd2.setCornerRadius(5);
		swatch2.setImageDrawable(gd2);

		GradientDrawable gd3 = new GradientDrawable();
		gd3.setColor(Color.parseColor(swatchColor3));
		gd3.setCornerRadius(5);
		swatch3.setImageDrawable(gd3);

		GradientDrawable gd4 = new GradientDrawable();
		gd4.setColor(Color.parseColor(swatchColor4));
		gd4.setCornerRadius(5);
		swatch4.setImageDrawable(gd4);

		GradientDrawable gd5 = new GradientDrawable();
		gd5.setColor(Color.parseColor(swatchColor5));
		gd5.setCornerRadius(5);
		swatch5.setImageDrawable(gd5);

		GradientDrawable gd6 = new GradientDrawable();
		gd6.setColor(Color.parseColor(swatchColor6));
		gd6.setCornerRadius(5);
		swatch6.setImageDrawable(gd6);

		GradientDrawable gd7 = new GradientDrawable();
		gd7.setColor(Color.parseColor(swatchColor7));
		gd7.setCornerRadius(5);
		swatch7.setImageDrawable(gd7);

		GradientDrawable gd8 = new GradientDrawable();
		gd8.setColor(Color.parseColor(swatchColor8));
		gd8.setCornerRadius(5);
		swatch8.setImageDrawable(gd8);

		GradientDrawable gd9 = new GradientDrawable();
		gd9.setColor(Color.parseColor(swatchColor9));
		gd9.setCornerRadius(5);
		swatch9.setImageDrawable(gd9);

		GradientDrawable gd10 = new GradientDrawable();
		gd10.setColor(Color.parseColor(swatchColor10));
		gd10.setCornerRadius(5);
		swatch10.setImageDrawable(gd10);

		//Handling onclick of swatches

		defaultSwatch.setOnClickListener(this);
		// All taps go through onClick, which tells the views apart by id.
		swatch1.setOnClickListener(this);
		swatch2.setOnClickListener(this);
		swatch3.setOnClickListener(this);
		swatch4.setOnClickListener(this);
		swatch5.setOnClickListener(this);
		swatch6.setOnClickListener(this);
		swatch7.setOnClickListener(this);
		swatch8.setOnClickListener(this);
		swatch9.setOnClickListener(this);
		swatch10.setOnClickListener(this);
		colorPickButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);



		imageLoader=ImageLoader.getInstance();
		stickerPath=getIntent().getStringExtra("sticker_path");
		Logger.log(logTag, "stiker_path--------" + stickerPath);

		// Glide and ImageLoader load the same image in parallel and both callbacks run the same
		// steps; if both succeed, whichever finishes later replaces originalBitmap and the shown
		// image, while imageLoadedFlag lets only the first one write the temp file.
		Glide.with(getApplicationContext())
				.load(stickerPath)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
						originalBitmap = resource;
						filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
						stickerImage.setImageBitmap(filteredBitmap);
						// The flag is switched to "1" before saving, so the other loader's
						// callback skips the write.
						if(imageLoadedFlag.equals("0")){
							imageLoadedFlag="1";
							saveBitmapToTemp(originalBitmap);
						}
					}

				});
		imageLoader.loadImage("file://"+stickerPath, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				originalBitmap = loadedImage;
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
				stickerImage.setImageBitmap(filteredBitmap);
				if(imageLoadedFlag.equals("0")){
					imageLoadedFlag="1";
					saveBitmapToTemp(originalBitmap);
				}

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		// This listener changes only the view's color filter and leaves every bitmap untouched.
		adjustColorSeekBar=findViewById(R.id.seekbar_adjust_color);
		adjustColorSeekBar.setOnSeekBarChangeListener(hueSeekListener);
	}

	/**
	 * Maps progress to a hue shift by subtracting 100, so progress 100 means no shift; for example
	 * 150 gives +50 and 30 gives -70.
	 */
	SeekBar.OnSeekBarChangeListener hueSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Logger.log(logTag, "Hue Adjust Seekbar");
			int hue;
			if (progress == 100)
				hue = 0;
			else
				hue = progress - 100;
			// Set on the ImageView, the filter applies to whatever bitmap the view shows, so it
			// stays through swatch and opacity changes until this bar moves again.
			stickerImage.setColorFilter(HueFilterFactory.ColorFilters.adjustHue(hue));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	//Updates the image each time the seekbar progress changes
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Opacity is always applied to filteredBitmap and never to the previous result, so moving
		// the bar back up restores opacity instead of fading further.
		adjustMode="1";
		adjustedBitmap=applyAlpha(filteredBitmap, progress);
		stickerImage.setImageBitmap(applyAlpha(filteredBitmap,progress));
	}

	/**
	 * The value goes straight to Paint.setAlpha and so spans 0 to 255.
	 * For example, 128 gives roughly half opacity and 255 keeps the bitmap as is.
	 */
	public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
		if (bitmap == null)
			return null;
		// The new bitmap starts fully transparent, and drawing with the paint's alpha scales every
		// pixel's alpha; a null input, before the sticker loads, returns null and the view then
		// shows no image.
		Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		canvas.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setAlpha(alpha); // 0 (transparent) - 255 (opaque)
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return dest;

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {
		// Every tap resets the "Common_Counter" preference and counts a click before the action; a
		// failure here is logged and the tap still goes ahead.
		try{
			AppUtils.savePreference(getAdContext(), "Common_Counter", 0);
			AppUtils.countClick(getAdContext());
		} catch (Exception e) {
			Logger.logException(e);
		}
		// Ads are cleared and hidden on any tap, including back.
		clearAds();
		hideAds(true);
		switch (v.getId()) {

			case R.id.img_default:
				// Retints from originalBitmap with the transparent default color, which gives the
				// sticker back unchanged.
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				// hideSelectionRings hides every ring, so it must run before the chosen
				// ring is shown.
				defaultRing.setVisibility(View.VISIBLE);
				// setProgress(255) returns the opacity bar to full; Android calls
				// onProgressChanged only when the value actually changes, which then redraws the
				// new tint at alpha 255.
				colorSeekBar.setProgress(255);
				break;

			case R.id.c1:
				adjustMode="0";
				// Each numbered swatch follows the same steps as the default case, with its own
				// color and ring.
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor1));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing1.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c2:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor2));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing2.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c3:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor3));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing3.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c4:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor4));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing4.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c5:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor5));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing5.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c6:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor6));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing6.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c7:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor7));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing7.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c8:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor8));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing8.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c9:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor9));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing9.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.c10:
				adjustMode="0";
				filteredBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor10));
				stickerImage.setImageBitmap(filteredBitmap);
				hideSelectionRings();
				swatchRing10.setVisibility(View.VISIBLE);
				colorSeekBar.setProgress(255);
				break;

			case R.id.img_color_pk:
				// The dialog starts at selectedColor; only the positive button changes anything,
				// while the change and selection callbacks just log or do nothing.
				com.d.a.a.ColorPickerDialogBuilder
						.with(this)
						.setTitle("Choose color")
						.initialColor(selectedColor)
						.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
						.density(10)
						.setOnColorChangedListener(new com.d.a.OnColorChangedListener() {
							@Override
							public void onColorChanged(int color) {
								Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(color));
							}
						})
						.setOnColorSelectedListener(new OnColorSelectedListener() {
							@Override
							public void onColorSelected(int selectedColor) {
							}
						})
						.setPositiveButton("ok", new com.d.a.a.ColorPickerClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
								// The color is stored before the allColors check, so it becomes
								// the picker's starting color next time even when no retint
								// happens.
								setSelectedColor(selectedColor);
								if (allColors != null) {
									StringBuilder sb = null;
									for (Integer color : allColors) {
										if (color != null) {
											if (sb == null)
												sb = new StringBuilder("Color List:");
											sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
										}
									}
									// The retint runs only when allColors is not null; the
									// picker's ring then shows and opacity resets to full, as with
									// a swatch.
									filteredBitmap = tintBitmap(originalBitmap, selectedColor);
									stickerImage.setImageBitmap(filteredBitmap);
									hideSelectionRings();
									colorPickRing.setVisibility(View.VISIBLE);
									adjustMode="0";
									colorSeekBar.setProgress(255);
								}
							}
						})
						.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.c(false)
						.d(true)
						.a(false)
						.b(true)
						.c(ContextCompat.getColor(this, android.R.color.holo_blue_bright))
						.build().show();
				break;

			case R.id.btn_ok:
				try {
					// tempFile is set only once a load callback has tried to write the temp file;
					// while it is null this line throws, the catch logs it, and no save starts.
					Logger.log(logTag, "" + tempFile.getAbsolutePath());
					// Arguments are (sendToDashboard, finishActivity), so this save broadcasts the
					// result and closes the activity.
					SaveFilesTask saveFilesTask = new SaveFilesTask(true, false);
					saveFilesTask.execute(new ImageView[]{stickerImage});
				} catch (Exception e) {
					Logger.logException(e);
				}
				break;


			case R.id.btn_back:
				// Leaves without saving, and nothing is sent back.
				finish();
				break;


			default:
				break;
		}

	}


	private File getTempFile() {
		// Returns <external storage>/.TEMP/img.png, or null if the folder can't be created
		final File path = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
		if (!path.exists()) {
			if (!path.mkdirs()) {
				return null;
			}
		}
		return new File(path.getPath() + File.separator + "img.png");
	}

	/**
	 * Overwrites the same img.png on each call; failures are only logged, and tempFile keeps the
	 * path even if nothing was written. PNG is lossless, so the quality 100 has no effect on the
	 * output.
	 */
	private void saveBitmapToTemp(Bitmap bitmap) {

		tempFile = getTempFile();
		if (tempFile == null) {
			Log.d(logTag, "Error creating media file, check storage permissions: ");
			return;
		}

		try {
			FileOutputStream fos = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(logTag, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(logTag, "Error accessing file: " + e.getMessage());
		}
	}

	/**
	 * Hides all twelve selection rings. Callers then make the ring of
	 * the chosen swatch visible.
	 */
	public void hideSelectionRings() {
		defaultRing.setVisibility(View.GONE);
		swatchRing1.setVisibility(View.GONE);
		swatchRing2.setVisibility(View.GONE);
		swatchRing3.setVisibility(View.GONE);
		swatchRing4.setVisibility(View.GONE);
		swatchRing5.setVisibility(View.GONE);
		swatchRing6.setVisibility(View.GONE);
		swatchRing7.setVisibility(View.GONE);
		swatchRing8.setVisibility(View.GONE);
		swatchRing9.setVisibility(View.GONE);
		swatchRing10.setVisibility(View.GONE);
		colorPickRing.setVisibility(View.GONE);
	}

	private void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	/**
	 * Raw AsyncTask: params and result are Objects, cast to ImageView[] and String in the
	 * overrides.
	 */
	private class SaveFilesTask extends AsyncTask {

		/**
		 * Read on a successful save in handleSaveResult, with finishActivity checked first.
		 */
		final boolean finishActivity, sendToDashboard;

		public SaveFilesTask(boolean sendToDashboard, boolean finishActivity) {
			this.sendToDashboard = sendToDashboard;
			this.finishActivity = finishActivity;
		}

		@Override
		protected void onPostExecute(Object o) {
			handleSaveResult((String) o);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			ImageView[] imageViews = (ImageView[]) params;
			// This runs off the main thread. It reads stickerImage through AppUtils.getBitmapFromView
			// and writes the file with the activity's quality and fileFormat.
			return saveViewBitmap(imageViews);
		}

		/**
		 * Returns the saved path, or null if the view yields no bitmap or any step throws; the
		 * exception goes to Logger.reportException.
		 */
		protected String saveViewBitmap(ImageView... imageViews) {
			try {
				String path = null;
				Bitmap bitmap = AppUtils.getBitmapFromView(imageViews[0]);
				if (bitmap != null) {
					path = AppUtils.saveBitmap(getAdContext(), bitmap, "temp", quality, fileFormat);
				}
				return path;
			} catch (Exception e) {
				Logger.reportException(getAdContext(), "SaveFilesTask", e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view shows on the main thread before the background save and is hidden
			// in handleSaveResult whether or not the save worked.
			toggleProgressView(true);
		}

		protected void handleSaveResult(String resultImagePath) {
			super.onPostExecute(resultImagePath);
			try {
				toggleProgressView(false);
				// A null or empty path means the save failed; the activity then stays open with no
				// message.
				if (resultImagePath != null && resultImagePath.length() != 0) {
					if (finishActivity) {
						getAdContext().finish();
					} else if (sendToDashboard) {
						// Two broadcasts go out in order: ACTION_LIST with FINISHLIST set to
						// FINISH, then ACTION_DASH carrying the saved file path under
						// sticker_path, before this activity closes.
						Intent listIntent = new Intent();
						listIntent.setAction("ACTION_LIST");
						Bundle listBundle = new Bundle();
						listBundle.putString("FINISHLIST", "FINISH");
						listIntent.putExtras(listBundle);
						sendBroadcast(listIntent);
						Intent dashboardIntent = new Intent();
						dashboardIntent.setAction("ACTION_DASH");
						Bundle dashboardBundle = new Bundle();
						dashboardBundle.putString("sticker_path", resultImagePath);
						dashboardIntent.putExtras(dashboardBundle);
						sendBroadcast(dashboardIntent);
						finish();
					}
				}
			} catch (Exception e) {
				// Only exceptions thrown while handling the result show the failed-to-save toast.
				Toast.makeText(getAdContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
				Logger.logException(e);
			}
		}
	}
}
