/*
 * Builds the subject tab list for a selected grade from a response that groups grades into high,
 * junior and primary lists. getSubjectVOs and isGradeExist both search those lists in that order
 * through check, which also saves the matched grade as JSON under "KEY_GRADE". For the special
 * combined grade id, they take subjects and zuheId from the list picked by isGroup (1 primary, 2
 * junior, 3 high) and write them back onto the selected GradeVO. Callers therefore see their
 * GradeVO changed as a side effect.
 */
package com.galravo.video.activity.home.v150;

import com.alibaba.fastjson.JSON;
import com.galravo.video.R;
import com.galravo.video.model.GradeBlockVO;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.SubjectVO;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.SharePreferencesUtils;

import java.util.ArrayList;

public class SubjectDataHelper {

    /**
     * Inserts a home entry at index 0, shifting the existing subjects right. Its subjectId is a
     * view resource id rather than a server id.
     */
    public void addHomeSubject(ArrayList<SubjectVO> subjectVOs) {
        SubjectVO subjectVO = new SubjectVO();
        subjectVO.subjectName = "首页";
        subjectVO.subjectId = R.id.fragment_home;
        subjectVOs.add(0, subjectVO);
    }

    /**
     * A null selection returns every subject. A null response with a selection returns an empty
     * list. A grade found in any list returns a copy of the selection's own stored subjects, not
     * subjects taken from the response.
     */
    public ArrayList<SubjectVO> getSubjectVOs(GradeBlockVO response, GradeVO mSelectGradeVO) {
        ArrayList<SubjectVO> subjectVOs = new ArrayList<SubjectVO>();
        if (mSelectGradeVO == null) {
            subjectVOs.addAll(getAllSubjectList(response));// 展示全部学科列表
        } else if (response != null) {
            if (!check(response.highGrades, mSelectGradeVO)) {
                if (!check(response.juniorGrades, mSelectGradeVO)) {
                    if (!check(response.primaryGrades, mSelectGradeVO)) {
                        // For the special id, an isGroup outside 1–3 leaves the result empty, and
                        // that empty list becomes the grade's subjects.
                        if (mSelectGradeVO.gradeId == R.id.grade_specail_id) {
                            if (mSelectGradeVO.isGroup == 1) {
                                subjectVOs.addAll(PopupWindowUtils.getSubjectList(new ArrayList<SubjectVO>(),
                                        response.primaryGrades, response.subjectIdOrder));
                                mSelectGradeVO.zuheId = PopupWindowUtils.getZuheId(response.primaryGrades);
                            } else if (mSelectGradeVO.isGroup == 2) {
                                subjectVOs.addAll(PopupWindowUtils.getSubjectList(new ArrayList<SubjectVO>(),
                                        response.juniorGrades, response.subjectIdOrder));
                                mSelectGradeVO.zuheId = PopupWindowUtils.getZuheId(response.juniorGrades);
                            } else if (mSelectGradeVO.isGroup == 3) {
                                subjectVOs.addAll(PopupWindowUtils.getSubjectList(new ArrayList<SubjectVO>(),
                                        response.highGrades, response.subjectIdOrder));
                                mSelectGradeVO.zuheId = PopupWindowUtils.getZuheId(response.highGrades);
                            }
                            // The grade and the caller now share this same list object.
                            mSelectGradeVO.subjects = subjectVOs;
                        }else{// 其它情况,展示全部学科列表
                            subjectVOs.addAll(getAllSubjectList(response));
                        }
                    } else if (mSelectGradeVO.subjects != null) {
                        subjectVOs.addAll(mSelectGradeVO.subjects);
                    }
                } else if (mSelectGradeVO.subjects != null) {
                    subjectVOs.addAll(mSelectGradeVO.subjects);
                }
            } else if (mSelectGradeVO.subjects != null) {
                subjectVOs.addAll(mSelectGradeVO.subjects);
            }
        }
        return subjectVOs;
    }

