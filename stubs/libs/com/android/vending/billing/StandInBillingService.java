package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's billing service on this machine (the Play Store is the host and is
 * not rebuilt). It answers unpaid: nothing is owned, and the buy screen of a purchase flow answers
 * "user canceled". Only a test's own reportPurchase call makes it report a purchase. A test
 * registers it as the bound billing service (Robolectric's ShadowApplication and
 * ShadowPackageManager) and plays the buy screen with answer().
 */
public class StandInBillingService extends IInAppBillingService.Stub {
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private String purchaseData;
    private String signature;

    public StandInBillingService(Context context) {
        this.context = context;
    }

    /**
     * For tests only: from now on the buy screen answers with this purchase (INAPP_PURCHASE_DATA
     * JSON and its signature), and it is owned until consumed.
     */
    public void reportPurchase(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    /** What the buy screen started from a buy intent hands back to the activity that started it. */
    public static Instrumentation.ActivityResult answer(Intent buyScreen) {
        boolean bought = buyScreen.getIntExtra(RESPONSE_CODE, RESULT_USER_CANCELED) == RESULT_OK;
        return new Instrumentation.ActivityResult(bought ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtras(buyScreen));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (purchaseData != null) {
            data.add(purchaseData);
            signatures.add(signature);
        }
        Bundle owned = new Bundle();
        owned.putInt(RESPONSE_CODE, RESULT_OK);
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return owned;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE");
        if (purchaseData == null) {
            buyScreen.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        } else {
            buyScreen.putExtra(RESPONSE_CODE, RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", purchaseData)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        }
        Bundle buy = new Bundle();
        buy.putInt(RESPONSE_CODE, RESULT_OK);
        buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return buy;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        try {
            if (purchaseData == null || !new JSONObject(purchaseData).optString("purchaseToken").equals(purchaseToken)) {
                return RESULT_ITEM_NOT_OWNED;
            }
        } catch (JSONException e) {
            throw new RemoteException(e.getMessage());
        }
        purchaseData = null;
        signature = null;
        return RESULT_OK;
    }
}
