// Stand-in for the billing client's owned-purchase type (obfuscated name j; the billing client is
// not served here): no billing service behind it; answers unpaid. A purchase h as the client lists
// it for the app to consume; it has no members of its own.
package com.android.billingclient.api;

public class j extends h {

    public j(String originalJson, String signature) {
        super(originalJson, signature);
    }
}
