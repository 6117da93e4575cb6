/*
 * Immutable section label that the search list shows above a result group.
 */
package com.cyvaza.nile.ui.activitys.message.adapters;

public class SearchTitle {
    public final String text;

    public SearchTitle(String text) {
        this.text = text;
    }
}
