// Stand-in for the AppCoins billing SDK (not served by any registry here): only the member the app calls.
// No wallet service behind it: setContext does nothing.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

public final class WalletUtils {

    private WalletUtils() {
    }

    public static void setContext(Context context) {
        // no-op: there is no AppCoins wallet to bind to
    }
}
