/*
 * Shows contacts in a letter-indexed list loaded through ContactsBiz, switching between loading,
 * error and content views. A load starts from onViewCreated, onResume or a SwitchHomeTabEvent with
 * switchTo 1, and the last two only start one when no load is in flight and the cached list is
 * empty. Once the adapter finishes indexing, the content entries are copied into mSortList, which
 * the add-contact button hands to the user search screen. A ContactDataChangeEvent replaces the
 * list outright, and a contact's message button checks the phone number before opening the compose
 * screen.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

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
import com.cyvaza.nile.common.base.BaseLayoutFragment;
import com.cyvaza.nile.common.utils.AppUtils;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.utils.PhoneUtils;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.events.ContactDataChangeEvent;
import com.cyvaza.nile.core.events.SwitchHomeTabEvent;
import com.cyvaza.nile.ui.activitys.home.ContactsDetailActivity;
import com.cyvaza.nile.ui.activitys.home.adapters.ContactsAdapter;
import com.cyvaza.nile.ui.activitys.message.SendMessageActivity;
import com.cyvaza.nile.ui.activitys.message.UserSearchActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeContactsFragment extends BaseLayoutFragment {

    @BindView(R.id.indexable_layout)
    IndexableLayout mIndexableLayout;
    private ContactsAdapter mContactsAdapter;
    /**
     * Copy of the last non-empty list given to the adapter; a null or empty value is what makes
     * onResume and the tab event start a new load.
     */
    private List<ContactEntity> mContactEntities;
    /* 联系人查找 源列表 */
    private List<ContactEntity> mSortList;
    /**
     * Set before each ContactsBiz request and cleared in both callbacks, so onResume and the tab
     * event cannot start a second request while one is pending.
     */
    private boolean isLoadingContacts = false;

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.home_fragment_contacts;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("联系人");

        setErrorView(R.layout.home_fragment_contact_error_view);
        // On API 23 and above the error view's button opens the app's system settings page instead
        // of loading; below that it loads again directly.
        view.findViewById(R.id.btn_load_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    AppUtils.toAppSetting(getActivity());
                } else {
                    loadContactsData();
                }
            }
        });

        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContactsData();
            }
        });

        mContactsAdapter = new ContactsAdapter(new ContactsAdapter.OnContactMessageClickListener() {
            @Override
            public void onMessageClick(final ContactEntity contactEntity) {
                // More than one number opens a chooser, and the picked text is checked with
                // PhoneUtils before sending, so an illegal number only shows a toast.
                if (CollectionUtils.getSize(contactEntity.getPhones()) > 1) {
                    // 多手机号
                    new MaterialDialog.Builder(getActivity())
                            .title("选择号码")
                            .items(contactEntity.getPhones())
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    if (PhoneUtils.isPhoneLegalWithLast(text.toString())) {
                                        sendMessageTo(contactEntity.getName(), text.toString(), contactEntity.getAvatarColor());
                                    } else {
                                        toast(getString(R.string.contact_illegal_mobile_tip));
                                    }
                                }
                            })
                            .show();
                } else {
                    // With a single number it goes straight to sendMessageTo, which runs the same
                    // phone check.
                    sendMessageTo(contactEntity.getName(), contactEntity.getPhones().get(0), contactEntity.getAvatarColor());
                }
            }
        });

        mIndexableLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        mIndexableLayout.setAdapter(mContactsAdapter);
        mIndexableLayout.setOverlayStyle_Center();
        mIndexableLayout.setCompareMode(IndexableLayout.MODE_ALL_LETTERS);
        mContactsAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ContactEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ContactEntity entity) {
                ContactsDetailActivity.start(getActivity(), entity);
            }
        });

        // The fragment instance can keep mContactEntities while its view is rebuilt, so a cached
        // list is handed to the adapter again instead of reloading.
        if (CollectionUtils.isNullOrEmpty(mContactEntities)) {
            loadContactsData();
        } else {
            mContactsAdapter.setDatas(mContactEntities);
        }

    }

    /**
     * 获取联系人数据
     */
    private void loadContactsData() {
        isLoadingContacts = true;
        showLoadingView();
        ContactsBiz.getContacts(new BizCallback<List<ContactEntity>>() {
            @Override
            public void onSuccess(int code, String msg, List<ContactEntity> data) {
                isLoadingContacts = false;
                // A null or empty result is shown as the error view, leaving mContactEntities
                // unchanged, so the next onResume tries again.
                if (CollectionUtils.isNullOrEmpty(data)) {
                    showErrorView();
                } else {
                    // Copied into a new ArrayList so the adapter and the cache hold their own list
                    // object rather than the one the callback passed in.
                    mContactEntities = new ArrayList<>(data);
                    mContactsAdapter.setDatas(mContactEntities, new IndexableAdapter.IndexCallback<ContactEntity>() {
                        @Override
                        public void onFinished(List<EntityWrapper<ContactEntity>> datas) {
                            // The content view replaces the loading view only after indexing
                            // finishes, so the list is never shown half sorted.
                            showContentView();
                            mSortList = new ArrayList<>();
                            updateSortContactList(datas);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                isLoadingContacts = false;
                showErrorView();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        // Returning from the settings page opened by the error view's button comes through here,
        // so an empty list is loaded again once the user comes back.
        if (!isLoadingContacts && CollectionUtils.isNullOrEmpty(mContactEntities)) {
            loadContactsData();
        }
    }

    /**
     * Shared by the single-number path and the chooser; an illegal number shows a toast and
     * nothing is started.
     */
    protected void sendMessageTo(String destUserNickName, String destUserPhone, String avatarBg) {
        if (PhoneUtils.isPhoneLegalWithLast(destUserPhone)) {
            SendMessageActivity.startFromContacts(getActivity(), destUserNickName, destUserPhone, avatarBg);
        } else {
            toast(getString(R.string.contact_illegal_mobile_tip));
        }
    }

    @OnClick(R.id.btn_add_contact)
    public void onClickSearch() {
        // mSortList stays null until the first indexing pass finishes, so before then the search
        // screen receives null.
        UserSearchActivity.start(getActivity(), mSortList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchHomeTabEvent event) {
        Timber.d("onEventMainThread " + event.switchTo);
        // Only a switchTo value of 1 is handled here; other values are ignored.
        if (event.switchTo == 1) {
            if (!isLoadingContacts && CollectionUtils.isNullOrEmpty(mContactEntities)) {
                loadContactsData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactDataChangeEvent event) {
        // A null or empty list clears the cache, the search list and the adapter, then shows the
        // error view; because mContactEntities is now empty, the next onResume or tab switch loads
        // again.
        if (CollectionUtils.isNullOrEmpty(event.contactList)) {
            mContactEntities = new ArrayList<>();
            mSortList = new ArrayList<>();
            mContactsAdapter.setDatas(new ArrayList<ContactEntity>());
            showErrorView();
        } else {
            mContactEntities = new ArrayList<>(event.contactList);
            mContactsAdapter.setDatas(mContactEntities, new IndexableAdapter.IndexCallback<ContactEntity>() {
                @Override
                public void onFinished(List<EntityWrapper<ContactEntity>> datas) {
                    // A list that was behind the error view (no contacts before) is shown again.
                    showContentView();
                    updateSortContactList(datas);
                }
            });
        }
    }

    /**
     * 更新已经生成拼音的联系人列表
     */
    private void updateSortContactList(List<EntityWrapper<ContactEntity>> datas) {
        // Rebuilt from scratch on each call; wrappers that are not content, or that carry no data,
        // are skipped, so only real contacts reach the search screen.
        mSortList = new ArrayList<>();
        for (EntityWrapper<ContactEntity> wrapper : datas) {
            ContactEntity entity = wrapper.getData();
            if (wrapper.isContent() && entity != null) {
                mSortList.add(entity);
            }
        }
    }
}
