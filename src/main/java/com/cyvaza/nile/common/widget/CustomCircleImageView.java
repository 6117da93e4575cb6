/*
 * Image view that clips its normal drawing to the largest circle centred in the view, so any
 * drawable shows as a disc.
 */
package com.cyvaza.nile.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that shows its drawable, such as a plain colour, cut to a circle.
 */
public class CustomCircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CustomCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 100 by 60 view gets a circle of radius 30 centred
        // at (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving and restoring around the clip keeps the clip from affecting anything drawn after
        // super.onDraw.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
