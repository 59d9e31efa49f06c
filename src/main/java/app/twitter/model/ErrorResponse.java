package app.twitter.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ErrorResponse {

    /**
     * Final, so it is set once to an empty list.
     */
    @SerializedName("errors")
    public final List<ApiError> errors = ModelUtils.getSafeList(null);
}
