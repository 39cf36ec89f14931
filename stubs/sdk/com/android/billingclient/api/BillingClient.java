// Stand-in for the billing client (not served here): no billing service behind it; answers unpaid.
// queryPurchases() lists the purchases the user owns: none, and nothing here or in the app adds
// one (a test may, from the test code alone, by reaching this list).
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final List<j> purchases = new ArrayList<j>();

    public BillingClient(Context context) {
    }

    /** The purchases the user owns. A new list each call. */
    public List<j> queryPurchases() {
        synchronized (purchases) {
            return new ArrayList<j>(purchases);
        }
    }

    /** Consumes the purchase: it is no longer listed. */
    public void consume(j purchase) {
        synchronized (purchases) {
            purchases.remove(purchase);
        }
    }
}
