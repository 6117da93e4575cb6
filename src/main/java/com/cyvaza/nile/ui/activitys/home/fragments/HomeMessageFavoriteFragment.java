/*
 * Shows favourited messages as a paged list with pull-to-refresh, load-more and an end-of-list
 * footer. loadFirstPage replaces the content, and loadNextPage appends using the cursor kept in
 * mMessageList; both share isRefreshing, so only one request runs at a time. Removing a favourite
 * calls MessageBiz and then posts MessageFavoriteDeleteEvent, which this fragment also receives to
 * drop the item, while MessageFavoriteAddEvent inserts at the top. Removing the last item reloads
 * the first page.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.MessageBiz;
import com.cyvaza.nile.common.base.BaseRefreshableRecyclerFragment;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.multitype.LoadMoreItemViewBinder;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.core.bo.MessageEndFooter;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.bo.MessageList;
import com.cyvaza.nile.core.events.MessageFavoriteAddEvent;
import com.cyvaza.nile.core.events.MessageFavoriteDeleteEvent;
import com.cyvaza.nile.ui.activitys.home.adapters.FavoriteMessageAdapter;
import com.cyvaza.nile.ui.activitys.home.adapters.FavoriteMessageItemViewBinder;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeMessageFavoriteFragment extends BaseRefreshableRecyclerFragment implements FavoriteMessageItemViewBinder.OnFavoriteMessageClickListener {

    private FavoriteMessageAdapter mMessageAdapter;
    private MessageList mMessageList;
    private MessageEntity mMessage;
    /**
     * A single footer object, so removeFooterItem finds the same instance it added; both loaders
     * remove it before adding it again, so it appears at most once.
     */
    private MessageEndFooter mMessageEndFooter = new MessageEndFooter(R.string.favorites_message_no_more_tip);
    /**
     * Shared by first-page and next-page loads, and cleared in every callback before anything else
     * runs.
     */
    private boolean isRefreshing = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyView(R.layout.home_fragment_message_favorite_empty);

        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        // The empty view acts as a retry too, reloading the first page.
        setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });

        mMessageAdapter = new FavoriteMessageAdapter(this);
        setAdapter(mMessageAdapter);

        mMessageAdapter.setLoadMoreListener(new LoadMoreItemViewBinder.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        loadFirstPage();
    }

    private void loadFirstPage() {
        if (!isRefreshing) {
            isRefreshing = true;
            // The full-screen loading view is used only when nothing is listed yet; otherwise the
            // current items stay visible under the pull indicator.
            if (CollectionUtils.isNullOrEmpty(mMessageAdapter.getItems())) {
                showLoadingView();
            }
            MessageBiz.getFirstFavoritesList(new BizCallback<MessageList>() {
                @Override
                public void onSuccess(int code, String msg, MessageList data) {
                    isRefreshing = false;
                    mMessageAdapter.removeFooterItem(mMessageEndFooter);
                    List<MessageEntity> list = data.getList();
                    setRefreshing(false);
                    // An empty first page clears the items, turns load-more off and leaves
                    // mMessageList as it was; the footer is still added below when hasNextPage is
                    // false.
                    if (CollectionUtils.isNullOrEmpty(list)) {
                        showEmptyView();
                        mMessageAdapter.setContentItems(new Items());
                        mMessageAdapter.setLoadMoreState(false);
                    } else {
                        showContentView();
                        mMessageList = data;
                        mMessageAdapter.setContentItems(new Items(list));
                        // Load-more is enabled only when the server reports a next page, and
                        // mMessageList then holds the cursor loadNextPage needs.
                        mMessageAdapter.setLoadMoreState(mMessageList.hasNextPage());
                    }

                    if (!data.hasNextPage()) {
                        mMessageAdapter.addFooterItem(mMessageEndFooter);
                    }
                    Timber.d("unread msg: " + data.getUnreadCount());
                }

                @Override
                public void onFail(Throwable throwable) {
                    isRefreshing = false;
                    setRefreshing(false);
                    // With nothing listed, a failure shows the retry error view; with items
                    // already shown, they stay and only the error message is toasted.
                    if (CollectionUtils.isNullOrEmpty(mMessageAdapter.getItems())) {
                        showErrorView();
                    } else {
                        toast(throwable.getMessage());
                    }
                }
            });
        } else {
            // A page load is in flight: a pull only stops its indicator.
            setRefreshing(false);
        }
    }

    private void loadNextPage() {
        // A load-more that arrives while any request is running is dropped, not queued.
        if (!isRefreshing) {
            isRefreshing = true;
            // Load-more is only turned on after a non-empty first page has set mMessageList, whose
            // getNext value picks the page to fetch.
            MessageBiz.getFavoritesList(mMessageList.getNext(), new BizCallback<MessageList>() {
                @Override
                public void onSuccess(int code, String msg, MessageList data) {
                    isRefreshing = false;
                    // Replaced even when the page is empty, so the stored cursor and hasNextPage
                    // always follow the latest response.
                    mMessageList = data;
                    List<MessageEntity> list = mMessageList.getList();
                    if (CollectionUtils.isNullOrEmpty(list)) {
                        mMessageAdapter.setLoadMoreState(false);
                    } else {
                        mMessageAdapter.addContentItems(new Items(list));
                        mMessageAdapter.setLoadMoreState(mMessageList.hasNextPage());
                    }
                    mMessageAdapter.removeFooterItem(mMessageEndFooter);
                    if (!mMessageList.hasNextPage()) {
                        mMessageAdapter.addFooterItem(mMessageEndFooter);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    isRefreshing = false;
                    // Load-more is switched back on after a failure so the user can trigger it
                    // again.
                    mMessageAdapter.setLoadMoreState(true);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadFirstPage();
    }

    private void removeMessage(MessageEntity message) {
        mMessageAdapter.removeContentItem(message);
        int contentSize = mMessageAdapter.getContentItems().size();
        // Once the last item is gone the first page is fetched again; an empty response then shows
        // the empty view.
        if (contentSize == 0) {
            loadFirstPage();
        }
    }

    @Override
    public void onClickFavorite(final MessageEntity message) {
        // Only acts when getIsFavorites is 1; any other value leaves the click with no effect.
        if (message.getIsFavorites() == 1) {
            ProgressDialogUtil.show(getActivity(), R.string.progress_loading);
            MessageBiz.favoritesDelete(message.getCId(), new BizCallback<Object>() {
                @Override
                public void onSuccess(int code, String msg, Object data) {
                    toast("已取消收藏");
                    ProgressDialogUtil.dismiss();
                    // The item is removed through the posted event rather than directly, so this
                    // list and any other subscriber update the same way.
                    Bus.post(new MessageFavoriteDeleteEvent(message));
                }

                @Override
                public void onFail(Throwable throwable) {
                    ProgressDialogUtil.dismiss();
                    toast(throwable.getMessage());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFavoriteAddEvent event) {
        // The empty view is showing when there are no items, so the content view is brought back
        // before the new message is inserted at position 0.
        if (mMessageAdapter.getContentItems().size() == 0) {
            showContentView();
        }
        mMessageAdapter.addContentItem(0, event.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFavoriteDeleteEvent event) {
        removeMessage(event.message);
    }
}
