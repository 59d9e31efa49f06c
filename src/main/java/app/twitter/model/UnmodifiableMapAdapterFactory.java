package app.twitter.model;

import c.e.e.a0;
import c.e.e.b0;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class UnmodifiableMapAdapterFactory implements b0{
    @Override
    public <T> a0<T> create(c.e.e.k gson, c.e.e.e0.a_2<T> typeToken) {
        final a0<T> delegate = gson.a(this, typeToken);

        return new a0<T>() {
            @Override
            public T read(c.e.e.f0.a_2 in) throws IOException {
                T target = delegate.read(in);
                // isAssignableFrom matches any Map subtype, not only Map itself.
                if(Map.class.isAssignableFrom(typeToken.a)){
                    if(target == null) //A missing map is read as the built-in empty map
                        return (T)(Collections.emptyMap());
                    // Callers get a read-only view; put or remove throws
                    // UnsupportedOperationException.
                    target = (T)(Collections.unmodifiableMap((Map)(target)));
                }
                return target;
            }

            @Override
            public void write(c.e.e.f0.c_2 out, T value) throws IOException {
                // Writes pass through unchanged; only reads are wrapped.
                delegate.write(out, value);
            }
        };
    }
}
