/*
 * Builds an activity's reducers from its ReducerComponent annotation by calling each listed
 * class's constructor that takes an Activity, then hands the list to the callback.
 */
package com.briterio.annotation;

import android.app.Activity;

import com.briterio.reducer.Reducer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class Inject {
    public static void injectReducer(Activity activity, Callback callback) {
        if (callback == null) return;

        Class<? extends Activity> clazz = activity.getClass();
        ReducerComponent rc = clazz.getAnnotation(ReducerComponent.class);
        if (rc != null) {
            Class[] reducerClazz = rc.value();
            List<Reducer> reducers = new ArrayList<>();

            // A class with no such constructor, or whose constructor fails, is printed and
            // skipped; objects that are not Reducers are dropped.
            for (Class c : reducerClazz) {
                try {
                    Constructor cs = c.getDeclaredConstructor(Activity.class);
                    Object reducer = cs.newInstance(activity);
                    if (reducer instanceof Reducer) {
                        reducers.add((Reducer) reducer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no annotation or no reducers built, the callback never runs, so Store stores no
            // list on the activity.
            if (!reducers.isEmpty()) {
                callback.handler(reducers);
            }
        }
    }

    public interface Callback {
        void handler(List<Reducer> reducers);
    }
}
