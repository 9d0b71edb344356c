// Stand-in for the Facebook Audience Network's native ad: every load fails with q.a.a(AdError).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class q implements Ad {
    private a listener;

    public q(Context context, String placementId, int adsCount) {
    }

    public void a(a adListener) {
        listener = adListener;
    }

    public void a(m.b cacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new AdError("No fill"));
                }
            }
        });
    }

    public interface a {
        void a(AdError error);

        void a();
    }
}
