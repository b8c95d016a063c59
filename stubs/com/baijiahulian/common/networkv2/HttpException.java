/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

/**
 * A failed request: either an HTTP status (code and message of the response or as given)
 * or a local error (code -1, the cause's message).
 */
public class HttpException extends Exception {

    private final int mCode;

    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        mCode = -1;
    }

    public HttpException(int code, String message) {
        super(message);
        mCode = code;
    }

    public HttpException(BJResponse response) {
        this(response.code(), response.message());
    }

    /** The HTTP status, or -1 when the request failed before a response came. */
    public int getCode() {
        return mCode;
    }
}
