/*
 * A string-keyed bag of arbitrary values.
 */
package com.briterio.action;

import java.util.HashMap;

public class DataBundle {
    private HashMap<String, Object> mDataMap = new HashMap<String, Object>();


    public DataBundle() {

    }

    public void put(String key, Object data) {
        mDataMap.put(key, data);
    }


    /**
     * A stored null is treated as a missing key, e.g. put("a", null) then get("a", 5) returns 5.
     */
    public Object get(String key, Object defaultData) {
        Object data = mDataMap.get(key);
        if (data != null) {
            return data;
        } else {
            return defaultData;
        }
    }

}
