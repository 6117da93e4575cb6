/*
 * Fragment version of the refreshable list: the two views come from ButterKnife binding in
 * onViewCreated, after which the fragment listens for pulls. Subclasses override onRefresh and
 * stop the spinner with setRefreshing(false).
 */
package com.cyvaza.nile.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomRecyclerView;

/**
 * A list with pull to refresh. A subclass with its own content layout keeps the ids
 * refresh_layout and recycler_view in it.
 */
public abstract class BaseRefreshableRecyclerFragment extends BaseLayoutFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Package-private so the binding class in this package can assign and clear it.
     */
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @Override
    protected int getContentLayout() {
        return R.layout.common_layout_refreshable_recycler;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must come first, because super.onViewCreated binds the field used on the next line.
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public CustomRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRefreshing(boolean refreshing) {
        // The field is null after onDestroyView, so a call that comes after it does nothing.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onRefresh() {
    }
}
