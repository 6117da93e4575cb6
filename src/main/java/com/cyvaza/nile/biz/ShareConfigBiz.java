/*
 * Checks the server's share configuration and keeps local copies of its images.
 * checkUpdateShareConfig fetches comm/share/config on an io thread. updateMessage and
 * updateUserImages then each compare the server version with the one in ShareConfigSp, download
 * the images into the app's files folder, and only after that store the entity and its version.
 * mChecking is guarded by the instance lock, so one check runs at a time; finished clears it after
 * both success and failure.
 */
package com.cyvaza.nile.biz;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvaza.nile.App;
import com.cyvaza.nile.core.bo.ShareConfigMessage;
import com.cyvaza.nile.core.bo.ShareUserImageList;
import com.cyvaza.nile.core.http.HttpApi;
import com.cyvaza.nile.core.http.HttpResult;
import com.cyvaza.nile.core.sp.ShareConfigSp;
import com.cyvaza.nile.helpers.FileDownloadHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Keeps the share card config and the poster images up to date with the server's versions.
 */
public class ShareConfigBiz {
    private static ShareConfigBiz sInstance;

    private boolean mChecking;

    public static synchronized ShareConfigBiz getInstance() {
        if (sInstance == null) {
            sInstance = new ShareConfigBiz();
        }
        return sInstance;
    }

    /**
     * The server's answer to comm/share/config.
     */
    private static class ShareConfig {
        private ShareConfigMessage message;
        private ShareUserImageList user;
    }

    public synchronized void checkUpdateShareConfig() {
        if (mChecking) {
            return;
        }
        mChecking = true;
        HttpApi.<ShareConfig>post("comm/share/config", new HashMap<String, Object>(), ShareConfig.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<HttpResult<ShareConfig>>() {
                    @Override
                    public void call(HttpResult<ShareConfig> result) {
                        // When data is null the flag is still cleared, so the next call checks
                        // again.
                        ShareConfig config = result.getData();
                        if (config != null) {
                            updateMessage(config.message);
                            updateUserImages(config.user);
                        }
                        finished();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.d("share config check failed: " + throwable.getMessage());
                        finished();
                    }
                });
    }

    private synchronized void finished() {
        mChecking = false;
    }

    private void updateMessage(ShareConfigMessage message) {
        ShareConfigSp sp = ShareConfigSp.getInstance();
        // Only a strictly higher version is downloaded: with version 3 stored, 3 is skipped and 4
        // is fetched.
        if (message == null || message.getVersion() <= sp.getMessageVersion()) {
            return;
        }
        File dir = new File(App.getContext().getFilesDir(), "share/message");
        // The version prefix gives each version's image its own name: version 4 with a url ending
        // in "/card.png" becomes "4_card.png".
        String fileName = message.getVersion() + "_" + fileName(message.getImage());
        try {
            FileDownloadHelper.downloadFile(message.getImage(), dir, fileName);
        } catch (IOException e) {
            Timber.d("share message image download failed: " + e.getMessage());
            // Returning before the store leaves the old version in ShareConfigSp, so the next
            // check tries this version again.
            return;
        }
        message.setLocalImagePath(new File(dir, fileName).getAbsolutePath());
        sp.putShareConfigMessage(message);
        sp.setMessageVersion(message.getVersion());
    }

    /**
     * Downloads every poster into one folder; each item's url then names its file there.
     */
    private void updateUserImages(ShareUserImageList imageList) {
        ShareConfigSp sp = ShareConfigSp.getInstance();
        if (imageList == null || imageList.getList() == null || imageList.getVersion() <= sp.getUserVersion()) {
            return;
        }
        // Each version gets its own folder, share/user/<version>. The index prefix keeps names
        // apart when two urls end in the same segment, as in "0_a.jpg" and "1_a.jpg".
        File dir = new File(App.getContext().getFilesDir(), "share/user/" + imageList.getVersion());
        int index = 0;
        for (ShareUserImageList.Item item : imageList.getList()) {
            String fileName = (index++) + "_" + fileName(item.getUrl());
            try {
                FileDownloadHelper.downloadFile(item.getUrl(), dir, fileName);
            } catch (IOException e) {
                Timber.d("share user image download failed: " + e.getMessage());
                // A failed download stops before the list and version are stored, so the next
                // check downloads the whole version again.
                return;
            }
            // The url is replaced by the bare file name, which is relative to the dirPath set
            // below.
            item.setUrl(fileName);
        }
        imageList.setDirPath(dir.getAbsolutePath());
        sp.putShareUserImage(imageList);
        sp.setUserVersion(imageList.getVersion());
    }

    /**
     * Takes the last path segment of the url. A null url, or one without a segment, falls back to
     * "image"; a url ending in "/a/b.png" gives "b.png".
     */
    private static String fileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "image" : name;
    }
}
