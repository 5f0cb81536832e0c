/*
 * One subject filter option, made of its id and its display name, and held by SelectionVO and
 * GradeVO lists.
 */
package com.galravo.video.model;

public class SubjectVO extends BaseSelectionModel {
    public int subjectId; // 科目id
    public String subjectName; // 科目名
}
