/*
 * Ties reducers, cached states and activity lifecycles together. ActivityLifecycle drives it:
 * onCreate injects an activity's reducers into RootReducer and saves the list on the decor view,
 * onResume registers the activity with the event bus and posts states held while it was away,
 * onPause unregisters it, and onDestroy removes its reducers and states. dispatch runs each
 * matching reducer on its last cached state, then posts the result or holds it for the next
 * resume, according to the lifecycle data in Redux.
 */
package com.briterio.store;

import android.app.Activity;

import com.briterio.Redux;
import com.briterio.ReduxUtils;
import com.briterio.action.Action;
import com.briterio.annotation.Inject;
import com.briterio.reducer.Reducer;
import com.briterio.reducer.RootReducer;

import java.util.HashMap;
import java.util.List;

public class Store  {
    private static Store mInstance;
    private static Object object = new Object();
    private Dispatch mDispatch;
    private RootReducer mRootReducer;
    /**
     * mStateMap is keyed by each reducer's own tag. mOnResumeRefreshStateMap is keyed the same
     * way and holds at most one pending state per reducer.
     */
    public HashMap<String, State> mStateMap = new HashMap<>();
    /**
     * Keys in both maps come from ReduxUtils.generateTag(reducer), built from the reducer object's
     * own class and hash code, not from getTag, which is its activity's tag. Pending entries are
     * removed when posted on resume or when the activity is destroyed.
     */
    public HashMap<String, State> mOnResumeRefreshStateMap = new HashMap<>();

    public Store() {
        this.mDispatch = Dispatch.getInstance();
        this.mRootReducer = RootReducer.getInstance();
    }

    public static Store getInstance() {
        if (mInstance == null) {
            synchronized (object) {
                if (mInstance == null) {
                    mInstance = new Store();
                }
            }
        }
        return mInstance;
    }

    public void onCreate(final Activity activity) {
        Inject.injectReducer(activity, new Inject.Callback() {
            @Override
            public void handler(List<Reducer> reducers) {
                addReducers(reducers);
                // The list is saved on the decor view under a fixed key so onResume and onDestroy
                // can find this activity's reducers again.
                activity.getWindow().getDecorView().setTag(1761607680, reducers);
            }
        });
    }

    public void onResume(Activity activity) {
        register(activity);
        // stop 状态下 refresh所缓存的State
        if (mOnResumeRefreshStateMap != null && mOnResumeRefreshStateMap.size() > 0) {
            State state;
            // Only this activity's reducers are checked, so states pending for other activities
            // wait until those resume.
            Object obj = activity.getWindow().getDecorView().getTag(1761607680);
            if (obj instanceof List) {
                for (Reducer reducer : (List<Reducer>) obj) {
                    String key = ReduxUtils.generateTag(reducer);
                    if (mOnResumeRefreshStateMap.containsKey(key)) {
                        state = mOnResumeRefreshStateMap.get(key);
                        // Posting comes after register, so the resumed activity is already
                        // subscribed when this state arrives.
                        post(state);
                        mOnResumeRefreshStateMap.remove(key);
                    }
                }
            }
        }
    }

