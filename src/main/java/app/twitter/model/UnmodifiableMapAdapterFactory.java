/*
 * Gson factory that makes deserialized maps read-only. Each adapter it creates reads through the
 * next adapter Gson has for the type. For Map types, null becomes the empty map and any other map
 * is wrapped in an unmodifiable view. Writing, and reading any non-map type, pass through
 * unchanged.
 */
package app.twitter.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class UnmodifiableMapAdapterFactory implements TypeAdapterFactory{
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // getDelegateAdapter skips this factory, so read cannot recurse back into it.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);

        return new TypeAdapter<T>() {
            @Override
            public T read(JsonReader in) throws IOException {
                T target = delegate.read(in);
                if(Map.class.isAssignableFrom(typeToken.getRawType())){
                    if(target == null) //A missing map is read as the built-in empty map
                        return (T)(Collections.emptyMap());
                    target = (T)(Collections.unmodifiableMap((Map)(target)));
                }
                return target;
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }
        };
    }
}
