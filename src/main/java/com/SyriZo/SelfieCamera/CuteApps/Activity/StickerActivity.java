/*
 * Shows the stickers from five emoji folders in the app's assets as a grid of twelve cells per
 * page, with one button per category and previous/next buttons. Tapping a filled cell opens
 * StikerEdit with that sticker's URI and closes this screen. The shared state is one category flag
 * set to true, stickerNames (the names of the current category), itemCount, pageIndex and
 * assetFolder. A category choice goes through show*Category to reloadCategory, which resets that
 * state. loadPage then clears the cells, moves pageIndex, fills stickerNames from cached asset
 * listings (listing the folders in the background the first time) and hands over to showPage,
 * which binds names to cells through ImageLoader. Paging past either end of a category moves to
 * the neighbouring category in the cycle places, objects, symbols, nature, smiley.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.data.FrameStore;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.image.ImageUriBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * StickerActivity - lists the emoji stickers from the assets page by page;
 * a selected sticker is opened in StikerEdit.
 */

public class StickerActivity extends AdBaseActivity {

	// Image view for previous and next state.
	private ImageView previousImage, nextImage;
	/**
	 * The frames receive the previous and next clicks, and pageClickListener tells them apart by
	 * reference; the image views inside them only carry the colour filter that marks the button
	 * state.
	 */
	private FrameLayout previousFrame, nextFrame;

	/**
	 * Category icons; colorCategoryIcons tints all of them white and then multiplies the selected
	 * one by the theme colour.
	 */
	private ImageView smileyEmojiImage, objectsEmojiImage, placesEmojiImage,
			symbolsEmojiImage, natureEmojiImage;

	/**
	 * Clickable frames around the category icons; categoryClickListener compares the clicked view
	 * against each of these references.
	 */
	private FrameLayout smileyEmojiFrame, objectsEmojiFrame, placesEmojiFrame,
			symbolsEmojiFrame, natureEmojiFrame;

	// Choose and preview view of sticker

	private ImageView photoView01;

	/**
	 * Grid cells 2 to 12. Together with photoView01 they show the stickerNames entries pageIndex *
	 * 12 through pageIndex * 12 + 11, and the tag of each filled cell holds its sticker file name.
	 */
	private ImageView photoView02,

	photoView03,

	photoView04,

	photoView05,

	photoView06,

	photoView07,

	photoView08,

	photoView09,

	photoView10,

	photoView11,

	photoView12;

	/**
	 * One spinner per grid cell. The cell's image loading listener shows it while the thumbnail
	 * loads and hides it when the load completes, fails or is cancelled.
	 */
	private ProgressBar progressBar01,

	progressBar02,

	progressBar03,

	progressBar04,

	progressBar05,

	progressBar06,

	progressBar07,

	progressBar08,

	progressBar09,

	progressBar10,

	progressBar11,

	progressBar12;

	/** Text name of this class */
	private String tag = this.getClass().getSimpleName();

	/** Store instance. */
	private FrameStore stickerStore = new FrameStore();

