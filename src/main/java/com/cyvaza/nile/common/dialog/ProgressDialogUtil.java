/*
 * Shows at most one indeterminate progress dialog at a time, tracked in a static field; each show
 * dismisses the previous one first.
 */
package com.cyvaza.nile.common.dialog;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;

public class ProgressDialogUtil {

    private static MaterialDialog sDialog;

    public static void show(Activity activity, @StringRes int textResid) {
        show(activity, activity.getResources().getString(textResid));
    }

    public static void show(Activity activity, String message) {
        dismiss();
        try {
            sDialog = new MaterialDialog.Builder(activity)
                    .content(message)
                    .progress(true, 0)
                    .show();
        } catch (Exception e) {
            // If building or showing fails, sDialog stays null because dismiss() already cleared
            // it.
            e.printStackTrace();
        }
    }

    public static void dismiss() {
        if (sDialog != null) {
            sDialog.dismiss();
            // Clearing makes repeat calls no-ops.
            sDialog = null;
        }
    }
}
