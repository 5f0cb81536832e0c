/*
 * Holds one page of followed courses with paging counters and a query time. Its records use
 * ClassCourseTeacherListVO, the type that ProductModel.buildProductModelByCourse converts.
 */
package com.galravo.video.model.collection;

import com.galravo.video.model.teacher.ClassCourseTeacherListVO;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowCoursesVO implements Serializable {

    public int page;
    public int pageSize;
    public int totalCount;
    public int totalPage;
    public int size;
    public boolean hasMore;
    public ArrayList<ClassCourseTeacherListVO> records;
    public long queryTime;

    public FollowCoursesVO() {
    }


}
