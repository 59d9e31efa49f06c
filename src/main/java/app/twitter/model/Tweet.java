/*
 * Gson-mapped tweet with a numeric id, a string id and a user. The no-argument constructor gives
 * an empty tweet with id 0, id string "0" and no user. Equality and hashing use only the numeric
 * id.
 */
package app.twitter.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Tweet {

    /**
     * Tweet id
     */
    @SerializedName("id")
    public final long id;

    /**
     * String representation of tweet id
     */
    @SerializedName("id_str")
    public final String idStr;

    /*
     * User details
     */
    @SerializedName("user")
    public final User user;

    /**
     * Creates empty tweet
     */
    public Tweet(){
        this.id = 0;
        this.idStr = "0";
        ModelUtils.getSafeList(null);
        this.user = null;
        ModelUtils.getSafeList(null);
    }

    @Override
    public boolean equals(Object o){
        if(o==null) return false;
        if(! (o instanceof Tweet))
            return false;
        Tweet tweet=((Tweet)o);
        return this.id == tweet.id;
    }

    @Override
    public int hashCode(){
        // The cast keeps the low 32 bits, so id 4294967297 hashes to 1; equal ids still give equal
        // hashes.
        return (int) this.id;
    }
}
