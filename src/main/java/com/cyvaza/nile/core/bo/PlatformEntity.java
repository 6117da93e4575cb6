package com.cyvaza.nile.core.bo;

/**
 * The result of a third-party sign-in: the platform, its open id and token, and the profile it gave.
 */
public class PlatformEntity {
    private String platform;
    private String openId;
    private String accessToken;
    private long expiresIn;
    private String nickName;
    private String avatar;

    public PlatformEntity(String platform, String openId, String accessToken, long expiresIn,
                          String nickName, String avatar) {
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.nickName = nickName;
        this.avatar = avatar;
    }
}
