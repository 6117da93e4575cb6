/*
 * Shows the registration agreement text, fetched from the server, in a WebView. onCreate
 * configures the WebView, registers a retry handler and starts the first load. Each load switches
 * the base layout to its loading view, then to the content view with the returned HTML, or to the
 * error view if the request fails. The handler passed to setOnRetryClickListener reruns the same
 * load, so a failed fetch can be repeated without reopening the screen.
 */
package com.cyvaza.nile.ui.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.AppBiz;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.core.bo.TextEntity;
import com.cyvaza.nile.core.http.HttpRequestException;
import com.cyvaza.nile.core.rx.HttpSubscriber;

public class RegisterAgreementActivity extends BaseLayoutActivity {

    @BindView(R.id.web_view)
    WebView mWebView;

    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterAgreementActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register_agreement;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are applied before the first load, so the HTML is rendered with them.
        setupWebView();
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRegisterProtocol();
            }
        });
        // The initial fetch uses the same method as the retry handler, so the first attempt and a
        // retry behave the same.
        loadRegisterProtocol();
    }

    private void loadRegisterProtocol() {
        showLoadingView();
        AppBiz.getRegisterProtocol(new HttpSubscriber<TextEntity>() {
            @Override
            protected void onSuccess(int code, String message, TextEntity data) {
                showContentView();
                // The server text is loaded as an HTML string with a null base URL and the "utf-8"
                // encoding, so nothing is fetched from a page address.
                mWebView.loadDataWithBaseURL(null, data.getText(), "text/html", "utf-8", null);
            }

            @Override
            protected void onFail(HttpRequestException e) {
                // A failed request only switches to the error view, and the retry listener set in
                // onCreate reloads from there.
                showErrorView();
            }
        });
    }

    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        // Turns off saving form passwords in this WebView.
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);//设置js功能
        settings.setAllowContentAccess(true);
        // LOAD_DEFAULT lets the WebView serve resources from its cache according to normal HTTP
        // caching rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(false);//设置内置的缩放控件，若为false，则该WebView不可缩放
        settings.setSupportZoom(false);//设置是否支持变焦
    }
}
