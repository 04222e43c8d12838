package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GCM client (no registry serves play-services-gcm). It keeps
 * only what domain/gcm calls: register gives a registration id made on this machine, unregister
 * does nothing, and getMessageType reads the type of a received message.
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        // Ignores the sender ids and never touches the network, whereas GCM's register blocks on a
        // server call.
        return "local-" + UUID.randomUUID();
    }

    public void unregister() throws IOException {
    }

    /** The message_type extra of the intent; a plain message carries none and gives "gcm". */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
