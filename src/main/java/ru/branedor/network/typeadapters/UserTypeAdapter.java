/*
 * Reads a user value leniently. Any JSON primitive, such as "user": false or "user": 0, becomes
 * null. Objects and other non-primitives are mapped to UserObj. Writing does nothing.
 */
package ru.branedor.network.typeadapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import ru.branedor.network.data.CityObj;
import ru.branedor.network.data.UserObj;

/**
 * Кастомный адаптер пользователя: для примитива возвращает null
 */
public class UserTypeAdapter extends TypeAdapter<UserObj> {

    @Override
    public void write(JsonWriter out, UserObj value) throws IOException {
        // ничего не делаем
    }

    @Override
    public UserObj read(JsonReader source) throws IOException {

        // Step 1. Записать прочтенный JsonElement.
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(source);

        if (jsonElement.isJsonPrimitive()) {
            return null;
        }

        // Step 2.  Прочитать Object из element-а.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(CityObj.class, new CityTypeAdapter().nullSafe())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter().nullSafe())
                .registerTypeAdapter(boolean.class, new BooleanAdapter().nullSafe())
                .create();

        return gson.fromJson(jsonElement, UserObj.class);
    }

}
