/*
 * Builds one lazily created OkHttpClient and the URLs its callers request. The client's
 * interceptor stamps the token header from LoginSp and the devId header from InstallSp onto each
 * outgoing request, so callers never add them. url() joins a path onto the root that getApiRoot
 * reads from the nile.api.root system property on each call.
 */
package com.cyvaza.nile.core.http;

import com.cyvaza.nile.core.sp.InstallSp;
import com.cyvaza.nile.core.sp.LoginSp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one shared OkHttpClient; every request carries the stored token and the device id.
 * The API root is the system property nile.api.root, else the production host.
 */
public class OkHttpUtils {
    private static final String DEFAULT_API_ROOT = "https://api.app.example/";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built client to
     * other threads.
     */
    private static volatile OkHttpClient sClient;

    public static OkHttpClient getInstance() {
        if (sClient == null) {
            synchronized (OkHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // Both values are read per request, so a token saved after
                                    // login applies to the next call without rebuilding the
                                    // client.
                                    Request request = chain.request().newBuilder()
                                            .header("token", LoginSp.getInstance().getToken())
                                            .header("devId", InstallSp.getInstance().getDevId())
                                            .build();
                                    return chain.proceed(request);
                                }
                            })
                            .build();
                }
            }
        }
        return sClient;
    }

    public static String getApiRoot() {
        String root = System.getProperty("nile.api.root", DEFAULT_API_ROOT);
        if (root == null || root.trim().isEmpty()) {
            root = DEFAULT_API_ROOT;
        }
        // A blank property falls back to the default, and a missing trailing slash is added: a
        // root ending in "api" becomes "api/".
        return root.endsWith("/") ? root : root + "/";
    }

    public static String url(String path) {
        return getApiRoot() + path;
    }
}
