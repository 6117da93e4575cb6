package com.cyvaza.nile.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.BizCallback;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.common.dialog.ProgressDialogUtil;
import com.cyvaza.nile.core.bo.UserInfoEntity;
import com.cyvaza.nile.core.sp.UserInfoSp;

public class EditUserNameActivity extends BaseLayoutActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, EditUserNameActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.username)
    EditText mUsernameView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_edit_username;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUsernameView.setText(UserInfoSp.getInstance().getNickname());
        getToolbar().addRightTextMenu(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUsername();
            }
        });
    }

    private void changeUsername() {
        final String username = mUsernameView.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            toast("昵称不能为空");
        } else {
            String nickname = UserInfoSp.getInstance().getNickname();
            if (TextUtils.equals(nickname, username)) {
                toast("昵称没有更改");
            } else if (username.length() > 16) {
                toast("名称不能超过16个字符");
            } else {
                ProgressDialogUtil.show(this, R.string.progress_loading);
                UserInfoBiz.changeUsername(username, new BizCallback<UserInfoEntity>() {
                    @Override
                    public void onSuccess(int code, String message, UserInfoEntity data) {
                        ProgressDialogUtil.dismiss();
                        UserInfoSp.getInstance().setNickname(username);
                        toast("修改成功");
                        finish();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ProgressDialogUtil.dismiss();
                        toast(throwable.getMessage());
                    }
                });
            }
        }
    }

}
