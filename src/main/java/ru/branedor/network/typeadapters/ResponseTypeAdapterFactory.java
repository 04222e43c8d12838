/*
 * Supplies, for any requested type, an adapter that first reads the JSON into a tree. Objects
 * whose "status" is "error" go to ErrorParser and yield null; anything else is handed to the
 * adapter Gson would have used without this factory. For BaseResponse subclasses, syntax errors
 * from that step are rethrown with the raw JSON text. Writing passes straight through.
 */
package ru.branedor.network.typeadapters;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.error.ErrorParser;

/**
 * Кастомный TypeAdapterFactory (фабрика):
 * ответы со статусом error передаются в ErrorParser,
 * для наследников BaseResponse ошибка парсинга дополняется исходным JSON
 */
public class ResponseTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create( Gson gson, TypeToken<T> type ) {
        // getDelegateAdapter skips this factory, so the delegate never loops back into it.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter( this, type );
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter( JsonElement.class );

        // Wrapped with nullSafe below, so a JSON null yields null without reaching read, and null
        // values are written as null.
        return new TypeAdapter<T>() {

            @Override
            public void write( JsonWriter out, T value ) throws IOException {
                delegate.write( out, value );
            }

            @Override
            public T read( JsonReader reader ) throws IOException {
                // The stream is consumed fully here, which is why the delegate later reads from
                // the tree with fromJsonTree.
                JsonElement jsonElement = elementAdapter.read( reader );

                T obj = null;

                if (BaseResponse.class.isAssignableFrom(type.getRawType())) {
                    String debugInfo = jsonElement != null ? jsonElement.toString() : "";

                    try {
                        obj = parseElement(jsonElement);
                    } catch (JsonSyntaxException e) {
                        throw new JsonSyntaxException(debugInfo, e);
                    }

                } else {
                    obj = parseElement(jsonElement);
                }
                return obj;
            }

            private T parseElement(JsonElement jsonElement) {

                if ( jsonElement.isJsonObject() ) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                    // Objects without "status", or with any other status such as "ok", go to the
                    // delegate unchanged.
                    if ( jsonObject.has( "status" ) ) {
                        JsonElement statusElement = jsonObject.get( "status" );
                        if ( statusElement.getAsString().equals( "error" ) ) {
                            ErrorParser.parse( jsonObject );
                            return null;
                        }
                    }
                }

                return delegate.fromJsonTree( jsonElement );
            }

        }.nullSafe();
    }

}
