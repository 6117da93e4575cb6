package com.cyvaza.nile.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.common.utils.ChannelUtils;
import com.cyvaza.nile.common.widget.CustomToolbar;

public class AboutActivity extends BaseLayoutActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.app_version)
    TextView mAppVersionView;

    private int mClickCount = 0;
    private Handler mHandler = new Handler();
    private Runnable mClearClickTask = new Runnable() {
        @Override
        public void run() {
            mClickCount = 0;
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppVersionView.setText(getResources().getString(R.string.app_name) + "  1.2.0");

        CustomToolbar toolbar = getToolbar();
        toolbar.setDrawBottomLine(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_black_21));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white_icon);
    }

    @OnClick(R.id.about_logo)
    public void onClickLogo() {
        mHandler.removeCallbacks(mClearClickTask);
        mClickCount++;
        mHandler.postDelayed(mClearClickTask, 1000);
        if (mClickCount >= 7) {
            mClickCount = 0;
            String channel = ChannelUtils.getChannel(this);
            toast(channel);
        }
    }
}
