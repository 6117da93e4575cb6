/*
 * Lists sent messages together with an end-of-list footer, each type drawn by its own registered
 * binder. It passes delete taps from message rows on to the listener given at construction.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import com.cyvaza.nile.common.multitype.BaseRecyclerAdapter;
import com.cyvaza.nile.core.bo.MessageEndFooter;
import com.cyvaza.nile.core.bo.MessageEntity;

public class SendMessageAdapter extends BaseRecyclerAdapter implements SendMessageItemViewBinder.OnSendMessageClickListener {

    SendMessageItemViewBinder.OnSendMessageClickListener mClickListener;

    public SendMessageAdapter(SendMessageItemViewBinder.OnSendMessageClickListener listener){
        super();
        mClickListener = listener;

        // The adapter itself is registered as the binder's listener, so onClickDel's null check
        // guards the outer listener.
        register(MessageEntity.class, new SendMessageItemViewBinder(this));
        register(MessageEndFooter.class, new MessageEndItemViewBinder());
    }

    @Override
    public void onClickDel(MessageEntity msgEntity) {
        if(mClickListener != null){
            mClickListener.onClickDel(msgEntity);
        }
    }
}
