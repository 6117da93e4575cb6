/*
 * Catalog of share-sheet entries, each pairing a drawable id, a string id and a numeric type.
 * Shared instances are grouped into three fixed lists in a static block, and the getters hand out
 * fresh copies so callers can modify what they receive without changing the shared lists.
 */
package com.cyvaza.nile.common.dialog;

import com.cyvaza.nile.R;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {
    /**
     * Distinct codes 0 to 10, one per predefined item; type is the field to branch on when an item
     * is picked.
     */
    public static final int TYPE_WECHAT = 0;
    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_QZONE = 3;
    public static final int TYPE_WECHAT_TIMELINE = 4;
    public static final int TYPE_LINK = 5;
    public static final int TYPE_MORE = 6;
    public static final int TYPE_DELETE = 7;
    public static final int TYPE_REPORT = 8;
    public static final int TYPE_BLACK = 9;
    public static final int TYPE_IMAGE = 10;

    /**
     * These constants are declared above the lists and the static block, so they are already built
     * when the block adds them; moving them below would add nulls.
     */
    public static final ShareItem WECHAT = new ShareItem(R.drawable.ic_share_wechat_icon, R.string.share_wechat, TYPE_WECHAT);
    public static final ShareItem WEIBO = new ShareItem(R.drawable.ic_share_weibo_icon, R.string.share_weibo, TYPE_WEIBO);
    public static final ShareItem QQ = new ShareItem(R.drawable.ic_share_qq_icon, R.string.share_qq, TYPE_QQ);
    public static final ShareItem QZONE = new ShareItem(R.drawable.ic_share_qzone_icon, R.string.share_qzone, TYPE_QZONE);
    public static final ShareItem WECHAT_TIMELINE = new ShareItem(R.drawable.ic_share_wechat_timeline_icon, R.string.share_wechat_timeline, TYPE_WECHAT_TIMELINE);
    public static final ShareItem LINK = new ShareItem(R.drawable.ic_share_link_icon, R.string.share_link, TYPE_LINK);
    public static final ShareItem MORE = new ShareItem(R.drawable.ic_share_more_icon, R.string.share_more, TYPE_MORE);
    public static final ShareItem DELETE = new ShareItem(R.drawable.ic_share_delete_icon, R.string.share_delete, TYPE_DELETE);
    public static final ShareItem REPORT = new ShareItem(R.drawable.ic_share_report_icon, R.string.share_report, TYPE_REPORT);
    public static final ShareItem BLACK = new ShareItem(R.drawable.ic_share_black_icon, R.string.share_black, TYPE_BLACK);
    public static final ShareItem IMAGE = new ShareItem(R.drawable.ic_share_picture_icon, R.string.share_image, TYPE_IMAGE);

    public final int icon;
    public final int text;
    public final int type;

    /**
     * The user list is the share list with IMAGE placed first; MORE ends both.
     */
    private static final List<ShareItem> mShareUserList = new ArrayList<>();
    private static final List<ShareItem> mShareList = new ArrayList<>();
    private static final List<ShareItem> mActionList = new ArrayList<>();

    static {
        mShareUserList.add(IMAGE);
        mShareUserList.add(WECHAT_TIMELINE);
        mShareUserList.add(WECHAT);
        mShareUserList.add(QQ);
        mShareUserList.add(QZONE);
        mShareUserList.add(WEIBO);
        mShareUserList.add(MORE);

        mShareList.add(WECHAT_TIMELINE);
        mShareList.add(WECHAT);
        mShareList.add(QQ);
        mShareList.add(QZONE);
        mShareList.add(WEIBO);
        mShareList.add(MORE);

        // Actions only, shown as the second row of the more sheet in ShareBottomDialog.
        mActionList.add(DELETE);
        mActionList.add(REPORT);
        mActionList.add(BLACK);
    }


    /**
     * Public, so items beyond the predefined set can be created; icon and text are resource ids.
     */
    public ShareItem(int icon, int text, int type) {
        this.icon = icon;
        this.text = text;
        this.type = type;
    }

    public static List<ShareItem> getShareUserList() {
        // A new ArrayList each call, e.g. removing MORE from the result leaves six items there
        // while the next call still returns seven.
        return new ArrayList<>(mShareUserList);
    }

    public static List<ShareItem> getShareList() {
        return new ArrayList<>(mShareList);
    }

    public static List<ShareItem> getActionList() {
        return new ArrayList<>(mActionList);
    }
}
