/*
 * Holds one phone contact for the indexable list. The list reads the name through getFieldIndexBy,
 * works out its pinyin and hands it back through setFieldPinyinIndexBy, which is the only place
 * pinyin is set. The class is Serializable, as is ContactPhoneTypeEntity in its list.
 */
package com.cyvaza.nile.core.bo;

import java.io.Serializable;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A phone contact, indexed by its name; the indexed list fills in the pinyin.
 */
public class ContactEntity implements IndexableEntity, Serializable {
    private String key;
    private String name;
    private List<String> phones;
    private List<ContactPhoneTypeEntity> phoneTypeList;
    private String avatarColor;
    private String pinyin;

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public List<ContactPhoneTypeEntity> getPhoneTypeList() {
        return phoneTypeList;
    }

    public void setPhoneTypeList(List<ContactPhoneTypeEntity> phoneTypeList) {
        this.phoneTypeList = phoneTypeList;
    }

    public String getAvatarColor() {
        return avatarColor;
    }

    public void setAvatarColor(String avatarColor) {
        this.avatarColor = avatarColor;
    }

    /**
     * Null until the indexable list has processed this contact.
     */
    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getFieldIndexBy() {
        // The name is the text that the list converts to pinyin and groups by.
        return name;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