    /**
     * Appends the high, junior and primary subjects, in that order, into one accumulator list.
     * Null or empty lists are skipped.
     */
    private ArrayList<SubjectVO> getAllSubjectList(GradeBlockVO response) {
        ArrayList<SubjectVO> subjectVOs = new ArrayList<SubjectVO>();
        if (response != null) {
            if (response.highGrades != null && response.highGrades.size() > 0) {
                PopupWindowUtils.getSubjectList(subjectVOs, response.highGrades, response.subjectIdOrder);
            }
            if (response.juniorGrades != null && response.juniorGrades.size() > 0) {
                PopupWindowUtils.getSubjectList(subjectVOs, response.juniorGrades, response.subjectIdOrder);
            }
            if (response.primaryGrades != null && response.primaryGrades.size() > 0) {
                PopupWindowUtils.getSubjectList(subjectVOs, response.primaryGrades, response.subjectIdOrder);
            }
        }
        return subjectVOs;
    }

    /**
     * Returns true on the first grade whose gradeId matches, saving that server copy to
     * preferences. mSelectGradeVO must be non-null whenever vos is non-empty.
     */
    private boolean check(ArrayList<GradeVO> vos, GradeVO mSelectGradeVO) {
        if (vos != null && vos.size() > 0) {
            for (int i = 0; i < vos.size(); i++) {
                GradeVO gradeVO = vos.get(i);
                if (mSelectGradeVO.gradeId == gradeVO.gradeId) {
                    // 当前选中年级存在
                    SharePreferencesUtils.insertString("KEY_GRADE",
                            JSON.toJSONString(gradeVO));// 重新存放最新的年级信息
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false for a null response. It returns true when the grade is found in any list. For
     * the special id, it returns true only if the chosen list has more than one grade; then it
     * also refreshes the grade's subjects and zuheId. For example, a primary list with one grade
     * gives false and leaves the grade untouched. mSelectGradeVO must be non-null.
     */
    public boolean isGradeExist(GradeBlockVO response, GradeVO mSelectGradeVO) {
        boolean isExist = false;
        if (response != null) {
            if (!check(response.highGrades, mSelectGradeVO)) {
                if (!check(response.juniorGrades, mSelectGradeVO)) {
                    if (!check(response.primaryGrades, mSelectGradeVO)) {
                        if (mSelectGradeVO.gradeId == R.id.grade_specail_id) {
                            if (mSelectGradeVO.isGroup == 1) {
                                if (response.primaryGrades != null && response.primaryGrades.size() > 1) {
                                    isExist = true;
                                    ArrayList<SubjectVO> subjectVOs = new ArrayList<SubjectVO>();
                                    subjectVOs.addAll(PopupWindowUtils.getSubjectList(new ArrayList<SubjectVO>(),
                                            response.primaryGrades, response.subjectIdOrder));
                                    mSelectGradeVO.zuheId = PopupWindowUtils.getZuheId(response.primaryGrades);
                                    mSelectGradeVO.subjects = subjectVOs;
                                }
                            } else if (mSelectGradeVO.isGroup == 2) {
                                if (response.juniorGrades != null && response.juniorGrades.size() > 1) {
                                    isExist = true;
                                    ArrayList<SubjectVO> subjectVOs = new ArrayList<SubjectVO>();
                                    subjectVOs.addAll(PopupWindowUtils.getSubjectList(new ArrayList<SubjectVO>(),
                                            response.juniorGrades, response.subjectIdOrder));
                                    mSelectGradeVO.zuheId = PopupWindowUtils.getZuheId(response.juniorGrades);
                                    mSelectGradeVO.subjects = subjectVOs;
                                }
                            } else if (mSelectGradeVO.isGroup == 3) {
                                if (response.highGrades != null && response.highGrades.size() > 1) {
                                    isExist = true;
                                    ArrayList<SubjectVO> subjectVOs = new ArrayList<SubjectVO>();
                                    subjectVOs.addAll(PopupWindowUtils.getSubjectList(new ArrayList<SubjectVO>(),
                                            response.highGrades, response.subjectIdOrder));
                                    mSelectGradeVO.zuheId = PopupWindowUtils.getZuheId(response.highGrades);
                                    mSelectGradeVO.subjects = subjectVOs;
                                }
                            }
                        }
                    }else{
                        isExist = true;
                    }
                } else {
                    isExist = true;
                }
            } else {
                isExist = true;
            }
        }
        return isExist;
    }
}
