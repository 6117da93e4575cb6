/*
 * Shows EmotionInfo items, each drawn by an EmotionItemViewBinder that reports taps to the given
 * listener.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import com.cyvaza.nile.common.multitype.BaseRecyclerAdapter;
import com.cyvaza.nile.core.bo.EmotionInfo;

/**
 * 表情适配器
 */
public class EmotionAdapter extends BaseRecyclerAdapter {

    public EmotionAdapter(EmotionItemViewBinder.OnEmotionItemClickListener listener) {
        register(EmotionInfo.class, new EmotionItemViewBinder(listener));
    }
}
