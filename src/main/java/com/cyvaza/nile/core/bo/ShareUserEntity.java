package com.cyvaza.nile.core.bo;

/**
 * Share texts for each platform; "more" is for the system share sheet and the poster.
 */
public class ShareUserEntity {
    private ShareInfoEntity qq;
    private ShareInfoEntity qzone;
    private ShareInfoEntity weChat;
    private ShareInfoEntity weChatCircle;
    private ShareInfoEntity weiBo;
    private ShareInfoEntity more;

    public ShareInfoEntity getQq() {
        return qq;
    }

    public ShareInfoEntity getQzone() {
        return qzone;
    }

    public ShareInfoEntity getWeChat() {
        return weChat;
    }

    public ShareInfoEntity getWeChatCircle() {
        return weChatCircle;
    }

    public ShareInfoEntity getWeiBo() {
        return weiBo;
    }

    public ShareInfoEntity getMore() {
        return more;
    }
}
