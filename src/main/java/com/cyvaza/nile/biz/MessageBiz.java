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
        HttpApi.post("message/recv/list", params("next", next), MessageList.class, callback);
    }

    public static void getFirstFavoritesList(BizCallback<MessageList> callback) {
        getFavoritesList(0, callback);
    }

    public static void getFavoritesList(int next, BizCallback<MessageList> callback) {
        HttpApi.post("message/favorites/list", params("next", next), MessageList.class, callback);
    }

    public static void getSendListFirstPage(BizCallback<MessageList> callback) {
        getSendList(0, callback);
    }

    public static void getSendList(int next, BizCallback<MessageList> callback) {
        HttpApi.post("message/send/list", params("next", next), MessageList.class, callback);
    }

    /**
     * Marks the cids read; the answer is the unread count left up to cidLast, the newest message
     * the list shows.
     */
    public static void setMessageRead(int cidLast, List<Integer> cids, BizCallback<MessageSetReadEntity> callback) {
        Map<String, Object> params = params("cidLast", cidLast);
        params.put("cids", cids);
        HttpApi.post("message/read", params, MessageSetReadEntity.class, callback);
    }

    public static void getRecvNewNum(int cidLast, BizCallback<MessageNewNumEntity> callback) {
        HttpApi.post("message/recv/newnum", params("cidLast", cidLast), MessageNewNumEntity.class, callback);
    }

    public static void favoritesAdd(int cid, BizCallback<Object> callback) {
        HttpApi.post("message/favorites/add", params("cid", cid), Object.class, callback);
    }

    public static void favoritesDelete(int cid, BizCallback<Object> callback) {
        HttpApi.post("message/favorites/delete", params("cid", cid), Object.class, callback);
    }

    public static void deleteRecvMessage(Activity activity, MessageEntity message) {
        postMessageAction(activity, "message/recv/delete", message, "删除成功", new DeleteMessageEvent(message));
    }

    public static void deleteSendMessage(Activity activity, MessageEntity message) {
        postMessageAction(activity, "message/send/delete", message, "删除成功", new DeleteMessageEvent(message));
    }

    /**
     * Blacklists the sender of a received message: the server removes the message and delivers
     * none of that sender's later ones. The list toasts on AddBlackMessageEvent.
     */
    public static void addBlackMessage(Activity activity, MessageEntity message) {
        postMessageAction(activity, "message/black/add", message, null, new AddBlackMessageEvent(message));
    }

    /**
     * Posts the message's cid behind a progress dialog. Success shows the toast, if any, and posts
     * the event; a failure toasts the server's message.
     */
    static void postMessageAction(final Activity activity, String path, MessageEntity message,
                                  final String successToast, final Object event) {
        ProgressDialogUtil.show(activity, R.string.progress_loading);
        HttpApi.post(path, params("cid", message.getCId()), Object.class, new BizCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                ProgressDialogUtil.dismiss();
                if (successToast != null) {
                    ToastUtils.toast(activity, successToast);
                }
                Bus.post(event);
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
        HttpApi.post("message/emotion/list", null, EmotionInfoList.class, new BizCallback<EmotionInfoList>() {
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
        HttpApi.post("message/send", params, Object.class, callback);
    }

    /**
     * Sends to a phone contact; the user who has or later gets this phone receives it.
     */
    public static void sendWithPhone(String name, String phone, String text, int ceId, BizCallback<Object> callback) {
        Map<String, Object> params = params("ceId", ceId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("text", text);
        HttpApi.post("message/send", params, Object.class, callback);
    }

    static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(name, value);
        return params;
    }
}
