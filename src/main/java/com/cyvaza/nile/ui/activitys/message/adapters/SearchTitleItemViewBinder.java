/*
 * Renders a SearchTitle as a row whose single text view shows the title's text.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;

/**
 * 搜索标题
 */
public class SearchTitleItemViewBinder extends BaseItemViewBinder<SearchTitle, SearchTitleItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_user_search_title_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SearchTitle item) {
        holder.textView.setText(item.text);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once with findViewById when the holder is created and reused on every bind.
         * The cast throws ClassCastException if the view with id text is not a TextView.
         */
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
