/*
 * Drives an in-process API server over real HTTP the way the app does. The constructor starts a
 * server from the seed file on port 0, so the system picks a free port. `login` and `post` go
 * through `postRaw`, which builds the form body and signs it, and `upload` builds a multipart
 * body; both end in `send`, which posts to `server.baseUrl()`. All calls share the one server, and
 * the caller must stop it, as ContentApiTest does in `tearDown`.
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Starts the API server replacement on a free port and posts signed calls to it as the app does. */
class ApiClient {

    final ApiServer server;

    ApiClient() throws Exception {
        server = new ApiServer(0, "stubs/server/seed.json");
        server.start();
    }

    /** Logs in with the app's MD5 of the password and gives back the session. */
    String login(String email, String password) throws Exception {
        // The password travels as its MD5 hex, never in plain text. The session is read from the
        // answer's "session" field, so a refused login throws here instead of returning null.
        return post("/auth/login", null, "email", email, "pass", hash("MD5", password)).get("session").getAsString();
    }

    /** Posts a form; fieldsAndValues are signed fields, except keys starting with "-" (unsigned). */
    JsonObject post(String path, String session, String... fieldsAndValues) throws Exception {
        return JsonParser.parseString(postRaw(path, session, null, fieldsAndValues)).getAsJsonObject();
    }

    /**
     * A null `sig` means the signature is computed from the signed fields. Any other value is sent
     * as it stands in place of that signature.
     */
    String postRaw(String path, String session, String sig, String... fieldsAndValues) throws Exception {
        // The TreeMap sorts the signed fields by key, so the signed text does not depend on
        // argument order. For example, fields "username","olga","question","Hi","-v","1.2" give
        // the signed text "question=Hi&username=olga", while the body keeps argument order:
        // "username=olga&question=Hi&v=1.2&sig=…".
        TreeMap<String, String> signed = new TreeMap<>();
        StringBuilder body = new StringBuilder();
        // Arguments are read in key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            // Only one leading dash is removed, and unsigned fields are still sent under the bare
            // key.
            String key = fieldsAndValues[i].replaceFirst("^-", "");
            if (!fieldsAndValues[i].startsWith("-")) {
                signed.put(key, fieldsAndValues[i + 1]);
            }
            field(body, key, fieldsAndValues[i + 1]);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            // Values in the signed text are joined raw, unlike the URL-encoded values in the body.
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // The signature and session come after all fields, and the session itself is never part of
        // the signed text.
        field(body, "sig", sig != null ? sig : hash("SHA-256", text.toString()));
        if (session != null) {
            field(body, "session", session);
        }
        return send(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A multipart call with one file part and the session, as the app's uploads. */
    JsonObject upload(String path, String session, String part, byte[] file) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The boundary is always "b" and the file part's filename is always "f".
        String text = "--b\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"f\"\r\n\r\n";
        body.write(text.getBytes(StandardCharsets.UTF_8));
        body.write(file);
        // No fields are signed in an upload, so the signature is the SHA-256 of the empty text.
        text = "\r\n--b\r\nContent-Disposition: form-data; name=\"session\"\r\n\r\n" + session
                + "\r\n--b\r\nContent-Disposition: form-data; name=\"sig\"\r\n\r\n" + hash("SHA-256", "") + "\r\n--b--\r\n";
        body.write(text.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(send(path, "multipart/form-data; boundary=b", body.toByteArray())).getAsJsonObject();
    }

    byte[] get(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }

    private String send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST instead of a GET.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // HttpURLConnection throws an IOException from getInputStream on a status of 400 or above,
        // so such answers surface as exceptions, not JSON.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void field(StringBuilder body, String key, String value) throws Exception {
        // URLEncoder uses form encoding, so a space becomes '+' and Cyrillic text becomes
        // percent-escaped UTF-8 bytes.
        body.append(body.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    static String hash(String algorithm, String text) throws Exception {
        // The text is hashed as UTF-8 bytes and turned into text with the server's own `hex`, so
        // both sides print digests the same way.
        return ApiServer.hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
