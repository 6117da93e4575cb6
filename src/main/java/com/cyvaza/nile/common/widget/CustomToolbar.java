/*
 * Replaces Toolbar's built-in title with a centred TextView that is created on first use, and lets
 * callers add text buttons at the start or end. setTitle, setTitleTextColor and getTitle all go
 * through that one child view. The text menus are further children placed by the gravity in
 * Toolbar.LayoutParams. A one-pixel line along the bottom is drawn in onDraw, and can be switched
 * off.
 */
package com.cyvaza.nile.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.nile.R;

/**
 * Toolbar with a centred title, text menus on either side and a thin line along its bottom.
 */
public class CustomToolbar extends Toolbar {

    private TextView mTitleView;
    private final Paint mLinePaint = new Paint();
    private boolean mDrawBottomLine = true;

    public CustomToolbar(Context context, AttributeSet attrs) {
        // Passing the toolbarStyle attribute lets the theme's toolbar style apply, even though
        // only the two-argument constructor is exposed.
        super(context, attrs, R.attr.toolbarStyle);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.common_toolbar_line));
        // A ViewGroup skips onDraw by default; without this call the bottom line would never be
        // drawn.
        setWillNotDraw(false);
    }

    /**
     * The title view is made on first use, since Toolbar's constructor may set a title before
     * this class's fields exist.
     */
    private TextView titleView() {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTitleView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_toolbar_title));
            // Centre gravity in Toolbar.LayoutParams places the title in the middle of the bar,
            // not after the navigation icon.
            addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return mTitleView;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView().setText(title);
    }

    @Override
    public CharSequence getTitle() {
        // Returns null until setTitle or setTitleTextColor has run, because only those two create
        // the view.
        return mTitleView == null ? null : mTitleView.getText();
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        titleView().setTextColor(color);
    }

    public void addLeftTextMenu(@StringRes int text, View.OnClickListener listener) {
        addLeftTextMenu(getContext().getString(text), listener);
    }

    public void addLeftTextMenu(String text, View.OnClickListener listener) {
        addTextMenu(text, listener, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void addRightTextMenu(@StringRes int text, View.OnClickListener listener) {
        addRightTextMenu(getContext().getString(text), listener);
    }

    public void addRightTextMenu(String text, View.OnClickListener listener) {
        addTextMenu(text, listener, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    /**
     * Each call adds a new view, so calling it twice adds two menus instead of replacing the first
     * one.
     */
    private void addTextMenu(String text, View.OnClickListener listener, int gravity) {
        TextView menu = new TextView(getContext());
        menu.setText(text);
        menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        menu.setTextColor(ContextCompat.getColor(getContext(), R.color.common_toolbar_menu));
        menu.setGravity(Gravity.CENTER);
        // 12 dp of horizontal padding converted to pixels; at density 2.0 that is 24 px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        menu.setPadding(padding, 0, padding, 0);
        menu.setOnClickListener(listener);
        // MATCH_PARENT height with centred text makes the tap area as tall as the bar.
        addView(menu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));
    }

    public void setDrawBottomLine(boolean drawBottomLine) {
        mDrawBottomLine = drawBottomLine;
        // Invalidating makes the change show at once instead of waiting for some other redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawBottomLine) {
            // A rectangle covering only the last pixel row, from getHeight() - 1 to getHeight(),
            // across the full width.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), mLinePaint);
        }
    }
}
