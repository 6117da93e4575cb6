package com.cyvaza.nile.core.bo;

/**
 * One message row of the received, favourites or sent list. Rows are equal when their cid is,
 * so a row from one page or event matches the same message in another list.
 */
public class MessageEntity {
    private int cId;
    private String text;
    /** Empty for an anonymous sender. */
    private String sendName;
    private EmotionInfo emoticonInfo;
    /** Epoch seconds. */
    private int firstTime;
    private int isRead;
    private int isFavorites;
    private ShareInfoEntity shareInfo;
    /** 2: sent to a phone contact (recvPhone, recvPhoneName); otherwise to a user (uIdRecvUserInfo). */
    private int sendType;
    private long recvPhone;
    private String recvPhoneName;
    private UserInfoEntity uIdRecvUserInfo;
    private String avatarColor;
    private int avatarIndex;

    public int getCId() {
        return cId;
    }

    public String getText() {
        return text;
    }

    public String getSendName() {
        return sendName;
    }

    public EmotionInfo getEmoticonInfo() {
        return emoticonInfo;
    }

    public int getFirstTime() {
        return firstTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsFavorites() {
        return isFavorites;
    }

    public void setIsFavorites(int isFavorites) {
        this.isFavorites = isFavorites;
    }

    public ShareInfoEntity getShareInfo() {
        return shareInfo;
    }

    public int getSendType() {
        return sendType;
    }

    public long getRecvPhone() {
        return recvPhone;
    }

    public String getRecvPhoneName() {
        return recvPhoneName;
    }

    public UserInfoEntity getuIdRecvUserInfo() {
        return uIdRecvUserInfo;
    }

    public String getAvatarColor() {
        return avatarColor;
    }

    public void setAvatarColor(String avatarColor) {
        this.avatarColor = avatarColor;
    }

    public int getAvatarIndex() {
        return avatarIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageEntity && ((MessageEntity) o).cId == cId;
    }

    @Override
    public int hashCode() {
        return cId;
    }
}
