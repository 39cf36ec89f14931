// Stand-in for the (unserved) Google Mobile Ads SDK, obfuscated name `n` (MobileAds): only the members the app calls.
// No ad service behind it: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.b0.c_2;

public final class n {

    private n() {
    }

    /** initialize(Context, appId): nothing to initialize. */
    public static void b(Context context, String appId) {
    }

    /** getRewardedVideoAdInstance(Context): a fresh rewarded-ad object (no state shared between activities). */
    public static c_2 a(Context context) {
        return new c_2();
    }
}
