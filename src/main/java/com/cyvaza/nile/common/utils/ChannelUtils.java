/*
 * Reads the build channel from the application's manifest meta-data. It falls back to an empty
 * string when the package lookup fails or the entry is absent.
 */
package com.cyvaza.nile.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {

    private static final String KEY_CHANNEL = "CHANNEL";

    private ChannelUtils() {
    }

    /**
     * The application meta-data "CHANNEL" from the manifest; "" when it is missing.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get is used instead of getString, so a value that the manifest parsed as a
            // number still comes back, through toString.
            Object channel = info.metaData != null ? info.metaData.get(KEY_CHANNEL) : null;
            return channel != null ? channel.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
