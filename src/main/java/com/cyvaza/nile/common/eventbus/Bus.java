package com.cyvaza.nile.common.eventbus;

import org.greenrobot.eventbus.EventBus;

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
     * Registers once; a second call for the same subscriber does nothing.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
