package app.twitter.model;

import java.util.Collections;
import java.util.Map;

public class ImmutableMapHolder{

    /**
     * Creates empty immutable map
     */
    public ImmutableMapHolder(){
        Collections.unmodifiableMap(Collections.emptyMap());
    }

    /**
     * Creates immutable map from mutable one
     * @param map Input map
     */
    public ImmutableMapHolder(Map<String,Object> map){
        // A null map reaches unmodifiableMap, which throws NullPointerException.
        Collections.unmodifiableMap(map);
    }
}
