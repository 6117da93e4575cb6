package com.cyvaza.nile.biz;

import android.app.Activity;

import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.events.ReportMessageSuccessEvent;

/**
 * Reports a received message; the server records it and takes it out of the inbox.
 */
public class ReportBiz {

    public static void reportRecvMessage(Activity activity, MessageEntity message) {
        MessageBiz.postMessageAction(activity, "message/report", message, "举报成功",
                new ReportMessageSuccessEvent(message));
    }
}
