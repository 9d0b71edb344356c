/*
 * Holds app-wide state as a custom Application: one shared AdMob banner, one reusable toast, and
 * the Universal Image Loader setup. onCreate stores a user-agent string in preferences, configures
 * the image loader and creates the toast before any screen runs. Screens get the banner through
 * getAdView, which either detaches the existing view so it can be added to a new layout or builds
 * and starts loading a new one. The listener keeps adLoaded in step with load results, and
 * pauseAd/resumeAd only act once it is true. Two gallery methods ask the media scanner to index a
 * saved file.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AdConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
	/**
	 * Log tag for every message here: the simple class name.
	 */
	private String tag = getClass().getSimpleName();
	public AdView adView = null;
	private ArrayList<Object> items = new ArrayList<Object>();
	private int retryCount = 0;
	/**
	 * Becomes true only in onAdLoaded; loadAd, a failed load and destroyAd all reset it to false.
	 */
	public boolean adLoaded = false;
	/**
	 * A single Toast is reused so a new message replaces the text of the one on screen instead of
	 * queueing another toast.
	 */
	Toast toast;

	public void initImageLoader() {
		try {
			// Passing true asks the library to prefer the external cache directory, falling back
			// to the app's internal cache.
			File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
			Logger.log(tag, "cacheDir:" + cacheDir.getAbsolutePath());
			// Every display resets the target view first, caches in memory and on disk, and
			// decodes to ARGB_8888 scaled exactly to the target size.
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
			// Three loader threads, a weak-reference memory cache holding one size per image, and
			// an unbounded disk cache in cacheDir; any exception is only logged, leaving
			// ImageLoader uninitialised.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
					.memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(options).build();
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The work is posted to the UI thread because a Toast must be changed and shown there; callers
	 * may be on any thread.
	 */
	public void showToast(Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (toast == null) {
						toast = Toast.makeText(MyApplication.this
								.getApplicationContext(), "", Toast.LENGTH_SHORT);
					}
					toast.setText(message);
					// Messages longer than 40 characters get the long duration: a 41-character
					// message shows for LENGTH_LONG, a 40-character one for LENGTH_SHORT. A null
					// message fails at length() and is only logged.
					toast.setDuration(message.length() > 40 ? Toast.LENGTH_LONG
							: Toast.LENGTH_SHORT);
					toast.show();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});

	}

	/**
	 * Always replaces adView with a new instance and resets adLoaded. Any previous instance is
	 * dropped here without being detached or passed to destroy(); destroyAd does both.
	 */
	public void loadAd(final Context context) {
		try {
			adLoaded = false;
			adView = new AdView(context);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			// The request registers the three test device IDs from AdConstants.
			adView.loadAd(new AdRequest.Builder()
					.addTestDevice(AdConstants.AD_USERID)
					.addTestDevice(AdConstants.AD_MOB_TEST_DEVICE_ID)
					.addTestDevice(AdConstants.AD_TEST_DEVICE_ID).build());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// The listener reads the adView field, not the view it was attached to, so
					// after a later loadAd it acts on the newer instance.
					super.onAdFailedToLoad(errorCode);
					try {
						adLoaded = false;
						try {
							if (adView != null) {
								adView.destroy();
							}
							// The field itself is not cleared, so hasAdView stays true; the
							// failure is also recorded as reload_ad_view = true in preferences.
							AppUtils.savePreference(context,
									"reload_ad_view", true);
						} catch (Exception e) {
							Logger.logException(e);
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adLoaded = true;
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}
			});

		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The null MIME type lets the scanner infer the type from the file; when scanning yields a
	 * URI, an ACTION_MEDIA_MOUNTED broadcast is sent for it.
	 */
	public void refreshGallery(final File file) {
		try {
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { file.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Logger.log(tag, "Gallery Refreshed Successfully");
							try {
								if (path != null) {
									Logger.log(tag, "Gallery Refreshed path:"
											+ path);
								}
								if (uri != null) {
									Logger.log(tag, "Gallery Refreshed uri:"
											+ uri);
									getApplicationContext().sendBroadcast(
											new Intent(
													Intent.ACTION_MEDIA_MOUNTED,
													uri));
								}
							} catch (Exception e) {
								Logger.logException(e);
							}

						}

					});
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * An existing view is removed from its current parent first, because adding a view that still
	 * has a parent throws; a non-ViewGroup parent makes the cast fail, which is logged. With no
	 * view, loadAd runs, so the returned banner may still be loading.
	 */
	public AdView getAdView(Context context) {
		if (adView != null) {
			Logger.log(tag, "getAdView:!null");
			try {
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		} else {
			Logger.log(tag, "getAdView:null");

			loadAd(context);

		}
		return adView;
	}

	/**
	 * Same scan as refreshGallery but only logs the result and sends no broadcast.
	 */
	public void refreshGalleryWithLog(final File file) {
		try {
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { file.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Logger.log(tag, "Gallery Refreshed Successfully");
							try {
								if (uri != null) {
									Logger.log(tag, "Gallery Refreshed uri:"
											+ uri);
								}
								if (path != null) {
									Logger.log(tag, "Gallery Refreshed path:"
											+ path);
								}
							} catch (Exception e) {
								Logger.logException(e);
							}

						}

					});
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public boolean hasAdView() {
		return adView != null;
	}

	/**
	 * Detaches before calling destroy(). Clearing adView afterwards makes hasAdView false and makes the
	 * next getAdView build a new instance.
	 */
	public void destroyAd(Context context) {
		try {
			Logger.log(tag, "call:addDestory");
			if (adView != null) {
				try {
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
				} catch (Exception e) {
					Logger.logException(e);
				}
				adView.destroy();
			}
			adView = null;
			adLoaded = false;
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/**
	 * False only when there is no view, or when the view has not loaded and its isLoading() returns false.
	 */
	public boolean isAdLoading() {
		// Trace: view present, adLoaded false, isLoading() true gives true; view present, not
		// loaded, not loading gives false.
		boolean result = true;
		if (adView != null && adLoaded) {
			Logger.log(tag, "isAdloading:true");
		} else if (adView != null && adView.isLoading()) {
			Logger.log(tag, "isAdloading:true");
		} else {
			result = false;
			Logger.log(tag, "isAdloading:false");
		}
		return result;
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	/**
	 * Resume and pause apply only to a loaded view; a view still loading is left alone.
	 */
	public void resumeAd() {
		if (adView != null && adLoaded) {
			adView.resume();
		}
	}

	public void pauseAd() {
		if (adView != null && adLoaded) {
			adView.pause();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.initialize(true, getApplicationContext());
		try {
			// Yields a suffix such as "(12;1.3)" from versionCode and versionName, appended to the
			// http.agent system property.
			String versionInfo = "("
					+ getApplicationContext().getPackageManager().getPackageInfo(
							getApplicationContext().getPackageName(), 0).versionCode
					+ ";"
					+ getApplicationContext().getPackageManager().getPackageInfo(
							getApplicationContext().getPackageName(), 0).versionName
					+ ")";
			String userAgent = System.getProperty("http.agent") + versionInfo;
			// Stored under "User_Agent" and read back only for the log line; a
			// NameNotFoundException skips the save.
			AppUtils.savePreference(getApplicationContext(), "User_Agent", userAgent);
			Logger.log("onCreate", "http.agent:"
					+ AppUtils.getStringPreference(getApplicationContext(), "User_Agent", ""));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		// Must run before any screen asks ImageLoader to display an image, since the loader needs
		// its configuration first.
		initImageLoader();
		toast = Toast.makeText(MyApplication.this
				.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}
}
