/*
 * Draws the footer row that ends a message list, showing the text the MessageEndFooter item names.
 * FavoriteMessageAdapter and RecvMessageAdapter both register it for their MessageEndFooter items.
 */
package com.cyvaza.nile.ui.activitys.home.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.multitype.BaseItemViewBinder;
import com.cyvaza.nile.core.bo.MessageEndFooter;

public class MessageEndItemViewBinder extends BaseItemViewBinder<MessageEndFooter, MessageEndItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_message_no_more_footer, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final MessageEndFooter item) {
        // textResid goes to the int overload of setText, which treats it as a string resource id,
        // so each footer item chooses its own message.
        holder.textView.setText(item.textResid);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

    }

}
