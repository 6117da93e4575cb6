package com.cyvaza.nile.common.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvaza.nile.common.eventbus.Bus;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Sets the content from getRootLayout, binds the ButterKnife fields and registers on the event
 * bus while the activity lives, if the class has any @Subscribe method.
 */
public abstract class BaseInjectActivity extends BaseActivity {

    private Unbinder mUnbinder;
    private boolean mBusRegistered;

    @LayoutRes
    protected abstract int getRootLayout();

    /**
     * Called after the root layout is set and before the views are bound.
     */
    protected void onRootLayoutCreated() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootLayout());
        onRootLayoutCreated();
        mUnbinder = ButterKnife.bind(this);
        if (hasSubscribeMethod(getClass())) {
            Bus.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (mBusRegistered) {
            Bus.unregister(this);
            mBusRegistered = false;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    /**
     * EventBus refuses a subscriber without @Subscribe methods, so the class and its own
     * superclasses (not the framework's) are checked first.
     */
    static boolean hasSubscribeMethod(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
