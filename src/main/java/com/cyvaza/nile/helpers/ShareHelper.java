/*
 * Builds share content for the platforms behind SsoShareManager, or falls back to the system share
 * sheet. Each share method maps the item to a platform string with getShareType, and text shares
 * also pick matching texts with getShareInfo, before choosing a thumbnail and an image.
 * createShareUserBitmap makes posters by drawing a QR code and the user's nickname and ID over a
 * background. The background comes from the server image list in ShareConfigSp or from the
 * built-in drawables. The static sImageList and sShareImagePosition are shared by the poster
 * methods, so createShareUserBitmap(activity, url) loads the list that getNextShareUserBitmap
 * later cycles through.
 */
package com.cyvaza.nile.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.share.SsoShareManager;
import com.liulishuo.share.content.ShareContent;
import com.liulishuo.share.content.ShareContentPic;
import com.liulishuo.share.content.ShareContentWebPage;
import com.cyvaza.nile.R;
import com.cyvaza.nile.biz.UserInfoBiz;
import com.cyvaza.nile.common.dialog.ShareItem;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.common.utils.QRCodeUtils;
import com.cyvaza.nile.common.utils.ToastUtils;
import com.cyvaza.nile.core.bo.ShareInfoEntity;
import com.cyvaza.nile.core.bo.ShareUserEntity;
import com.cyvaza.nile.core.bo.ShareUserImageList;
import com.cyvaza.nile.core.sp.ShareConfigSp;
import com.cyvaza.nile.core.sp.UserInfoSp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import timber.log.Timber;

/**
 * 分享工具类
 */
public class ShareHelper {

