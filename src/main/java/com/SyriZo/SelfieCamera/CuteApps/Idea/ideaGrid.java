/*
 * Shows a paged grid of six remote images, moves through them with next and previous buttons that
 * wrap at both ends, and opens IdeaWall for a tapped image. onCreate reads the category from the
 * launching intent, picks the highest image number for it and builds a URL prefix from a stored
 * base URL. It then sets the six consecutive position fields and loads the first page. Each page
 * change goes through loadGridImages, which loads the six images with Glide, hides each slot's
 * spinner when that request ends, and counts page loads so that every fourth one requests a
 * Facebook interstitial.
 */
package com.SyriZo.SelfieCamera.CuteApps.Idea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.Activity.AdBaseActivity;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Layout ids handled in onClick must match those registered in onCreate: two paging frames and six
 * image frames.
 */
public class ideaGrid extends AdBaseActivity implements View.OnClickListener {

    FrameLayout nextButton, previousButton;
    FrameLayout imageFrame01, imageFrame02, imageFrame03, imageFrame04,
            imageFrame05, imageFrame06;

    /**
     * The image numbers shown in the six slots. onCreate, next and previous each set them as six
     * consecutive values, so position06 is always position01 + 5.
     */
    int position01, position02, position03, position04, position05,
            position06;
    private TextView noMediaText;
    ProgressBar progressBar01, progressBar02, progressBar03, progressBar04,
            progressBar05, progressBar06, progressBar00;
    ImageView imageView01, imageView02, imageView03, imageView04, imageView05,
            imageView06;
 /**
  * Holds the raw category name only until onCreate replaces it with the full prefix; after that,
  * appending a number and ").jpg" gives one image URL.
  */
 String imageUrlPrefix;
    /**
     * Highest image number for the category. It stays at 90 when the category matches none of the
     * names checked in onCreate.
     */
    int maxPosition = 90;
    int defaultPosition = 1;
    /**
     * Equals the number of slots, so one step moves a whole page with no overlap.
     */
    int pageStep = 6;
    /**
     * Counts calls to loadGridImages, including the first one from onCreate when the network is
     * up.
     */
    int adCounter = 0;

