/*
 * Wraps the adapter Gson would otherwise pick for any type. Reading first parses the whole JSON
 * value into a JsonElement tree, then converts that tree with the original adapter. Writing passes
 * straight through.
 */
package ru.branedor.domain.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DomainDataTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create (Gson gson, TypeToken<T> type)
    {
        // getDelegateAdapter skips this factory, so the delegate is the next matching adapter and
        // the wrapper never wraps itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        // nullSafe() on the result handles JSON null itself, so read and write below never receive
        // a null value.
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);

                return delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }

}
