/*
 * Wraps a list of date strings, one for each day that has courses.
 */
package com.galravo.video.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseDayVO implements Serializable {
    /**
     * 格式 2016-01-02 的列表
     */
    public ArrayList<String> courseDays;
}