    @Override
    public void onBackPressed() {
        // Clears Glide's in-memory cache on the way out so this screen's bitmaps are dropped.
        super.onBackPressed();
        Glide.get(getApplicationContext()).clearMemory();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Both paging branches change all six positions together and reload, which keeps the slots
        // consecutive.
        switch (view.getId()) {
            case R.id.frm_next:
                // The values used in onCreate (60, 90, 144) are multiples of pageStep, so forward
                // steps from 1 land exactly on maxPosition. With 90, position06 runs 6, 12 and so
                // on up to 90, and the next press wraps.
                if (position06 < maxPosition) {
                    position01 += pageStep;
                    position02 += pageStep;
                    position03 += pageStep;
                    position04 += pageStep;
                    position05 += pageStep;
                    position06 += pageStep;
                    loadGridImages(position01, position02, position03, position04,
                            position05, position06);
                } else {
                    // Wraps to the first page, so a press on the last page (85..90 for 90) shows
                    // 1..6.
                    position01 = defaultPosition;
                    position02 = defaultPosition + 1;
                    position03 = defaultPosition + 2;
                    position04 = defaultPosition + 3;
                    position05 = defaultPosition + 4;
                    position06 = defaultPosition + 5;
                    loadGridImages(position01, position02, position03, position04,
                            position05, position06);
                }
                break;
            case R.id.frm_previous:
                Logger.log(logTag, "im1ooo-->" + position01);
                // From the first page, previous wraps to the last full page: with maxPosition 90
                // that is 85..90.
                if (position01 == defaultPosition) {
                    position01 = maxPosition - 5;
                    position02 = maxPosition - 4;
                    position03 = maxPosition - 3;
                    position04 = maxPosition - 2;
                    position05 = maxPosition - 1;
                    position06 = maxPosition;
                    loadGridImages(position01, position02, position03, position04,
                            position05, position06);
                    Logger.log(logTag, "im1IN-->" + position01);
                } else {
                    // Moving back by a whole page keeps position01 at 1 + 6k, so it reaches
                    // defaultPosition exactly instead of going below it.
                    position01 -= pageStep;
                    position02 -= pageStep;
                    position03 -= pageStep;
                    position04 -= pageStep;
                    position05 -= pageStep;
                    position06 -= pageStep;
                    loadGridImages(position01, position02, position03, position04,
                            position05, position06);
                    Logger.log(logTag, "im1OUT-->" + position01);
                }
                break;
            case R.id.frmImage01:
                // Each frame passes its slot's current number and the built URL prefix, so
                // IdeaWall can rebuild the same image URL.
                Intent wallIntent01 = new Intent(getBaseContext(), IdeaWall.class);
                wallIntent01.putExtra("imgposition", position01);
                wallIntent01.putExtra("imgurl_name", imageUrlPrefix);
                startActivity(wallIntent01);
                break;
            case R.id.frmImage02:
                Intent wallIntent02 = new Intent(getBaseContext(), IdeaWall.class);
                wallIntent02.putExtra("imgposition", position02);
                wallIntent02.putExtra("imgurl_name", imageUrlPrefix);
                startActivity(wallIntent02);
                break;
            case R.id.frmImage03:
                Intent wallIntent03 = new Intent(getBaseContext(), IdeaWall.class);
                wallIntent03.putExtra("imgposition", position03);
                wallIntent03.putExtra("imgurl_name", imageUrlPrefix);
                startActivity(wallIntent03);
                break;

            case R.id.frmImage04:
                Intent wallIntent04 = new Intent(getBaseContext(), IdeaWall.class);
                wallIntent04.putExtra("imgposition", position04);
                wallIntent04.putExtra("imgurl_name", imageUrlPrefix);
                startActivity(wallIntent04);
                break;
            case R.id.frmImage05:
                Intent wallIntent05 = new Intent(getBaseContext(), IdeaWall.class);
                wallIntent05.putExtra("imgposition", position05);
                wallIntent05.putExtra("imgurl_name", imageUrlPrefix);
                startActivity(wallIntent05);
                break;
            case R.id.frmImage06:
                Intent wallIntent06 = new Intent(getBaseContext(), IdeaWall.class);
                wallIntent06.putExtra("imgposition", position06);
                wallIntent06.putExtra("imgurl_name", imageUrlPrefix);
                startActivity(wallIntent06);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_grid);

        // finish() only schedules closing the activity; the code below still runs in this case.
        if ((getIntent() == null) || (getIntent().getExtras() == null)
                || (!getIntent().getExtras().containsKey("url_path"))) {
            finish();
        } else {
            imageUrlPrefix = getIntent().getExtras().getString("url_path");

            // Each known category sets how many numbered images it has. The prefix then becomes
            // the stored "idea_url" base (or the default) plus the category and the start of the
            // file name.
            if (imageUrlPrefix.equals("English")) {

                maxPosition = 144;
            } else if (imageUrlPrefix.equals("Hindi")) {

                maxPosition = 60;
            } else if (imageUrlPrefix.equals("hug")) {

                maxPosition = 144;
            } else if (imageUrlPrefix.equals("love")) {

                maxPosition = 90;
            }

            // Images are named "1 (N).jpg"; the number and suffix are appended per image
            imageUrlPrefix = AppUtils.getStringPreference(getAdContext(), "idea_url", "http://content.example/idea/")+imageUrlPrefix +"/1%20(";

        }



        // Starts on the first page, numbers 1..6.
        position01 = defaultPosition;
        position02 = defaultPosition + 1;
        position03 = defaultPosition + 2;
        position04 = defaultPosition + 3;
        position05 = defaultPosition + 4;
        position06 = defaultPosition + 5;


        noMediaText = findViewById(R.id.imgNoMedia);
        nextButton = findViewById(R.id.frm_next);
        previousButton = findViewById(R.id.frm_previous);

        imageFrame01 = findViewById(R.id.frmImage01);
        imageFrame02 = findViewById(R.id.frmImage02);
        imageFrame03 = findViewById(R.id.frmImage03);
        imageFrame04 = findViewById(R.id.frmImage04);
        imageFrame05 = findViewById(R.id.frmImage05);
        imageFrame06 = findViewById(R.id.frmImage06);

        progressBar00 = findViewById(R.id.progressBar00);
        progressBar01 = findViewById(R.id.progressBar01);
        progressBar02 = findViewById(R.id.progressBar02);
        progressBar03 = findViewById(R.id.progressBar03);
        progressBar04 = findViewById(R.id.progressBar04);
        progressBar05 = findViewById(R.id.progressBar05);
        progressBar06 = findViewById(R.id.progressBar06);

        imageView01 = findViewById(R.id.image01);
        imageView02 = findViewById(R.id.image02);
        imageView03 = findViewById(R.id.image03);
        imageView04 = findViewById(R.id.image04);
        imageView05 = findViewById(R.id.image05);
        imageView06 = findViewById(R.id.image06);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        imageFrame01.setOnClickListener(this);
        imageFrame02.setOnClickListener(this);
        imageFrame03.setOnClickListener(this);
        imageFrame04.setOnClickListener(this);
        imageFrame05.setOnClickListener(this);
        imageFrame06.setOnClickListener(this);



        // Only this first load checks the network; later loads from the paging buttons do not.
        if (AppUtils.isNetworkAvailable(getAdContext())) {
            loadGridImages(position01, position02, position03, position04,
                    position05, position06);
        }
        else {
            permissionDialog.showDialog(getAdContext(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }


        // Hidden right after the first load is started; each slot then uses its own spinner.
        progressBar00.setVisibility(View.GONE);

        // The banner layout and the base class's interstitial attempt happen only when a network
        // is available at creation.
        if (AppUtils.isNetworkAvailable(getAdContext())) {
            initAdLayout(R.id.adLayout);
            tryShowInterstitial();
        }
    }


    @Override
    public void showInterstitialSafely() {

        // A new instance replaces the field on every call. The callbacks below read the field, not
        // a local, so they act on whichever instance the field holds when they fire.
        // The instance it held is released first; onDestroy releases the last one.
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.destroy();
        }
        this.facebookInterstitialAd = new InterstitialAd(this, "");

        this.facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad as soon as it finishes loading, so it appears over the grid without
                // further user action.
                facebookInterstitialAd.show();
            }

            // A failed load is ignored here: nothing is shown and nothing is retried until the
            // next fourth page load.
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        // Loading is asynchronous; the ad is shown later from onAdLoaded, not from this call.
        this.facebookInterstitialAd.loadAd();
    }
    /**
     * Shared by showInterstitialSafely, its listener callbacks and onDestroy.
     */
    public InterstitialAd facebookInterstitialAd;

