/*
 * Persists one purchase's JSON and signature as two string preferences through PrefsUtil and the
 * application context. One lazily created instance serves all callers, and clearing overwrites a
 * value rather than removing it.
 */
package ru.branedor.domain.billing;

import ru.branedor.App;
import ru.branedor.user.PrefsUtil;

public class PurchaseStorage {
    private static PurchaseStorage instance;

    public static PurchaseStorage getInstance() {
        if (instance == null) {
            instance = new PurchaseStorage();
        }
        return instance;
    }

    /**
     * Each getter, setter and clear method shares one of these keys, so renaming a key loses
     * values already stored under it.
     */
    private static final String SP_KEY_PURCHASE_JSON = "SP_KEY_PURCHASE_JSON";
    private static final String SP_KEY_PURCHASE_SIGNATURE = "SP_KEY_PURCHASE_SIGNATURE";

    public void setPurchaseJson(String purchaseJson) {
        PrefsUtil.putString(App.getAppContext(), SP_KEY_PURCHASE_JSON, purchaseJson);
    }

    public String getPurchaseJson() {
        return PrefsUtil.getString(App.getAppContext(), SP_KEY_PURCHASE_JSON);
    }

    public void setPurchaseSignature(String purchaseSignature) {
        PrefsUtil.putString(App.getAppContext(), SP_KEY_PURCHASE_SIGNATURE, purchaseSignature);
    }

    public String getPurchaseSignature() {
        return PrefsUtil.getString(App.getAppContext(), SP_KEY_PURCHASE_SIGNATURE);
    }

    /**
     * Clearing writes an empty string under the key instead of deleting the preference entry.
     */
    public void clearPurchaseJson() {
        PrefsUtil.putString(App.getAppContext(), SP_KEY_PURCHASE_JSON, "");
    }

    public void clearPurchaseSignature() {
        PrefsUtil.putString(App.getAppContext(), SP_KEY_PURCHASE_SIGNATURE, "");
    }
}
