package org.torrelin.droidmoteclient;

import android.util.Log;

import com.android.billingclient.api.h;

import java.io.IOException;
import java.util.List;

import billing.BillingUpdatesListener;

/**
 * Marks the app as purchased (adShownCount = 1) as soon as any updated purchase passes the
 * signature check. Purchases that fail are logged and skipped.
 */
class PurchaseVerifier implements BillingUpdatesListener {
	@Override
	public void onPurchasesUpdated(List<h> purchases) {
		for(h purchase : purchases) {
			handlePurchase(purchase);
		}
	}
	private void handlePurchase(h purchase) {
		if(!verifySignature(purchase.a(), purchase.c())){
			Log.i("dmc", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
			return;
		}
		
		Log.d("dmc", "Got a verified purchase: " + purchase);
		DroidMoteClientActivity.adShownCount = 1;
	}
	private boolean verifySignature(String originalJson, String signature){
		String key = xorDecode(new int[]{ /* placeholder for the encoded license key */ }, "afessimamt");
		try {
			return SignatureVerifier.verifyPurchase(key, originalJson, signature);
		} catch (IOException e) {
			Log.e("dmc", "Got an exception trying to validate a purchase: " + e);
			return false;
		}
	}
	@Override
	public void onBillingServiceDisconnected() {
		
	}
	private static String xorDecode (int[] dec, String k) {
		String result = "";
		for(int i=0; i<dec.length; i++){
			result += (char)((dec[i]-'0')^k.charAt(i%(k.length()-1)));
		}
		return result;
	}
	
}
