/*
 * A reducer is tied to its activity's tag; doAction gets the last cached state, null at first, and
 * a null result is neither cached nor posted.
 */
package com.briterio.reducer;

import android.app.Activity;

import com.briterio.ReduxUtils;
import com.briterio.action.Action;
import com.briterio.store.State;

public abstract class Reducer<T extends State>{
    private String mTag;

    public Reducer(Activity activity) {
        mTag = ReduxUtils.generateTag(activity);
    }

    public String getTag(){
        return mTag;
    }

    public abstract T doAction(T t, Action action);
}
