/*
 * Turns an Rx stream of HttpResult envelopes into two callbacks. onNext hands each envelope's
 * code, msg and data to onSuccess, and onError hands an HttpRequestException to onFail.
 */
package com.cyvaza.nile.core.rx;

import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.core.http.HttpRequestException;
import com.cyvaza.nile.core.http.HttpResult;

import rx.Subscriber;

/**
 * Receives one server answer: onSuccess with its envelope, or onFail with an HttpRequestException.
 */
public abstract class HttpSubscriber<T> extends Subscriber<HttpResult<T>> {

    /**
     * Wraps a BizCallback so that it can subscribe directly, forwarding both outcomes unchanged.
     */
    public static <T> HttpSubscriber<T> of(final BizCallback<T> callback) {
        return new HttpSubscriber<T>() {
            @Override
            protected void onSuccess(int code, String message, T data) {
                callback.onSuccess(code, message, data);
            }

            @Override
            protected void onFail(HttpRequestException e) {
                callback.onFail(e);
            }
        };
    }

    protected abstract void onSuccess(int code, String message, T data);

    protected abstract void onFail(HttpRequestException e);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Any throwable other than an HttpRequestException, such as an IOException or a parse
        // failure, becomes the network error with code -1.
        onFail(e instanceof HttpRequestException ? (HttpRequestException) e : HttpRequestException.network());
    }

    @Override
    public void onNext(HttpResult<T> result) {
        // The code is passed on as received, so a non-zero refusal code also reaches onSuccess
        // here.
        onSuccess(result.getCode(), result.getMsg(), result.getData());
    }
}
