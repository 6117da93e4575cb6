/*
 * Filters the contact list handed to start and, for longer queries, also asks the server for
 * matching users, then shows both result sets in one list. Text changes are debounced, and each
 * non-empty query runs a local contact match. Queries of six or more characters also call
 * UserInfoBiz.userSearch. Both results land in fields that updateSearchResult merges into titled
 * sections for the adapter. Tapping a found user opens SendMessageActivity, and a SendMessageEvent
 * closes this screen.
 */
package com.cyvaza.nile.ui.activitys.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.widget.CustomRecyclerView;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.events.SendMessageEvent;
import com.cyvaza.nile.core.rx.SchedulerUtils;
import com.cyvaza.nile.ui.activitys.message.adapters.SearchTitle;
import com.cyvaza.nile.ui.activitys.message.adapters.UserSearchAdapter;
import com.cyvaza.nile.ui.activitys.message.adapters.UserSearchItemViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 用户查询
 */
public class UserSearchActivity extends BaseLayoutActivity {

    @BindView(R.id.edit)
    EditText mEditView;
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.search_layout)
    View mSearchLayout;

    private UserSearchAdapter mAdapter;

    /**
     * Contacts searched locally, taken from sContactList in onCreate.
     */
    private List<ContactEntity> mContactList;
    /**
     * Latest local matches. updateSearchResult reads both result fields, so either search can
     * redraw the list while the other's last result stays visible.
     */
    private List<ContactEntity> mSearchContactList;
    /**
     * Latest server matches. It is null whenever the query is shorter than six characters.
     */
    private List<UserInfoEntity> mSearchUserList;

    /**
     * Static hand-off for the contact list, since start does not put it in the Intent. start
     * stores a copy here and onDestroy clears it.
     */
    private static List<ContactEntity> sContactList;

    public static void start(Context context, List<ContactEntity> sortContactList) {
        Intent starter = new Intent(context, UserSearchActivity.class);
        sContactList = new ArrayList<>(sortContactList);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_user_search;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContactList = sContactList;
        // If start supplied no list, or onDestroy already cleared it, there is nothing to search,
        // so the screen closes before any view setup.
        if (mContactList == null) {
            finish();
            return;
        }

        mAdapter = new UserSearchAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnUserSearchItemClickListener(new UserSearchItemViewBinder.OnUserSearchItemClickListener() {
            @Override
            public void onUserSearchItemClick(UserInfoEntity item) {
                SendMessageActivity.start(UserSearchActivity.this, item);
            }
        });

        // Handles the text only after typing pauses for 200 ms, delivering on the main thread.
        // Typing "abc" quickly yields one call with "abc", not three.
        RxTextView.textChanges(mEditView)
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {

                        String input = charSequence.toString().trim();
                        // Below six characters any earlier server result is dropped, so a
                        // shortened query never shows users found for a longer one. Example: going
                        // from "1380013" back to "13800" removes the user section on the next
                        // rebuild.
                        if (input.length() < 6) {
                            mSearchUserList = null;
                        }
                        // An empty query after trimming clears the list without searching.
                        // mSearchContactList keeps its old value until the next search replaces
                        // it.
                        if (TextUtils.isEmpty(input)) {
                            mAdapter.setContentItems(new Items());
                        } else {
                            // At six or more characters the server is queried as well. "138001"
                            // starts both searches, while "13800" searches contacts only.
                            if (input.length() >= 6) {
                                searchUser(input);
                            }

                            searchContact(input);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops the static list so the contacts are not held after the screen is gone.
        sContactList = null;
        super.onDestroy();
    }

    /**
     * A contact matches when its name contains the input as typed, its pinyin contains the
     * lowercased input, or any of its phone numbers contains the input. Thanks to the continue and
     * break, each contact is added at most once. Example: input "Li" matches name "Li Lei", and
     * pinyin "lilei" through "li".
     */
    private void searchContact(final String input) {
        Observable.just(input.toLowerCase())
                .map(new Func1<String, List<ContactEntity>>() {
                    @Override
                    public List<ContactEntity> call(String s) {
                        List<ContactEntity> retList = new ArrayList<ContactEntity>();
                        for (ContactEntity entity : mContactList) {
                            String name = entity.getName();
                            String pinyin = entity.getPinyin();
                            if (!TextUtils.isEmpty(name) && name.contains(input)) {
                                retList.add(entity);
                                continue;
                            } else if (!TextUtils.isEmpty(pinyin) && pinyin.contains(s)) {
                                retList.add(entity);
                                continue;
                            }

                            List<String> phones = entity.getPhones();
                            if (!CollectionUtils.isNullOrEmpty(phones)) {
                                for (String phone : phones) {
                                    if (!TextUtils.isEmpty(phone) && phone.contains(input)) {
                                        retList.add(entity);
                                        break;
                                    }
                                }
                            }
                        }

                        return retList;
                    }
                }).compose(SchedulerUtils.<List<ContactEntity>>bg())
                .subscribe(new Action1<List<ContactEntity>>() {
                    @Override
                    public void call(List<ContactEntity> contactEntities) {
                        mSearchContactList = contactEntities;
                        updateSearchResult();
                    }
                });
    }

    private void searchUser(final String input) {
        UserInfoBiz.userSearch(input, new BizCallback<List<UserInfoEntity>>() {
            @Override
            public void onSuccess(int code, String message, List<UserInfoEntity> data) {
                // A reply may arrive after the user has typed more. Only a reply whose query
                // equals the current trimmed text is used, so results for "138001" are ignored
                // once the box reads "1380012".
                String curInput = mEditView.getText().toString().trim();
                if (TextUtils.equals(curInput, input)) {
                    if (CollectionUtils.isNullOrEmpty(data)) {
                        // A null or empty reply becomes an empty list, which updateSearchResult
                        // treats as no result, so no user section is shown.
                        mSearchUserList = new ArrayList<>();
                    } else {
                        mSearchUserList = data;
                    }
                    updateSearchResult();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }

    /**
     * Rebuilds the whole list: a contacts title and the contact matches first, then a users title
     * and the server matches. A section with no entries gets no title. Each result list is copied
     * into the Items before it is handed to the adapter.
     */
    private void updateSearchResult() {
        Items items = new Items();

        if (!CollectionUtils.isNullOrEmpty(mSearchContactList)) {
            items.add(new SearchTitle("联系人"));
            items.addAll(new ArrayList(mSearchContactList));
        }

        if (!CollectionUtils.isNullOrEmpty(mSearchUserList)) {
            items.add(new SearchTitle("匿友"));
            items.addAll(new ArrayList(mSearchUserList));
        }

        mAdapter.setContentItems(items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendMessageEvent event) {
        finish();
    }
}
