/*
 * Shows the signed-in user's settings: nickname, phone, avatar, a message switch, logout, about,
 * update check and invite sharing. Displayed values are read from the UserInfoSp singleton in
 * onCreate and again in onResume, and the message switch writes straight back to it. The avatar
 * flow runs through CropHelper: the dialog fills mCropParams and starts a camera or gallery
 * request, onActivityResult hands the result back to CropHelper, and onPhotoCropped uploads the
 * file and stores the returned URL. Invite share data is fetched once at creation into
 * mShareUserInfo, and fetched again on a share click if it is still null.
 */
package com.cyvaza.nile.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.ImageUploadBiz;
import com.cyvaza.nile.biz.LoginBiz;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.common.cropper.CropHandler;
import com.cyvaza.nile.common.cropper.CropHelper;
import com.cyvaza.nile.common.cropper.CropParams;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.common.dialog.ShareItem;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.common.widget.CustomImageView;
import com.cyvaza.nile.core.bo.ShareInfoEntity;
import com.cyvaza.nile.core.bo.ShareUserEntity;
import com.cyvaza.nile.core.bo.UploadStateEntity;
import com.cyvaza.nile.core.events.LogoutEvent;
import com.cyvaza.nile.core.sp.UserInfoSp;
import com.cyvaza.nile.helpers.AppCheckUpdateHelper;
import com.cyvaza.nile.helpers.ShareHelper;
import com.cyvaza.nile.ui.activitys.account.MobileBindActivity;
import com.cyvaza.nile.ui.activitys.account.MobileChangeActivity;
import com.cyvaza.nile.ui.activitys.account.MobileUnbindActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：用户信息设置
 */
public class SettingActivity extends BaseLayoutActivity implements CropHandler {

    /**
     * Shared crop settings. It is created in onCreate, reset by the avatar dialog before each
     * request, and handed to CropHelper through getCropParams.
     */
    private CropParams mCropParams;

    @BindView(R.id.avatar)
    CustomImageView mAvatarView;

    @BindView(R.id.nickname)
    TextView mNicknameView;

    @BindView(R.id.phone)
    TextView mPhoneView;

    @BindView(R.id.setting_switch_button)
    SwitchButton mMessageSwitchButton;


    /**
     * Preferences singleton that supplies every displayed field and receives the switch and avatar
     * updates.
     */
    private UserInfoSp mUserInfoSp;


    /**
     * Invite share data from UserInfoBiz. It stays null until a fetch succeeds with non-null data,
     * and onClickShare checks it before showShareDialog uses it.
     */
    private ShareUserEntity mShareUserInfo;


    /**
     * Launches the screen from the given Context with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bound views are used right after this call, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        mCropParams = new CropParams(this);
        mUserInfoSp = UserInfoSp.getInstance();
        mNicknameView.setText(mUserInfoSp.getNickname());
        bindPhoneView();
        mAvatarView.loadCircle(mUserInfoSp.getAvatar());
        getShareUserInfo();
        // The saved state is applied before the listener is attached, so setting the initial value
        // does not write it back to the preferences.
        mMessageSwitchButton.setCheckedImmediately(mUserInfoSp.getSwitchMessage());
        mMessageSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUserInfoSp.setSwitchMessage(isChecked);
            }
        });

    }

    /**
     * An empty or null phone shows the unbound text; otherwise the stored number is shown.
     */
    private void bindPhoneView() {
        if (TextUtils.isEmpty(mUserInfoSp.getPhone())) {
            mPhoneView.setText(R.string.phone_unbind);
        } else {
            mPhoneView.setText(mUserInfoSp.getPhone());
        }
    }

    /**
     * Prefetches invite data. A failure is ignored because onClickShare fetches again while
     * mShareUserInfo is still null.
     */
    private void getShareUserInfo() {
        UserInfoBiz.getShareInviteInfo(new BizCallback<ShareUserEntity>() {
            @Override
            public void onSuccess(int code, String message, ShareUserEntity data) {
                mShareUserInfo = data;
            }

            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears crop cache files and closes any progress dialog still open from an upload or
        // share fetch before the activity goes away.
        CropHelper.clearCacheDir();
        ProgressDialogUtil.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads nickname and phone so that values changed while another screen was on top
        // appear when this one returns.
        mNicknameView.setText(mUserInfoSp.getNickname());
        bindPhoneView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CropHelper with this activity as its CropHandler, whatever the
        // request code.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @OnClick(R.id.setting_logout)
    public void onClickLogout() {
        // Logout runs only after the user confirms; the negative button just closes the dialog.
        new MaterialDialog.Builder(this)
                .content("确定退出登录？")
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LoginBiz.doLogout(SettingActivity.this);
                    }
                })
                .show();
    }

    @OnClick(R.id.setting_about)
    public void onClickAbout() {
        AboutActivity.start(this);
    }

    @OnClick(R.id.setting_edit_username)
    public void onClickEditUsername() {
        EditUserNameActivity.start(this);
    }

