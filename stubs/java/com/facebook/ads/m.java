// Stand-in for the Facebook Audience Network's native-ad load options (m.b.e, what to cache).
package com.facebook.ads;

public class m {
    public enum b {
        e
    }
}
