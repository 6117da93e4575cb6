package com.cyvaza.nile.core.http;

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

/**
 * Server calls: JSON posts and multipart uploads answered with an HttpResult envelope.
 * Each call runs on the thread that subscribes.
 */
public class HttpApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static <T> Observable<HttpResult<T>> post(String path, Object params, Type dataType) {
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
        return Observable.create(new Observable.OnSubscribe<HttpResult<T>>() {
            @Override
            public void call(Subscriber<? super HttpResult<T>> subscriber) {
                HttpResult<T> result;
                try {
                    Response response = OkHttpUtils.getInstance().newCall(request).execute();
                    String body = response.body().string();
                    Type type = TypeToken.getParameterized(HttpResult.class, dataType).getType();
                    result = GSON.fromJson(body, type);
                }
                catch (Exception e) {
                    subscriber.onError(HttpRequestException.network());
                    return;
                }
                if (result == null) {
                    subscriber.onError(HttpRequestException.network());
                }
                else if (result.getCode() != 0) {
                    subscriber.onError(new HttpRequestException(result.getCode(), result.getMsg()));
                }
                else {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }
        });
    }
}
