package com.cyvaza.nile.core.bo;

import java.io.Serializable;

/**
 * One number of a phone contact with its type and the type's label.
 */
public class ContactPhoneTypeEntity implements Serializable {
    private String phone;
    private int type;
    private String typeLabel;

    public ContactPhoneTypeEntity(String phone, int type, String typeLabel) {
        this.phone = phone;
        this.type = type;
        this.typeLabel = typeLabel;
    }

    public String getPhone() {
        return phone;
    }

    public String getTypeLabel() {
        return typeLabel;
    }
}
