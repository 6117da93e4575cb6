package com.cyvaza.nile.common.multitype;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * MultiTypeAdapter whose list is made of header items, content items, footer items and, while
 * load-more is on, a load-more row at the end.
 */
public class BaseRecyclerAdapter extends MultiTypeAdapter {

    private final Items mHeaderItems = new Items();
    private final Items mContentItems = new Items();
    private final Items mFooterItems = new Items();
    private final Items mItems = new Items();
    private final LoadMoreItemViewBinder mLoadMoreBinder = new LoadMoreItemViewBinder();
    private final LoadMoreItemViewBinder.LoadMoreItem mLoadMoreItem = new LoadMoreItemViewBinder.LoadMoreItem();
    private boolean mLoadMoreEnable;

    public BaseRecyclerAdapter() {
        register(LoadMoreItemViewBinder.LoadMoreItem.class, mLoadMoreBinder);
        setItems(mItems);
    }

    public void addHeaderItem(Object item) {
        mHeaderItems.add(item);
        update();
    }

    /**
     * The content list itself: its items may be changed in place (then notifyDataSetChanged),
     * while adding and removing go through the methods below.
     */
    public Items getContentItems() {
        return mContentItems;
    }

    public void setContentItems(Items items) {
        mContentItems.clear();
        mContentItems.addAll(items);
        update();
    }

    public void addContentItems(Items items) {
        mContentItems.addAll(items);
        update();
    }

    public void addContentItem(int index, Object item) {
        mContentItems.add(index, item);
        update();
    }

    public void removeContentItem(Object item) {
        if (mContentItems.remove(item)) {
            update();
        }
    }

    public void addFooterItem(Object item) {
        mFooterItems.add(item);
        update();
    }

    public void removeFooterItem(Object item) {
        if (mFooterItems.remove(item)) {
            update();
        }
    }

    public void setLoadMoreListener(LoadMoreItemViewBinder.LoadMoreListener listener) {
        mLoadMoreBinder.setLoadMoreListener(listener);
    }

    /**
     * Turns the load-more row on or off. Every call, also one that keeps the state, marks the
     * page request as done, so the row asks again the next time it is shown.
     */
    public void setLoadMoreState(boolean enable) {
        mLoadMoreBinder.resetLoading();
        if (mLoadMoreEnable != enable) {
            mLoadMoreEnable = enable;
            update();
        }
    }

    private void update() {
        mItems.clear();
        mItems.addAll(mHeaderItems);
        mItems.addAll(mContentItems);
        mItems.addAll(mFooterItems);
        if (mLoadMoreEnable) {
            mItems.add(mLoadMoreItem);
        }
        notifyDataSetChanged();
    }
}
