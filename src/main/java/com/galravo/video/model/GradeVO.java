/*
 * One grade with its id, name and subject list, plus a merged-block flag that defaults to 0 and a
 * combined id string.
 */
package com.galravo.video.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GradeVO implements Serializable {

    public String gradeName;
    public int gradeId; // 年级id
    public ArrayList<SubjectVO> subjects;
    public int isGroup = 0; // 是否为合并的模块，相当于父类的科目

    /**
     * 年级id组合
     */
    public String zuheId;

    public GradeVO() {

    }

}
