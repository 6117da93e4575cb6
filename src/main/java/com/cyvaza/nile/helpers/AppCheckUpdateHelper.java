/*
 * Connects an update library to the app's version-check endpoint. init sets the global config: a
 * worker that POSTs a fixed JSON body and returns the raw reply, and a parser that maps the
 * server's UpdateEntity onto the library's Update. checkDefault starts a check with no overrides.
 * checkWithDialog builds its own run with a progress dialog, a strategy that always shows dialogs,
 * a parser that wraps whatever parser its new builder already holds, and callbacks that close the
 * dialog.
 */
package com.cyvaza.nile.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.core.bo.UpdateEntity;
import com.cyvaza.nile.core.bo.UpdateResult;
import com.cyvaza.nile.core.http.OkHttpUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.business.UpdateWorker;
import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;

import timber.log.Timber;

/**
 * app检查更新
 */
public class AppCheckUpdateHelper {

    /**
     * The full check address comes from OkHttpUtils.url; it serves both as the config URL and as
     * the target of each worker's own POST.
     */
    private static final String URL_CHECK_VERSION = OkHttpUtils.url("comm/version/check");

    /**
     * Builds a new body on every call, with content type text/json and a fixed versionNum of 7.
     */
    private static RequestBody getCheckRequestBody() {
        return RequestBody.create(MediaType.parse("text/json"), "{\"versionNum\":7}");
    }

    /**
     * 初始化自动更新库
     */
    public static void init() {
        UpdateConfig.getConfig()
                .url(URL_CHECK_VERSION)
                .checkWorker(new UpdateWorker() {
                    // Runs the POST synchronously with execute and returns the body text; a
                    // network failure leaves this method as an exception for the library to
                    // handle.
                    @Override
                    protected String check(CheckEntity entity) throws Exception {
                        Timber.d("check");
                        OkHttpClient okHttpClient = OkHttpUtils.getInstance();
                        Request request = new Request.Builder()
                                .url(URL_CHECK_VERSION)
                                .post(getCheckRequestBody())
                                .build();
                        Response response = okHttpClient.newCall(request).execute();
                        return response.body().string();
                    }
                })
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String httpResponse) {
                        Timber.d("parser: " + httpResponse);
                        UpdateResult updateResult = new Gson().fromJson(httpResponse, UpdateResult.class);
                        UpdateEntity updateEntity = updateResult.getData();
                        Update update = new Update();
                        // Level 0 sets the version code to 7, the same number the request sends,
                        // instead of the server's versionNum; other levels use versionNum. Level 2
                        // also marks the update as forced, and setIgnore(false) applies in every
                        // case.
                        if (updateEntity.getLevel() == 0) {
                            update.setVersionCode(7);
                        }
                        else {
                            update.setVersionCode(updateEntity.getVersionNum());
                        }
                        update.setUpdateUrl(updateEntity.getUrl());
                        update.setUpdateContent(updateEntity.getDesc());
                        update.setVersionName(updateEntity.getVersionString());
                        update.setUpdateTime(updateEntity.getTime());
                        update.setForced(updateEntity.getLevel() == 2);
                        update.setIgnore(false);
                        return update;
                    }
                });
    }

    /**
     * 默认检查版本
     */
    public static void checkDefault() {
        // Starts a check on a fresh builder without setting a worker, parser, strategy or callback
        // here.
        UpdateBuilder.create().check();
    }

    /**
     * 手动检查
     */
    public static void checkWithDialog(final Activity activity) {
        // Shows the progress dialog before the check starts; every callback below except
        // onCheckStart dismisses it.
        ProgressDialogUtil.show(activity, "检查中...");
        // Main-looper handler, so the dismiss and toast in the worker's error path run on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        UpdateBuilder updateBuilder = UpdateBuilder.create();
        // Captured before the jsonParser call below replaces the builder's parser, so the wrapper
        // delegates to the parser the builder started with rather than to itself.
        final UpdateParser jsonParser = updateBuilder.getJsonParser();
        updateBuilder.checkWorker(new UpdateWorker() {
            @Override
            protected String check(CheckEntity entity) throws Exception {
                try {
                    OkHttpClient okHttpClient = OkHttpUtils.getInstance();
                    Request request = new Request.Builder()
                            .url(URL_CHECK_VERSION)
                            .post(getCheckRequestBody())
                            .build();
                    Response response = okHttpClient.newCall(request).execute();
                    return response.body().string();
                }
                catch (Exception e) {
                    // The error is shown to the user and then rethrown, so the library still sees
                    // the failure and can report it through onCheckError.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtil.dismiss();
                            ToastUtils.toast(activity, "网络错误");
                        }
                    });
                    throw e;
                }
            }
        })
                .strategy(new UpdateStrategy() {
                    // Always shows the update and download dialogs and installs automatically,
                    // whatever the Update holds.
                    @Override
                    public boolean isShowUpdateDialog(Update update) {
                        return true;
                    }

                    @Override
                    public boolean isAutoInstall() {
                        return true;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }
                })
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String httpResponse) throws Exception {
                        // Takes every field from the earlier parser and then replaces only the
                        // version code with the server's versionNum. For example, with level 0 and
                        // versionNum 9, init's parser gives 7 and this wrapper turns it into 9.
                        Update update = jsonParser.parse(httpResponse);
                        UpdateResult updateResult = new Gson().fromJson(httpResponse, UpdateResult.class);
                        UpdateEntity updateEntity = updateResult.getData();
                        update.setVersionCode(updateEntity.getVersionNum());
                        return update;
                    }
                })
                .checkCB(new UpdateCheckCB() {
                    @Override
                    public void onCheckStart() {
                    }

                    @Override
                    public void hasUpdate(Update update) {
                        // The progress dialog is closed on this path too, and no toast is shown
                        // here.
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void noUpdate() {
                        ProgressDialogUtil.dismiss();
                        // Only the no-update outcome gives the user a message from these
                        // callbacks.
                        ToastUtils.showToast(activity, "已经是最新版本");
                    }

                    @Override
                    public void onCheckError(Throwable t) {
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onUserCancel() {
                        ProgressDialogUtil.dismiss();
                    }

                    @Override
                    public void onCheckIgnore(Update update) {
                        ProgressDialogUtil.dismiss();
                    }
                })
                .check();
    }
}
