// Stand-in for the social SDK services' sign-in platform names (ShareLoginLib, not rebuilt).
package com.liulishuo.share;

public class SsoLoginType {
    public static final String QQ = "QQ";
    public static final String WEIXIN = "WEIXIN";
    public static final String WEIBO = "WEIBO";
}
