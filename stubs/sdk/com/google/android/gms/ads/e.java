// Stand-in for the (unserved) Google Mobile Ads SDK, obfuscated name `e` (AdRequest) with its builder `e.a`.
// No ad service behind it: the request carries nothing.
package com.google.android.gms.ads;

public final class e {

    private e() {
    }

    /** AdRequest.Builder */
    public static class a {
        /** build() */
        public e d() {
            return new e();
        }
    }
}
