// Stand-in for the AppCoins SDK (not served by any registry here): only the member the app calls.
// No wallet or proof-of-attention service behind it: startPOA does nothing.
package com.appcoins.migrator;

import android.app.Application;
import android.content.Context;

public final class InitialSetup {

    private InitialSetup() {
    }

    public static void startPOA(Application application, Context context) {
        // no-op: there is no AppCoins service to start
    }
}
