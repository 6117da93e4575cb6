/*
 * Shows the signed-in user's nickname, ID and avatar under a toolbar with a settings entry, and
 * opens the invite-sharing flow. Profile values are read only from UserInfoSp: bindUserInfo runs
 * on every resume and again after getSelfUserInfo succeeds, and it ignores the returned entity.
 * Share data is fetched into mShareUserInfo ahead of time when the view is created. Tapping invite
 * reuses that data or fetches it behind a progress dialog, and then ShareUserDialog offers an
 * image preview or a ShareBottomDialog of text targets.
 */
package com.cyvaza.nile.ui.activitys.home.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.base.BaseLayoutFragment;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.dialog.ShareBottomDialog;
import com.cyvaza.nile.common.dialog.ShareItem;
import com.cyvaza.nile.common.dialog.ShareItemViewBinder;
import com.cyvaza.nile.common.dialog.ShareUserDialog;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.bo.ShareUserEntity;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.ShareHelper;
import com.cyvaza.nile.ui.activitys.home.SettingActivity;
import com.cyvaza.nile.ui.activitys.home.ShareImagePreviewActivity;

import timber.log.Timber;

public class HomeMineFragment extends BaseLayoutFragment {

    @BindView(R.id.nickname)
    TextView mNickname;
    @BindView(R.id.userid)
    TextView mUserid;
    @BindView(R.id.avatar)
    CustomImageView mAvatar;

    /**
     * Set in onViewCreated, which the fragment lifecycle runs before onResume, so bindUserInfo
     * finds it already set.
     */
    private UserInfoSp mUserInfoSp;
    /**
     * Null until a share-info request succeeds; onClickShareInvite checks it to decide whether it
     * must fetch first.
     */
    private ShareUserEntity mShareUserInfo;

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.home_fragment_mine;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我");
        getToolbar().inflateMenu(R.menu.mine);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the settings item is consumed here; returning false leaves every other item
                // to the default handling.
                if (item.getItemId() == R.id.setting) {
                    SettingActivity.start(getActivity());
                    return true;
                }
                return false;
            }
        });

        mUserInfoSp = UserInfoSp.getInstance();

        updateUserInfo();

        getShareUserInfo();

        UserInfoBiz.preLoadAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on each resume shows any profile values that changed in UserInfoSp while the
        // fragment was in the background.
        bindUserInfo();
    }

    private void getShareUserInfo() {
        UserInfoBiz.getShareUserInfo(new BizCallback<ShareUserEntity>() {
            @Override
            public void onSuccess(int code, String message, ShareUserEntity data) {
                mShareUserInfo = data;
            }

            // A failed early fetch is ignored, and the invite click requests the data again.
            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }

    private void updateUserInfo() {
        UserInfoBiz.getSelfUserInfo(new BizCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String message, UserInfoEntity data) {
                // The callback's data is not used; the views are filled from UserInfoSp.
                bindUserInfo();
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    private void bindUserInfo() {
        mNickname.setText(mUserInfoSp.getNickname());
        // For example, an idnum of 1024 is shown as "ID: 1024".
        mUserid.setText("ID: " + mUserInfoSp.getIdnum());
        Timber.d("avatar url: " + mUserInfoSp.getAvatar());
        mAvatar.loadCircle(mUserInfoSp.getAvatar());
    }

    @OnClick(R.id.share_invite)
    public void onClickShareInvite() {
        if (mShareUserInfo != null) {
            showShareDialog();
        } else {
            ProgressDialogUtil.show(getActivity(), R.string.progress_loading);
            UserInfoBiz.getShareUserInfo(new BizCallback<ShareUserEntity>() {
                @Override
                public void onSuccess(int code, String message, ShareUserEntity data) {
                    mShareUserInfo = data;
                    // The progress dialog is dismissed in both callbacks before anything else is
                    // shown, and a null result closes it without opening the share dialog.
                    ProgressDialogUtil.dismiss();
                    if (mShareUserInfo != null) {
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
    }

    private void showShareDialog() {
        // Requires mShareUserInfo and its getMore() to be non-null; both call sites check the
        // first of these before calling.
        ShareUserDialog shareUserDialog = new ShareUserDialog(getActivity(), mShareUserInfo.getMore().getTitle(), new ShareUserDialog.OnShareUserClickListener() {
            @Override
            public void onClickImage() {
                ShareImagePreviewActivity.start(getActivity(), mShareUserInfo.getMore());
            }

            @Override
            public void onClickLink() {
                showShareLinkDialog();
            }
        });
        shareUserDialog.show();
    }

    private void showShareLinkDialog() {
        ShareBottomDialog shareDialog = ShareBottomDialog.createShare(getActivity());
        shareDialog.setOnShareItemClickListener(new ShareItemViewBinder.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareItem entity) {
                // TYPE_IMAGE shares the invite as an image instead of text
                if (entity.type == ShareItem.TYPE_IMAGE) {
                    ShareImagePreviewActivity.start(getActivity(), mShareUserInfo.getMore());
                } else {
                    // Every other item shares the invite as text through ShareHelper, using the
                    // selected target and the share data.
                    ShareHelper.shareText(getActivity(), entity, mShareUserInfo);
                }
            }
        });
        shareDialog.show();
    }
}
