/*
 * Fetches the registration agreement text from the server and hands the result to the caller's
 * HttpSubscriber.
 */
package com.cyvaza.nile.biz;

import com.cyvaza.nile.core.bo.TextEntity;
import com.cyvaza.nile.core.http.HttpApi;
import com.cyvaza.nile.core.http.HttpResult;
import com.cyvaza.nile.core.rx.HttpSubscriber;
import com.cyvaza.nile.core.rx.SchedulerUtils;

import java.util.HashMap;

public class AppBiz {
    /**
     * 注册协议 (HTML)
     */
    public static void getRegisterProtocol(HttpSubscriber<TextEntity> subscriber) {
        // The request carries an empty parameter map, and the HttpResult stream goes through
        // SchedulerUtils.bg before the subscriber gets it.
        HttpApi.<TextEntity>post("comm/protocol/register", new HashMap<String, Object>(), TextEntity.class)
                .compose(SchedulerUtils.<HttpResult<TextEntity>>bg())
                .subscribe(subscriber);
    }
}
