// Stand-in for the Facebook Audience Network's native ad: its media cache option (MediaCacheFlag.ALL).
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
