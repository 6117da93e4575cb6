package com.cyvaza.nile.biz;

import android.app.Activity;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.events.ReportMessageSuccessEvent;

/**
 * Reports a received message; the server records it and takes it out of the inbox.
 */
public class ReportBiz {

    public static void reportRecvMessage(final Activity activity, final MessageEntity message) {
        ProgressDialogUtil.show(activity, R.string.progress_loading);
        MessageBiz.post("message/report", MessageBiz.params("cid", message.getCId()), Object.class, new BizCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                ProgressDialogUtil.dismiss();
                ToastUtils.toast(activity, "举报成功");
                Bus.post(new ReportMessageSuccessEvent(message));
            }

            @Override
            public void onFail(Throwable exception) {
                ProgressDialogUtil.dismiss();
                ToastUtils.toast(activity, exception.getMessage());
            }
        });
    }
}
