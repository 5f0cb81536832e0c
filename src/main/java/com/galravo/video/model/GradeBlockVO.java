/*
 * Groups grades into primary, junior and high lists and adds a list that orders subject ids.
 */
package com.galravo.video.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 年级列表拼装数据放在此model类里
 */
public class GradeBlockVO implements Serializable {
    public ArrayList<Integer> subjectIdOrder;
    public ArrayList<GradeVO> primaryGrades;
    public ArrayList<GradeVO> juniorGrades;
    public ArrayList<GradeVO> highGrades;
}
