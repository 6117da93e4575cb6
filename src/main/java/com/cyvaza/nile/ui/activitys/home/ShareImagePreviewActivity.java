/*
 * Previews an invite image built from a share URL and lets the user replace it or share it. start
 * puts a ShareInfoEntity into the intent, and onCreate reads it back and builds the first bitmap
 * with ShareHelper. The toolbar's right menu opens a bottom sheet whose chosen item shares the
 * current bitmap. The change button swaps in the next bitmap, guarded by a flag so that
 * overlapping clicks are dropped.
 */
package com.cyvaza.nile.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.base.BaseLayoutActivity;
import com.cyvaza.nile.common.dialog.ShareBottomDialog;
import com.cyvaza.nile.common.dialog.ShareItem;
import com.cyvaza.nile.common.dialog.ShareItemViewBinder;
import com.cyvaza.nile.core.bo.ShareInfoEntity;
import com.cyvaza.nile.helpers.ShareHelper;

/**
 * 功能：分享图预览
 */
public class ShareImagePreviewActivity extends BaseLayoutActivity {

    /**
     * The entity travels as a Serializable extra under PARAM_SHARE_INFO, and onCreate expects it
     * to be present.
     */
    public static void start(Context context, ShareInfoEntity infoEntity) {
        Intent starter = new Intent(context, ShareImagePreviewActivity.class);
        starter.putExtra(PARAM_SHARE_INFO, infoEntity);
        context.startActivity(starter);
    }

    private static final String PARAM_SHARE_INFO = "share_info";

    @BindView(R.id.share_image_preview)
    ImageView mShareImageView;

    private ShareInfoEntity mShareInfoEntity;
    private Bitmap mShareUserBitmap;

    /**
     * True while a replacement bitmap is being built; a click during that work returns at once.
     */
    private boolean isChangeImage = false;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_share_image_preview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareInfoEntity = (ShareInfoEntity) getIntent().getSerializableExtra(PARAM_SHARE_INFO);
        mShareUserBitmap = ShareHelper.createShareUserBitmap(this, mShareInfoEntity.getUrl());
        mShareImageView.setImageBitmap(mShareUserBitmap);
        getToolbar().addRightTextMenu("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemViewBinder.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareItem item) {
                // Shares mShareUserBitmap as it is when the item is clicked, so a replacement made
                // after the sheet opened is the one sent.
                ShareHelper.shareImage(ShareImagePreviewActivity.this, item, mShareInfoEntity, mShareUserBitmap);
            }
        });
        dialog.show();
    }

    /**
     * The finally block resets the flag even if building the image throws, so the button never
     * stays locked. The old bitmap is recycled only once the next one is shown, so a failed build
     * keeps it.
     */
    @OnClick(R.id.change_share_image)
    public synchronized void onClickChangeShareImage() {
        if (isChangeImage) {
            return;
        }
        isChangeImage = true;
        try {
            Bitmap old = mShareUserBitmap;
            mShareUserBitmap = ShareHelper.getNextShareUserBitmap(this, mShareInfoEntity.getUrl());
            mShareImageView.setImageBitmap(mShareUserBitmap);
            if (old != null) {
                old.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isChangeImage = false;
        }
    }

}
