/*
 * Contract for a view that shows a loading state and later hides it, reporting the outcome.
 */
package com.cyvaza.nile.ui;

public interface UILoadingView {
    void hideUILoadingView(boolean isSuccess, int code, String info);

    void showUILoadingView();
}
