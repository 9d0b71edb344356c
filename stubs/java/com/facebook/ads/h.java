// Stand-in for the Facebook Audience Network's interstitial ad: every load fails, nothing is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements Ad {
    private i listener;

    public h(Context context, String placementId) {
    }

    public void a(i adListener) {
        listener = adListener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(h.this, new AdError("No fill"));
                }
            }
        });
    }

    public void b() {
        listener = null;
    }

    public void c() {
    }
}
