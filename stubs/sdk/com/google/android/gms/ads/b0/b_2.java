// Stand-in for the (unserved) Google Mobile Ads SDK, obfuscated name `b0.b_2` (RewardItem).
// No ad service behind it: no ad ever loads, so no reward item is ever made.
package com.google.android.gms.ads.b0;

public interface b_2 {
}
