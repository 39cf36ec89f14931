/*
 * Application entry point that sets the billing SDK's wallet context, calls InitialSetup.startPOA,
 * and only then runs the framework's onCreate and creates the analytics instance others read
 * through getAnalytics.
 */
package org.torrelin.droidmoteclient;

import android.app.Application;

import com.appcoins.migrator.InitialSetup;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DroidMoteClientApplication extends Application {

    /**
     * Static, so it is null until onCreate has run.
     */
    private static FirebaseAnalytics analytics;

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public void launchPOA()
    {
    	InitialSetup.startPOA(this,getApplicationContext());
    }

    @Override
    public void onCreate() {
        setApplicationContextSDK();
    	launchPOA();
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    public void setApplicationContextSDK() {
        WalletUtils.setContext(getApplicationContext());
    }
}