	/**
	 * Reads the sticker file name that showPage stored in the cell's tag. Cells cleared by
	 * clearPhotoViews have a null tag, so tapping an empty cell only logs.
	 */
	View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String imageUriString = (String) v.getTag();
			if (imageUriString != null) {
				openStickerEditor(imageUriString);
			} else {
				Logger.log(tag, "No photo");
			}
		}
	};

	/**
	 * Every category button opens its category on the first page, because -2 leaves pageIndex at
	 * the 0 set by reloadCategory.
	 */
	View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showInterstitial();

			if (view == smileyEmojiFrame) {
				showSmileyCategory(-2);
			} else if (view == natureEmojiFrame) {
				showNatureCategory(-2);
			} else if (view == objectsEmojiFrame) {
				showObjectsCategory(-2);
			} else if (view == placesEmojiFrame) {
				showPlacesCategory(-2);
			} else if (view == symbolsEmojiFrame) {
				showSymbolsCategory(-2);
			}
		}
	};

	/**
	 * OnClickListener for previous and next.
	 */

	View.OnClickListener pageClickListener = new View.OnClickListener() {
		// With an empty list (itemCount 0), either button just reloads page 0 of the current
		// category. Otherwise a click inside the category moves by one page, and a click at either
		// end switches category.
		@Override
		public void onClick(View v) {
			if (itemCount != 0) {
				// itemCount / pageSize counts only full pages, so 30 stickers log 2.
				Logger.log(tag, "page number:" + (itemCount / pageSize));
				if (v == nextFrame) {

					// pageIndex equals (itemCount - 1) / pageSize on the last page. For example,
					// 30 stickers give pages 0 to 2 and 24 give 0 and 1. Going past it moves to
					// the first page of the next category.
					if (pageIndex == ((itemCount - 1) / pageSize)) {
						resetNextButton();
						// selectNextCategory reloads through reloadCategory, so the new category
						// starts with pageIndex 0 and an empty list.
						selectNextCategory();
						showInterstitial();
						rotateAd();

					} else {
						// Not on the last page, so loadPage(1) increments pageIndex; both buttons
						// get the plain white filter first.
						resetPreviousButton();
						resetNextButton();
						loadPage(1);
						showInterstitial();
						rotateAd();
					}

				} else if (v == previousFrame) {

					// On the first page, previous goes to the last page of the preceding category
					// instead of decrementing pageIndex to -1.
					if (pageIndex == 0) {
						selectPreviousCategory();
						showInterstitial();
						rotateAd();
					} else {
						resetNextButton();
						resetPreviousButton();
						// loadPage(-1) decrements pageIndex; the check above keeps it from going
						// below 0.
						loadPage(-1);
						showInterstitial();
						rotateAd();
					}
				}
			} else {
				Logger.log(tag, "total page is " + itemCount);
				// loadPage(0) sets pageIndex to 0 and, because the list is empty, fills it from
				// the current category.
				loadPage(0);
			}
		}
	};

	/** Size of page in gallery. */
	private int pageSize = 12;

	/** Current page index value of gallery. */
	private int pageIndex = 0;

	/** Total item count store value. */
	private int itemCount = 0;

	/** All image file path/name in assets. */
	private ArrayList<String> stickerNames = new ArrayList<String>();

	/**
	 * Folder prefix passed with each name to ImageUriBuilder, both for thumbnails and for the
	 * editor intent. loadPage overwrites it with the current category's folder each time it
	 * refills the list, so it matches the names in stickerNames.
	 */
	private String assetFolder = "emoji/smiley";

	/** Image loader. */
	ImageLoader imageLoader;

	/**
	 * Current category. Each show*Category method sets its own flag to true and the other four to
	 * false. loadPage, colorCategoryIcons and the next/previous category methods test the flags in
	 * their own order, which does not matter while only one is set.
	 */
	private boolean isSmileyCategory = false;
	private boolean isPlacesCategory = false;
	private boolean isObjectsCategory = false;
	private boolean isSymbolsCategory = false;
	private boolean isNatureCategory = false;

	/**
	 * Cached asset listings, one per category. A length of 0 means the folder has not been listed
	 * yet: loadPage then starts loadEmojiList, which lists all five folders in one background
	 * pass.
	 */
	private String[] smileyNames = new String[0];
	private String[] symbolsNames = new String[0];
	private String[] placesNames = new String[0];
	private String[] objectsNames = new String[0];
	private String[] natureNames = new String[0];

	/**
	 * Binds all views and listeners, hides the twelve spinners, tints the buttons, then opens the
	 * places category. reloadCategory has to come last because it tints the category icons and
	 * loads a page into the cells and spinners bound above.
	 */
	private void initViews() {

		// Button show smiley emoji icons
		smileyEmojiImage = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.img_smiley_emoji);
		smileyEmojiFrame = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.frm_smiley_emoji);
		// All five category frames share one listener, which tells them apart by reference.
		smileyEmojiFrame.setOnClickListener(categoryClickListener);

		// Button show nature emoji icons
		natureEmojiImage = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.img_nature_emoji);
		natureEmojiFrame = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.frm_nature_emoji);
		natureEmojiFrame.setOnClickListener(categoryClickListener);

		// Button show objects emoji icons
		objectsEmojiImage = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.img_objects_emoji);
		objectsEmojiFrame = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.frm_objects_emoji);
		objectsEmojiFrame.setOnClickListener(categoryClickListener);

		// Button show places emoji icons
		placesEmojiImage = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.img_places_emoji);
		placesEmojiFrame = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.frm_places_emoji);
		placesEmojiFrame.setOnClickListener(categoryClickListener);

		// Button show symbols emoji icons
		symbolsEmojiImage = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.img_symbols_emoji);
		symbolsEmojiFrame = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.frm_symbols_emoji);
		symbolsEmojiFrame.setOnClickListener(categoryClickListener);

		// Button show sticker next page
		nextImage = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.img_next);
		nextFrame = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.frm_next);
		nextFrame.setOnClickListener(pageClickListener);

		// Button show sticker previous page
		previousImage = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.img_previous);
		previousFrame = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.frm_previous);
		previousFrame.setOnClickListener(pageClickListener);

		// photoViews form the grid of sticker images from the assets
		photoView01 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image01);
		// All twelve cells share photoClickListener, which tells them apart by their tag rather
		// than by view.
		photoView01.setOnClickListener(photoClickListener);

		photoView02 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image02);
		photoView02.setOnClickListener(photoClickListener);

		photoView03 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image03);
		photoView03.setOnClickListener(photoClickListener);

		photoView04 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image04);
		photoView04.setOnClickListener(photoClickListener);

		photoView05 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image05);
		photoView05.setOnClickListener(photoClickListener);

		photoView06 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image06);
		photoView06.setOnClickListener(photoClickListener);

		photoView07 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image07);
		photoView07.setOnClickListener(photoClickListener);

		photoView08 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image08);
		photoView08.setOnClickListener(photoClickListener);

		photoView09 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image09);
		photoView09.setOnClickListener(photoClickListener);

		photoView10 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image10);
		photoView10.setOnClickListener(photoClickListener);

		photoView11 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image11);
		photoView11.setOnClickListener(photoClickListener);

		photoView12 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.image12);
		photoView12.setOnClickListener(photoClickListener);

		// Progressbar shown at the time of loading image
		// from the assets; this is for photoView01 thumbnail

		progressBar01 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar01);
		// Spinners start hidden; each becomes visible only from its own cell's onLoadingStarted.
		progressBar01.setVisibility(View.GONE);

		// for photoView02 thumbnail
		progressBar02 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar02);
		progressBar02.setVisibility(View.GONE);

		// for photoView03 thumbnail
		progressBar03 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar03);
		progressBar03.setVisibility(View.GONE);

		// for photoView04 thumbnail
		progressBar04 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar04);
		progressBar04.setVisibility(View.GONE);

		// for photoView05 thumbnail
		progressBar05 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar05);
		progressBar05.setVisibility(View.GONE);

		// for photoView06 thumbnail
		progressBar06 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar06);
		progressBar06.setVisibility(View.GONE);

		// for photoView07 thumbnail
		progressBar07 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar07);
		progressBar07.setVisibility(View.GONE);

		// for photoView08 thumbnail
		progressBar08 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar08);
		progressBar08.setVisibility(View.GONE);

		// for photoView09 thumbnail
		progressBar09 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar09);
		progressBar09.setVisibility(View.GONE);

		// for photoView10 thumbnail
		progressBar10 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar10);
		progressBar10.setVisibility(View.GONE);

		// for photoView11 thumbnail
		progressBar11 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar11);
		progressBar11.setVisibility(View.GONE);

		// for photoView12 thumbnail
		progressBar12 = findViewById(com.SyriZo.SelfieCamera.CuteApps.R.id.progressBar12);
		progressBar12.setVisibility(View.GONE);

		tintPageButtonsAndProgressBars();

		// The first category shown is places, not smiley, even though assetFolder starts on the
		// smiley folder; loadPage replaces that folder before any image is loaded. The -2 passed
		// below keeps pageIndex at 0, so the first page of places appears.
		isSmileyCategory = false;
		isPlacesCategory = true;
		isObjectsCategory = false;
		isSymbolsCategory = false;
		isNatureCategory = false;

		reloadCategory(-2);

	}

	/**
	 * Called only from showPage, after pageIndex is final. On the last page (for example pageIndex
	 * 2 with 30 stickers, since 29 / 12 = 2) and on the first page it applies the white filter
	 * instead of dimming, because pressing the button there moves to a neighbouring category. A
	 * category with a single page matches both checks.
	 */
	private void updatePageButtons() {
		if (pageIndex == ((itemCount - 1) / pageSize)) {
			resetNextButton();
		}
		if (pageIndex == 0) {
			resetPreviousButton();
		}
	}

	/**
	 * Multiplying by dark gray darkens the arrow. It is called only when selectNextCategory finds
	 * no category flag set.
	 */
	private void dimNextButton() {
		int darkGray = Color.parseColor("#4D4D4D");

		nextImage.setColorFilter(darkGray, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Multiplying by white leaves every colour channel unchanged, so this removes any dimming.
	 */
	private void resetNextButton() {
		int white = Color.parseColor("#FFFFFF");
		nextImage.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Counterpart of dimNextButton, called only from the fallback branch of
	 * selectPreviousCategory.
	 */
	private void dimPreviousButton() {
		int darkGray = Color.parseColor("#4D4D4D");
		previousImage.setColorFilter(darkGray, PorterDuff.Mode.MULTIPLY);
	}

	private void resetPreviousButton() {
		int white = Color.parseColor("#FFFFFF");
		previousImage.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Empties every cell before a page is drawn. The placeholder drawable replaces the old
	 * sticker, the null tag makes a tap only log, and cancelDisplayTask stops a pending load from
	 * an earlier page from reaching the cell. One try block covers all cells, so an exception
	 * stops clearing the rest and is only logged.
	 */
	private void clearPhotoViews() {

		try {
			if (photoView01 != null) {
				photoView01.invalidate();
				photoView01.setImageBitmap(null);
				photoView01.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView01.setTag(null);

				imageLoader.cancelDisplayTask(photoView01);
			}
			if (photoView02 != null) {
				photoView02.invalidate();
				photoView02.setImageBitmap(null);
				photoView02.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView02.setTag(null);

				imageLoader.cancelDisplayTask(photoView02);
			}
			if (photoView03 != null) {
				photoView03.invalidate();
				photoView03.setImageBitmap(null);
				photoView03.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView03.setTag(null);

				imageLoader.cancelDisplayTask(photoView03);
			}
			if (photoView04 != null) {
				photoView04.invalidate();
				photoView04.setImageBitmap(null);
				photoView04.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView04.setTag(null);

				imageLoader.cancelDisplayTask(photoView04);
			}
			if (photoView05 != null) {
				photoView05.invalidate();
				photoView05.setImageBitmap(null);
				photoView05.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView05.setTag(null);

				imageLoader.cancelDisplayTask(photoView05);
			}
			if (photoView06 != null) {
				photoView06.invalidate();
				photoView06.setImageBitmap(null);
				photoView06.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView06.setTag(null);

				imageLoader.cancelDisplayTask(photoView06);
			}
			if (photoView07 != null) {
				photoView07.invalidate();
				photoView07.setImageBitmap(null);
				photoView07.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView07.setTag(null);

				imageLoader.cancelDisplayTask(photoView07);
			}
			if (photoView08 != null) {
				photoView08.invalidate();
				photoView08.setImageBitmap(null);
				photoView08.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView08.setTag(null);

				imageLoader.cancelDisplayTask(photoView08);
			}
			if (photoView09 != null) {
				photoView09.invalidate();
				photoView09.setImageBitmap(null);
				photoView09.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView09.setTag(null);

				imageLoader.cancelDisplayTask(photoView09);
			}
			if (photoView10 != null) {
				photoView10.invalidate();
				photoView10.setImageBitmap(null);
				photoView10.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView10.setTag(null);

				imageLoader.cancelDisplayTask(photoView10);
			}
			if (photoView11 != null) {
				photoView11.invalidate();
				photoView11.setImageBitmap(null);
				photoView11.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView11.setTag(null);

				imageLoader.cancelDisplayTask(photoView11);
			}
			if (photoView12 != null) {
				photoView12.invalidate();
				photoView12.setImageBitmap(null);
				photoView12.setImageResource(com.SyriZo.SelfieCamera.CuteApps.R.drawable.transperent_full);
				photoView12.setTag(null);

				imageLoader.cancelDisplayTask(photoView12);
			}

			// Each helper below hides the spinner of one cell. setProgressBar01Visible and
			// setProgressBar02Visible belong to cells 1 and 2.
			if (progressBar01 != null) {
				setProgressBar01Visible(false);
			}
			if (progressBar02 != null) {
				setProgressBar02Visible(false);
			}
			if (progressBar03 != null) {
				setProgressBar03Visible(false);
			}
			if (progressBar04 != null) {
				setProgressBar04Visible(false);
			}
			if (progressBar05 != null) {
				setProgressBar05Visible(false);
			}
			if (progressBar06 != null) {
				setProgressBar06Visible(false);
			}
			if (progressBar07 != null) {
				setProgressBar07Visible(false);
			}
			if (progressBar08 != null) {
				setProgressBar08Visible(false);
			}
			if (progressBar09 != null) {
				setProgressBar09Visible(false);
			}
			if (progressBar10 != null) {
				setProgressBar10Visible(false);
			}
			if (progressBar11 != null) {
				setProgressBar11Visible(false);
			}
			if (progressBar12 != null) {
				setProgressBar12Visible(false);
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Builds the URI from the current assetFolder and the cell's file name and passes it to
	 * StikerEdit as the sticker_path extra. It then finishes this activity, which removes it from
	 * the back stack. Any exception is logged and the grid stays as it is.
	 */
	private void openStickerEditor(String imageName) {
		try {
			Intent intent = new Intent(getApplicationContext(), StikerEdit.class);

			// send image file path to the sticker edit activity
			// using intent.
			intent.putExtra("sticker_path", ImageUriBuilder.build(getAdContext(),assetFolder, imageName));
			startActivity(intent);
			finish();
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/**
	 * Each show*Category method sets its own flag, clears the other four and reloads with the
	 * given page code: -2 for the first page, -3 for the last.
	 */
	private void showSmileyCategory(int page) {
		this.isSmileyCategory = true;
		this.isPlacesCategory = false;
		this.isObjectsCategory = false;
		this.isSymbolsCategory = false;
		this.isNatureCategory = false;
		reloadCategory(page);
	}

	private void showNatureCategory(int page) {
		this.isSmileyCategory = false;
		this.isPlacesCategory = false;
		this.isObjectsCategory = false;
		this.isSymbolsCategory = false;
		this.isNatureCategory = true;
		reloadCategory(page);
	}

	private void showObjectsCategory(int page) {
		this.isSmileyCategory = false;
		this.isPlacesCategory = false;
		this.isObjectsCategory = true;
		this.isSymbolsCategory = false;
		this.isNatureCategory = false;
		reloadCategory(page);
	}

	private void showPlacesCategory(int page) {
		this.isSmileyCategory = false;
		this.isPlacesCategory = true;
		this.isObjectsCategory = false;
		this.isSymbolsCategory = false;
		this.isNatureCategory = false;
		reloadCategory(page);
	}

	private void showSymbolsCategory(int page) {
		this.isSmileyCategory = false;
		this.isPlacesCategory = false;
		this.isObjectsCategory = false;
		this.isSymbolsCategory = true;
		this.isNatureCategory = false;
		reloadCategory(page);
	}

	/**
	 * Resets paging for a new category. With stickerNames empty and itemCount 0, loadPage cannot
	 * take either of its direct-show branches and must refill the list from the flagged category.
	 */
	private void reloadCategory(int page) {

		pageIndex = 0;
		itemCount = 0;
		stickerNames.clear();

		// Both buttons get the white filter, so a dimmed state from the previous category does not
		// carry over.
		resetPreviousButton();
		resetNextButton();

		// Sets all category icons to white, then highlights the selected one
		colorCategoryIcons();

		loadPage(page);

	}

	/**
	 * Lists all five emoji asset folders off the UI thread while the progress view is shown, then
	 * calls loadPage(page) again on the UI thread, so the request that found an empty listing is
	 * replayed with the same page code. If listing throws IOException, folders listed before the
	 * failure keep their new arrays and the rest keep their old ones.
	 */
	private void loadEmojiList(final int page) {
		new AsyncTask<Void, Void, Void>() {
			Void loadAssetLists(Void... params) {
				try {

					// getAssets().list returns the file names inside the folder; these names later
					// go into the cell tags and into ImageUriBuilder.
					smileyNames = getAssets().list("emoji/smiley");
					symbolsNames = getAssets().list("emoji/symbols");
					placesNames = getAssets().list("emoji/places");
					objectsNames = getAssets().list("emoji/objects");
					natureNames = getAssets().list("emoji/nature");

				} catch (IOException e) {
					Logger.logException(e);
				}
				return null;
			}

			void finishLoading(Void result) {
				super.onPostExecute(result);
				toggleProgressView(false);

				// On this second pass the arrays are normally non-empty, so loadPage copies the
				// names instead of starting another listing.
				loadPage(page);
			}

			// The overrides only delegate to the helpers above. doInBackground runs on a worker
			// thread, while onPreExecute and onPostExecute run on the UI thread.
			@Override
			protected Void doInBackground(Void... params) {
				return loadAssetLists(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				finishLoading(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				toggleProgressView(true);
			}
		}.execute();
	}

	/**
	 * Binds up to twelve names of the current page to the cells, starting at pageIndex * 12, and
	 * starts an asynchronous image load for each; nothing happens when stickerNames is empty.
	 * Cells past the end of the list stay as clearPhotoViews left them. For example, page 2 of 30
	 * names fills cells 1 to 6 with names 24 to 29 and leaves cells 7 to 12 empty.
	 */
	private void showPage(int page) {
		if (stickerNames.size() > 0) {

			// -3 selects the last page. For example, 30 stickers give 29 / 12 = 2, which shows
			// names 24 to 29.
			if (page == -3) {
				pageIndex = ((itemCount - 1) / pageSize);
				Logger.log(tag, "page number:" + pageIndex);
			}

			// Computed after the -3 adjustment, so the last page is used; pageIndex 1 gives 12.
			int currentPosition = pageIndex * pageSize;

			updatePageButtons();

			// Cell k (1 to 12) is filled only if the list has the index currentPosition + k - 1.
			// The same pattern repeats for every cell below with its own offset, cell and spinner.
			if (stickerNames.size() > (currentPosition)) {

				// The tag is set before loading starts, so the cell can be tapped while its
				// thumbnail is still loading.
				photoView01.setTag(stickerNames.get(currentPosition));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),assetFolder,
						stickerNames.get(currentPosition)), photoView01,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// setProgressBar01Visible only switches progressBar01, the spinner of
								// this cell.
								setProgressBar01Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar01Visible(false);
							}

							// On failure the load is retried once, with no listener, so the
							// spinner is not shown again and a second failure starts no further
							// retry. The name is read from stickerNames at the time the callback
							// runs.
							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar01Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),assetFolder,
										stickerNames.get(currentPosition)),
										photoView01);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar01Visible(false);
							}

						});

			}

			// Cell 2 uses offset 1; a page with only one remaining name stops before this point.
			if (stickerNames.size() > (currentPosition + 1)) {

				photoView02.setTag(stickerNames.get(currentPosition + 1));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 1)), photoView02,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar02Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar02Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar02Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 1)),
										photoView02);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar02Visible(false);
							}

						});
			}

			if (stickerNames.size() > (currentPosition + 2)) {

				photoView03.setTag(stickerNames.get(currentPosition + 2));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 2)), photoView03,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar03Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar03Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar03Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 2)),
										photoView03);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar03Visible(false);
							}

						});
			}

			if (stickerNames.size() > (currentPosition + 3)) {

				photoView04.setTag(stickerNames.get(currentPosition + 3));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 3)), photoView04,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar04Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar04Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar04Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 3)),
										photoView04);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar04Visible(false);
							}

						});

			}
			if (stickerNames.size() > (currentPosition + 4)) {

				photoView05.setTag(stickerNames.get(currentPosition + 4));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 4)), photoView05,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar05Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar05Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar05Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 4)),
										photoView05);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar05Visible(false);
							}

						});

			}
			if (stickerNames.size() > (currentPosition + 5)) {

				photoView06.setTag(stickerNames.get(currentPosition + 5));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 5)), photoView06,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar06Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar06Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar06Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 5)),
										photoView06);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar06Visible(false);
							}

						});

			}
			if (stickerNames.size() > (currentPosition + 6)) {

				photoView07.setTag(stickerNames.get(currentPosition + 6));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 6)), photoView07,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar07Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar07Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar07Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 6)),
										photoView07);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar07Visible(false);
							}

						});

			}
			if (stickerNames.size() > (currentPosition + 7)) {

				photoView08.setTag(stickerNames.get(currentPosition + 7));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 7)), photoView08,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar08Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar08Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar08Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 7)),
										photoView08);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar08Visible(false);
							}

						});
			}

			if (stickerNames.size() > (currentPosition + 8)) {

				photoView09.setTag(stickerNames.get(currentPosition + 8));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 8)), photoView09,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar09Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar09Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar09Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 8)),
										photoView09);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar09Visible(false);
							}

						});

			}
			if (stickerNames.size() > (currentPosition + 9)) {

				photoView10.setTag(stickerNames.get(currentPosition + 9));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 9)), photoView10,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar10Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar10Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar10Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 9)),
										photoView10);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar10Visible(false);
							}

						});
			}
			if (stickerNames.size() > (currentPosition + 10)) {

				photoView11.setTag(stickerNames.get(currentPosition + 10));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 10)), photoView11,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar11Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar11Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar11Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 10)),
										photoView11);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar11Visible(false);
							}

						});

			}
			// Last cell, offset 11, the final index of a page of 12.
			if (stickerNames.size() > (currentPosition + 11)) {

				photoView12.setTag(stickerNames.get(currentPosition + 11));

				imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
						assetFolder,
						stickerNames.get(currentPosition + 11)), photoView12,
						new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setProgressBar12Visible(true);

							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								setProgressBar12Visible(false);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									com.nostra13.universalimageloader.core.assist.FailReason failReason) {
								setProgressBar12Visible(false);

								imageLoader.displayImage(ImageUriBuilder.build(getAdContext(),
										assetFolder,
										stickerNames.get(currentPosition + 11)),
										photoView12);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								setProgressBar12Visible(false);
							}

						});

			}

		}
	}

	/**
	 * ImageLoader.getInstance returns the library's shared instance. If it throws, imageLoader
	 * stays null and later calls on it fail inside the callers' try blocks, where they are logged.
	 */
	private void initImageLoader() {

		try {
			// Load ImageLoader.
			imageLoader = ImageLoader.getInstance();

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The page code moves pageIndex: 1 adds one, -1 subtracts one and 0 resets to 0. -2 and -3
	 * leave it unchanged, and showPage later turns -3 into the last page. The method clears the
	 * cells, then shows the page directly when the list already reaches the page end or holds the
	 * whole category. Otherwise it refills stickerNames from the flagged category's cached
	 * listing, or starts the background listing that calls back here.
	 */
	public void loadPage(int page) {
		try {

			// Clear previous images from the imageviews
			clearPhotoViews();

			if (page == 1) {
				pageIndex++;

			} else if (page == -1) {
				pageIndex--;

			} else if (page == 0) {
				pageIndex = 0;
			}

			// Index one past the end of this page; pageIndex 1 gives 24.
			int pageEnd = ((pageIndex) * pageSize) + pageSize;

			// Enough names for a full page, for example 24 names with pageIndex 1.
			if (stickerNames.size() >= pageEnd) {

				showPage(page);
			} else if ((itemCount != 0) && (itemCount == stickerNames.size())) {

				// The whole category is already in the list, so a shorter last page is shown. For
				// example, 30 names with pageIndex 2 give pageEnd 36, but itemCount 30 equals the
				// list size.
				showPage(page);
			} else {

				// Reached after reloadCategory emptied the list. The folder and the names are
				// switched together, so thumbnails and editor paths use the matching folder.
				if (isSmileyCategory) {

					assetFolder = "emoji/smiley/";

					// An empty cached array means the folders have not been listed yet, and the
					// background task calls loadPage again with the same page code when it
					// finishes. A non-empty array is appended to the empty list in listing order.
					if (smileyNames != null && smileyNames.length == 0) {
						loadEmojiList(page);
					} else {
						Collections.addAll(stickerNames, smileyNames);
					}

				} else if (isPlacesCategory) {

					assetFolder = "emoji/places/";

					if (placesNames != null && placesNames.length == 0) {
						loadEmojiList(page);
					} else {
						Collections.addAll(stickerNames, placesNames);
					}

				} else if (isObjectsCategory) {

					assetFolder = "emoji/objects/";

					if (objectsNames != null && objectsNames.length == 0) {
						loadEmojiList(page);
					} else {
						Collections.addAll(stickerNames, objectsNames);
					}

				} else if (isSymbolsCategory) {

					assetFolder = "emoji/symbols/";

					if (symbolsNames != null && symbolsNames.length == 0) {
						loadEmojiList(page);
					} else {
						Collections.addAll(stickerNames, symbolsNames);
					}

				} else if (isNatureCategory) {

					assetFolder = "emoji/nature/";

					if (natureNames != null && natureNames.length == 0) {
						loadEmojiList(page);
					} else {
						Collections.addAll(stickerNames, natureNames);
					}

				}

				// When the listing was started instead, the list is still empty, itemCount stays 0
				// and nothing is shown until the task calls back.
				itemCount = stickerNames.size();

				if ((itemCount != 0) && (itemCount == stickerNames.size())) {
					showPage(page);
				}

			}

		} catch (Exception e) {
			Logger.logException(e);

		}

	}

	/** Shows or hides the progress bar of the first thumbnail. */
	public void setProgressBar01Visible(boolean isShow) {
		if (isShow) {
			progressBar01.setVisibility(View.VISIBLE);
		} else {
			progressBar01.setVisibility(View.GONE);
		}
	}

	/** Shows or hides the progress bar of the second thumbnail. */
	public void setProgressBar02Visible(boolean isShow) {

		if (isShow) {
			progressBar02.setVisibility(View.VISIBLE);
		} else {
			progressBar02.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as the other spinner helpers, for cell 3: VISIBLE shows the spinner and GONE hides it,
	 * also freeing its layout space.
	 */
	public void setProgressBar03Visible(boolean isShow) {

		if (isShow) {
			progressBar03.setVisibility(View.VISIBLE);
		} else {
			progressBar03.setVisibility(View.GONE);
		}

	}

	public void setProgressBar04Visible(boolean isShow) {
		if (isShow) {
			progressBar04.setVisibility(View.VISIBLE);
		} else {
			progressBar04.setVisibility(View.GONE);
		}
	}

	/** Tints the page buttons white and the progress bars with the theme color. */
	public void tintPageButtonsAndProgressBars() {
		try {
			int white = Color.parseColor("#FFFFFF");
			nextImage.setColorFilter(white, PorterDuff.Mode.MULTIPLY);
			previousImage.setColorFilter(white, PorterDuff.Mode.MULTIPLY);

			// The theme colour comes from the APP_COLOR_THEME preference, with #424242 as the
			// default. If the stored string is not a colour, Color.parseColor throws and the catch
			// logs it; the page buttons are already white by then, and the progress bars keep
			// their previous tint.
			int colorInt = Color.parseColor(AppUtils.getStringPreference(getAdContext(),
					"APP_COLOR_THEME", "#424242"));

			progressBar01.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar02.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar03.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar04.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar05.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar06.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar07.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar08.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar09.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar10.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar11.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);
			progressBar12.getIndeterminateDrawable().setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public void setProgressBar05Visible(boolean isShow) {
		if (isShow) {
			progressBar05.setVisibility(View.VISIBLE);
		} else {
			progressBar05.setVisibility(View.GONE);
		}
	}

	/**
	 * Called only by reloadCategory, on each category change. All icons are first set to white,
	 * which leaves them unchanged under MULTIPLY, and then only the flagged category's icon is
	 * multiplied by the theme colour, so one icon at a time is highlighted.
	 */
	public void colorCategoryIcons() {
		int whiteColor = Color.parseColor("#FFFFFF");
		smileyEmojiImage.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
		symbolsEmojiImage.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
		objectsEmojiImage.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
		placesEmojiImage.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);
		natureEmojiImage.setColorFilter(whiteColor, PorterDuff.Mode.MULTIPLY);

		int colorInt = Color.parseColor(AppUtils.getStringPreference(getAdContext(),
				"APP_COLOR_THEME", "#424242"));

		if (isSmileyCategory) {

			smileyEmojiImage.setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);

		} else if (isPlacesCategory) {

			placesEmojiImage.setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);

		} else if (isObjectsCategory) {

			objectsEmojiImage.setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);

		} else if (isSymbolsCategory) {

			symbolsEmojiImage.setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);

		} else if (isNatureCategory) {

			natureEmojiImage.setColorFilter(colorInt,
					PorterDuff.Mode.MULTIPLY);

		}
	}

	public void setProgressBar06Visible(boolean isShow) {
		if (isShow) {
			progressBar06.setVisibility(View.VISIBLE);
		} else {
			progressBar06.setVisibility(View.GONE);
		}
	}

	/** Switches to the next category after the last page of the current one. */
	public void selectNextCategory() {

		// The cycle runs places, objects, symbols, nature, smiley and back to places, and each
		// step opens the new category on its first page (-2). The dimming branch runs only when no
		// category flag is set.
		if (isPlacesCategory) {

			Logger.log(tag, "places_emojis_loaded:");
			showObjectsCategory(-2);

		} else if (isObjectsCategory) {

			Logger.log(tag, "objects_emojis_loaded:");
			showSymbolsCategory(-2);

		} else if (isSymbolsCategory) {

			Logger.log(tag, "symbols_emojis_loaded:");
			showNatureCategory(-2);

		} else if (isNatureCategory) {

			Logger.log(tag, "nature_emojis_loaded:");
			showSmileyCategory(-2);

		} else if (isSmileyCategory) {

			Logger.log(tag, "smiley_emojis_loaded:");
			showPlacesCategory(-2);

		} else {
			dimNextButton();
		}
	}

	public void setProgressBar07Visible(boolean isShow) {
		if (isShow) {
			progressBar07.setVisibility(View.VISIBLE);
		} else {
			progressBar07.setVisibility(View.GONE);
		}
	}

	public void setProgressBar08Visible(boolean isShow) {
		if (isShow) {
			progressBar08.setVisibility(View.VISIBLE);
		} else {
			progressBar08.setVisibility(View.GONE);
		}
	}

	public void setProgressBar09Visible(boolean isShow) {
		if (isShow) {
			progressBar09.setVisibility(View.VISIBLE);
		} else {
			progressBar09.setVisibility(View.GONE);
		}
	}

	public void setProgressBar10Visible(boolean isShow) {
		if (isShow) {
			progressBar10.setVisibility(View.VISIBLE);
		} else {
			progressBar10.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hides the progress view when an activity started from here returns a result.
		toggleProgressView(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initImageLoader has to run before initViews, because initViews ends in reloadCategory,
		// whose clearPhotoViews and showPage use imageLoader. Ads are set up only when
		// AppUtils.shouldShowAds allows them for this context.
		super.onCreate(savedInstanceState);

		// Init layout resource.
		setContentView(com.SyriZo.SelfieCamera.CuteApps.R.layout.activity_sticker);

		// Init ImageLoader.
		initImageLoader();
		// Init views components.
		initViews();

		if(AppUtils.shouldShowAds(getAdContext())){
			initAdLayout(com.SyriZo.SelfieCamera.CuteApps.R.id.adLayout);
			tryShowInterstitial();
		}

	}

	@Override
	public void onDestroy() {
		// clearPhotoViews cancels pending thumbnail loads and clears the tags, and releaseImages
		// then drops the drawables; both run before super.onDestroy.
		hideAds(true);
		clearPhotoViews();

		releaseImages();

		super.onDestroy();

	}

	public void setProgressBar11Visible(boolean isShow) {
		if (isShow) {
			progressBar11.setVisibility(View.VISIBLE);
		} else {
			progressBar11.setVisibility(View.GONE);
		}
	}

	public void setProgressBar12Visible(boolean isShow) {
		if (isShow) {
			progressBar12.setVisibility(View.VISIBLE);
		} else {
			progressBar12.setVisibility(View.GONE);
		}
	}

	/** Switches to the last page of the previous category. */
	public void selectPreviousCategory() {
		// This is the reverse of the order in selectNextCategory. -3 opens the previous category on
		// its last page.
		if (isPlacesCategory) {
			Logger.log(tag, "places_emojis_loaded:");
			showSmileyCategory(-3);
		} else if (isObjectsCategory) {
			Logger.log(tag, "objects_emojis_loaded:");
			showPlacesCategory(-3);
		} else if (isSymbolsCategory) {
			Logger.log(tag, "symbols_emojis_loaded:");
			showObjectsCategory(-3);
		} else if (isNatureCategory) {
			Logger.log(tag, "nature_emojis_loaded:");
			showSymbolsCategory(-3);
		} else if (isSmileyCategory) {
			Logger.log(tag, "smiley_emojis_loaded:");
			showNatureCategory(-3);
		} else {
			// Reached only when no category flag is set.
			dimPreviousButton();
		}
	}

	/**
	 * Drops the image of every cell in three passes. Each pass has its own try block, so an
	 * exception in one pass does not skip the next.
	 */
	public void releaseImages() {

		try {
			photoView01.setImageBitmap(null);
			photoView02.setImageBitmap(null);
			photoView03.setImageBitmap(null);
			photoView04.setImageBitmap(null);
			photoView05.setImageBitmap(null);
			photoView06.setImageBitmap(null);
			photoView07.setImageBitmap(null);
			photoView08.setImageBitmap(null);
			photoView09.setImageBitmap(null);
			photoView10.setImageBitmap(null);
			photoView11.setImageBitmap(null);
			photoView12.setImageBitmap(null);
		} catch (Exception e) {
			Logger.logException(e);
		}

		try {
			// Resource id 0 names no drawable.
			photoView01.setImageResource(0);
			photoView02.setImageResource(0);
			photoView03.setImageResource(0);
			photoView04.setImageResource(0);
			photoView05.setImageResource(0);
			photoView06.setImageResource(0);
			photoView07.setImageResource(0);
			photoView08.setImageResource(0);
			photoView09.setImageResource(0);
			photoView10.setImageResource(0);
			photoView11.setImageResource(0);
			photoView12.setImageResource(0);
		} catch (Exception e) {
			Logger.logException(e);
		}

		try {
			photoView01.setImageDrawable(null);
			photoView02.setImageDrawable(null);
			photoView03.setImageDrawable(null);
			photoView04.setImageDrawable(null);
			photoView05.setImageDrawable(null);
			photoView06.setImageDrawable(null);
			photoView07.setImageDrawable(null);
			photoView08.setImageDrawable(null);
			photoView09.setImageDrawable(null);
			photoView10.setImageDrawable(null);
			photoView11.setImageDrawable(null);
			photoView12.setImageDrawable(null);
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

}
