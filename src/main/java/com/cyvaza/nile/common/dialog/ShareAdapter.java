/*
 * Recycler adapter that renders ShareItem entries with a ShareItemViewBinder, handing that binder
 * the click listener.
 */
package com.cyvaza.nile.common.dialog;

import com.cyvaza.nile.common.multitype.BaseRecyclerAdapter;

public class ShareAdapter extends BaseRecyclerAdapter {
    public ShareAdapter(ShareItemViewBinder.OnShareItemClickListener listener) {
        register(ShareItem.class, new ShareItemViewBinder(listener));
    }
}
