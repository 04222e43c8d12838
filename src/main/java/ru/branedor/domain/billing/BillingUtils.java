/*
 * Static helpers around billing: they test for the service through the package manager, classify
 * server errors from Retrofit, check ownership through CurrentUserHelper and consume a whole
 * inventory. The alias methods add no behaviour and call the first method of their group.
 */
package ru.branedor.domain.billing;

import android.app.Activity;

import retrofit.RetrofitError;

import ru.branedor.App;
import ru.branedor.network.error.ErrorParser;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.user.CurrentUserHelper;

/**
 * What the billing screens ask around BillingHelper. Several questions go by more than one name,
 * one per screen.
 */
public final class BillingUtils {

    private BillingUtils() {
    }

    /**
     * Whether this device has the Play Store's billing service. Without it the screens resend the
     * stored purchase instead of starting billing.
     */
    public static boolean isAvailable() {
        // True when at least one installed service answers the billing bind intent. It needs
        // App.onCreate to have run.
        return !App.getAppContext().getPackageManager().queryIntentServices(BillingHelper.serviceIntent(), 0).isEmpty();
    }

    public static boolean isBillingAvailable() {
        return isAvailable();
    }

    public static boolean isGooglePlayAvailable() {
        return isAvailable();
    }

    /**
     * Whether the server refused the purchase as bad: an error answer with code 400
     * (ErrorParser.ERROR_IAB_BAD_SIG) or HTTP status 400.
     */
    public static boolean isBadRequest(Throwable throwable) {
        // Anything other than a RetrofitError, null included, is not a bad request.
        if (!(throwable instanceof RetrofitError)) {
            return false;
        }
        RetrofitError error = (RetrofitError) throwable;
        // A parsed server error decides alone: its code is compared and the HTTP status is not
        // looked at. Otherwise only an HTTP-kind error with status 400 counts, so network or
        // conversion errors return false.
        if (error.getCause() instanceof WebServiceException) {
            return ((WebServiceException) error.getCause()).getCode() == ErrorParser.ERROR_IAB_BAD_SIG;
        }
        return error.getKind() == RetrofitError.Kind.HTTP && error.getResponse().getStatus() == 400;
    }

    public static boolean isBadRequestError(Throwable throwable) {
        return isBadRequest(throwable);
    }

    /**
     * Whether the username the server credited is the current user.
     */
    public static boolean isPurchaseOwner(String username) {
        return CurrentUserHelper.isCurrentUser(username);
    }

    public static boolean isSameUser(String username) {
        return isPurchaseOwner(username);
    }

    public static boolean checkUsername(String username) {
        return isPurchaseOwner(username);
    }

    /**
     * Consumes every owned in-app purchase of the inventory; the listener hears each one.
     */
    public static void handleInventory(Activity activity, BillingHelper helper, Inventory inventory,
                                       BillingHelper.ConsumeListener listener) {
        // Each consume starts its own thread, so listener calls can arrive in any order. An
        // inventory with no in-app purchases triggers no calls.
        for (String sku : inventory.getPurchaseIdsByType(BillingHelper.ITEM_TYPE_INAPP)) {
            helper.consumeAsync(inventory.getPurchase(sku), listener);
        }
    }

    public static void consumePurchases(Activity activity, BillingHelper helper, Inventory inventory,
                                        BillingHelper.ConsumeListener listener) {
        handleInventory(activity, helper, inventory, listener);
    }
}
