package stubserver;

/**
 * A stored account. regType 0 = registered by phone, 1 = by a third-party platform.
 */
public class User {
    public long uId;
    public String idNum;
    public String nickName;
    public String avatar;
    public long mobile;
    public int regType;
    public String password;
    public String token;
    /** "platform:openId" for a third-party account, else null. */
    public String openKey;
}
