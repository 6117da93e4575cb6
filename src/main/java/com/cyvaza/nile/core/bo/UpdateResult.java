package com.cyvaza.nile.core.bo;

/**
 * The version check answer: the server envelope around an UpdateEntity.
 */
public class UpdateResult {
    private UpdateEntity data;

    public UpdateEntity getData() {
        return data;
    }
}
