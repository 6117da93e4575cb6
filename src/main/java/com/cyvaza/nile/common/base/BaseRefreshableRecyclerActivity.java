/*
 * Puts a SwipeRefreshLayout around a CustomRecyclerView as the content of a BaseLayoutActivity and
 * makes the activity its refresh listener. Subclasses override onRefresh and pass their adapter
 * through setAdapter.
 */
package com.cyvaza.nile.common.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.widget.CustomRecyclerView;

/**
 * Activity showing a list with pull to refresh.
 */
public abstract class BaseRefreshableRecyclerActivity extends BaseLayoutActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    private CustomRecyclerView mRecyclerView;

    @Override
    protected int getContentLayout() {
        return R.layout.common_layout_refreshable_recycler;
    }

    protected boolean isRefreshEnable() {
        return true;
    }

    @Override
    protected void onRootLayoutCreated() {
        super.onRootLayoutCreated();
        // Found after super has added the content layout to the screen, so both ids resolve;
        // isRefreshEnable is read only here, once per creation.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(isRefreshEnable());
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
    }
}
