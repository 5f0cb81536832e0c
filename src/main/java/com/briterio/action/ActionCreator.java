/*
 * Binds actions to one activity: dispatch stamps that activity's tag onto the action, so only
 * reducers built for the same activity receive it unless the action is global.
 */
package com.briterio.action;

import android.app.Activity;

import com.briterio.ReduxUtils;
import com.briterio.store.Store;

public abstract class ActionCreator {
    private String mTag;

    public ActionCreator(Activity activity) {
        mTag = ReduxUtils.generateTag(activity);
    }

    public Store dispatch(Action action) {
        action.setTag(mTag);
        Store.getInstance().dispatch(action);
        return Store.getInstance();
    }
}
