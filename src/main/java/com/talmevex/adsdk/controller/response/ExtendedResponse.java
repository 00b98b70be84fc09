/*
 * Parses replies exactly as BaseResponse does but also accepts codes 100, 101 and 102 as success,
 * in addition to code 1.
 */
package com.talmevex.adsdk.controller.response;

public final class ExtendedResponse extends BaseResponse {

    public ExtendedResponse(String response) {
        super(response);
    }

    @Override
    public final boolean isSuccess() {
        if (super.isSuccess()) {
            return true;
        }
        return 100 == getCode()
                || 101 == getCode()
                || 102 == getCode();
    }

}
