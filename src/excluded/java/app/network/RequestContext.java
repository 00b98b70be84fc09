package app.network;

import okhttp3.Request;

/**
 * Holds a request together with a response. Both fields are set once at construction and never
 * reassigned.
 */
public final class RequestContext {
    public final Request request;
    public final Response2 response;

    public RequestContext(Request request, Response2 response) {
        this.request = request;
        this.response = response;
    }
}
