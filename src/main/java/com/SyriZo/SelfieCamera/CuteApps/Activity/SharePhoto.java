/*
 * Shows a saved image passed in the "image_uri" extra and lets the user share it or navigate away.
 * onCreate loads the image with Glide, sets up the base activity's ad layout and interstitial when
 * AppUtils.canShowAds allows, and always adds a Facebook Audience Network banner. Each
 * app-specific share button calls AdConstants.shareImageToApp with a fixed package name and is
 * hidden when that package is not installed. The generic share button switches on a progress view
 * that onActivityResult switches off, and onDestroy releases the banner.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class SharePhoto extends AdBaseActivity {
	ImageView backButton, homeButton, shareImage;
	/**
	 * Set only from the intent extra; passed unchanged to Glide and to every share call.
	 */
	private String imageUri;
	/**
	 * A com.facebook.ads banner, separate from the AdMob view held by MyApplication.
	 */
	private AdView adView;

	/**
	 * Adds a com.facebook.ads AdView to R.id.banner_container. Each listener callback shows a long
	 * toast.
	 * onDestroy releases the banner.
	 */
	public void loadBannerAd() {

		// BANNER_HEIGHT_50 gives a fixed 50dp-high banner.
		adView = new AdView(this, "", AdSize.BANNER_HEIGHT_50);
		// Find the Ad Container
		LinearLayout adContainer = findViewById(R.id.banner_container);

		// Add the ad view to your activity layout
		adContainer.addView(adView);

		// Every callback uses getAdContext for its toast, so loading, errors, clicks and
		// impressions are all shown to the user.
		AdListener adListener = new AdListener() {

			@Override
			public void onAdLoaded(Ad ad) {
				Toast.makeText(getAdContext(), "Ad loaded!", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onError(Ad ad, AdError error) {
				Toast.makeText(getAdContext(), "Error: " + error.getErrorMessage(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAdClicked(Ad ad) {
				Toast.makeText(getAdContext(), "Ad clicked!",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Toast.makeText(getAdContext(), "Impression logged!",
						Toast.LENGTH_LONG).show();
			}
		};
		adView.setAdListener(adListener);

		// Load a new banner ad
		adView.loadAd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning result hides the progress view, whatever the request or result code.
		toggleProgressView(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_photo);

		// The image URI is required; without the extra the activity finishes.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("image_uri")) {
			imageUri = getIntent().getExtras().getString(
					"image_uri");
		} else {
			finish();
		}

		backButton = findViewById(R.id.imgBack);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		homeButton = findViewById(R.id.imgHome);

		homeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// NEW_TASK with CLEAR_TASK clears every activity in the current task before the
				// splash screen starts, so Back cannot return to this one.
				Intent homeIntent = new Intent(SharePhoto.this,
						SplashActivity.class);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(homeIntent);
				finish();

			}
		});

		shareImage = findViewById(R.id.img_share);
		Glide.with(getAdContext()).load(imageUri).into(shareImage);

		// The layout ad and interstitial depend on canShowAds, while the banner below is loaded in
		// every case.
		if (AppUtils.canShowAds(getAdContext())) {
			initAdLayout(R.id.adLayout);
			tryShowInterstitial();
		}

		loadBannerAd();

		ImageView facebook = findViewById(R.id.share_facebook);

		facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Share failures are only logged, so a failing tap shows nothing to the user;
					// the other app buttons below follow the same pattern with their own package
					// names.
					AdConstants.shareImageToApp(getAdContext(), imageUri,
							getString(R.string.app_name),
							"com.facebook.katana");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

		ImageView whatsapp = findViewById(R.id.share_whatup);

		whatsapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AdConstants.shareImageToApp(getAdContext(), imageUri,
							getString(R.string.app_name),
							"com.whatsapp");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

		ImageView instagram = findViewById(R.id.share_instagram);

		instagram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AdConstants.shareImageToApp(getAdContext(), imageUri,
							getString(R.string.app_name),
							"com.instagram.android");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

		ImageView googlePlus = findViewById(R.id.share_gplus);

		googlePlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AdConstants.shareImageToApp(getAdContext(), imageUri,
							getString(R.string.app_name),
							"com.google.android.apps.plus");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

		ImageView twitter = findViewById(R.id.share_twitter);

		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AdConstants.shareImageToApp(getAdContext(), imageUri,
							getString(R.string.app_name),
							"com.twitter.android");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

		ImageView other = findViewById(R.id.share_other);

		other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The progress view is switched on before the generic share; onActivityResult
				// switches it off on the return.
				toggleProgressView(true);
				// The generic share is not wrapped in try/catch, unlike the app-specific buttons.
				AdConstants.shareImage(getAdContext(), imageUri,
						getString(R.string.app_name));

			}
		});

		// Only show share buttons for apps that are installed
		if (AppUtils.isAppInstalled(getAdContext(),
				"com.facebook.katana")) {
			// Visibility is set after the listeners are attached, so only buttons for installed
			// packages can be tapped.
			facebook.setVisibility(View.VISIBLE);
		} else {
			facebook.setVisibility(View.GONE);
		}

		if (AppUtils.isAppInstalled(getAdContext(),
				"com.whatsapp")) {

			whatsapp.setVisibility(View.VISIBLE);
		} else {
			whatsapp.setVisibility(View.GONE);
		}

		if (AppUtils.isAppInstalled(getAdContext(),
				"com.instagram.android")) {
			instagram.setVisibility(View.VISIBLE);
		} else {
			instagram.setVisibility(View.GONE);
		}

		if (AppUtils.isAppInstalled(getAdContext(),
				"com.google.android.apps.plus")) {
			googlePlus.setVisibility(View.VISIBLE);
		} else {
			googlePlus.setVisibility(View.GONE);
		}

		if (AppUtils.isAppInstalled(getAdContext(),
				"com.twitter.android")) {
			twitter.setVisibility(View.VISIBLE);
		} else {
			twitter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// The banner is destroyed before super.onDestroy so its resources are released while the
		// activity still exists.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
