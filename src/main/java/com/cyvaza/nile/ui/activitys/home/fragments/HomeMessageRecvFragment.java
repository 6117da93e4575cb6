/*
 * Shows the paged list of received messages and the actions on each one. Pages come from
 * MessageBiz: loadFirstPage replaces the list and loadNextPage appends to it. Both are guarded by
 * the shared isRefreshing flag, and an end footer is added whenever the server reports no next
 * page. Unread items are reported as read after scrolling stops or after a 3000 ms delay, and the
 * new unread count is posted on the bus. Share, favourite, delete, block and report actions run
 * through dialogs; sharing renders a hidden layout with a QR code into a bitmap, and bus events
 * handled on the main thread keep the list in step.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.MessageBiz;
import com.cyvaza.nile.biz.ReportBiz;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.base.BaseRefreshableRecyclerFragment;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.dialog.ShareBottomDialog;
import com.cyvaza.nile.common.dialog.ShareItem;
import com.cyvaza.nile.common.dialog.ShareItemViewBinder;
import com.cyvaza.nile.common.dialog.ShareUserDialog;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.multitype.LoadMoreItemViewBinder;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.utils.DensityUtils;
import com.cyvaza.nile.common.utils.QRCodeUtils;
import com.cyvaza.nile.core.bo.MessageEndFooter;
import com.cyvaza.nile.core.bo.MessageEntity;
import com.cyvaza.nile.core.bo.MessageList;
import com.cyvaza.nile.core.bo.MessageSetReadEntity;
import com.cyvaza.nile.core.bo.ShareConfigMessage;
import com.cyvaza.nile.core.bo.ShareUserEntity;
import com.cyvaza.nile.core.events.AddBlackMessageEvent;
import com.cyvaza.nile.core.events.ClickLoadNewMsgEvent;
import com.cyvaza.nile.core.events.DeleteMessageEvent;
import com.cyvaza.nile.core.events.MessageFavoriteAddEvent;
import com.cyvaza.nile.core.events.MessageFavoriteDeleteEvent;
import com.cyvaza.nile.core.events.MessageNewNumEvent;
import com.cyvaza.nile.core.events.RecvNewMessageEvent;
import com.cyvaza.nile.core.events.ReportMessageSuccessEvent;
import com.cyvaza.nile.core.events.SwitchHomeTabEvent;
import com.cyvaza.nile.core.events.UpdateUnreadCountEvent;
import com.cyvaza.nile.core.sp.ShareConfigSp;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.ShareHelper;
import com.cyvaza.nile.helpers.TimeHelper;
import com.cyvaza.nile.ui.activitys.home.ShareImagePreviewActivity;
import com.cyvaza.nile.ui.activitys.home.adapters.RecvMessageAdapter;
import com.cyvaza.nile.ui.activitys.home.adapters.RecvMessageItemViewBinder;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Listens both to the item binder's per-message buttons and to the share sheet's items; the share
 * sheet path reads mMessage, which the button path sets first.
 */
