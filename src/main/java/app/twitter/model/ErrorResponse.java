package app.twitter.model;

import com.google.gson.annotations.SerializedName;

import app.factory.pm1;

import java.util.List;

@SuppressWarnings("unused")
public class ErrorResponse {

    /**
     * Final, so it is set once from pm1.a called with null.
     */
    @SerializedName("errors")
    public final List<ApiError> errors = pm1.a((List) null);
}
