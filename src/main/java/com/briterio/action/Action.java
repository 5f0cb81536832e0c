package com.briterio.action;

/**
 * What a dispatch carries: its type, whether every reducer gets it (global) or only the reducers of
 * the activity whose tag ActionCreator sets on it.
 */
public class Action {
    private String mType;
    private boolean mGlobal;
    private String mTag;

    public Action(String type, boolean isGlobal) {
        mType = type;
        mGlobal = isGlobal;
    }

    public String getType() {
        return mType;
    }

    public boolean isGlobal() {
        return mGlobal;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
