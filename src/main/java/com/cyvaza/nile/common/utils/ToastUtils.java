/*
 * Short toast helpers that all end in toast, which switches any given context to its application
 * context; show takes its context from App.
 */
package com.cyvaza.nile.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.cyvaza.nile.App;

/**
 * Short toasts on the main thread; show uses the application context.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String message) {
        toast(App.getContext(), message);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        // Does exactly what toast does, under another name.
        toast(context, message);
    }
}
