package com.cyvaza.nile.biz;

/**
 * The result of a server call, on the main thread. onFail receives an HttpRequestException.
 */
public interface BizCallback<T> {
    void onSuccess(int code, String msg, T data);

    void onFail(Throwable exception);
}
