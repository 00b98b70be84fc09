/*
 * Holds a native context handle for authorization results: onAuthorizationComplete forwards the
 * code, the redirect URI and the error string to native code, and finalization calls
 * nativeFinalize with the same handle.
 */
package com.caldavio.socialsdk;

public class AuthenticationClientCallback
{
    private long nativeContext;

    public AuthenticationClientCallback(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    private native void onAuthorizationComplete(long nativeContext, String authorizationCode, String redirectUri, String error);

    @Override
    public void finalize() {
        nativeFinalize(this.nativeContext);
    }

    public native void nativeFinalize(long nativeContext);

    public void onAuthorizationComplete(String authorizationCode, String redirectUri, String error) {
        onAuthorizationComplete(this.nativeContext, authorizationCode, redirectUri, error);
    }
}
