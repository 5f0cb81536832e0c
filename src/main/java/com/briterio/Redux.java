/*
 * Keeps a Lifecycle record and a render-when-stopped flag for each activity tag, behind a lazily
 * created singleton. Its ActivityLifecycle instance, registered with the application by init, adds
 * an entry on each activity creation and updates it on later events. Store.dispatch reads both
 * maps by reducer tag, and release clears them after releasing the Store.
 */
package com.briterio;

import android.app.Activity;
import android.app.Application;

import com.briterio.store.Store;

import java.util.HashMap;

public class Redux {
    /**
     * Keyed by ReduxUtils.generateTag(activity), the same string that reducers built for that
     * activity return from getTag. Destroy only marks an entry; it is removed only by release.
     */
    private HashMap<String, ActivityLifecycle.Lifecycle> mLifecycleMap = new HashMap<>();
    private HashMap<String, Boolean> mStopStateMap = new HashMap<>();
    private ActivityLifecycle mActivityCallback;
    private static Redux mInstance;

    public Redux() {
        // Resume, pause, stop and destroy update only an entry that create added, so activities
        // created before init never get one.
        this.mActivityCallback = new ActivityLifecycle(new ActivityLifecycle.LifecycleCallback() {
            @Override
            public void callbackCreate(Activity activity) {
                mLifecycleMap.put(ReduxUtils.generateTag(activity), new ActivityLifecycle.Lifecycle());
            }

            @Override
            public void callbackResume(Activity activity) {
                ActivityLifecycle.Lifecycle lifecycle = mLifecycleMap.get(ReduxUtils.generateTag(activity));
                if (lifecycle != null) {
                    lifecycle.doOnResume();
                }
            }

            @Override
            public void callbackPause(Activity activity) {
                ActivityLifecycle.Lifecycle lifecycle = mLifecycleMap.get(ReduxUtils.generateTag(activity));
                if (lifecycle != null) {
                    lifecycle.doOnPause();
                }
            }

            @Override
            public void callbackStop(Activity activity) {
                ActivityLifecycle.Lifecycle lifecycle = mLifecycleMap.get(ReduxUtils.generateTag(activity));
                if (lifecycle != null) {
                    lifecycle.doOnStop();
                }
            }

            @Override
            public void callbackDestroy(Activity activity) {
                ActivityLifecycle.Lifecycle lifecycle = mLifecycleMap.get(ReduxUtils.generateTag(activity));
                if (lifecycle != null) {
                    lifecycle.doOnDestroy();
                }
            }
        });
    }

    public static Redux getInstance() {
        if (mInstance == null) {
            mInstance = new Redux();
        }
        return mInstance;
    }

    /**
     * An unknown tag yields a new all-false Lifecycle that is not stored, so dispatch posts for
     * its reducers as if live.
     */
    public ActivityLifecycle.Lifecycle getLifeCycle(String tag) {
        ActivityLifecycle.Lifecycle lifecycle = mLifecycleMap.get(tag);
        if (lifecycle == null) {
            lifecycle = new ActivityLifecycle.Lifecycle();
        }
        return lifecycle;
    }

    /**
     * With enable true, reducers of a stopped or destroyed activity still run and post at once; a
     * paused activity still has its states held.
     */
    public void activityOnStopRender(Activity activity, boolean enable) {
        mStopStateMap.put(ReduxUtils.generateTag(activity), enable);
    }

    public boolean getStopState(String tag) {
        Boolean state = mStopStateMap.get(tag);
        return state == null ? false : state;
    }

    /**
     * Store reads lifecycle data only from the singleton, so call this on getInstance(), before
     * the tracked activities are created.
     */
    public void init(Application context) {
        context.registerActivityLifecycleCallbacks(mActivityCallback);
    }

    public void release() {
        Store.getInstance().release();
        if(mLifecycleMap != null) {
            mLifecycleMap.clear();
        }
        if(mStopStateMap != null) {
            mStopStateMap.clear();
        }
    }
}
