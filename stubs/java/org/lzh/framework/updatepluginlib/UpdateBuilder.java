// Stand-in for the UpdatePlugin library's update check builder (library not served by any registry).
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.lzh.framework.updatepluginlib.business.UpdateWorker;
import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;

/**
 * One update check: starts from the global UpdateConfig, its setters override it for this check.
 */
public class UpdateBuilder {
    private UpdateWorker mCheckWorker;
    private UpdateParser mJsonParser;
    private UpdateStrategy mStrategy;
    private UpdateCheckCB mCheckCB;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UpdateBuilder(UpdateConfig config) {
        mCheckWorker = config.mCheckWorker;
        mJsonParser = config.mJsonParser;
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder(UpdateConfig.getConfig());
    }

    public UpdateBuilder checkWorker(UpdateWorker checkWorker) {
        mCheckWorker = checkWorker;
        return this;
    }

    public UpdateBuilder jsonParser(UpdateParser jsonParser) {
        mJsonParser = jsonParser;
        return this;
    }

    public UpdateBuilder strategy(UpdateStrategy strategy) {
        mStrategy = strategy;
        return this;
    }

    public UpdateBuilder checkCB(UpdateCheckCB checkCB) {
        mCheckCB = checkCB;
        return this;
    }

    public UpdateParser getJsonParser() {
        return mJsonParser;
    }

    /**
     * Runs the worker and the parser on a background thread and answers on the main thread.
     */
    public void check() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCheckCB != null) {
                    mCheckCB.onCheckStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCheckWorker == null || mJsonParser == null) {
                        throw new IllegalStateException("no check worker or parser set");
                    }
                    final Update update = mJsonParser.parse(mCheckWorker.request(new CheckEntity()));
                    if (update == null) {
                        throw new IllegalStateException("no update parsed");
                    }
                    final boolean hasUpdate = update.getVersionCode() > getInstalledVersionCode();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hasUpdate) {
                                onHasUpdate(update);
                            } else if (mCheckCB != null) {
                                mCheckCB.noUpdate();
                            }
                        }
                    });
                } catch (final Throwable t) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCheckCB != null) {
                                mCheckCB.onCheckError(t);
                            }
                        }
                    });
                }
            }
        }, "update-check").start();
    }

    @SuppressWarnings("deprecation")
    private static int getInstalledVersionCode() throws Exception {
        Application application = UpdateConfig.getApplication();
        if (application == null) {
            throw new IllegalStateException("no application");
        }
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
    }

    private void onHasUpdate(final Update update) {
        if (mCheckCB != null) {
            mCheckCB.hasUpdate(update);
        }
        Activity activity = UpdateConfig.getResumedActivity();
        // Without a strategy the dialog is shown.
        if ((mStrategy != null && !mStrategy.isShowUpdateDialog(update)) || activity == null || activity.isFinishing()) {
            return;
        }
        final Activity dialogActivity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(update.getVersionName())
                .setMessage(update.getUpdateContent())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button only opens the update URL in a viewer, unlike the
                        // library, which downloads the package itself and starts its install.
                        dialogActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl())));
                    }
                });
        // A forced update can only be taken, not cancelled.
        if (update.isForced()) {
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mCheckCB != null) {
                        mCheckCB.onUserCancel();
                    }
                }
            });
        }
        builder.show();
    }
}
