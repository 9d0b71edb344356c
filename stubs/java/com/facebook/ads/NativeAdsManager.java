// Stand-in for the Facebook Audience Network's native ads manager: every load fails with onAdError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adsCount) {
    }

    public void setListener(Listener adListener) {
        listener = adListener;
    }

    /**
     * The cache flag is ignored and onAdsLoaded is never called, whereas the real manager fetches
     * ads.
     */
    public void loadAds(NativeAd.MediaCacheFlag cacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError("No fill"));
                }
            }
        });
    }

    public interface Listener {
        void onAdError(AdError error);

        void onAdsLoaded();
    }
}
