// Stand-in for the Facebook Audience Network's interstitial listener (h's): adds d(ad) and e(ad) (displayed / dismissed).
package com.facebook.ads;

public interface i extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
