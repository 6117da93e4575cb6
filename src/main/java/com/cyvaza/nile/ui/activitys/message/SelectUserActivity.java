/*
 * Lets the user pick a phone contact as a message recipient, then hands off to
 * SendMessageActivity. Contacts come from ContactsBiz.getContacts or from a posted
 * ContactDataChangeEvent. The IndexableLayout adapter indexes them alphabetically, and the sorted
 * content rows are kept in mSortList for the search screen. The loading, error and content views
 * switch as a load succeeds, fails or returns nothing. Tapping a contact with several numbers
 * opens a chooser. A valid number opens the composer and closes this picker, and a
 * SendMessageEvent also closes it.
 */
package com.cyvaza.nile.ui.activitys.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.ContactsBiz;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.common.utils.AppUtils;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.utils.PhoneUtils;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.events.ContactDataChangeEvent;
import com.cyvaza.nile.core.events.SendMessageEvent;
import com.cyvaza.nile.ui.activitys.home.adapters.ContactsAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectUserActivity extends BaseLayoutActivity {

    @BindView(R.id.indexable_layout) IndexableLayout mIndexableLayout;

    private ContactsAdapter mContactsAdapter;
    /**
     * Latest contact list as received, copied from the load result or from the event; null or
     * empty means a load is still needed.
     */
    private List<ContactEntity> mContactEntities;
    /**
     * Content entities in the adapter's sorted index order. The list is rebuilt after each
     * indexing pass and handed to the search screen.
     */
    private List<ContactEntity> mSortList ;
    /**
     * Set while a ContactsBiz request is in flight, so onResume does not start a second one (for
     * example, right after onCreate has started the first load).
     */
    private boolean isLoadingContacts = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, SelectUserActivity.class);
        context.startActivity(starter);
    }

    @Override protected boolean navigationUp() {
        return false;
    }

    @Override protected int getContentLayout() {
        return R.layout.activity_select_user;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().addLeftTextMenu(R.string.cancel, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        setErrorView(R.layout.home_fragment_contact_error_view);
        // Retry button on the error view. On API 23 and above it only opens the app's settings
        // page; the reload then happens in onResume, which loads again while the list is still
        // empty. Below 23 it reloads at once.
        findViewById(R.id.btn_load_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {//6.0以上
                    AppUtils.toAppSetting(SelectUserActivity.this);
                    return;
                }
                loadContactsData();
            }
        });

        mContactsAdapter = new ContactsAdapter(false);
        mIndexableLayout.setLayoutManager(new LinearLayoutManager(this));
        mIndexableLayout.setAdapter(mContactsAdapter);
        mIndexableLayout.setOverlayStyle_Center();
        mIndexableLayout.setCompareMode(IndexableLayout.MODE_ALL_LETTERS);
        //点击事件
        mContactsAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ContactEntity>() {
            // With no numbers it shows a tip. With more than one it opens a chooser listing every
            // number. With exactly one it sends straight to phones.get(0). The entity is final so
            // the dialog callback can still reach it.
            @Override public void onItemClick(View v, int originalPosition, int currentPosition, final ContactEntity entity) {
                if (CollectionUtils.isNullOrEmpty(entity.getPhones())) {
                    toast(getString(R.string.contact_no_mobile_tip));
                } else {
                    // 弹出选择手机号的弹窗或者直接发送
                    if (CollectionUtils.getSize(entity.getPhones()) > 1) {
                        new MaterialDialog.Builder(SelectUserActivity.this)
                                .title("选择号码")
                                .items(entity.getPhones())
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                        if (PhoneUtils.isPhoneLegalWithLast(text.toString())) {
                                            sendMessageTo(entity.getName(), text.toString(), entity.getAvatarColor());
                                        } else {
                                            toast(getString(R.string.contact_illegal_mobile_tip));
                                        }
                                    }
                                }).show();
                    } else {
                        sendMessageTo(entity.getName(), entity.getPhones().get(0), entity.getAvatarColor());
                    }
                }
            }
        });
        //控制数据的重新加载
        if (CollectionUtils.isNullOrEmpty(mContactEntities)) {
            loadContactsData();
        } else {
            mContactsAdapter.setDatas(mContactEntities);
        }
    }

    @OnClick(R.id.search)
    public void onClickSearch(){
        // Passes mSortList as built by the most recent indexing pass.
        UserSearchActivity.start(this,mSortList);
    }

    private void loadContactsData() {
        // The flag is cleared in both callbacks, so a failed or empty load can be retried from
        // onResume.
        isLoadingContacts = true;
        showLoadingView();
        ContactsBiz.getContacts(new BizCallback<List<ContactEntity>>() {
            @Override public void onSuccess(int code, String message, List<ContactEntity> data) {
                isLoadingContacts = false;
                // Null or empty data is treated like a failure: it shows the error view and leaves
                // mContactEntities as it was.
                if (CollectionUtils.isNullOrEmpty(data)) {
                    showErrorView();
                } else {
                    mContactEntities = new ArrayList<>(data);
                    // The content view is shown only after the adapter has finished indexing, when
                    // the wrapped rows are available.
                    mContactsAdapter.setDatas(mContactEntities, new IndexableAdapter.IndexCallback<ContactEntity>() {
                        @Override public void onFinished(List<EntityWrapper<ContactEntity>> dataItems) {
                            showContentView();

                            mSortList = new ArrayList<>();
                            updateSortContactList(dataItems);

                        }
                    });
                }
            }

            @Override public void onFail(Throwable throwable) {
                isLoadingContacts = false;
                showErrorView();
            }
        });
    }

    /**
     * Rebuilds mSortList from the adapter's wrapped rows, keeping only rows that report isContent
     * and carry a non-null entity. Index title rows are therefore dropped, and the order matches
     * the list on screen.
     */
    private void updateSortContactList(List<EntityWrapper<ContactEntity>> dataItems){
        mSortList = new ArrayList<>();
        for (EntityWrapper<ContactEntity> info : dataItems) {
            ContactEntity entity = info.getData();
            if (info.isContent() && entity != null) {
                mSortList.add(entity);
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate, so without the flag a load started there would be
        // duplicated. After a failure it runs again on return from the settings page.
        if (!isLoadingContacts && CollectionUtils.isNullOrEmpty(mContactEntities)) {
            loadContactsData();
        }
    }

    /**
     * Opens the composer only for a number PhoneUtils accepts, passing the contact's avatar
     * colour. It then finishes the picker so back from the composer skips it; otherwise it shows
     * the illegal-number tip.
     */
    protected void sendMessageTo(String name, String phone, String avatarBg) {
        if (PhoneUtils.isPhoneLegalWithLast(phone)) {
            SendMessageActivity.startFromContacts(this, name, phone, avatarBg);
            finish();
        } else {
            toast(getString(R.string.contact_illegal_mobile_tip));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendMessageEvent event) {
        // 发送消息成功后关闭选择联系人的页面
        finish();
    }

    /**
     * A null or empty list clears both held lists and the adapter and shows the error view.
     * Otherwise the new list is copied and re-indexed, and mSortList is rebuilt in the index
     * callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactDataChangeEvent event) {
        // 联系人数据变化
        if (CollectionUtils.isNullOrEmpty(event.contactList)) {
            mContactEntities = new ArrayList<>();
            mSortList = new ArrayList<>();
            mContactsAdapter.setDatas(new ArrayList<ContactEntity>());
            showErrorView();
        } else {
            mContactEntities = new ArrayList<>(event.contactList);
            mContactsAdapter.setDatas(mContactEntities, new IndexableAdapter.IndexCallback<ContactEntity>() {
                @Override public void onFinished(List<EntityWrapper<ContactEntity>> dataItems) {

                    // A list that was behind the error view (no contacts before) is shown again.
                    showContentView();
                    updateSortContactList(dataItems);
                }
            });
        }

    }



}
