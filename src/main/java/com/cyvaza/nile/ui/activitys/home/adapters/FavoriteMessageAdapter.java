/*
 * Builds the favourite-messages list. MessageEntity items are drawn by the favourite row binder,
 * which forwards favourite taps to the given listener, and a MessageEndFooter item is drawn as the
 * end-of-list footer.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import com.cyvaza.nile.common.multitype.BaseRecyclerAdapter;
import com.cyvaza.nile.core.bo.MessageEndFooter;
import com.cyvaza.nile.core.bo.MessageEntity;

public class FavoriteMessageAdapter extends BaseRecyclerAdapter {

    public FavoriteMessageAdapter(FavoriteMessageItemViewBinder.OnFavoriteMessageClickListener listener) {
        register(MessageEntity.class, new FavoriteMessageItemViewBinder(listener));
        register(MessageEndFooter.class, new MessageEndItemViewBinder());
    }

}
