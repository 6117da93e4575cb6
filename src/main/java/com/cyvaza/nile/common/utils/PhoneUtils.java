package com.cyvaza.nile.common.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    private static final int PHONE_LENGTH = 11;

    private PhoneUtils() {
    }

    /**
     * "13812345678" is legal; "+8613812345678", "23812345678" and "1381234567" are not.
     */
    public static boolean isPhoneLegal(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * Checks the last 11 characters, so contact numbers with a prefix such as "+86", "0086" or
     * "17951" count: "+8613812345678" is legal.
     */
    public static boolean isPhoneLegalWithLast(String phone) {
        return isPhoneLegal(getPhoneWithLast(phone));
    }

    /**
     * The trimmed number cut to its last 11 characters: "+8613812345678" gives "13812345678".
     * Shorter numbers come back trimmed only; null stays null.
     */
    public static String getPhoneWithLast(String phone) {
        if (phone == null) {
            return null;
        }
        String trimmed = phone.trim();
        return trimmed.length() > PHONE_LENGTH ? trimmed.substring(trimmed.length() - PHONE_LENGTH) : trimmed;
    }
}