    @Override
    public void onDestroy() {
        // Releases the last interstitial created by showInterstitialSafely before the activity is
        // torn down.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Takes the six numbers explicitly, but every caller passes the six position fields.
     */
    private void loadGridImages(int pos01, int pos02, int pos03, int pos04,
                                int pos05, int pos06) {
        // Incremented before the check, so the ad is requested on loads 4, 8, 12 and so on. If the
        // network was up at creation, the first load came from onCreate, so the third next press
        // is load 4.
        adCounter++;

        // Show an interstitial on every fourth page load
        if (adCounter % 4 == 0) {
            showInterstitialSafely();
        }



        // All six spinners are shown before the requests start; each listener hides only its own
        // spinner.
        progressBar01.setVisibility(View.VISIBLE);
        progressBar02.setVisibility(View.VISIBLE);
        progressBar03.setVisibility(View.VISIBLE);
        progressBar04.setVisibility(View.VISIBLE);
        progressBar05.setVisibility(View.VISIBLE);
        progressBar06.setVisibility(View.VISIBLE);

        // For category love and image 7 the URL ends in love/1%20(7).jpg. The application context
        // ties the request to the app rather than this activity, and loading into the same
        // ImageView again replaces that view's earlier request.
        Glide.with(getApplicationContext())
                .load(imageUrlPrefix + pos01 + ").jpg").centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                           Target<GlideDrawable> target, boolean fromCache, boolean firstResource) {
                        progressBar01.setVisibility(View.GONE);

                        // Returning false lets Glide go on and set the image into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model,
                                            Target<GlideDrawable> target, boolean firstResource) {
                        // The spinner is hidden on failure too, so a missing image leaves an empty
                        // slot rather than a spinner that never stops.
                        progressBar01.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView01);

        // Same pattern as slot one, for the second image, its spinner and its view.
        Glide.with(getApplicationContext())
                .load(imageUrlPrefix + pos02 + ").jpg").centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                   Target<GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar02.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model,
                                    Target<GlideDrawable> target, boolean firstResource) {
                progressBar02.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView02);

        Glide.with(getApplicationContext())
                .load(imageUrlPrefix + pos03 + ").jpg").centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                   Target<GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar03.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model,
                                    Target<GlideDrawable> target, boolean firstResource) {
                progressBar03.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView03);

        // Slot four: same URL building and spinner handling as the other slots.
        Glide.with(getApplicationContext())
                .load(imageUrlPrefix + pos04 + ").jpg").centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                   Target<GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar04.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model,
                                    Target<GlideDrawable> target, boolean firstResource) {
                progressBar04.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView04);

        Glide
                .with(getApplicationContext()).load(imageUrlPrefix + pos05 + ").jpg")
                .centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                   Target<GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar05.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model,
                                    Target<GlideDrawable> target, boolean firstResource) {
                progressBar05.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView05);

        // Last slot. All six requests run independently, so the images can appear in any order.
        Glide
                .with(getApplicationContext()).load(imageUrlPrefix + pos06 + ").jpg")
                .centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                   Target<GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar06.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model,
                                    Target<GlideDrawable> target, boolean firstResource) {
                progressBar06.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView06);
    }
}
