package com.cyvaza.nile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvaza.nile.helpers.ShareHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view with the app's ways of showing a picture: plain, as a circle (avatars), a
 * built-in avatar inside a circle, and an emoticon whose animation plays.
 */
public class CustomImageView extends SimpleDraweeView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        getHierarchy().setRoundingParams(null);
        setImageURI(url);
    }

    public void loadCircle(String url) {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        setImageURI(url);
    }

    public void loadCircleInside(int index) {
        // The avatar index picks from the bundled share images; the index wraps around.
        int[] images = ShareHelper.SHARE_USER_IMAGE_LIST;
        int length = images.length;
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        setActualImageResource(images[(index % length + length) % length]);
    }

    public void loadEmotion(String url) {
        getHierarchy().setRoundingParams(null);
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .build());
    }
}
