/*
 * Wraps the default EventBus in a singleton so Store can register subscribers and post states;
 * EventBus delivers each state to subscriber methods whose parameter type matches.
 */
package com.briterio.store;

import org.greenrobot.eventbus.EventBus;

class Dispatch {
    private EventBus mEventBus;
    private static Dispatch mInstance = new Dispatch();

    private Dispatch() {
        mEventBus = EventBus.getDefault();
    }

    public static Dispatch getInstance() {
        return mInstance;
    }

    public void register(Object subscriber) {
        // Registration errors, such as a subscriber with no subscribe methods, are printed rather
        // than thrown.
        try {
            mEventBus.register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public <T extends State> void post(T event) {
        mEventBus.post(event);
    }

    public void release() {
        mEventBus = null;
        mInstance = null;
    }
}
