/*
 * Deserializes a social-network authorization response by branching on the JSON "status" string.
 * For "register" it fills a new response with Facebook or Twitter registration data taken from the
 * "fb" or "twitter" members. For "error" it hands the object to ErrorParser and returns null. For
 * any other status it maps the whole object reflectively. Writing is a no-op, so the adapter only
 * reads.
 */
package ru.branedor.network.typeadapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import ru.branedor.network.api.auth.response.AuthorizationSocialNetResponse;
import ru.branedor.network.data.CityObj;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.data.socialnet.FbRegisterDataObj;
import ru.branedor.network.data.socialnet.TwRegisterDataObj;
import ru.branedor.network.error.ErrorParser;

/**
 * Кастомный адаптер регистрационных данных определенной соц сети
 */
public class AuthorizationSocialNetResponseTypeAdapter extends TypeAdapter<AuthorizationSocialNetResponse> {

    @Override
    public void write(JsonWriter out, AuthorizationSocialNetResponse value) throws IOException {
        // ничего не делаем
    }

    @Override
    public AuthorizationSocialNetResponse read(JsonReader source) throws IOException {
        AuthorizationSocialNetResponse data = new AuthorizationSocialNetResponse();

        // Built anew on each read. It does not register this adapter, so the fallback mapping
        // below uses Gson's reflective mapping instead of recursing here. Nested users, cities and
        // booleans use the lenient adapters, so for example 1 or "true" becomes true.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(UserObj.class, new UserTypeAdapter().nullSafe())
                .registerTypeAdapter(CityObj.class, new CityTypeAdapter().nullSafe())
                .registerTypeAdapter(boolean.class,
                    new BooleanAdapter().nullSafe())
                .registerTypeAdapter(Boolean.class,
                    new BooleanAdapter().nullSafe())
                .create();

        JsonParser jsonParser = new JsonParser();
        // This parse sits outside the try block, so syntax errors in the raw stream propagate
        // without the JSON text attached.
        JsonElement jsonElement = jsonParser.parse(source);

        String debugInfo = jsonElement != null ? jsonElement.toString() : "";

        try {
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.get("status").getAsString().equals("register")) {

                JsonElement fb = jsonObject.get("fb");

                if (fb != null) {
                    FbRegisterDataObj fbData = gson.fromJson(fb, FbRegisterDataObj.class);
                    // If both members are present, setRegisterData is called a second time with
                    // the Twitter data.
                    data.setRegisterData(fbData);
                }

                JsonElement tw = jsonObject.get("twitter");

                if (tw != null) {
                    TwRegisterDataObj twData = gson.fromJson(tw, TwRegisterDataObj.class);
                    data.setRegisterData(twData);
                }

                data.setStatus("register");
                return data;

            } else if (jsonObject.get("status").getAsString().equals("error")) {
                // Null is returned only if ErrorParser.parse returns normally.
                ErrorParser.parse(jsonObject);
                return null;

            } else {
                // вот здесь происходит магия перекладывания данных из JsonObject в зависимости от сущности, которую надо получить
                data = gson.fromJson(jsonObject, AuthorizationSocialNetResponse.class);
            }
        }
        } catch (JsonSyntaxException e) {
            // The rethrown exception carries the whole JSON text as its message, so the caller
            // sees the failing payload.
            throw new JsonSyntaxException(debugInfo, e);
        }

        // A top-level value that is not an object yields the empty response created at the start.
        return data;
    }

}
