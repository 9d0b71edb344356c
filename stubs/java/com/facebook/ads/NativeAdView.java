// Stand-in for the Facebook Audience Network's native-ad view type (NativeAdView.Type.HEIGHT_120).
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }
}
