// Stand-in for the Facebook Audience Network's native-ad view type (o.a.HEIGHT_120).
package com.facebook.ads;

public class o {
    public enum a {
        HEIGHT_120
    }
}
