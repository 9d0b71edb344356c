/*
 * Shows saved images in a grid of nine thumbnails, one page at a time, with next and previous
 * buttons and an empty-state text. reloadFrames reads the saved list from AppUtils on the main
 * handler and passes control to changePage. changePage clears all nine slots, moves pageIndex and
 * calls loadPageImages, which fills the slots with Universal Image Loader while each slot's
 * progress bar follows its load. frameList, pageIndex and totalCount are shared by the page
 * buttons, the thumbnail taps and the reload path. Tapping a thumbnail opens ImageViewsActivity at
 * that frame's overall position, and on return the list is reloaded, stepping back a page if the
 * current one has emptied.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppConstants;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.data.FrameStore;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.image.ImageUriBuilder;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model.FrameData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Relies on AdBaseActivity for the permission checks, the ad calls and getAdContext used below.
 */
public class MyWorksActivity extends AdBaseActivity {
    /**
     * Log tag passed to Logger for every message written here.
     */
    private String className = getClass().getSimpleName();
    private FrameStore frameStore = new FrameStore();
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. reloadFrames uses it to put off the list reload until the current callback, such as
     * onCreate, has returned.
     */
    private Handler handler = new Handler();
    /**
     * Holds every saved frame in the order AppUtils.getSavedImages returns them, so page p shows
     * indices 9p to 9p+8. It is cleared and refilled on each reload, never replaced.
     */
    private ArrayList<FrameData> frameList = new ArrayList();
    private TextView emptyText;
    ImageLoader imageLoader;
    private ImageView nextIcon;
    private FrameLayout nextButton;
    private ImageView photo1;
    private ImageView photo2;
    private ImageView photo3;
    private ImageView photo4;
    private ImageView photo5;
    private ImageView photo6;
    private ImageView photo7;
    private ImageView photo8;
    private ImageView photo9;
    private TextView pageText;
    private ImageView previousIcon;
    private FrameLayout previousButton;
    private ProgressBar progress1;
    private ProgressBar progress2;
    private ProgressBar progress3;
    private ProgressBar progress4;
    private ProgressBar progress5;
    private ProgressBar progress6;
    private ProgressBar progress7;
    private ProgressBar progress8;
    private ProgressBar progress9;
    /**
     * Matches the nine photo and progress slots. loadPageImages and the thumbnail listener
     * hard-code nine slots, so changing this value alone breaks the mapping from slot to list
     * index.
     */
    private int pageSize = 9;
    /**
     * Zero-based index of the page on screen; pageText shows it plus one.
     */
    private int pageIndex = 0;
    /**
     * Copy of frameList.size() taken by loadPageImages. The page buttons and the viewer's "total"
     * extra read this copy, so after a reload it lags until the page is drawn again.
     */
    private int totalCount = 0;
    
