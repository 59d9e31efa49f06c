package app.accounts;

/**
 * Overrides nothing; it only passes the request to the superclass.
 */
public class RequestWrapper extends c.m.a.a.a.o {

    public RequestWrapper(c.m.a.a.a.v request) {
        super(request);
    }
}
