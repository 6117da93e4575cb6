/*
 * Adapter for the search list, registering row types for server users, local contacts and section
 * titles. It passes itself as the user rows' click listener and forwards each click to the
 * listener set by setOnUserSearchItemClickListener. Clicks are dropped while no listener is set.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

import com.cyvaza.nile.common.multitype.BaseRecyclerAdapter;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.bo.UserInfoEntity;

public class UserSearchAdapter extends BaseRecyclerAdapter implements UserSearchItemViewBinder.OnUserSearchItemClickListener {

    private UserSearchItemViewBinder.OnUserSearchItemClickListener mItemClickListener;

    public UserSearchAdapter() {
        super();
        register(UserInfoEntity.class, new UserSearchItemViewBinder(this));
        register(ContactEntity.class, new ContactItemViewBinder());
        register(SearchTitle.class, new SearchTitleItemViewBinder());
    }

    public void setOnUserSearchItemClickListener(UserSearchItemViewBinder.OnUserSearchItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onUserSearchItemClick(UserInfoEntity item) {
        if (mItemClickListener != null) {
            mItemClickListener.onUserSearchItemClick(item);
        }
    }
}
