/*
 * Static keepState helper for a reducer and a state; its body is empty.
 */
package com.briterio.reducer;

import com.briterio.store.State;

public class ReducerUtils {
    public static <T extends State> void keepState(Reducer reducer, T t) {
        // 暂时无用代码，目前先使用store中统一的state map 管理
    }
}
