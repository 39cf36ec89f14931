package org.torrelin.droidmoteclient;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;

import java.util.ArrayList;
import java.util.List;

import billing.BillingUpdatesListener;

/**
 * Asks the billing client for the purchases the user owns when it is made, keeps them in
 * purchases and hands them to the listener (onPurchasesUpdated). consumePurchase uses one up.
 */
public class BillingManager {

    public List<j> purchases;

    private final BillingClient billingClient;
    private final BillingUpdatesListener listener;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.listener = listener;
        billingClient = new BillingClient(activity);
        queryPurchases();
    }

    private void queryPurchases() {
        purchases = billingClient.queryPurchases();
        listener.onPurchasesUpdated(new ArrayList<h>(purchases));
    }

    public void consumePurchase(j purchase) {
        billingClient.consume(purchase);
        purchases.remove(purchase);
    }
}
