package com.cyvaza.nile.common.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvaza.nile.common.eventbus.Bus;

/**
 * Sets the content from getRootLayout, binds the ButterKnife fields and registers on the event
 * bus while the activity lives, if the class has any @Subscribe method.
 */
public abstract class BaseInjectActivity extends BaseActivity {

    private Unbinder mUnbinder;

    @LayoutRes
    protected abstract int getRootLayout();

    /**
     * Called after the root layout is set and before the views are bound.
     */
    protected void onRootLayoutCreated() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootLayout());
        onRootLayoutCreated();
        mUnbinder = ButterKnife.bind(this);
        Bus.register(this);
    }

    @Override
    protected void onDestroy() {
        Bus.unregister(this);
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }
}
