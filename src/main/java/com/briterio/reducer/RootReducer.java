/*
 * Holds the process-wide reducer list that Store.dispatch scans in insertion order; the list is
 * created lazily on the first add.
 */
package com.briterio.reducer;

import java.util.ArrayList;
import java.util.List;

public class RootReducer {
    private List<Reducer> mReducers;
    private static RootReducer mRootReducer = new RootReducer();
    public RootReducer() {

    }

    public static RootReducer getInstance() {
        return mRootReducer;
    }

    public void addReducer(Reducer reducer) {
        if (reducer != null) {
            if (mReducers == null) {
                mReducers = new ArrayList<>();
            }

            // Only single adds are checked for duplicates by equals; addReducers appends the whole
            // list unchecked.
            if (!mReducers.contains(reducer)) {
                mReducers.add(reducer);
            }
        }
    }

    public void addReducers(List<Reducer> reducers) {
        if (reducers != null && !reducers.isEmpty()) {
            if (mReducers == null) {
                mReducers = new ArrayList<>();
            }

            mReducers.addAll(reducers);
        }
    }

    public void removeReducers(List<Reducer> reducers) {
        if (mReducers != null && reducers != null) {
            // Removes every element equal to any given reducer, duplicates included.
            mReducers.removeAll(reducers);
        }
    }

    /**
     * Returns the live list itself, or null before the first add or after release.
     */
    public List<Reducer> getAllReducers() {
        return mReducers;
    }

    public void release() {
        if(mReducers != null) {
            mReducers.clear();
            mReducers = null;
        }
        // getInstance returns null from here on, since the static field is set nowhere else.
        mRootReducer = null;
    }
}