    public void onPause(Activity activity) {
        unregister(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // If no list was saved, the cast yields null, the loop throws, and the catch prints it;
        // the view tag is cleared either way.
        unregister(activity);
        Object obj = activity.getWindow().getDecorView().getTag(1761607680);
        try {
            List<Reducer> reducers = (List<Reducer>) obj;
            removeReducers(reducers);
            for (Reducer reducer : reducers) {
                String stateTag = ReduxUtils.generateTag(reducer);
                // The reducer's cached state and any pending one are dropped, so no state of the
                // destroyed activity remains.
                removeState(stateTag);
                mOnResumeRefreshStateMap.remove(stateTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getWindow().getDecorView().setTag(1761607680, null);
    }

    // 将action分发给匹配的reducer，按所属Activity的生命周期决定立即刷新或缓存State
    public <T extends State> Store dispatch(Action action) {
        // Null before any reducer is added, and then nothing runs; a non-global action needs a
        // non-null tag, since equals is called on it.
        List<Reducer> reducers = mRootReducer.getAllReducers();
        if (reducers != null && action != null) {
            boolean isGlobal = action.isGlobal();
            String actionTag = action.getTag();
            for (Reducer reducer : reducers) {
                String reducerTag = reducer.getTag();
                boolean flag = isGlobal || actionTag.equals(reducerTag);
                // The test below groups as (not render-when-stopped and (stopped or destroyed)) or
                // paused. Paused: the reducer runs and its state is cached and held for resume.
                // Stopped: the same, unless activityOnStopRender enabled posting. Destroyed:
                // nothing runs unless enabled, and then it posts. Resumed, or no Lifecycle entry:
                // the reducer runs and posts.
                if (flag){
                    // 停止、暂停或销毁状态下不刷新UI
                    if (!Redux.getInstance().getStopState(reducerTag) && (Redux.getInstance().getLifeCycle(reducerTag).isOnStop() || Redux.getInstance().getLifeCycle(reducerTag).isOnDestroy())
                            || Redux.getInstance().getLifeCycle(reducerTag).isOnPause()) {
                        if (Redux.getInstance().getLifeCycle(reducerTag).isOnStop() || Redux.getInstance().getLifeCycle(reducerTag).isOnPause()) {
                            // 停止状态下 仅缓存所获得的State 不刷新UI
                            String stateTag = ReduxUtils.generateTag(reducer);
                            T state = (T) reducer.doAction(getState(stateTag), action);
                            if (state != null) {
                                // A later result replaces the earlier one and is cached as the
                                // input of the next dispatch.
                                cacheState(stateTag, state);
                                // Keyed by the reducer object, so onResume finds it while walking
                                // the activity's saved reducer list.
                                mOnResumeRefreshStateMap.put(stateTag, state);
                            }
                        }
                    } else {
                        // 分发action，刷新UI
                        T state = (T) reducer.doAction(getState(ReduxUtils.generateTag(reducer)), action);
                        if (state != null) {
                            cacheState(ReduxUtils.generateTag(reducer), state);
                            post(state);
                        }
                    }
                }
            }
        }

        // Returns the static instance for chaining; this is null after release.
        return mInstance;
    }

    public Store nextDispatch(Action action) {
        return dispatch(action);
    }

    /**
     * Called from Redux.release; releases Dispatch and RootReducer, drops both maps, then clears
     * the singleton.
     */
    public void release() {
        if(mDispatch != null) {
            mDispatch.release();
            mDispatch = null;
        }
        if(mRootReducer != null) {
            mRootReducer.release();
            mRootReducer = null;
        }
        if(mStateMap != null) {
            mStateMap.clear();
            mStateMap = null;
        }
        if(mOnResumeRefreshStateMap != null) {
            mOnResumeRefreshStateMap.clear();
            mOnResumeRefreshStateMap = null;
        }
        mInstance = null;
    }

    private <T extends State> void cacheState(String tag, T state) {
        this.mStateMap.put(tag, state);
    }

    /**
     * Unchecked cast: the caller's T must match the type the reducer cached under this tag.
     */
    private <T extends State> T getState(String tag) {
        return (T) this.mStateMap.get(tag);
    }

    private void removeState(String tag) {
        this.mStateMap.remove(tag);
    }

    private void register(Object subscriber) {
        mDispatch.register(subscriber);
    }

    private void unregister(Object subscriber) {
        mDispatch.unregister(subscriber);
    }

    private <T extends State> void post(T event) {
        mDispatch.post(event);
    }

    private void addReducer(Reducer reducer) {
        mRootReducer.addReducer(reducer);
    }

    private void addReducers(List<Reducer> reducers) {
        mRootReducer.addReducers(reducers);
    }

    private void removeReducers(List<Reducer> reducers) {
        mRootReducer.removeReducers(reducers);
    }


}
