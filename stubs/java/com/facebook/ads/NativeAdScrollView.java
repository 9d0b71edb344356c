// Stand-in for the Facebook Audience Network's native ad scroll view: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdScrollView extends FrameLayout {
    public NativeAdScrollView(Context context, NativeAdsManager adsManager, NativeAdView.Type type) {
        super(context);
    }
}
