// Stand-in for the Facebook Audience Network's native ad view: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class n extends FrameLayout {
    public n(Context context, q nativeAd, o.a type) {
        super(context);
    }
}
