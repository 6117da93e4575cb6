package com.cyvaza.nile.core.bo;

import java.io.Serializable;

/**
 * The account's phone (0 when none) and how it was registered (0 by phone, 1 by a platform).
 */
public class UserInfoExtEntity implements Serializable {
    private long mobile;
    private int regType;

    public long getMobile() {
        return mobile;
    }

    public int getRegType() {
        return regType;
    }
}
