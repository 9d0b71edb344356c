// Stand-in for the Facebook Audience Network's Ad: what the callbacks hand back.
package com.facebook.ads;

public interface Ad {
}