    /**
     * Handles taps on all nine thumbnails and opens the FrameData stored in the tapped view's tag.
     */
    View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		boolean permission = true;
    		// Without storage permission the tap only asks for it, so the user must tap again
    		// after granting it.
    		if (!hasStoragePermissions()) {
    			permission = false;
    			requestStoragePermissions(AppConstants.STORAGE_PERMISSIONS);
    		}
    		if (permission) {
    			FrameData frameData = (FrameData) v.getTag();
    			// Empty slots have a null tag because clearImages resets every tag and
    			// loadPageImages sets only the slots that exist. A tap past the last frame
    			// therefore just logs.
    			if (frameData != null) {
    				// position of the tapped thumbnail across all pages
    				int position = pageIndex * pageSize;
    				// Example: on pageIndex 2, photo4 gives 2 * 9 + 3 = 21, which is that frame's
    				// index in frameList.
    				if (v == photo1)
    					position += 0;
    				else if (v == photo2)
    					position += 1;
    				else if (v == photo3)
    					position += 2;
    				else if (v == photo4)
    					position += 3;
    				else if (v == photo5)
    					position += 4;
    				else if (v == photo6)
    					position += 5;
    				else if (v == photo7)
    					position += 6;
    				else if (v == photo8)
    					position += 7;
    				else if (v == photo9)
    					position += 8;
    				// Passes the position together with the current totalCount to the viewer.
    				openImageViewer(frameData, position);
    			} else
    				Logger.log(className, "No photo");
    		}
    	}
    };

    /**
     * Shared by the next and previous buttons. It refuses to move past either end and otherwise
     * changes page by one.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no frames, both buttons do nothing, not even the ad calls below.
            if (totalCount == 0) {
                Logger.log(className, "total page is " + totalCount);
                return;
            }
            if (v == nextButton) {
                Logger.log(className, "page number:" + totalCount / pageSize);
                // The last page index is totalCount / pageSize in integer division. With 20
                // frames, 20 / 9 = 2, so the pages are 0 to 2 and next stays put on page 2.
                if (pageIndex == totalCount / pageSize) {
                    tintDarkPrimary();
                    rotateAd();
                    maybeLoadInterstitial();
                } else {
                    int nextPageStart = (pageIndex + 1) * pageSize;
                    // Catches an exact multiple of the page size: with 18 frames, 18 / 9 = 2 but
                    // page 2 would be empty, and on page 1 nextPageStart = 18 equals the size, so it stays
                    // put.
                    if (frameList.size() == nextPageStart) {
                        tintDarkPrimary();
                        rotateAd();
                        maybeLoadInterstitial();
                    } else {
                        tintDefaultPrimary();
                        tintDefaultSecondary();
                        changePage(1);
                        // Every branch, including the ones that do not change page, calls
                        // rotateAd and maybeLoadInterstitial.
                        rotateAd();
                        maybeLoadInterstitial();
                    }
                }
            } else if (v == previousButton) {
                // Page 0 is the first page, so previous stays there.
                if (pageIndex == 0) {
                    tintDarkSecondary();
                    rotateAd();
                    maybeLoadInterstitial();
                } else {
                    tintDefaultPrimary();
                    tintDefaultSecondary();
                    // changePage(-1) clears the grid and redraws the earlier page; changePage's
                    // step-back loop reaches this same path by clicking the button.
                    changePage(-1);
                    rotateAd();
                    maybeLoadInterstitial();
                }
            }
        }
    };

    private void tintDarkPrimary() {
        Color.parseColor("#4D4D4D");
    }

    private void tintDefaultPrimary() {
        Color.parseColor("#424242");
    }

    private void tintDarkSecondary() {
        Color.parseColor("#4D4D4D");
    }

    private void tintDefaultSecondary() {
        Color.parseColor("#424242");
    }

    /**
     * Fills up to nine slots from frameList, starting at pageSize * pageIndex. It must follow
     * clearImages, because slots past the end of the list are left as they are. Example: 20 frames
     * on page 2 give start 18, so only photo1 and photo2 are filled.
     */
    private void loadPageImages() {
        int total = frameList.size();
        // totalCount always follows the list, so an emptied list stops the page buttons. With an
        // empty list nothing else runs, so pageText keeps whatever it showed before.
        totalCount = total;
        if (total > 0) {
            Logger.log(className, "total images :" + totalCount);
            // The page label is one-based.
            pageText.setText("" + (pageIndex + 1));
            int start = pageSize * pageIndex;
            // Called after totalCount is updated, so its last-page test uses the new size.
            refreshPageState();
            // Each slot is guarded by the list size, so a short last page never reads past the
            // end.
            if (frameList.size() > start) {
                // The tag is what thumbnailClickListener opens, so it is set before the image load
                // starts.
                photo1.setTag(frameList.get(start + 0));
                // The listener shows this slot's progress bar while loading and hides it when the
                // load completes, fails or is cancelled.
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 0)), photo1, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress1Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress1Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress1Visible(false);
                        // After a failure, the same item is requested once more with no listener,
                        // so a second failure starts no further retry. The list is read again at
                        // this point, not when the load began.
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 0)), photo1);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress1Visible(false);
                    }
                });
            }
            // Slots two to nine repeat the first slot's steps with offsets 1 to 8, each with its
            // own photo and progress views.
            if (frameList.size() > start + 1) {
                photo2.setTag(frameList.get(start + 1));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 1)), photo2, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress2Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress2Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress2Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 1)), photo2);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress2Visible(false);
                    }
                });
            }

            if (frameList.size() > start + 2) {
                photo3.setTag(frameList.get(start + 2));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 2)), photo3, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress3Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress3Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress3Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 2)), photo3);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress3Visible(false);
                    }
                });
            }
            if (frameList.size() > start + 3) {
                photo4.setTag(frameList.get(start + 3));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 3)), photo4, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress4Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress4Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress4Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 3)), photo4);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress4Visible(false);
                    }
                });
            }
            if (frameList.size() > start + 4) {

                photo5.setTag(frameList.get(start + 4));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 4)), photo5, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress5Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress5Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress5Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 4)), photo5);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress5Visible(false);
                    }
                });
            }
            if (frameList.size() > start + 5) {
                photo6.setTag(frameList.get(start + 5));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 5)), photo6, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress6Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress6Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress6Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 5)), photo6);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress6Visible(false);
                    }
                });
            }

            if (frameList.size() > start + 6) {
                photo7.setTag(frameList.get(start + 6));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 6)), photo7, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress7Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress7Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress7Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 6)), photo7);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress7Visible(false);
                    }
                });
            }

            if (frameList.size() > start + 7) {
                photo8.setTag(frameList.get(start + 7));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 7)), photo8, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress8Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress8Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress8Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 7)), photo8);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress8Visible(false);
                    }
                });
            }

            if (frameList.size() > start + 8) {
                photo9.setTag(frameList.get(start + 8));
                imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 8)), photo9, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgress9Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgress9Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgress9Visible(false);
                        imageLoader.displayImage(ImageUriBuilder.buildUri(getAdContext(), frameList.get(start + 8)), photo9);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgress9Visible(false);
                    }
                });
            }
        }
    }

    /**
     * Resets all nine slots to the transparent drawable, drops their tags and cancels their
     * pending loads, then hides all progress bars. Cancelling stops a load started for the
     * previous page from finishing into a slot that now belongs to another page.
     */
    private void clearImages() {
        try {
            // Null checks let this run before initViews has bound the views. One try covers every
            // slot, so an exception stops the resets that follow it.
            if (photo1 != null) {
                photo1.invalidate();
                photo1.setImageBitmap(null);

                photo1.setImageResource(R.drawable.transperent_full);
                // A null tag marks the slot as empty for thumbnailClickListener.
                photo1.setTag(null);
                imageLoader.cancelDisplayTask(photo1);
            }
            if (photo2 != null) {
                photo2.invalidate();
                photo2.setImageBitmap(null);
                photo2.setImageResource(R.drawable.transperent_full);
                photo2.setTag(null);
                imageLoader.cancelDisplayTask(photo2);
            }
            if (photo3 != null) {
                photo3.invalidate();
                photo3.setImageBitmap(null);
                photo3.setImageResource(R.drawable.transperent_full);
                photo3.setTag(null);
                imageLoader.cancelDisplayTask(photo3);
            }
            if (photo4 != null) {
                photo4.invalidate();
                photo4.setImageBitmap(null);
                photo4.setImageResource(R.drawable.transperent_full);
                photo4.setTag(null);
                imageLoader.cancelDisplayTask(photo4);
            }
            if (photo5 != null) {
                photo5.invalidate();
                photo5.setImageBitmap(null);
                photo5.setImageResource(R.drawable.transperent_full);
                photo5.setTag(null);
                imageLoader.cancelDisplayTask(photo5);
            }
            if (photo6 != null) {
                photo6.invalidate();
                photo6.setImageBitmap(null);
                photo6.setImageResource(R.drawable.transperent_full);
                photo6.setTag(null);
                imageLoader.cancelDisplayTask(photo6);
            }
            if (photo7 != null) {
                photo7.invalidate();
                photo7.setImageBitmap(null);
                photo7.setImageResource(R.drawable.transperent_full);
                photo7.setTag(null);
                imageLoader.cancelDisplayTask(photo7);
            }
            if (photo8 != null) {
                photo8.invalidate();
                photo8.setImageBitmap(null);
                photo8.setImageResource(R.drawable.transperent_full);
                photo8.setTag(null);
                imageLoader.cancelDisplayTask(photo8);
            }
            if (photo9 != null) {
                photo9.invalidate();
                photo9.setImageBitmap(null);
                photo9.setImageResource(R.drawable.transperent_full);
                photo9.setTag(null);
                imageLoader.cancelDisplayTask(photo9);
            }
            if (progress1 != null) {
                setProgress1Visible(false);
            }
            if (progress2 != null) {
                setProgress2Visible(false);
            }
            if (progress3 != null) {
                setProgress3Visible(false);
            }
            if (progress4 != null) {
                setProgress4Visible(false);
            }
            if (progress5 != null) {
                setProgress5Visible(false);
            }
            if (progress6 != null) {
                setProgress6Visible(false);
            }
            if (progress7 != null) {
                setProgress7Visible(false);
            }
            if (progress8 != null) {
                setProgress8Visible(false);
            }
            if (progress9 != null) {
                setProgress9Visible(false);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void openImageViewer(FrameData frameData, int position) {
        try {
            // The frame goes to the viewer as Gson JSON, with the position and the total as
            // strings.
            String json = new Gson().toJson(frameData);
            Logger.log(className, "FrameCategory::" + json);
            Intent viewerIntent = new Intent(this, ImageViewsActivity.class);
            viewerIntent.putExtra("start", "" + position);
            viewerIntent.putExtra("total", "" + totalCount);
            viewerIntent.putExtra("FrameCategory", json);
            // Request code 555 is the one onActivityResult checks to reload the list after the
            // viewer returns.
            startActivityForResult(viewerIntent, 555);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void initImageLoader() {
        try {
            // ImageLoader.getInstance returns the library's shared instance, which must be set
            // before the first page load.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Binds the views, hooks the two listeners to the page buttons and the nine thumbnails, hides
     * and tints the progress bars, and finally posts the first reload.
     */
    private void initViews() {
        emptyText = findViewById(R.id.imgNoMedia);
        emptyText.setBackgroundResource(R.drawable.bg_white);
        emptyText.setText(R.string.no_download);
        // Starts hidden; updateEmptyState shows it once a reload finds no frames.
        emptyText.setVisibility(View.GONE);
        pageText = findViewById(R.id.txt_page);
        pageText.setVisibility(View.INVISIBLE);
        nextIcon = findViewById(R.id.img_next);
        nextButton = findViewById(R.id.frm_next);
        nextButton.setOnClickListener(pageClickListener);
        previousIcon = findViewById(R.id.img_previous);
        previousButton = findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pageClickListener);

        // All nine thumbnails share one listener, which tells them apart by view identity.
        photo1 = findViewById(R.id.image01);
        photo1.setOnClickListener(thumbnailClickListener);
        photo2 = findViewById(R.id.image02);
        photo2.setOnClickListener(thumbnailClickListener);

        photo3 = findViewById(R.id.image03);
        photo3.setOnClickListener(thumbnailClickListener);
        photo4 = findViewById(R.id.image04);
        photo4.setOnClickListener(thumbnailClickListener);

        photo5 = findViewById(R.id.image05);
        photo5.setOnClickListener(thumbnailClickListener);
        photo6 = findViewById(R.id.image06);
        photo6.setOnClickListener(thumbnailClickListener);
        photo7 = findViewById(R.id.image07);
        photo7.setOnClickListener(thumbnailClickListener);
        photo8 = findViewById(R.id.image08);
        photo8.setOnClickListener(thumbnailClickListener);
        photo9 = findViewById(R.id.image09);
        photo9.setOnClickListener(thumbnailClickListener);

        // Bars start GONE and are shown only while a slot's image is loading.
        progress1 = findViewById(R.id.progressBar01);
        progress1.setVisibility(View.GONE);
        progress2 = findViewById(R.id.progressBar02);
        progress2.setVisibility(View.GONE);
        progress3 = findViewById(R.id.progressBar03);
        progress3.setVisibility(View.GONE);
        progress4 = findViewById(R.id.progressBar04);
        progress4.setVisibility(View.GONE);
        progress5 = findViewById(R.id.progressBar05);
        progress5.setVisibility(View.GONE);
        progress6 = findViewById(R.id.progressBar06);
        progress6.setVisibility(View.GONE);
        progress7 = findViewById(R.id.progressBar07);
        progress7.setVisibility(View.GONE);
        progress8 = findViewById(R.id.progressBar08);
        progress8.setVisibility(View.GONE);
        progress9 = findViewById(R.id.progressBar09);
        progress9.setVisibility(View.GONE);
        applyProgressTint();
        // -2 keeps pageIndex at its starting value of 0, so the first reload draws page one.
        reloadFrames(-2);
    }

    /**
     * Shows the empty text when the reloaded list has no frames and hides it otherwise. The
     * visibility checks skip setting it to the value it already has.
     */
    private void updateEmptyState() {
        if (frameList != null && frameList.isEmpty()) {
            if (emptyText.getVisibility() == View.GONE) {
                emptyText.setVisibility(View.VISIBLE);
            }
            // With an empty list both end-of-range tint methods are called, as at either end of
            // the pages.
            tintDarkSecondary();
            tintDarkPrimary();
        } else {
            if (emptyText.getVisibility() == View.VISIBLE) {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calls the end-of-range tint methods when the page is the last one (totalCount / pageSize) or
     * the first. Both can apply at once, for example with 5 frames on page 0.
     */
    private void refreshPageState() {
        if (pageIndex == totalCount / pageSize) {
            tintDarkPrimary();
        }
        if (pageIndex == 0) {
            tintDarkSecondary();
        }
    }

    /**
     * pageChange is passed straight to changePage: 1 next, -1 previous, 0 back to the first page, 2 keep
     * the page but step back if it has emptied, anything else reloads the current page.
     */
    public void reloadFrames(final int pageChange) {
        // Posting puts the work on a later main-thread turn, so a call from onCreate runs after
        // the views are bound.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first means a denied permission leaves an empty list, which
                // updateEmptyState then reports.
                frameList.clear();
                if (hasStoragePermissions()) {
                    frameList.addAll(AppUtils.getSavedImages());
                    // Without permission changePage is skipped, so the grid is not cleared and
                    // only the empty text changes.
                    changePage(pageChange);
                }
                updateEmptyState();
            }
        });
    }

    /**
     * Clears the grid, moves pageIndex by the requested step and redraws. The caller must keep
     * pageIndex in range, since only the page buttons and the step-back case check bounds.
     */
    public void changePage(int pageChange) {

        try {
            clearImages();
            if (pageChange == 1) {
                pageIndex = pageIndex + 1;
            } else if (pageChange == -1) {
                pageIndex = pageIndex - 1;
            } else if (pageChange == 0){
                pageIndex = 0;
            } else if (pageChange == 2){
                // Covers a list that shrank while the viewer was open.
                if (frameList.size() > 0) {
                    int start = pageSize * pageIndex;
                    Logger.log(className, "frameData.size():" + frameList.size());
                    Logger.log(className, "start:" + start);
                    // Example: 10 frames on page 1 drop to 9. Start 9 is no longer below the size,
                    // so the loop steps back once to page 0 and stops because 9 > 0.
                    if (frameList.size() > start) {
                        Logger.log(className, "No Need previous click");
                    } else {
                        Logger.log(className, "Need previous click");
                        // Goes through pageClickListener, so each step also runs changePage(-1),
                        // rotateAd and the ad preload; it steps back until the page holds a frame.
                        while (frameList.size() <= pageSize * pageIndex) {
                            previousButton.performClick();
                        }
                    }
                }
            }
            // Runs for every value of pageChange, including after the nested changePage(-1) from the
            // step-back path.
            loadPageImages();
        } catch (Exception e) {
            // An exception from any step is logged, and the grid stays as far as it got.
            Logger.logException(e);
        }
    }

    /**
     * Each setProgressNVisible method switches its bar between VISIBLE and GONE, so a hidden bar
     * takes no layout space.
     */
    public void setProgress1Visible(boolean visible) {
        if (visible) {
            progress1.setVisibility(View.VISIBLE);
        } else {
            progress1.setVisibility(View.GONE);
        }
    }

    public void setProgress2Visible(boolean visible) {
        if (visible)
            progress2.setVisibility(View.VISIBLE);
        else
            progress2.setVisibility(View.GONE);
    }

    public void setProgress3Visible(boolean visible) {
        if (visible) {
            progress3.setVisibility(View.VISIBLE);
        } else {
            progress3.setVisibility(View.GONE);
        }
    }

    public void setProgress4Visible(boolean visible) {
        if (visible)
            progress4.setVisibility(View.VISIBLE);
        else
            progress4.setVisibility(View.GONE);
    }

    /**
     * Tints all nine progress spinners with the colour saved under APP_COLOR_THEME, defaulting to
     * #424242. Color.parseColor throws on a malformed value, which is caught and logged, leaving
     * every bar untinted.
     */
    public void applyProgressTint() {
        try {
            Color.parseColor("#424242");
            String colorTheme = AppUtils.getStringPreference(getAdContext(), "APP_COLOR_THEME", "#424242");
            int appcolor = Color.parseColor(colorTheme);
            // MULTIPLY combines the colour with the spinner drawable's own pixels rather than
            // replacing them.
            progress1.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress2.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress3.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress4.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress5.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress6.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress7.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress8.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
            progress9.getIndeterminateDrawable().setColorFilter(appcolor, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void setProgress5Visible(boolean visible) {
        if (visible)
            progress5.setVisibility(View.VISIBLE);
        else
            progress5.setVisibility(View.GONE);
    }

    /**
     * Empties all nine image views in three passes, each in its own try, so a failure in one pass
     * does not skip the others. There are no null checks here, unlike clearImages, so a null view
     * ends its pass at that view.
     */
    public void clearImageBitmaps() {
        try {
            photo1.setImageBitmap(null);
            photo2.setImageBitmap(null);
            photo3.setImageBitmap(null);
            photo4.setImageBitmap(null);
            photo5.setImageBitmap(null);
            photo6.setImageBitmap(null);
            photo7.setImageBitmap(null);
            photo8.setImageBitmap(null);
            photo9.setImageBitmap(null);
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            photo1.setImageResource(0);
            photo2.setImageResource(0);
            photo3.setImageResource(0);
            photo4.setImageResource(0);
            photo5.setImageResource(0);
            photo6.setImageResource(0);
            photo7.setImageResource(0);
            photo8.setImageResource(0);
            photo9.setImageResource(0);
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            photo1.setImageDrawable(null);
            photo2.setImageDrawable(null);
            photo3.setImageDrawable(null);
            photo4.setImageDrawable(null);
            photo5.setImageDrawable(null);
            photo6.setImageDrawable(null);
            photo7.setImageDrawable(null);
            photo8.setImageDrawable(null);
            photo9.setImageDrawable(null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void setProgress6Visible(boolean visible) {
        if (visible)
            progress6.setVisibility(View.VISIBLE);
        else
            progress6.setVisibility(View.GONE);
    }

    public void setProgress7Visible(boolean visible) {
        if (visible)
            progress7.setVisibility(View.VISIBLE);
        else
            progress7.setVisibility(View.GONE);
    }

    public void setProgress8Visible(boolean visible) {
        if (visible)
            progress8.setVisibility(View.VISIBLE);
        else
            progress8.setVisibility(View.GONE);
    }

    public void setProgress9Visible(boolean visible) {
        if (visible)
            progress9.setVisibility(View.VISIBLE);
        else
            progress9.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // toggleProgressView(false) runs for every returning activity; only the viewer's request
        // code 555 reloads the list.
        toggleProgressView(false);
        if (requestCode == 555) {
            try {
                // 2 keeps the page the user left, unless that page has emptied.
                reloadFrames(2);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);
        // The image loader is set up before the views, because initViews posts the first reload,
        // which uses it.
        initImageLoader();
        initViews();
        // The ad layout and interstitial are set up only when AppUtils.shouldShowAds allows it.
        if (AppUtils.shouldShowAds(getAdContext())) {
            initAdLayout(R.id.adLayout);
            tryShowInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        // Ads are hidden and all thumbnails cleared before super.onDestroy, while the views still
        // exist.
        hideAds(true);
        clearImages();
        clearImageBitmaps();
        super.onDestroy();
    }

}
