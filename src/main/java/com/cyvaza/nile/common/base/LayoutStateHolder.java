/*
 * Holds the base layout's views for one screen and switches which of them is visible. The
 * constructor finds the toolbar, the container and the state views, then inserts the inflated
 * content. show makes exactly one of the four visible. The setters swap the error or empty view
 * for another layout while keeping its place, its visibility and its click listener.
 */
package com.cyvaza.nile.common.base;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomToolbar;

/**
 * The views of common_layout_base shared by BaseLayoutActivity and BaseLayoutFragment: a toolbar
 * over a container that holds the content and the loading, error and empty views, of which one
 * is shown at a time.
 */
class LayoutStateHolder {

    /**
     * The values show accepts; any other value hides all four views.
     */
    static final int CONTENT = 0;
    static final int LOADING = 1;
    static final int ERROR = 2;
    static final int EMPTY = 3;

    final View root;
    final CustomToolbar toolbar;
    final FrameLayout container;
    private final LayoutInflater mInflater;
    private final View mContentView;
    private final View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    /**
     * Kept so that a later setErrorView can put the same listener on the new view.
     */
    private View.OnClickListener mRetryClickListener;
    private View.OnClickListener mEmptyClickListener;

    LayoutStateHolder(LayoutInflater inflater, View root, @LayoutRes int contentLayout, boolean hasToolbar) {
        this.root = root;
        mInflater = inflater;
        toolbar = (CustomToolbar) root.findViewById(R.id.common_toolbar);
        // GONE rather than INVISIBLE, so the hidden toolbar takes no space in the layout.
        toolbar.setVisibility(hasToolbar ? View.VISIBLE : View.GONE);
        container = (FrameLayout) root.findViewById(R.id.common_container);
        mLoadingView = root.findViewById(R.id.common_loading_view);
        mErrorView = root.findViewById(R.id.common_error_view);
        mEmptyView = root.findViewById(R.id.common_empty_view);
        // The content goes under the state views, which cover it when shown.
        mContentView = inflater.inflate(contentLayout, container, false);
        container.addView(mContentView, 0);
    }

    void show(int which) {
        mContentView.setVisibility(which == CONTENT ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(which == LOADING ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(which == ERROR ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(which == EMPTY ? View.VISIBLE : View.GONE);
    }

    void setErrorView(@LayoutRes int layout) {
        mErrorView = replace(mErrorView, layout);
        // If no retry listener was set yet, this is null and the new view has no click action
        // until setOnRetryClickListener is called.
        mErrorView.setOnClickListener(mRetryClickListener);
    }

    void setEmptyView(@LayoutRes int layout) {
        mEmptyView = replace(mEmptyView, layout);
        mEmptyView.setOnClickListener(mEmptyClickListener);
    }

    void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryClickListener = listener;
        mErrorView.setOnClickListener(listener);
    }

    void setOnEmptyClickListener(View.OnClickListener listener) {
        mEmptyClickListener = listener;
        mEmptyView.setOnClickListener(listener);
    }

    private View replace(View old, @LayoutRes int layout) {
        View view = mInflater.inflate(layout, container, false);
        // Copies the visibility, so a replacement made while the error view is shown stays shown,
        // and one made while it is hidden stays hidden.
        view.setVisibility(old.getVisibility());
        // Reinserting at the old index keeps its stacking place above the content at index 0.
        int index = container.indexOfChild(old);
        container.removeView(old);
        container.addView(view, index);
        return view;
    }
}
