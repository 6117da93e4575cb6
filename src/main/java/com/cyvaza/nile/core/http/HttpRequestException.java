package com.cyvaza.nile.core.http;

/**
 * A refused or failed server call; the message is what the screens show.
 * Network and parse failures have code -1.
 */
public class HttpRequestException extends RuntimeException {
    public static final int CODE_NETWORK = -1;
    public static final String MSG_NETWORK = "网络错误";

    private final int mCode;

    public HttpRequestException(int code, String message) {
        super(message);
        mCode = code;
    }

    public static HttpRequestException network() {
        return new HttpRequestException(CODE_NETWORK, MSG_NETWORK);
    }

    public int getCode() {
        return mCode;
    }
}
