/*
 * Fragment side of the same base layout. onCreateView inflates it and builds the LayoutStateHolder
 * around the subclass's content, onViewCreated binds ButterKnife fields and joins the event bus,
 * and onDestroyView undoes both in reverse order. Unlike the activity, it adds an empty view with
 * its own click listener, never makes the toolbar an action bar, and hides the toolbar by default.
 */
package com.cyvaza.nile.common.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.common.widget.CustomToolbar;

/**
 * Fragment counterpart of BaseLayoutActivity. Its views are bound and, if it has @Subscribe
 * methods, it is on the event bus from onViewCreated to onDestroyView.
 */
public abstract class BaseLayoutFragment extends Fragment {

    /**
     * Set in onCreateView, so the view methods throw a NullPointerException if called before it.
     */
    private LayoutStateHolder mLayout;
    private Unbinder mUnbinder;

    @LayoutRes
    protected abstract int getContentLayout();

    protected boolean hasToolbar() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.common_layout_base, container, false);
        mLayout = new LayoutStateHolder(inflater, root, getContentLayout(), hasToolbar());
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs on the finished view, so @BindView fields from the content layout resolve.
        mUnbinder = ButterKnife.bind(this, view);
        Bus.register(this);
    }

    @Override
    public void onDestroyView() {
        // Mirrors onViewCreated in reverse order: the bus first, then the bindings.
        Bus.unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    public CustomToolbar getToolbar() {
        return mLayout.toolbar;
    }

    /**
     * Works even when hasToolbar is false; the title is then set on the hidden toolbar.
     */
    public void setTitle(CharSequence title) {
        mLayout.toolbar.setTitle(title);
    }

    public void showContentView() {
        mLayout.show(LayoutStateHolder.CONTENT);
    }

    public void showLoadingView() {
        mLayout.show(LayoutStateHolder.LOADING);
    }

    public void showErrorView() {
        mLayout.show(LayoutStateHolder.ERROR);
    }

    public void showEmptyView() {
        mLayout.show(LayoutStateHolder.EMPTY);
    }

    public void setErrorView(@LayoutRes int layout) {
        mLayout.setErrorView(layout);
    }

    public void setEmptyView(@LayoutRes int layout) {
        mLayout.setEmptyView(layout);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mLayout.setOnRetryClickListener(listener);
    }

    public void setOnEmptyClickListener(View.OnClickListener listener) {
        mLayout.setOnEmptyClickListener(listener);
    }

    public void toast(String text) {
        // getActivity is null once the fragment is detached, and the toast is then dropped.
        if (getActivity() != null) {
            ToastUtils.toast(getActivity(), text);
        }
    }
}
