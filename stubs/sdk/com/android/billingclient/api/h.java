// Stand-in for the billing client's purchase type (obfuscated name h; the billing client is not
// served here): no billing service behind it; answers unpaid. Only the members the app calls:
// a() = the purchase's original JSON, c() = its signature.
package com.android.billingclient.api;

public class h {

    private final String originalJson;
    private final String signature;

    public h(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String a() {
        return originalJson;
    }

    public String c() {
        return signature;
    }
}
