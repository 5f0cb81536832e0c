/*
 * Holds one subject section: its module header, its course list, the page index and integer flags
 * for more pages and module presence.
 */
package com.galravo.video.activity.home.v150;

import com.galravo.video.model.teacher.ClassCourseTeacherListVO;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeSubjectVO implements Serializable {

    public ModuleVO module;
    public ArrayList<ClassCourseTeacherListVO> courses;
    public int pageIndex;
    public int hasMore; // 是否还有更多
    public int hasModule;

}
