/*
 * Stand-in for the sign-in pages of VK, Facebook, Twitter, Odnoklassniki and Instagram (not part of the app):
 * GET /oauth/<network>/authorize?response_type=code|token&redirect_uri=... (network: vk, fb, tw, ok, insta)
 * answers a plain page that lists the network's accounts of the seed as links. A link goes back to redirect_uri
 * with the account's token, which the API server replacement accepts: code=<token> for response_type=code,
 * access_token=<token> (and access_token_secret for Twitter) for response_type=token. "Отказать" goes back with
 * error=access_denied.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class OAuthPage implements HttpHandler {

    private final Store store;

    OAuthPage(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String network = exchange.getRequestURI().getPath().split("/")[2];
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String back = query.get("redirect_uri") + (query.get("redirect_uri").contains("?") ? "&" : "?");
        boolean token = "token".equals(query.get("response_type"));
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Вход</title></head><body>"
                + "<h3>Вход через " + network + " (заглушка на этой машине)</h3><ul>");
        synchronized (store) {
            for (Store.SocialAccount account : store.socialAccounts) {
                if (account.network.equals(network)) {
                    // Unlike an OAuth 2.0 sign-in page, which hands back a token answer in the
                    // fragment after # and gives a short-lived code that must still be exchanged
                    // for a token, this stub appends either answer to the query after ? or &, asks
                    // for no password or consent, and its code is the account's token itself.
                    String answer = token ? "access_token=" + encode(account.token)
                            + (account.secret == null ? "" : "&access_token_secret=" + encode(account.secret))
                            : "code=" + encode(account.token);
                    page.append("<li><p><a href=\"").append(html(back + answer)).append("\">")
                            .append(html(account.fullname + " (" + account.screen_name + ")"))
                            .append(account.linked == null ? "" : html(", привязан к " + account.linked))
                            .append("</a></p></li>");
                }
            }
        }
        page.append("</ul><p><a href=\"").append(html(back + "error=access_denied&error_description="
                + encode("Вход отменён"))).append("\">Отказать</a></p></body></html>");
        byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