    /**
     * 分享文字
     */
    public static void shareText(Activity activity, ShareItem item, ShareUserEntity shareInfo) {
        // TYPE_MORE goes through the system share sheet as plain text. Every other type goes through
        // SsoShareManager, using the avatar or the default drawable as the image.
        if (item.type == ShareItem.TYPE_MORE) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getMore().getText());
            intent.setType("image/*");
            intent.setType("text/plain");
            activity.startActivity(intent);
        } else {
            // Without an avatar, the default avatar drawable is used so there is still an image to
            // scale and send.
            Bitmap bitmap = UserInfoBiz.getAvatarBitmap();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_avatar);
            }
            ShareInfoEntity shareInfoItem = getShareInfo(item, shareInfo);
            ShareContent content = null;
            // For Weibo the link is drawn into the poster as a QR code and the web page
            // url is passed as null.
            if (item.type == ShareItem.TYPE_WEIBO) {
                String desc = shareInfoItem.getText() + "（分享自@匿了啦）";
                // The avatar is replaced by a poster with a random background, whose QR code
                // carries the Weibo entry's url.
                bitmap = createShareUserBitmap(activity, shareInfoItem.getUrl());
                content = new ShareContentWebPage(shareInfoItem.getTitle(), desc,
                        null, Bitmap.createScaledBitmap(bitmap, 150, 150, false),
                        bitmap);
            } else {
                // Other platforms get the entry's url directly, with a 150 by 150 copy as
                // thumbnail and the full image alongside it.
                content = new ShareContentWebPage(shareInfoItem.getTitle(), shareInfoItem.getText(),
                        shareInfoItem.getUrl(), Bitmap.createScaledBitmap(bitmap, 150, 150, false),
                        bitmap);
            }
            // Only errors are shown to the user here; success and cancel just call the base
            // listener.
            SsoShareManager.share(activity, getShareType(item),
                    content,
                    new SsoShareManager.ShareStateListener() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            ToastUtils.show(message);
                        }
                    });
        }
    }

    /**
     * QQ, Qzone, WeChat, WeChat circle and Weibo have their own entries, and anything else uses the
     * "more" entry. Keep in step with getShareType.
     */
    private static ShareInfoEntity getShareInfo(ShareItem shareItem, ShareUserEntity shareInfo) {
        return shareItem.type == ShareItem.TYPE_QQ ? shareInfo.getQq() :
                (shareItem.type == ShareItem.TYPE_QZONE ? shareInfo.getQzone() :
                        (shareItem.type == ShareItem.TYPE_WECHAT ? shareInfo.getWeChat() :
                                (shareItem.type == ShareItem.TYPE_WECHAT_TIMELINE ? shareInfo.getWeChatCircle() :
                                        (shareItem.type == ShareItem.TYPE_WEIBO ? shareInfo.getWeiBo() : shareInfo.getMore()))));
    }

    /**
     * 分享邀请
     */
    public static void shareInvite(Activity activity, ShareItem shareItem, ShareInfoEntity shareInfo) {
        Bitmap bitmap = UserInfoBiz.getAvatarBitmap();

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_avatar);
        }
        ShareContent content = null;
        if (shareItem.type == ShareItem.TYPE_WEIBO) {
            String desc = shareInfo.getText() + "（分享自@匿了啦）";
            // Weibo invites use a fixed invite drawable instead of the avatar, unscaled, as both
            // thumbnail and image, and pass no url.
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_weibo_share_invite);
            content = new ShareContentWebPage(shareInfo.getTitle(), desc,
                    null, bitmap,
                    bitmap);
        } else {
            // Other platforms get the avatar, unscaled, as both thumbnail and image, together with
            // the invite url.
            content = new ShareContentWebPage(shareInfo.getTitle(), shareInfo.getText(), shareInfo.getUrl(), bitmap, bitmap);
        }
        SsoShareManager.share(activity, getShareType(shareItem),
                content,
                new SsoShareManager.ShareStateListener() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * 分享图片
     */
    public static void shareImage(Activity activity, ShareItem shareItem, ShareInfoEntity shareInfo, Bitmap bitmap) {
        String type = getShareType(shareItem);
        // An empty type means the item is no platform, so the bitmap is shared as a file
        // through the system share sheet.
        if (TextUtils.isEmpty(type)) {
            shareFile(activity, bitmap);
        } else {
            ShareContent content = null;

            // Qzone gets a web page carrying the entry's url, and Weibo gets a web page with the
            // suffixed text and no url. Every other platform type gets a picture-only share with a
            // 150 by 150 thumbnail.
            if (shareItem.type == ShareItem.TYPE_QZONE) {
                content = new ShareContentWebPage(shareInfo.getTitle(), shareInfo.getText(),
                        shareInfo.getUrl(), Bitmap.createScaledBitmap(bitmap, 150, 150, false),
                        bitmap);
            } else if (shareItem.type == ShareItem.TYPE_WEIBO) {
                String desc = shareInfo.getText() + "（分享自@匿了啦）";
                content = new ShareContentWebPage(shareInfo.getTitle(), desc,
                        null, Bitmap.createScaledBitmap(bitmap, 150, 150, false),
                        bitmap);
            } else {
                content = new ShareContentPic(Bitmap.createScaledBitmap(bitmap, 150, 150, false),
                        bitmap);
            }

            SsoShareManager.share(activity, type, content, new SsoShareManager.ShareStateListener() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    ToastUtils.show("分享成功");
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    ToastUtils.show(message);
                }
            });
        }
    }

    /**
     * Eight built-in poster backgrounds. They are used when no server image list is loaded or when
     * a server image fails to decode.
     */
    public static final int[] SHARE_USER_IMAGE_LIST = new int[] {
            R.drawable.ic_share_user_image_0,
            R.drawable.ic_share_user_image_1,
            R.drawable.ic_share_user_image_2,
            R.drawable.ic_share_user_image_3,
            R.drawable.ic_share_user_image_4,
            R.drawable.ic_share_user_image_5,
            R.drawable.ic_share_user_image_6,
            R.drawable.ic_share_user_image_7,
    };
    /**
     * Index of the last background chosen, which getNextShareUserBitmap steps on from.
     */
    private static int sShareImagePosition = 0;

    /**
     * Steps one past the last background and wraps at the list size: with the eight built-ins,
     * position 7 becomes 0. It reads sImageList as the last createShareUserBitmap(activity, url)
     * call left it, and uses the built-ins while that list is null or empty.
     */
    public static Bitmap getNextShareUserBitmap(Activity activity, String url) {
        if (sImageList != null && !CollectionUtils.isNullOrEmpty(sImageList.getList())) {
            sShareImagePosition = (sShareImagePosition + 1) % CollectionUtils.getSize(sImageList.getList());
        } else {
            sShareImagePosition = (sShareImagePosition + 1) % SHARE_USER_IMAGE_LIST.length;
        }
        return createShareUserBitmap(activity, url, sShareImagePosition);
    }

    /**
     * Server image list, reloaded from ShareConfigSp on each random poster call; null or empty
     * means the built-ins are used.
     */
    private static ShareUserImageList sImageList;

    /**
     * Reloads the server list, then picks a random start index within whichever list applies.
     */
    public static Bitmap createShareUserBitmap(Activity activity, String url) {
        sImageList = ShareConfigSp.getInstance().getShareUserImage();
        if (sImageList != null && !CollectionUtils.isNullOrEmpty(sImageList.getList())) {
            sShareImagePosition = new Random().nextInt(CollectionUtils.getSize(sImageList.getList()));
        } else {
            sShareImagePosition = new Random().nextInt(SHARE_USER_IMAGE_LIST.length);
        }
        return createShareUserBitmap(activity, url, sShareImagePosition);
    }

    /**
     * The position is reduced modulo the list size, so any non-negative index works: position 10
     * with three server images picks index 1. When the server file cannot be decoded, the same
     * position is reduced modulo eight into the built-ins instead.
     */
    public static Bitmap createShareUserBitmap(Activity activity, String url, int position) {
        Resources res = activity.getResources();
        Bitmap bitmap = null;
        File file = null;
        if (sImageList != null && CollectionUtils.getSize(sImageList.getList()) > 0) {
            int index = position % CollectionUtils.getSize(sImageList.getList());
            String fileName = sImageList.getList().get(index).getUrl();
            file = new File(sImageList.getDirPath(), fileName);
            Timber.d("file path: " + file.getAbsolutePath());
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                Timber.d("createShareUserBitmap from server config: (%d,%d)", bitmap.getWidth(), bitmap.getHeight());
            } else {
                Timber.d("create bitmap from server error: " + file.getAbsolutePath());
            }
        }
        if (bitmap == null) {
            int id = SHARE_USER_IMAGE_LIST[position % SHARE_USER_IMAGE_LIST.length];
            bitmap = BitmapFactory.decodeResource(res, id);
        }

        // Scaling to 700 by 700 makes the fixed pixel offsets below hold for every background.
        Bitmap background = Bitmap.createScaledBitmap(bitmap, 700, 700, false);
        Bitmap qrCodeBmp = QRCodeUtils.createQRCode(url, 140, 140);
        Timber.d(background.getWidth() + ":" + background.getHeight() + ", " + qrCodeBmp.getWidth() + ":" + qrCodeBmp.getHeight());
        Bitmap poster = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(poster);
        canvas.drawBitmap(background, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        int marginLeft = 190;
        int marginBot = 32;
        // Nicknames longer than ten characters are cut to their first ten so they fit the line.
        String nickName = UserInfoSp.getInstance().getNickname();
        if (nickName.length() > 10) {
            nickName = nickName.substring(0, 10);
        }
        String id = UserInfoSp.getInstance().getIdnum();

        Paint paintTemp = new Paint();
        // The 140 pixel QR code sits 24 pixels from the left edge and 22 from the bottom, with its
        // top at 700 - 140 - 22 = 538. It ends at x 164, left of the text column at 190.
        canvas.drawBitmap(qrCodeBmp, 24, background.getHeight() - qrCodeBmp.getHeight() - 22, paintTemp);
        // The three text lines share the left margin. The ID baseline sits at 700 - 32 = 668, and
        // each line above it is one font height higher.
        String text1 = "长按扫码匿名留言给";
        canvas.drawText(text1, marginLeft, background.getHeight() - marginBot - getFontHeight(paint) * 2, paint);
        String text2 = "@" + nickName;
        canvas.drawText(text2, marginLeft, background.getHeight() - marginBot - getFontHeight(paint), paint);
        String text3 = "ID:" + id;
        canvas.drawText(text3, marginLeft, background.getHeight() - marginBot, paint);

        // Each poster is also written to share.jpg at the external storage root, replacing the
        // previous one. A write failure is only logged, and the poster is still returned.
        File fileOut = Environment.getExternalStorageDirectory();
        File imgFile = new File(fileOut, "share.jpg");
        try {
            FileOutputStream out = new FileOutputStream(imgFile);
            poster.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("ShareBg", "error: " + e.getMessage());
        }
        return poster;
    }

    /**
     * Line height is the span from the font's top to its descent, rounded up, plus two pixels of
     * spacing.
     */
    private static int getFontHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int)Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    /**
     * Writes the bitmap to a fixed file under nilela on external storage, creating the folder if
     * needed, and shares it by file Uri through the system share sheet. Each call replaces the
     * previous file. If writing fails, a toast is shown and no share starts.
     */
    private static void shareFile(Activity activity, Bitmap bitmap) {
        File file = Environment.getExternalStorageDirectory();
        File dir = new File(file, "nilela");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File imgFile = new File(dir, "share_message_image.jpg");

        try {
            FileOutputStream out = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
            intent.setType("image/*");
            activity.startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.toast(activity, "生成分享图失败");
        }
    }

    /**
     * Returns an empty string for any type without a platform, including TYPE_MORE, which
     * shareImage takes as the cue to share a file instead. Keep the cases in step with
     * getShareInfo.
     */
    public static String getShareType(ShareItem shareItem) {
        return shareItem.type == ShareItem.TYPE_QQ ? "QQ_FRIEND" :
                (shareItem.type == ShareItem.TYPE_QZONE ? "QQ_ZONE" :
                        (shareItem.type == ShareItem.TYPE_WECHAT ? "WEIXIN_FRIEND" :
                                (shareItem.type == ShareItem.TYPE_WECHAT_TIMELINE ? "WEIXIN_FRIEND_ZONE" :
                                        (shareItem.type == ShareItem.TYPE_WEIBO ? "WEIBO_TIME_LINE" : ""))));
    }
}
