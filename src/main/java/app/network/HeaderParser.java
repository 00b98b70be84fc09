/*
 * Parses one header-derived value from an OkHttp response, deferred until invoke is called, as a
 * Kotlin Function0.
 */
package app.network;

import kotlin.jvm.functions.Function0;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Response;

public final class HeaderParser implements Function0 {

    public final int kind;
    public final Response response;

    public HeaderParser(Response response, int kind) {
        this.kind = kind;
        this.response = response;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 builds a CacheControl from the full set of response headers.
                return CacheControl.Companion.parse(this.response.headers());
            default:
                // Any other kind reads only Content-Type; when that header is absent it returns
                // null without parsing.
                String contentType = this.response.headers().get("Content-Type");
                return contentType == null ? null : MediaType.Companion.parse(contentType);
        }
    }
}
