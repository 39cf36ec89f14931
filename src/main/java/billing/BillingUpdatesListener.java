package billing;

import com.android.billingclient.api.h;

import java.util.List;

/**
 * Told by BillingManager about the purchases the user owns.
 */
public interface BillingUpdatesListener {

    void onPurchasesUpdated(List<h> purchases);

    void onBillingServiceDisconnected();
}
