package app.twitter.model;

import app.factory.pm1;

import java.util.List;

@SuppressWarnings("unused")
public class ErrorResponse {

    /**
     * Final, so it is set once from pm1.a called with null.
     */
    @c.e.e.c0.b_2("errors")
    public final List<ApiError> errors = pm1.a((List) null);
}
