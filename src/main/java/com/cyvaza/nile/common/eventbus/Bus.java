package com.cyvaza.nile.common.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Thin wrapper over the default EventBus.
 */
public class Bus {

    private Bus() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Registers once, and only a subscriber with a @Subscribe method, which EventBus requires; a
     * second call for the same subscriber does nothing.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber) && hasSubscribeMethod(subscriber.getClass())) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * The class and its own superclasses (not the framework's) are checked.
     */
    private static boolean hasSubscribeMethod(Class<?> clazz) {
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
