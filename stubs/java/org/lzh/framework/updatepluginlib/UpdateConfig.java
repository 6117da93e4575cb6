// Stand-in for the UpdatePlugin library's global configuration (library not served by any registry).
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.lzh.framework.updatepluginlib.business.UpdateWorker;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

import java.lang.ref.WeakReference;

/**
 * The settings every UpdateBuilder starts from. On first use it also starts following the resumed
 * activity, which the update dialog is shown on.
 */
public class UpdateConfig {
    private static UpdateConfig sConfig;
    private static Application sApplication;
    private static WeakReference<Activity> sResumedActivity = new WeakReference<>(null);

    UpdateWorker mCheckWorker;
    UpdateParser mJsonParser;

    public static synchronized UpdateConfig getConfig() {
        if (sConfig == null) {
            sConfig = new UpdateConfig();
        }
        followActivities();
        return sConfig;
    }

    /**
     * The check workers build their own request, so the url is not kept.
     */
    public UpdateConfig url(String url) {
        return this;
    }

    public UpdateConfig checkWorker(UpdateWorker checkWorker) {
        mCheckWorker = checkWorker;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        mJsonParser = jsonParser;
        return this;
    }

    static Application getApplication() {
        return sApplication;
    }

    static Activity getResumedActivity() {
        return sResumedActivity.get();
    }

    /**
     * The library is handed no context, so the application is taken from the running process; a new
     * application (as in a test run) is followed afresh.
     */
    private static void followActivities() {
        Application application;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            application = null;
        }
        if (application == null || application == sApplication) {
            return;
        }
        sApplication = application;
        sResumedActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                sResumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (sResumedActivity.get() == activity) {
                    sResumedActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
