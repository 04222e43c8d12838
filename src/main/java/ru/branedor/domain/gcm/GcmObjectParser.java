/*
 * Copies a push bundle into a GcmPushData. The collapse key and title are always set; the response
 * id and username are set only when their keys exist.
 */
package ru.branedor.domain.gcm;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

public class GcmObjectParser {

    public static GcmPushData parse(Bundle bundle) throws JSONException {

        Log.d("GCMObject", bundle.toString());
        GcmPushData pushData = new GcmPushData();
        // Bundle.getString yields null for a missing key, so these two setters may receive null.
        pushData.setCollapseKey(bundle.getString("collapse_key"));
        pushData.setTitle(bundle.getString("title"));
        if (bundle.containsKey("response_id")) {
            pushData.setResponseId(bundle.getString("response_id"));
        }
        if (bundle.containsKey("username")) {
            pushData.setUsername(bundle.getString("username"));
        }
        return pushData;
    }
}
