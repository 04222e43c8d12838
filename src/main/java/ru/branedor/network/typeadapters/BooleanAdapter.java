package ru.branedor.network.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * This adapter reads boolean from boolean, number or string values. Writing is not supported.
 *
 */
public class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // ничего не пишем
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {

        final JsonToken token = in.peek();

        switch (token) {
            case NUMBER:
                // Any nonzero integer is true, for example 2 gives true and 0 gives false.
                return in.nextInt() != 0;
            case STRING:
                // Only "true", in any letter case, gives true. Strings such as "1" or "yes" give
                // false.
                return Boolean.parseBoolean(in.nextString());
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            // Objects and arrays fall through to the exception, as do any other tokens.
            case BEGIN_OBJECT:
            case END_OBJECT:
            case BEGIN_ARRAY:
            case END_ARRAY:
                // блок заглушек для входящих типов, которые не будем обрабатывать
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }

    }

}
