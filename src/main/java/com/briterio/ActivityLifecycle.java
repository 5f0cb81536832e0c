/*
 * Forwards Android activity lifecycle events to two listeners in a fixed order: first the optional
 * LifecycleCallback given to the constructor, then the Store singleton. Started and
 * save-instance-state events are ignored. The nested Lifecycle class is a per-activity record
 * holding four flags, and whichever do method ran last leaves exactly one of them set.
 */
package com.briterio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.briterio.store.Store;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * May be null; each forwarding method checks it, so the Store still receives every event when
     * no callback was given.
     */
    private LifecycleCallback mLifecycleCallback;

    public ActivityLifecycle(LifecycleCallback callback) {
        this.mLifecycleCallback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The callback runs before Store.onCreate, so with Redux's callback the activity's
        // Lifecycle entry exists before its reducers are injected.
        if (mLifecycleCallback != null) {
            mLifecycleCallback.callbackCreate(activity);
        }

        Store.getInstance().onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The callback hears of the resume before Store.onResume registers the activity and posts
        // its pending states.
        if (mLifecycleCallback != null) {
            mLifecycleCallback.callbackResume(activity);
        }

        Store.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // With Redux's callback, the pause flag is set before the Store unregisters the activity,
        // and from then on Store.dispatch holds states for it instead of posting them.
        if (mLifecycleCallback != null) {
            mLifecycleCallback.callbackPause(activity);
        }

        Store.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mLifecycleCallback != null) {
            mLifecycleCallback.callbackStop(activity);
        }

        Store.getInstance().onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mLifecycleCallback != null) {
            mLifecycleCallback.callbackDestroy(activity);
        }

        Store.getInstance().onDestroy(activity);
    }

    public interface LifecycleCallback {
        void callbackCreate(Activity activity);

        void callbackResume(Activity activity);

        void callbackPause(Activity activity);

        void callbackStop(Activity activity);

        void callbackDestroy(Activity activity);
    }

    /**
     * A new instance has all flags false, and Store.dispatch treats that like a resumed activity.
     * Because started events are not forwarded, a stopped activity stays flagged stopped until its
     * next resume.
     */
    public static class Lifecycle {
        private boolean onResume;
        private boolean onPause;
        private boolean onStop;
        private boolean onDestroy;

        public boolean isOnResume() {
            return onResume;
        }

        public boolean isOnPause() {
            return onPause;
        }

        public boolean isOnStop() {
            return onStop;
        }

        public boolean isOnDestroy() {
            return onDestroy;
        }

        public void doOnResume() {
            this.onResume = true;
            this.onPause = false;
            this.onStop = false;
            this.onDestroy = false;
        }

        public void doOnPause() {
            this.onResume = false;
            this.onPause = true;
            this.onStop = false;
            this.onDestroy = false;
        }

        public void doOnStop() {
            this.onResume = false;
            this.onPause = false;
            this.onStop = true;
            this.onDestroy = false;
        }

        public void doOnDestroy() {
            this.onResume = false;
            this.onPause = false;
            this.onStop = false;
            this.onDestroy = true;
        }
    }
}
