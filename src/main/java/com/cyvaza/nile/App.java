package com.cyvaza.nile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cyvaza.nile.helpers.AppCheckUpdateHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Application: sets up Fresco, Timber and the update check, and tracks which activities are
 * started so that the app knows whether it is in front and which screen is on top.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    private static App sApp;

    /**
     * Activities between onStart and onStop, in start order; the last one is in front.
     */
    private final List<Activity> mStartedActivities = new ArrayList<>();

    public static App getApp() {
        return sApp;
    }

    public static Context getContext() {
        return sApp.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        registerActivityLifecycleCallbacks(this);

        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }

        // Fresco in its Java mode: no native memory chunks, transcoder or decoders.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);

        AppCheckUpdateHelper.init();
    }

    /**
     * True when no activity of the app is started (visible).
     */
    public boolean isAppBackground() {
        return mStartedActivities.isEmpty();
    }

    /**
     * The most recently started activity that has not stopped, or null in the background.
     */
    public Activity getFrontActivity() {
        int size = mStartedActivities.size();
        return size == 0 ? null : mStartedActivities.get(size - 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities.remove(activity);
        mStartedActivities.add(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mStartedActivities.remove(activity);
    }
}