    @OnClick(R.id.setting_avatar_layout)
    public void onClickSettingAvatar() {
        new MaterialDialog.Builder(this)
                .items("拍照", "从相册选择", "取消")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Positions 0 and 1 reset mCropParams the same way and differ only in the
                        // intent and the request code. The cancel item at position 2 does nothing.
                        if (position == 0) {
                            mCropParams.refreshUri();
                            mCropParams.enable = true;
                            mCropParams.compress = false;
                            Intent intent = CropHelper.buildCameraIntent(mCropParams);
                            startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                        } else if (position == 1) {
                            mCropParams.refreshUri();
                            mCropParams.enable = true;
                            mCropParams.compress = false;
                            Intent intent = CropHelper.buildGalleryIntent(mCropParams);
                            startActivityForResult(intent, CropHelper.REQUEST_PICK);
                        }
                    }
                })
                .show();
    }

    @OnClick(R.id.setting_mobile_layout)
    public void onClickMobile() {
        // With no phone stored, the user goes straight to binding one. Otherwise the menu offered
        // depends on regType.
        if (TextUtils.isEmpty(mUserInfoSp.getPhone())) {
            MobileBindActivity.startNoJump(this);
        } else {
            int regType = mUserInfoSp.getRegType();
            // A nonzero regType offers removing or changing the number, while regType 0 offers
            // only changing it. In both menus the last item cancels.
            if (regType != 0) {
                new MaterialDialog.Builder(this)
                        .items("删除手机号", "更换手机号", "取消")
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                if (position == 0) {
                                    MobileUnbindActivity.start(SettingActivity.this);
                                } else if (position == 1) {
                                    MobileChangeActivity.start(SettingActivity.this);
                                }
                            }
                        })
                        .show();
            } else {
                new MaterialDialog.Builder(this)
                        .items("更换手机号", "取消")
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                if (position == 0) {
                                    MobileChangeActivity.start(SettingActivity.this);
                                }
                            }
                        })
                        .show();
            }

        }
    }

    @OnClick(R.id.setting_check_update)
    public void onClickCheckUpdate() {
        AppCheckUpdateHelper.checkWithDialog(this);
    }

    @OnClick({R.id.setting_share_qq, R.id.setting_share_wechat, R.id.setting_share_weibo})
    public void onClickShare(View view) {
        // QQ is the default, so any clicked id other than the WeChat and Weibo ones shares to QQ.
        // The final copy lets the callback below capture the choice.
        ShareItem shareItem = ShareItem.QQ;
        if (view.getId() == R.id.setting_share_wechat) {
            shareItem = ShareItem.WECHAT;
        } else if (view.getId() == R.id.setting_share_weibo) {
            shareItem = ShareItem.WEIBO;
        }
        final ShareItem shareItemChoose = shareItem;
        // With cached data the share starts at once; otherwise a progress dialog covers a fresh
        // fetch.
        if (mShareUserInfo != null) {
            showShareDialog(shareItemChoose);
        } else {
            ProgressDialogUtil.show(this, R.string.progress_loading);
            UserInfoBiz.getShareInviteInfo(new BizCallback<ShareUserEntity>() {
                @Override
                public void onSuccess(int code, String message, ShareUserEntity data) {
                    mShareUserInfo = data;
                    ProgressDialogUtil.dismiss();
                    // A successful fetch that returns null data closes the dialog and shares
                    // nothing.
                    if (mShareUserInfo != null) {
                        showShareDialog(shareItemChoose);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    ProgressDialogUtil.dismiss();
                    // The failure message is shown and mShareUserInfo stays null, so the next
                    // click fetches again.
                    toast(throwable.getMessage());
                }
            });
        }
    }

    /**
     * This requires mShareUserInfo to be non-null, which both callers check. TYPE_QQ selects QQ,
     * TYPE_WEIBO selects Weibo, and any other type selects WeChat.
     */
    private void showShareDialog(final ShareItem item) {
        ShareInfoEntity shareInfoEntity;
        if (item.type == ShareItem.TYPE_QQ) {
            shareInfoEntity = mShareUserInfo.getQq();
        } else if (item.type == ShareItem.TYPE_WEIBO) {
            shareInfoEntity = mShareUserInfo.getWeiBo();
        } else {
            shareInfoEntity = mShareUserInfo.getWeChat();
        }
        ShareHelper.shareInvite(this, item, shareInfoEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        uploadImage(uri.getPath());
    }

    /**
     * Compressed results are ignored, since the avatar dialog sets compress to false for both
     * camera and gallery.
     */
    @Override
    public void onCompressed(Uri uri) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Crop failures are reported with a toast.
     */
    @Override
    public void onFailed(String message) {
        toast(message);
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }


    /**
     * Shows a progress dialog and uploads the file. On success it stores the returned URL as the
     * avatar, reloads the circle image from the stored value and calls preLoadAvatar before
     * dismissing the dialog.
     */
    private void uploadImage(String imgPath) {
        ProgressDialogUtil.show(this, "正在上传图片！");
        ImageUploadBiz.uploadImage(this, imgPath, new BizCallback<UploadStateEntity>() {
            @Override
            public void onSuccess(int code, String message, UploadStateEntity data) {
                mUserInfoSp.setAvatar(data.getUrl());
                mAvatarView.loadCircle(mUserInfoSp.getAvatar());
                UserInfoBiz.preLoadAvatar();
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onFail(final Throwable throwable) {
                // The toast and dismissal are posted to the UI thread, so they run there whichever
                // thread delivers the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(throwable.getMessage());
                        ProgressDialogUtil.dismiss();
                    }
                });
            }
        });
    }


}
