// Stand-in for the (unserved) Google Mobile Ads SDK, obfuscated name `b0.c_2` (RewardedVideoAd).
// No ad service behind it: no ad ever loads. Each load reports failure (no fill) to the listener
// through r0(int), posted on the main Looper as the SDK would; isLoaded is always false; show does nothing.
package com.google.android.gms.ads.b0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.e;

public class c_2 {

    /** ERROR_CODE_NO_FILL */
    public static final int ERROR_NO_FILL = 3;

    private Handler mainHandler;
    private d_2 listener;

    /** loadAd(adUnitId, request): nothing loads; the listener hears the failure later on the main thread. */
    public void A(String adUnitId, e request) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                d_2 l = listener;
                if (l != null) {
                    l.r0(ERROR_NO_FILL);
                }
            }
        });
    }

    /** isLoaded */
    public boolean z() {
        return false;
    }

    /** show: nothing is loaded, so nothing is shown. */
    public void D() {
    }

    /** setRewardedVideoAdListener */
    public void E(d_2 listener) {
        this.listener = listener;
    }

    /** resume */
    public void B(Context context) {
    }

    /** pause */
    public void F(Context context) {
    }

    /** destroy: drops the listener and any pending failure callback. */
    public void C(Context context) {
        listener = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
