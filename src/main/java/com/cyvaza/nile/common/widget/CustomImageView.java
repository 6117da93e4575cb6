package com.cyvaza.nile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvaza.nile.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco image view with the app's ways of showing a picture: plain, as a circle (avatars), a
 * built-in avatar inside a circle, and an emoticon whose animation plays.
 */
public class CustomImageView extends SimpleDraweeView {

    /**
     * The bundled images that an avatar index picks from; the index wraps around.
     */
    private static final int[] BUILT_IN_AVATARS = new int[] {
            R.drawable.ic_share_user_image_0,
            R.drawable.ic_share_user_image_1,
            R.drawable.ic_share_user_image_2,
            R.drawable.ic_share_user_image_3,
            R.drawable.ic_share_user_image_4,
            R.drawable.ic_share_user_image_5,
            R.drawable.ic_share_user_image_6,
            R.drawable.ic_share_user_image_7,
    };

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
        int length = BUILT_IN_AVATARS.length;
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        setActualImageResource(BUILT_IN_AVATARS[(index % length + length) % length]);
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