public class HomeMessageRecvFragment extends BaseRefreshableRecyclerFragment implements
        RecvMessageItemViewBinder.OnRecvMessageClickListener,
        ShareItemViewBinder.OnShareItemClickListener{
    /**
     * Created once and kept in the field, so it and its items outlive a destroyed view and are
     * reattached in onViewCreated.
     */
    private RecvMessageAdapter mMessageAdapter;
    /**
     * Last page response, whose next cursor loadNextPage reads. loadFirstPage sets it only when
     * the first page has messages; every successful loadNextPage sets it.
     */
    private MessageList mMessageList;
    /**
     * Single footer instance, so removeFooterItem can take out the one added earlier before a new
     * one is appended.
     */
    private MessageEndFooter mMessageEndFooter = new MessageEndFooter(R.string.recv_message_no_more_tip);
    private Handler mHandler = new Handler();
    /**
     * True while either page request is in flight. Both loaders, the load-new-message handler and
     * the tab handler skip their work while it is set.
     */
    private boolean isRefreshing = false;

    /**
     * Message that the open share or more sheet acts on; onShareItemClick, generateShareImage and
     * getShareBitmap read it.
     */
    private MessageEntity mMessage;

    /**
     * Invite share data, fetched once and reused by later invite clicks.
     */
    private ShareUserEntity mShareUserInfo;

    /**
     * Hidden share card whose drawing cache becomes the shared image; the views bound below hold
     * its title, names, text, QR code and colours.
     */
    @BindView(R.id.share_image_layout)
    View mShareImageLayout;

    @BindView(R.id.share_image_title)
    TextView mShareTitleView;

    @BindView(R.id.share_name)
    TextView mShareNameView;

    @BindView(R.id.share_name_id)
    TextView mShareNameIdView;

    @BindView(R.id.content_text)
    TextView mShareTextView;

    @BindView(R.id.image_qrcode)
    ImageView mImageQrcodeView;

    @BindView(R.id.share_text_layout)
    View mShareTextLayout;

    @BindView(R.id.share_image_bottom_layout)
    View mShareImageBottomLayout;

    @Override protected int getContentLayout() {
        return R.layout.home_fragment_message_recv;
    }

    @Override public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Timber.d("onViewCreated " + mMessageAdapter);
        setEmptyView(R.layout.home_fragment_message_recv_empty);

        // The invite button is looked up in the fragment view and starts the invite share flow.
        view.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareInvite();
            }
        });

        // Drawing cache is switched on up front; getShareBitmap repeats these steps before each
        // render.
        mShareImageLayout.setDrawingCacheEnabled(true);
        mShareTitleView.setDrawingCacheEnabled(true);
        mShareNameView.setDrawingCacheEnabled(true);
        mShareNameIdView.setDrawingCacheEnabled(true);
        mShareImageLayout.buildDrawingCache();

        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
            }
        });

        // On the first view the adapter is built and the first page loaded. A recreated view
        // reuses the kept adapter and reloads only when it holds no content items.
        if(mMessageAdapter == null) {
            mMessageAdapter = new RecvMessageAdapter(this);
            loadFirstPage();
        } else {
            if(mMessageAdapter.getContentItems().size() == 0) {
                loadFirstPage();
            } else {
                showContentView();
            }
        }
        // Attached after the branch above, so either a fresh or a kept adapter is shown.
        setAdapter(mMessageAdapter);

        // The load-more row requests the next page; loadNextPage ignores it while a load is
        // running.
        mMessageAdapter.setLoadMoreListener(new LoadMoreItemViewBinder.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // Each time scrolling settles, the adapter's unread items are reported as read.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setMessageReaded();
                }
            }
        });
    }

    @Override public void onDestroyView() {
        Timber.d("onDestroyView");
        super.onDestroyView();
    }

    /**
     * Sends the adapter's unread list together with the cid from getCidLast; a null or empty list
     * sends nothing. On success those entries are marked read in the adapter and the server's
     * remaining unread count is posted. Failures are only logged, so the next idle scroll or
     * delayed call sends again.
     */
    private void setMessageReaded() {
        final List<Integer> unreadList = mMessageAdapter.getUnreadList();
        Timber.d("unread list size: " + CollectionUtils.getSize(unreadList));

        if(!CollectionUtils.isNullOrEmpty(unreadList)) {
            MessageBiz.setMessageRead(getCidLast(), unreadList, new BizCallback<MessageSetReadEntity>() {
                @Override
                public void onSuccess(int code, String msg, MessageSetReadEntity data) {
                    Timber.d("setMessageReaded");
                    // The list captured before the request is marked, matching exactly what the
                    // server was told.
                    mMessageAdapter.setReadList(unreadList);

                    Bus.post(new UpdateUnreadCountEvent(data.getUnReadNum()));
                }

                @Override
                public void onFail(Throwable throwable) {
                    Timber.d("setMessageReaded error: " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * With cached info the chooser opens at once; otherwise the info is fetched behind a progress
     * dialog. A null result closes the dialog and leaves the cache empty, so the next click
     * fetches again. A failure shows its message as a toast.
     */
    public void onClickShareInvite() {
        if(mShareUserInfo != null) {
            showShareDialog();
            return;
        }

        ProgressDialogUtil.show(getActivity(), R.string.progress_loading);
        UserInfoBiz.getShareUserInfo(new BizCallback<ShareUserEntity>() {
            @Override
            public void onSuccess(int code, String msg, ShareUserEntity data) {
                mShareUserInfo = data;

                ProgressDialogUtil.dismiss();

                if(mShareUserInfo != null) {
                    showShareDialog();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                ProgressDialogUtil.dismiss();
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Needs mShareUserInfo to be set, because its more part supplies the dialog title and the
     * preview data. Choosing image opens the preview screen, and choosing link opens the bottom
     * share sheet.
     */
    private void showShareDialog() {
        ShareUserDialog dialog = new ShareUserDialog(getActivity(), mShareUserInfo.getMore().getTitle(), new ShareUserDialog.OnShareUserClickListener() {
            @Override public void onClickImage() {
                ShareImagePreviewActivity.start(getActivity(), mShareUserInfo.getMore());
            }

            @Override public void onClickLink() {
                showShareLinkDialog();
            }
        });
        dialog.show();
    }

    /**
     * Bottom share sheet for the invite; text channels receive the invite info through
     * ShareHelper.shareText.
     */
    private void showShareLinkDialog() {
        ShareBottomDialog dialog = ShareBottomDialog.createShare(getActivity());
        dialog.setOnShareItemClickListener(new ShareItemViewBinder.OnShareItemClickListener() {
            @Override public void onShareItemClick(ShareItem item) {
                // TYPE_IMAGE opens the image preview instead of sharing text.
                if(item.type == ShareItem.TYPE_IMAGE) {
                    ShareImagePreviewActivity.start(getActivity(), mShareUserInfo.getMore());
                } else {
                    ShareHelper.shareText(getActivity(), item, mShareUserInfo);
                }
            }
        });
        dialog.show();
    }

    /**
     * Records the message and renders it once, then opens the share sheet, whose clicks come back
     * to onShareItemClick in this fragment.
     */
    @Override public void onClickShare(MessageEntity message) {
        setShareMessage(message);

        ShareBottomDialog dialog = ShareBottomDialog.createShare(getActivity());
        dialog.setOnShareItemClickListener(this);
        dialog.show();
    }

    /**
     * Toggles the favourite state by the message's isFavorites flag: 1 removes it, and any other
     * value adds it. On success the flag is flipped locally, the list is redrawn and an event is
     * posted; on failure the flag stays and the error is toasted. Example: a message with flag 0
     * goes through favoritesAdd and ends with flag 1.
     */
    @Override public void onClickFavorite(final MessageEntity message) {
        if(message.getIsFavorites() == 1) {
            ProgressDialogUtil.show(getActivity(), R.string.progress_loading);
            MessageBiz.favoritesDelete(message.getCId(), new BizCallback<Object>() {
                @Override
                public void onSuccess(int code, String msg, Object data) {
                    toast("已取消收藏");

                    // Posted before the local flag changes; the MessageFavoriteDeleteEvent handler
                    // below matches by equals and sets the same flag to 0.
                    Bus.post(new MessageFavoriteDeleteEvent(message));

                    ProgressDialogUtil.dismiss();

                    message.setIsFavorites(0);
                    mMessageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(Throwable throwable) {
                    ProgressDialogUtil.dismiss();
                    toast(throwable.getMessage());
                }
            });
        } else {
            ProgressDialogUtil.show(getActivity(), R.string.progress_loading);
            MessageBiz.favoritesAdd(message.getCId(), new BizCallback<Object>() {
                @Override
                public void onSuccess(int code, String msg, Object data) {
                    toast("收藏成功");

                    Bus.post(new MessageFavoriteAddEvent(message));

                    ProgressDialogUtil.dismiss();

                    message.setIsFavorites(1);
                    mMessageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(Throwable throwable) {
                    ProgressDialogUtil.dismiss();
                    toast(throwable.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as onClickShare, but it opens the sheet built by createShareMore.
     */
    @Override public void onClickMore(MessageEntity message) {
        setShareMessage(message);

        ShareBottomDialog dialog = ShareBottomDialog.createShareMore(getActivity());
        dialog.setOnShareItemClickListener(this);
        dialog.show();
    }

    /**
     * Must run before any sheet opens, because onShareItemClick and getShareBitmap read mMessage.
     * The render here only logs the bitmap size.
     */
    private void setShareMessage(MessageEntity message) {
        mMessage = message;

        Bitmap shareBitmap = getShareBitmap(message);
        Timber.d(shareBitmap.getWidth() + ":" + shareBitmap.getHeight());
    }

    /**
     * TYPE_DELETE, TYPE_BLACK and TYPE_REPORT each act behind a confirmation. Any other
     * type is shared as the rendered image. This fragment removes the item when the matching event
     * below arrives.
     */
    @Override public void onShareItemClick(ShareItem item) {
        if(item.type == ShareItem.TYPE_DELETE) {
            new MaterialDialog.Builder(getActivity())
                    .content("确定删除此留言?")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            MessageBiz.deleteRecvMessage(getActivity(), mMessage);
                        }
                    })
                    .show();
        } else if(item.type == ShareItem.TYPE_BLACK) {
            new MaterialDialog.Builder(getActivity())
                    .content("确定拉黑此人?")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            MessageBiz.addBlackMessage(getActivity(), mMessage);
                        }
                    })
                    .show();
        } else if(item.type == ShareItem.TYPE_REPORT) {
            new MaterialDialog.Builder(getActivity())
                    .content("确定举报留言?")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ReportBiz.reportRecvMessage(getActivity(), mMessage);
                        }
                    })
                    .show();
        } else {
            generateShareImage(item);
        }
    }

    /**
     * Re-renders the card for mMessage, so the current stored config is applied, then hands the
     * bitmap and the message's share info to ShareHelper.
     */
    private void generateShareImage(final ShareItem shareItem) {
        Bitmap bitmap = getShareBitmap(mMessage);
        ShareHelper.shareImage(getActivity(), shareItem, mMessage.getShareInfo(), bitmap);
    }

    /**
     * Fills the hidden share card and returns its drawing cache. The title, text and names come
     * from the argument and UserInfoSp, but the QR code URL comes from mMessage, so
     * setShareMessage must assign mMessage first. The cache is enabled and rebuilt several times,
     * the last build after every field is set, and the returned bitmap is the layout's cache.
     */
    private Bitmap getShareBitmap(MessageEntity message) {
        updateShareImageByConfig();

        mShareImageLayout.setDrawingCacheEnabled(true);
        mShareTitleView.setDrawingCacheEnabled(true);
        mShareNameView.setDrawingCacheEnabled(true);
        mShareNameIdView.setDrawingCacheEnabled(true);
        mShareImageLayout.buildDrawingCache();

        mShareImageLayout.getDrawingCache();

        // The title is a fixed prefix followed by the message's first time as formatted by
        // TimeHelper.shareTime.
        String titleText = "某匿友留言于" + TimeHelper.shareTime(message.getFirstTime());
        mShareTitleView.setText(titleText);
        Timber.d("share title: " + titleText);

        String username = UserInfoSp.getInstance().getNickname();
        String uid = UserInfoSp.getInstance().getIdnum();
        // Example: nickname abc and ID 1001 give "@abc" and "(ID: 1001)".
        String text1 = "@" + username;
        String text2 = "(ID: " + uid + ")";

        mShareNameView.setText(text1);
        mShareNameIdView.setText(text2);

        String url = mMessage.getShareInfo().getUrl();
        Timber.d("share url: " + url);

        // The QR side is 68 dp converted to pixels, with a floor of 160: a converted 136 becomes
        // 160, while 204 is kept.
        int size = DensityUtils.dip2px(getActivity(), 68);
        if(size < 160) {
            size = 160;
        }

        Bitmap qrcode = QRCodeUtils.createQRCode(url, size, size);
        mImageQrcodeView.setImageBitmap(qrcode);

        mShareTextView.setText(message.getText());

        mShareImageLayout.setDrawingCacheEnabled(true);
        mShareTitleView.setDrawingCacheEnabled(true);
        mShareNameView.setDrawingCacheEnabled(true);
        mShareImageLayout.buildDrawingCache();

        mShareImageLayout.postInvalidate();
        // Rebuilt after the text and QR code are set, so the cache reflects them.
        mShareImageLayout.buildDrawingCache(true);
        Bitmap bitmap = mShareImageLayout.getDrawingCache();
        Timber.d("image width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());

        mShareImageLayout.setDrawingCacheEnabled(true);
        mShareImageLayout.buildDrawingCache(true);
        return mShareImageLayout.getDrawingCache();
    }

    /**
     * When no config is stored, colours and the bottom image keep their layout defaults; the bottom
     * image also stays as it is when the stored file is missing or cannot be decoded. Stored
     * colours carry no leading '#', so "FF0000" becomes "#FF0000". Color.parseColor throws on any
     * value it cannot parse.
     */
    private void updateShareImageByConfig() {
        ShareConfigMessage config = ShareConfigSp.getInstance().getShareConfigMessage();
        if(config != null) {
            setShareTextLayoutBackground(Color.parseColor("#"+config.getBgColor()));

            mShareTitleView.setTextColor(Color.parseColor("#"+ config.getTimeColor()));
            mShareNameView.setTextColor(Color.parseColor("#"+ config.getNameColor()));
            mShareNameIdView.setTextColor(Color.parseColor("#"+ config.getIdColor()));
            mShareTextView.setTextColor(Color.parseColor("#"+ config.getBodyColor()));

            String path = config.getLocalImagePath();
            Timber.d("bottom image path: " + path);

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                Timber.d("updateShareImageByConfig (%d,%d)", bitmap.getWidth(), bitmap.getHeight());

                mShareImageBottomLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

    /**
     * Fills the share text area with a rounded rectangle of the given colour. All eight entries of
     * the radii array, an x and a y radius for each corner, get the same 5 dp value, so every
     * corner is rounded equally.
     */
    private void setShareTextLayoutBackground(int color) {
        int radius = DensityUtils.dip2px(getActivity(), 5);

        float [] radii = new float[8];
        Arrays.fill(radii, radius);
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);

        ShapeDrawable shapeDrawable =  new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        mShareTextLayout.setBackgroundDrawable(shapeDrawable);
    }

    /**
     * Replaces the list with the first page. The loading view appears only when the adapter is
     * empty, so a pull on a filled list keeps the content visible. On success the old end footer
     * is removed first and re-added only when there is no next page, so at most one exists.
     */
    private void loadFirstPage() {
        Timber.d("loadFirstPage " + isRefreshing);
        if(!isRefreshing) {
            isRefreshing = true;
            if(CollectionUtils.isNullOrEmpty(mMessageAdapter.getItems())) {
                showLoadingView();
            }
            MessageBiz.getRecvListFirstPage(new BizCallback<MessageList>() {
                @Override
                public void onSuccess(int code, String msg, MessageList data) {
                    isRefreshing = false;
                    mMessageAdapter.removeFooterItem(mMessageEndFooter);
                    List<MessageEntity> list = data.getList();
                    setRefreshing(false);
                    // An empty page clears the items, shows the empty view and turns off load
                    // more, while mMessageList keeps its previous value.
                    if(CollectionUtils.isNullOrEmpty(list)) {
                        showEmptyView();
                        mMessageAdapter.setContentItems(new Items());
                        mMessageAdapter.setLoadMoreState(false);
                    } else {
                        showContentView();
                        mMessageList = data;
                        mMessageAdapter.setContentItems(new Items(list));
                        mMessageAdapter.setLoadMoreState(data.hasNextPage());
                    }

                    if(!data.hasNextPage()) {
                        mMessageAdapter.addFooterItem(mMessageEndFooter);
                    }

                    Timber.d("unread msg: " + data.getUnreadCount());
                    // The new-message count is reset to 0 and the server's unread count is posted;
                    // unread items are then reported as read 3000 ms later.
                    Bus.post(new MessageNewNumEvent(0));
                    Bus.post(new UpdateUnreadCountEvent(data.getUnreadCount()));

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMessageReaded();
                        }
                    }, 3000);
                }

                @Override
                public void onFail(Throwable throwable) {
                    isRefreshing = false;
                    setRefreshing(false);
                    // The error view replaces only an empty list; with items already shown, the
                    // failure becomes a toast.
                    if(CollectionUtils.isNullOrEmpty(mMessageAdapter.getItems())) {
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

    /**
     * Appends the next page using mMessageList's next cursor. While a load is running it does
     * nothing and gives the caller no signal.
     */
    private void loadNextPage() {
        if(!isRefreshing) {
            isRefreshing = true;
            MessageBiz.getRecvList(mMessageList.getNext(), new BizCallback<MessageList>() {
                @Override
                public void onSuccess(int code, String msg, MessageList data) {
                    isRefreshing = false;
                    mMessageList = data;
                    List<MessageEntity> list = data.getList();
                    // An empty page turns off load more and leaves the items unchanged.
                    if(CollectionUtils.isNullOrEmpty(list)) {
                        mMessageAdapter.setLoadMoreState(false);
                    } else {
                        mMessageAdapter.addContentItems(new Items(list));
                        mMessageAdapter.setLoadMoreState(data.hasNextPage());
                    }

                    // The footer is removed and then re-added only when there is no next page, so
                    // a single end marker stays last.
                    mMessageAdapter.removeFooterItem(mMessageEndFooter);
                    if(!data.hasNextPage()) {
                        mMessageAdapter.addFooterItem(mMessageEndFooter);
                    }
                }

                @Override
                public void onFail(Throwable err) {
                    isRefreshing = false;
                    // Load more is turned back on after a failure, and because mMessageList was
                    // not changed, reaching the row again requests the same cursor.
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

    /**
     * Delete, block and report each end in removeMessage when their event arrives on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteMessageEvent event) {
        removeMessage(event.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddBlackMessageEvent event) {
        toast(getString(R.string.add_black_success));
        removeMessage(event.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReportMessageSuccessEvent event) {
        removeMessage(event.message);
    }

    /**
     * Removing the last message reloads the first page, which then shows either new messages or
     * the empty view.
     */
    private void removeMessage(MessageEntity message) {
        mMessageAdapter.removeContentItem(message);
        int size = mMessageAdapter.getContentItems().size();
        if(size == 0) {
            loadFirstPage();
        }
    }

    /**
     * A new message triggers a reload only when the list has no message, so the cid is 0 or below;
     * a filled list is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecvNewMessageEvent event) {
        if(getCidLast() <= 0) {
            loadFirstPage();
        }
    }

    // cid of the first message in the list, or 0 when there is none
    public int getCidLast() {
        // Returns at the first MessageEntity and skips items of other types; a null adapter also
        // gives 0.
        if(mMessageAdapter != null) {
            Items items = mMessageAdapter.getContentItems();
            for (Object object : items) {
                if(object instanceof MessageEntity) {
                    MessageEntity msg = (MessageEntity) object;
                    return msg.getCId();
                }
            }
        }
        return 0;
    }

    /**
     * Scrolls to the top and reloads. The event is ignored while a load is running, so the scroll
     * happens only when a load will start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickLoadNewMsgEvent event) {
        if(!isRefreshing) {
            getRecyclerView().scrollToPosition(0);
            loadFirstPage();
        }
    }

    /**
     * Switching to tab 0 schedules the read report 3000 ms later. Any other tab, a running load or
     * a null adapter does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchHomeTabEvent event) {
        if(isRefreshing)
            return;

        if(mMessageAdapter != null && event.switchTo == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMessageReaded();
                }
            }, 3000);
        }
    }

    /**
     * Matches by equals, clears the favourite flag on the first match and redraws; a message not
     * in the list is ignored. This also covers events posted by onClickFavorite, whose flag is
     * already 0 by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFavoriteDeleteEvent event) {
        Items items = mMessageAdapter.getContentItems();
        Object object = null;
        for (int i=0, size = items.size(); i<size; i++) {
            object = items.get(i);
            if(object instanceof MessageEntity) {
                MessageEntity msg = (MessageEntity) object;

                if(msg.equals(event.message)) {
                    msg.setIsFavorites(0);

                    mMessageAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
