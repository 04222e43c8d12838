package ru.branedor.domain.gcm;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

public class GcmObjectParser {

    public static GcmPushData parse(Bundle bundle) throws JSONException {

        // Logs every incoming payload in full before parsing.
        Log.d("GCMObject", bundle.toString());
        GcmPushData gcmObject = new GcmPushData();
        // Bundle.getString returns null for a missing key, so collapse key and title may be null.
        gcmObject.setCollapseKey(bundle.getString("collapse_key"));
        gcmObject.setTitle(bundle.getString("title"));
        // The response id and username are set only when the payload carries them; otherwise they
        // stay unset.
        if (bundle.containsKey("response_id")) {
            gcmObject.setResponseId(bundle.getString("response_id"));
        }
        if (bundle.containsKey("username")) {
            gcmObject.setUsername(bundle.getString("username"));
        }
        return gcmObject;
    }
}
