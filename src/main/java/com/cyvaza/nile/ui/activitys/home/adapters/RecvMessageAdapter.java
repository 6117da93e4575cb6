/*
 * Builds the received-messages list and tracks which bound messages are unread. It registers
 * itself with the message row binder twice: as click listener, forwarding share, more and
 * favourite taps to the caller's listener, and as bind listener, recording each bound message's id
 * by its read state. Callers read the unread ids with getUnreadList and pass the ids now read to
 * setReadList, which updates the items and redraws the list.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import com.cyvaza.nile.common.multitype.BaseRecyclerAdapter;
import com.cyvaza.nile.core.bo.MessageEndFooter;
import com.cyvaza.nile.core.bo.MessageEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.Items;

public class RecvMessageAdapter extends BaseRecyclerAdapter
        implements RecvMessageItemViewBinder.OnRecvMessageClickListener, RecvMessageItemViewBinder.OnRecvMessageBindViewListener {

    RecvMessageItemViewBinder.OnRecvMessageClickListener mClickListener;
    /**
     * Holds the ids of messages bound while unread; a message that was never bound is never in
     * this set, and the set drops duplicate ids.
     */
    private Set<Integer> mUnreadIdList = new HashSet<>();
    
    public RecvMessageAdapter(RecvMessageItemViewBinder.OnRecvMessageClickListener listener) {
        mClickListener = listener;
        // The same adapter instance serves as both the click listener and the bind listener.
        register(MessageEntity.class, new RecvMessageItemViewBinder(this, this));
        register(MessageEndFooter.class, new MessageEndItemViewBinder());
    }

    @Override
    public void onClickShare(MessageEntity message) {
        mClickListener.onClickShare(message);
    }

    @Override
    public void onClickMore(MessageEntity message) {
        mClickListener.onClickMore(message);
    }

    @Override
    public void onClickFavorite(MessageEntity message) {
        mClickListener.onClickFavorite(message);
    }

    @Override
    public void onRecvMessageBindView(MessageEntity item) {
        // An isRead value of 1 means read and any other value counts as unread; rebinding a
        // message after it was marked read removes its id.
        if (item.getIsRead() == 1) {
            mUnreadIdList.remove(item.getCId());
        } else {
            mUnreadIdList.add(item.getCId());
        }
    }

    public List<Integer> getUnreadList() {
        // Returns a copy, so the caller can change the list without touching the tracked set.
        return new ArrayList<>(mUnreadIdList);
    }

    public void setReadList(List<Integer> readList) {
        Items contentItems = getContentItems();
        for (int i=0; i<contentItems.size(); i++) {
            Object o = contentItems.get(i);
            if (o instanceof MessageEntity) {
                MessageEntity msg = (MessageEntity) o;
                // Items whose id appears in readList get isRead set to 1 in place; non-message
                // items such as the footer are skipped.
                if (readList.contains(msg.getCId())) {
                    msg.setIsRead(1);
                }
            }
        }

        for (Integer cid : readList) {
            mUnreadIdList.remove(cid);
        }
        // Redraws all rows, even when readList is empty.
        notifyDataSetChanged();
    }
}
