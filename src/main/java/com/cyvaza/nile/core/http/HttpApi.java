/*
 * Builds OkHttp requests to the server, either JSON posts or single-file multipart uploads. Each
 * request is wrapped in an Observable that runs it synchronously when subscribed, parses the body
 * into an HttpResult of the given data type, and emits the result only when its code is 0.
 * Exceptions and null results reach the subscriber as HttpRequestException.network(), and a
 * non-zero code becomes an HttpRequestException carrying the server's code and message. The
 * callback overload adds SchedulerUtils.bg and passes the result to a BizCallback through
 * HttpSubscriber.
 */
package com.cyvaza.nile.core.http;

import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.core.rx.HttpSubscriber;
import com.cyvaza.nile.core.rx.SchedulerUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import timber.log.Timber;

/**
 * Server calls: JSON posts and multipart uploads answered with an HttpResult envelope.
 * Each call runs on the thread that subscribes.
 */
public class HttpApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static <T> Observable<HttpResult<T>> post(String path, Object params, Type dataType) {
        // Null params are sent as an empty JSON object, {}, instead of the literal null.
        String json = GSON.toJson(params == null ? new Object() : params);
        Request request = new Request.Builder()
                .url(OkHttpUtils.url(path))
                .post(RequestBody.create(JSON, json))
                .build();
        return call(request, dataType);
    }

    /**
     * Uploads one file as the multipart part "file".
     */
    public static <T> Observable<HttpResult<T>> upload(String path, File file, String contentType, Type dataType) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(contentType), file))
                .build();
        Request request = new Request.Builder().url(OkHttpUtils.url(path)).post(body).build();
        return call(request, dataType);
    }

    private static <T> Observable<HttpResult<T>> call(final Request request, final Type dataType) {
        // Nothing is sent until subscription, and each new subscription sends the request again.
        return Observable.create(new Observable.OnSubscribe<HttpResult<T>>() {
            @Override
            public void call(Subscriber<? super HttpResult<T>> subscriber) {
                HttpResult<T> result;
                try {
                    Response response = OkHttpUtils.getInstance().newCall(request).execute();
                    String body = response.body().string();
                    // The data type is placed into HttpResult at runtime, so passing
                    // UserInfoEntity.class parses the body as HttpResult<UserInfoEntity>.
                    Type type = TypeToken.getParameterized(HttpResult.class, dataType).getType();
                    result = GSON.fromJson(body, type);
                }
                catch (Exception e) {
                    // Any exception while executing, reading or parsing is reported as the same
                    // network error, without its cause.
                    subscriber.onError(HttpRequestException.network());
                    return;
                }
                // Gson returns null for an empty body, and that case is treated as a network error
                // as well.
                if (result == null) {
                    subscriber.onError(HttpRequestException.network());
                }
                else if (result.getCode() != 0) {
                    // Only code 0 counts as success; any other code is passed on with the server's
                    // message.
                    subscriber.onError(new HttpRequestException(result.getCode(), result.getMsg()));
                }
                else {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * The server call of every biz class: answered on the main thread.
     */
    public static <T> void post(String path, Object params, Type dataType, BizCallback<T> callback) {
        HttpApi.<T>post(path, params, dataType)
                .compose(SchedulerUtils.<HttpResult<T>>bg())
                .subscribe(HttpSubscriber.of(callback));
    }

    /**
     * A call whose answer is not needed; a failure is only logged.
     */
    public static void postIgnoringAnswer(final String path, Object params) {
        // With Object.class as the data type, the data field is parsed into whatever Gson makes of
        // it and then ignored.
        post(path, params, Object.class, new BizCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
            }

            @Override
            public void onFail(Throwable exception) {
                Timber.d("%s failed: %s", path, exception.getMessage());
            }
        });
    }
}
