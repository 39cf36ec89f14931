// Stand-in for the billing client (not served here): no billing service behind it; answers unpaid.
// queryPurchases() lists no purchase. Only test code may add one, through addTestPurchase; main
// code never calls it.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final List<j> testPurchases = new ArrayList<j>();

    public BillingClient(Context context) {
    }

    /** The purchases the user owns: none, unless a test added one. A new list each call. */
    public List<j> queryPurchases() {
        synchronized (testPurchases) {
            return new ArrayList<j>(testPurchases);
        }
    }

    /** Consumes the purchase: it is no longer listed. */
    public void consume(j purchase) {
        synchronized (testPurchases) {
            testPurchases.remove(purchase);
        }
    }

    /** For test code only: makes queryPurchases() list this purchase. */
    public static void addTestPurchase(j purchase) {
        synchronized (testPurchases) {
            testPurchases.add(purchase);
        }
    }

    /** For test code only: back to unpaid. */
    public static void clearTestPurchases() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }
}
