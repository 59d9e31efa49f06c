package app.twitter.model;

import c.e.e.a0;
import c.e.e.b0;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class UnmodifiableListAdapterFactory implements b0{
    @Override
    public <T> a0<T> create(c.e.e.k gson, c.e.e.e0.a_2<T> typeToken) {
        final a0<T> delegate = gson.a(this, typeToken);

        return new a0<T>() {
            @Override
            public T read(c.e.e.f0.a_2 in) throws IOException {
                T target = delegate.read(in);
                // isAssignableFrom matches any List subtype, not only List itself.
                if(List.class.isAssignableFrom(typeToken.a)){
                    if(target == null) //A missing list is read as the built-in empty list
                        return (T)(Collections.emptyList());
                    // Callers get a read-only view; add or remove throws
                    // UnsupportedOperationException.
                    target = (T)(Collections.unmodifiableList((List)(target)));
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
