package com.cyvaza.nile.core.bo;

import java.io.Serializable;

/**
 * A user as the server describes it. The login answers also carry the session token.
 */
public class UserInfoEntity implements Serializable {
    private int uId;
    private String nickName;
    private String idNum;
    private String avatar;
    private UserInfoExtEntity ext;
    private String token;

    public int getUId() {
        return uId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getAvatar() {
        return avatar;
    }

    public UserInfoExtEntity getExt() {
        return ext;
    }

    public String getToken() {
        return token;
    }
}
