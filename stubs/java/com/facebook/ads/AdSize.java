// Stand-in for the Facebook Audience Network's AdSize: the one size the app names.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
