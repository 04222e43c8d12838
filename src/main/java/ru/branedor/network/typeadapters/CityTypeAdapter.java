/*
 * Reads a city value leniently. A JSON primitive or array, such as "city": "" or "city": [],
 * becomes null, and only an object is mapped to CityObj. Writing does nothing.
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

/**
 * Кастомный адаптер города: для примитива или массива возвращает null
 */
public class CityTypeAdapter extends TypeAdapter<CityObj> {

    @Override
    public void write(JsonWriter out, CityObj value) throws IOException {
        // ничего не делаем
    }

    @Override
    public CityObj read(JsonReader source) throws IOException {

        // Step 1. Записать прочтенный JsonElement.
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(source);

        if (jsonElement.isJsonPrimitive() || jsonElement.isJsonArray()) {
            return null;
        }

        // Step 2.  Прочитать Object из element-а.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanAdapter().nullSafe())
                .registerTypeAdapter(boolean.class, new BooleanAdapter().nullSafe())
                .create();

        return gson.fromJson(jsonElement, CityObj.class);
    }

}
