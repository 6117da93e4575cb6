package com.cyvaza.nile.biz;

import android.app.Activity;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.core.bo.EmotionInfoList;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.bo.MessageList;
import com.cyvaza.nile.core.bo.MessageNewNumEntity;
import com.cyvaza.nile.core.bo.MessageSetReadEntity;
import com.cyvaza.nile.core.events.AddBlackMessageEvent;
import com.cyvaza.nile.core.events.DeleteMessageEvent;
import com.cyvaza.nile.core.http.HttpApi;
import com.cyvaza.nile.core.http.HttpResult;
import com.cyvaza.nile.core.rx.HttpSubscriber;
import com.cyvaza.nile.core.rx.SchedulerUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Received, favourite and sent messages, read state, deleting, blacklisting, emoticons and
 * sending. Lists are paged by the server: next 0 asks for the first page.
 */
public class MessageBiz {
    /** The server's emoticon list, kept after the first load. */
    private static EmotionInfoList sEmotionInfoList;

    public static void getRecvListFirstPage(BizCallback<MessageList> callback) {
        getRecvList(0, callback);
    }

    public static void getRecvList(int next, BizCallback<MessageList> callback) {
        post("message/recv/list", params("next", next), MessageList.class, callback);
    }

    public static void getFirstFavoritesList(BizCallback<MessageList> callback) {
        getFavoritesList(0, callback);
    }

    public static void getFavoritesList(int next, BizCallback<MessageList> callback) {
        post("message/favorites/list", params("next", next), MessageList.class, callback);
    }

    public static void getSendListFisrtPage(BizCallback<MessageList> callback) {
        getSendList(0, callback);
    }

    public static void getSendList(int next, BizCallback<MessageList> callback) {
        post("message/send/list", params("next", next), MessageList.class, callback);
    }

    /**
     * Marks the cids read; the answer is the unread count left up to cidLast, the newest message
     * the list shows.
     */
    public static void setMessageRead(int cidLast, List<Integer> cids, BizCallback<MessageSetReadEntity> callback) {
        Map<String, Object> params = params("cidLast", cidLast);
        params.put("cids", cids);
        post("message/read", params, MessageSetReadEntity.class, callback);
    }

    public static void getRecvNewNum(int cidLast, BizCallback<MessageNewNumEntity> callback) {
        post("message/recv/newnum", params("cidLast", cidLast), MessageNewNumEntity.class, callback);
    }

    public static void favoritesAdd(int cid, BizCallback<Object> callback) {
        post("message/favorites/add", params("cid", cid), Object.class, callback);
    }

    public static void favoritesDelete(int cid, BizCallback<Object> callback) {
        post("message/favorites/delete", params("cid", cid), Object.class, callback);
    }

    public static void deleteRecvMessage(Activity activity, MessageEntity message) {
        deleteMessage(activity, "message/recv/delete", message);
    }

    public static void deleteSendMessage(Activity activity, MessageEntity message) {
        deleteMessage(activity, "message/send/delete", message);
    }

    private static void deleteMessage(final Activity activity, String path, final MessageEntity message) {
        ProgressDialogUtil.show(activity, R.string.progress_loading);
        post(path, params("cid", message.getCId()), Object.class, new BizCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                ProgressDialogUtil.dismiss();
                ToastUtils.toast(activity, "删除成功");
                Bus.post(new DeleteMessageEvent(message));
            }

            @Override
            public void onFail(Throwable exception) {
                ProgressDialogUtil.dismiss();
                ToastUtils.toast(activity, exception.getMessage());
            }
        });
    }

    /**
     * Blacklists the sender of a received message: the server removes the message and delivers
     * none of that sender's later ones. The list toasts on AddBlackMessageEvent.
     */
    public static void addBlackMessage(final Activity activity, final MessageEntity message) {
        ProgressDialogUtil.show(activity, R.string.progress_loading);
        post("message/black/add", params("cid", message.getCId()), Object.class, new BizCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                ProgressDialogUtil.dismiss();
                Bus.post(new AddBlackMessageEvent(message));
            }

            @Override
            public void onFail(Throwable exception) {
                ProgressDialogUtil.dismiss();
                ToastUtils.toast(activity, exception.getMessage());
            }
        });
    }

    /**
     * Answers the kept list at once when there is one.
     */
    public static void getEmotionList(final BizCallback<EmotionInfoList> callback) {
        if (sEmotionInfoList != null) {
            callback.onSuccess(0, "", sEmotionInfoList);
            return;
        }
        post("message/emotion/list", null, EmotionInfoList.class, new BizCallback<EmotionInfoList>() {
            @Override
            public void onSuccess(int code, String msg, EmotionInfoList data) {
                if (data != null && data.getList() != null) {
                    sEmotionInfoList = data;
                }
                callback.onSuccess(code, msg, data);
            }

            @Override
            public void onFail(Throwable exception) {
                callback.onFail(exception);
            }
        });
    }

    public static void preLoadEmotionList() {
        getEmotionList(new BizCallback<EmotionInfoList>() {
            @Override
            public void onSuccess(int code, String msg, EmotionInfoList data) {
            }

            @Override
            public void onFail(Throwable exception) {
                Timber.d("preload emotion list error: %s", exception.getMessage());
            }
        });
    }

    /**
     * Sends to the user with this ID; ceId 0 means no emoticon.
     */
    public static void sendWithIdnum(String idnum, String text, int ceId, BizCallback<Object> callback) {
        Map<String, Object> params = params("ceId", ceId);
        params.put("idNum", idnum);
        params.put("text", text);
        post("message/send", params, Object.class, callback);
    }

    /**
     * Sends to a phone contact; the user who has or later gets this phone receives it.
     */
    public static void sendWithPhone(String name, String phone, String text, int ceId, BizCallback<Object> callback) {
        Map<String, Object> params = params("ceId", ceId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("text", text);
        post("message/send", params, Object.class, callback);
    }

    static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(name, value);
        return params;
    }

    static <T> void post(String path, Object params, Type dataType, BizCallback<T> callback) {
        HttpApi.<T>post(path, params, dataType)
                .compose(SchedulerUtils.<HttpResult<T>>bg())
                .subscribe(HttpSubscriber.of(callback));
    }
}
