/*
 * Lists the messages the user has sent in a paged, pull-to-refresh list, with an empty view, an
 * error view with retry and an end-of-list footer. loadFirstPage replaces the adapter's content
 * and keeps the returned page in mMessageList, and loadNextPage reads its next cursor from that
 * page, so a next page can only follow a first page that returned items. Event-bus handlers reload
 * the list after a message is sent and drop an item after it is deleted. Deletion itself only
 * starts through MessageBiz once the user confirms it.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.MessageBiz;
import com.cyvaza.nile.common.base.BaseRefreshableRecyclerFragment;
import com.cyvaza.nile.common.multitype.LoadMoreItemViewBinder;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.core.bo.MessageEndFooter;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.bo.MessageList;
import com.cyvaza.nile.core.events.DeleteMessageEvent;
import com.cyvaza.nile.core.events.SendMessageEvent;
import com.cyvaza.nile.ui.activitys.home.adapters.SendMessageAdapter;
import com.cyvaza.nile.ui.activitys.home.adapters.SendMessageItemViewBinder;
import com.cyvaza.nile.ui.activitys.message.SelectUserActivity;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMessageSendFragment extends BaseRefreshableRecyclerFragment implements
        SendMessageItemViewBinder.OnSendMessageClickListener {

    private SendMessageAdapter mMessageAdapter;
    private MessageList mMessageList;
    /**
     * A single footer instance is reused so that removeFooterItem finds the same object before it
     * is added again, which keeps it from being added twice.
     */
    private MessageEndFooter mMessageEndFooter = new MessageEndFooter(
            R.string.send_message_no_more_tip);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyView(R.layout.home_fragment_message_send_empty);
        view.findViewById(R.id.send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectUserActivity.start(getActivity());
            }
        });
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        // The adapter must exist before loadFirstPage runs, because that method reads its items at
        // once.
        mMessageAdapter = new SendMessageAdapter(this);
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
        // The full-screen loading view appears only when the list is empty; a refresh over
        // existing items keeps them on screen and relies on the swipe indicator.
        if (CollectionUtils.isNullOrEmpty(mMessageAdapter.getItems())) {
            showLoadingView();
        }

        MessageBiz.getSendListFirstPage(new BizCallback<MessageList>() {
            @Override
            public void onSuccess(int code, String message, MessageList data) {
                List<MessageEntity> list = data.getList();

                setRefreshing(false);
                // An empty first page clears the old content and turns load-more off, while
                // mMessageList keeps whatever page it held before.
                if (CollectionUtils.isNullOrEmpty(list)) {
                    showEmptyView();
                    mMessageAdapter.setContentItems(new Items());
                    mMessageAdapter.setLoadMoreState(false);
                    mMessageAdapter.removeFooterItem(mMessageEndFooter);
                } else {
                    showContentView();
                    mMessageList = data;
                    mMessageAdapter.setContentItems(new Items(list));
                    mMessageAdapter.setLoadMoreState(data.hasNextPage());
                    // Removing the footer before the conditional add keeps a second footer from
                    // appearing when a reload again reaches the last page.
                    mMessageAdapter.removeFooterItem(mMessageEndFooter);
                    if (!data.hasNextPage()) {
                        mMessageAdapter.addFooterItem(mMessageEndFooter);
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                setRefreshing(false);
                // When items are already shown, a failed reload leaves them in place and only
                // stops the spinner.
                if (CollectionUtils.isNullOrEmpty(mMessageAdapter.getItems())) {
                    showErrorView();
                }
            }
        });
    }

    private void loadNextPage() {
        // The cursor comes from the last page that was stored, so this must only run after
        // loadFirstPage has stored a non-empty page.
        MessageBiz.getSendList(mMessageList.getNext(), new BizCallback<MessageList>() {
            @Override
            public void onSuccess(int code, String message, MessageList data) {
                mMessageAdapter.removeFooterItem(mMessageEndFooter);

                mMessageList = data;

                List<MessageEntity> list = data.getList();

                if (CollectionUtils.isNullOrEmpty(list)) {
                    mMessageAdapter.setLoadMoreState(false);
                } else {
                    mMessageAdapter.addContentItems(new Items(list));
                    mMessageAdapter.setLoadMoreState(data.hasNextPage());
                }
                // The end footer comes back whenever the server reports no further page, even if
                // this page was empty.
                if (!data.hasNextPage()) {
                    mMessageAdapter.addFooterItem(mMessageEndFooter);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // Turning load-more back on lets the user trigger the same page request again.
                mMessageAdapter.setLoadMoreState(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadFirstPage();
    }


    @Override
    public void onClickDel(final MessageEntity message) {
        new MaterialDialog.Builder(getActivity())
                .content("确定删除此留言?")
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The item is taken out of the list by the DeleteMessageEvent handler, not
                        // here.
                        MessageBiz.deleteSendMessage(getActivity(), message);
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendMessageEvent event) {
        // loadFirstPage shows its loading view only for an empty list, so when items are present
        // the swipe indicator shows the reload instead.
        if (!CollectionUtils.isNullOrEmpty(mMessageAdapter.getItems())) {
            setRefreshing(true);
        }
        loadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteMessageEvent event) {
        removeMessage(event.message);
    }

    private void removeMessage(final MessageEntity message) {
        mMessageAdapter.removeContentItem(message);
        int contentSize = mMessageAdapter.getContentItems().size();
        // Removing the last item triggers a fresh first-page load, which shows either the empty
        // view or any items the server still has.
        if (contentSize == 0) {
            loadFirstPage();
        }
    }

}
