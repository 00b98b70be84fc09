/*
 * Pairs an OkHttp request with its response in one holder whose two final fields are set once, at
 * construction.
 */
package app.network;

import okhttp3.Request;
import okhttp3.Response;

public final class RequestContext {
    public final Request request;
    public final Response response;

    public RequestContext(Request request, Response response) {
        this.request = request;
        this.response = response;
    }
}
