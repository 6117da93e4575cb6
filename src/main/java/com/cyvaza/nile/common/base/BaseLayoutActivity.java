/*
 * Builds each screen from the shared base layout. onRootLayoutCreated wraps the subclass's content
 * layout in a LayoutStateHolder and makes the toolbar the action bar. The public methods then
 * forward to that holder to switch between content, loading and error views, or to change the
 * error view and its retry listener. BaseInjectActivity calls onRootLayoutCreated after
 * setContentView and before ButterKnife binding, so subclasses can bind views of their own content
 * layout.
 */
package com.cyvaza.nile.common.base;

import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.common.widget.CustomToolbar;

/**
 * Activity whose content layout sits under a CustomToolbar, with loading and error views that can
 * take its place.
 */
public abstract class BaseLayoutActivity extends BaseInjectActivity {

    /**
     * Null until onCreate reaches onRootLayoutCreated, so every getter and show method here needs
     * onCreate to have run first.
     */
    private LayoutStateHolder mLayout;

    @LayoutRes
    protected abstract int getContentLayout();

    /**
     * Read twice during creation, once by the holder to hide the toolbar and once to set it up, so
     * it should give the same answer each time.
     */
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * Whether the toolbar shows the up arrow, which acts as back.
     */
    protected boolean navigationUp() {
        return true;
    }

    @Override
    protected int getRootLayout() {
        return R.layout.common_layout_base;
    }

    @Override
    protected void onRootLayoutCreated() {
        mLayout = new LayoutStateHolder(getLayoutInflater(), findViewById(R.id.common_root),
                getContentLayout(), hasToolbar());
        if (hasToolbar()) {
            setSupportActionBar(mLayout.toolbar);
            // Not null here, since setSupportActionBar was just given the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(navigationUp());
            mLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public CustomToolbar getToolbar() {
        return mLayout.toolbar;
    }

    public FrameLayout getContainerLayout() {
        return mLayout.container;
    }

    public void setBackgroundColor(@ColorInt int color) {
        mLayout.root.setBackgroundColor(color);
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

    public void setErrorView(@LayoutRes int layout) {
        mLayout.setErrorView(layout);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mLayout.setOnRetryClickListener(listener);
    }

    public void toast(String text) {
        ToastUtils.toast(this, text);
    }

    public void toast(@StringRes int textResId) {
        ToastUtils.toast(this, getString(textResId));
    }
}
