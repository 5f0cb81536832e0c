package com.galravo.video.activity.home.v150;

import com.galravo.video.model.BannerItemVO;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 年级首页: banners, module rows and the course list of one grade.
 */
public class V150HomeVO implements Serializable {

    public ArrayList<BannerItemVO> banners;
    public ArrayList<ModuleVO> modules;
    public ArrayList<ClassCourseTeacherListVO> courses;

}
