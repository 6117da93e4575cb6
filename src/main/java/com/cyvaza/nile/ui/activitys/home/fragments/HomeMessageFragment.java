/*
 * Hosts three message pages (received, favourites, sent) in a ViewPager linked to a TabLayout,
 * with a toolbar menu item for composing and a button for loading new messages. It keeps a
 * reference to the received page so that, on RecvNewMessageEvent, it can request the new-message
 * count after that page's getCidLast value and repost the answer as MessageNewNumEvent. That event
 * shows or hides the load-new button. Cached new and unread counts decide whether a
 * SwitchHomeTabEvent with switchTo 0 moves the pager to the received page.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.MessageBiz;
import com.cyvaza.nile.common.base.BaseLayoutFragment;
import com.cyvaza.nile.common.base.BaseRefreshableRecyclerFragment;
import com.cyvaza.nile.common.eventbus.Bus;
import com.cyvaza.nile.common.widget.CustomToolbar;
import com.cyvaza.nile.core.bo.MessageNewNumEntity;
import com.cyvaza.nile.core.events.ClickLoadNewMsgEvent;
import com.cyvaza.nile.core.events.MessageNewNumEvent;
import com.cyvaza.nile.core.events.RecvNewMessageEvent;
import com.cyvaza.nile.core.events.SwitchHomeTabEvent;
import com.cyvaza.nile.core.events.UpdateUnreadCountEvent;
import com.cyvaza.nile.ui.activitys.message.SelectUserActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMessageFragment extends BaseLayoutFragment {

    /**
     * Titles in page order; getCount uses the array length, so index 0 is the received page, 1
     * favourites and 2 sent, matching getItem.
     */
    private static final String[] sPages = {
            "收到",
            "收藏",
            "发送",
    };

    @BindView(R.id.toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.btn_load_new_msg)
    TextView mBtnLoadNewMsg;

    /**
     * Set when the pager first creates or restores position 0. It stays null until then, and
     * RecvNewMessageEvent skips the count request.
     */
    private HomeMessageRecvFragment mRecvFragment;
    private int mMsgNewNum;
    private int mMsgUnreadNum;

    @Override
    protected int getContentLayout() {
        return R.layout.home_fragment_message;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle("");
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        mToolbar.inflateMenu(R.menu.home_message);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.send_message) {
                    SelectUserActivity.start(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.btn_load_new_msg)
    public void onClickLoadNewMsg() {
        // Moves to page 0 before posting ClickLoadNewMsgEvent, so the received list is the current
        // page when the event goes out.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
        }
        Bus.post(new ClickLoadNewMsgEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageNewNumEvent event) {
        mMsgNewNum = event.newNum;
        // Zero or a negative count hides the button.
        if (mMsgNewNum > 0) {
            mBtnLoadNewMsg.setVisibility(View.VISIBLE);
        } else {
            mBtnLoadNewMsg.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUnreadCountEvent event) {
        mMsgUnreadNum = event.count;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchHomeTabEvent event) {
        if (event.switchTo == 0) {
            // Moves to the received page only when the new or unread count is positive; otherwise
            // the current page is kept.
            if (mMsgNewNum > 0 || mMsgUnreadNum > 0) {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecvNewMessageEvent event) {
        int cidLast = 0;
        if (mRecvFragment != null) {
            cidLast = mRecvFragment.getCidLast();
        }

        // cidLast stays 0 while the received page has not been created, and the request is also
        // skipped when getCidLast returns 0 or less.
        if (cidLast > 0) {
            MessageBiz.getRecvNewNum(cidLast, new BizCallback<MessageNewNumEntity>() {
                @Override
                public void onSuccess(int code, String msg, MessageNewNumEntity data) {
                    Bus.post(new MessageNewNumEvent(data.getMsgNewNum()));
                }

                @Override
                public void onFail(Throwable throwable) {

                }
            });
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the manager has no fragment for the position;
         * the received page is kept in mRecvFragment, and the other two are created new each time.
         */
        @Override
        public Fragment getItem(int position) {
            BaseRefreshableRecyclerFragment fragment;
            if (position == 0) {
                if (mRecvFragment == null) {
                    mRecvFragment = new HomeMessageRecvFragment();
                }
                fragment = mRecvFragment;
            } else if (position == 1) {
                fragment = new HomeMessageFavoriteFragment();
            } else {
                fragment = new HomeMessageSendFragment();
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with the activity is reused without getItem, so it is taken here.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mRecvFragment = (HomeMessageRecvFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sPages[position];
        }

        @Override
        public int getCount() {
            return sPages.length;
        }
    }
}
