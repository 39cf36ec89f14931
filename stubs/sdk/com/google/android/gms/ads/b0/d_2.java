// Stand-in for the (unserved) Google Mobile Ads SDK, obfuscated name `b0.d_2` (RewardedVideoAdListener).
// No ad service behind it: only r0 (failed to load) is ever called, by c_2.
package com.google.android.gms.ads.b0;

public interface d_2 {
    void C0();

    void D0();

    void K();

    void K0();

    /** onRewarded */
    void L0(b_2 item);

    void N();

    /** onRewardedVideoAdFailedToLoad */
    void r0(int errorCode);

    /** onRewardedVideoAdClosed */
    void z0();
}
