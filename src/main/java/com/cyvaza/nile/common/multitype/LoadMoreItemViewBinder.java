package com.cyvaza.nile.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaza.nile.R;

/**
 * The "loading more" row at the end of a list. Showing it asks the listener for the next page,
 * once until the adapter's load-more state is set again.
 */
public class LoadMoreItemViewBinder extends BaseItemViewBinder<LoadMoreItemViewBinder.LoadMoreItem, LoadMoreItemViewBinder.ViewHolder> {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * The item that stands for the row in the adapter's list.
     */
    static final class LoadMoreItem {
    }

    private LoadMoreListener mListener;
    private boolean mLoading;

    void setLoadMoreListener(LoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Lets the next showing of the row ask for a page again.
     */
    void resetLoading() {
        mLoading = false;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.common_load_more_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LoadMoreItem item) {
        askForMore(holder);
    }

    /**
     * A row scrolled back into view may come from the list's cache without a new bind.
     */
    @Override
    protected void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        askForMore(holder);
    }

    private void askForMore(ViewHolder holder) {
        if (mLoading || mListener == null) {
            return;
        }
        mLoading = true;
        // Posted, so that the listener may change the adapter outside of the layout pass.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
