/*
 * Three filter bars, course status, subject and course type, each open a list popup through
 * PopupWindowUtils.showOtherPop, filled from the SelectionVO given to setData. A bar does nothing
 * until that SelectionVO and its list for the bar are non-null. On first tap a bar creates a
 * default "all" pick with id 0, so the popup always has a current item. Each popup gets a new
 * copied list, so entries added for display never reach the SelectionVO. Any pick reports all
 * three current ids to OnChangeListener, using "0" for a filter that is still unset.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.BaseSelectionModel;
import com.galravo.video.model.CourseStatusVO;
import com.galravo.video.model.CourseTypeVO;
import com.galravo.video.model.SelectionVO;
import com.galravo.video.model.SubjectVO;
import com.galravo.video.utils.PopupWindowUtils;

import java.util.ArrayList;

public class SelectView extends LinearLayout {
    /**
     * Source of the three popup lists; the three VO fields below hold the current picks and stay
     * null until their bar is first tapped.
     */
    private SelectionVO mSelectionVO;
    private CourseStatusVO mCourseStatusVO;
    private SubjectVO mSelectSubjectVO;
    private CourseTypeVO mCourseTypeVO;
    private TextView tvCourseStatus;
    private TextView tvSubject;
    private TextView tvCourseType;
    private LinearLayout llCourseStatus;
    private LinearLayout llSubject;
    private LinearLayout llCourseType;

    public SelectView(Context context) {
        super(context);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only stores the data; current picks and labels are kept, and nothing is reported.
     */
    public void setData(SelectionVO selectionVO) {
        mSelectionVO = selectionVO;
    }

    private OnChangeListener listener;

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_layout_select, this);
        llCourseStatus = (LinearLayout) findViewById(R.id.llSelectCourseStatus);
        llSubject = (LinearLayout) findViewById(R.id.llSelectSubject);
        llCourseType = (LinearLayout) findViewById(R.id.llSelectCourseType);
        tvCourseStatus = (TextView) findViewById(R.id.tvCourseStatus);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvCourseType = (TextView) findViewById(R.id.tvCourseType);
        final View line = findViewById(R.id.line);
        llCourseStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mSelectionVO != null && mSelectionVO.courseStatusList != null ) {
                        // The default is kept in the field, so from the first open this bar
                        // reports its id 0 even if the popup is dismissed without a choice, the
                        // same as the "0" fallback.
                        if(mCourseStatusVO == null){
                            mCourseStatusVO = new CourseStatusVO();
                            mCourseStatusVO.courseStatus = 0;
                            mCourseStatusVO.statusName = "全部课程";
                        }
                        tvCourseStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.shangjiantou), null);
                        // Copying into a BaseSelectionModel list gives showOtherPop the shared
                        // type and leaves courseStatusList itself unchanged.
                        ArrayList<BaseSelectionModel> listCourseStatus = new ArrayList<>();
                        listCourseStatus.addAll(mSelectionVO.courseStatusList);
                        PopupWindowUtils.showOtherPop(context, line, listCourseStatus, mCourseStatusVO, new PopupWindowUtils.PwInterface() {
                            @Override
                            public void select(Object object) {
                                mCourseStatusVO = (CourseStatusVO) object;
                                tvCourseStatus.setText(mCourseStatusVO.statusName);
                                if (listener != null) {
                                    String subjectId = "0";
                                    String courseTypeId = "0";
                                    if (mSelectSubjectVO != null) {
                                        subjectId = mSelectSubjectVO.subjectId + "";
                                    }
                                    if (mCourseTypeVO != null) {
                                        courseTypeId = mCourseTypeVO.courseType + "";
                                    }
                                    // Order is status, subject, type. Example: status 2 picked,
                                    // subject never touched, type 1 picked gives ("2", "0", "1").
                                    listener.change(mCourseStatusVO.courseStatus + "", subjectId, courseTypeId);
                                }
                            }

                            @Override
                            public void dismiss() {
                                tvCourseStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.xiajiantou), null);
                            }
                        });
                    }
            }
        });

        llSubject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mSelectionVO != null && mSelectionVO.subjectList != null ) {
                        if(mSelectSubjectVO == null){
                            mSelectSubjectVO = new SubjectVO();
                            mSelectSubjectVO.subjectId = 0;
                            mSelectSubjectVO.subjectName = "全部科目";
                        }
                        ArrayList<BaseSelectionModel> listSubject = new ArrayList<>();
                        if (mSelectionVO.subjectList != null && mSelectionVO.subjectList.size() > 0) {
                            listSubject.addAll(mSelectionVO.subjectList);
                        }
                        // Only the subject list gets a prepended "all" entry with id 0, and only
                        // when it has at least one subject. Status and type popups show just what
                        // SelectionVO supplies.
                        if(listSubject != null && listSubject.size() > 0){
                            SubjectVO vo = new SubjectVO();
                            vo.subjectName = "全部科目";
                            vo.subjectId = 0;
                            listSubject.add(0, vo);
                        }
                        tvSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.shangjiantou), null);
                        PopupWindowUtils.showOtherPop(context, line, listSubject, mSelectSubjectVO, new PopupWindowUtils.PwInterface() {
                            @Override
                            public void select(Object object) {
                                mSelectSubjectVO = (SubjectVO) object;
                                tvSubject.setText(mSelectSubjectVO.subjectName);
                                // An entry named "全部" is shown with the longer all-subjects label
                                // to match the default; the id sent below is still that entry's
                                // own subjectId.
                                if ("全部".equals(mSelectSubjectVO.subjectName)) {
                                    tvSubject.setText("全部科目");
                                }
                                if (listener != null) {
                                    String courseStatusId = "0";
                                    String courseTypeId = "0";
                                    if (mCourseStatusVO != null) {
                                        courseStatusId = mCourseStatusVO.courseStatus + "";
                                    }
                                    if (mCourseTypeVO != null) {
                                        courseTypeId = mCourseTypeVO.courseType + "";
                                    }
                                    // The subject id here is the picked entry's, so the prepended
                                    // "all" entry sends "0".
                                    listener.change(courseStatusId, mSelectSubjectVO.subjectId + "", courseTypeId);
                                }
                            }

                            @Override
                            public void dismiss() {
                                tvSubject.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.xiajiantou), null);
                            }
                        });
                    }
            }
        });

        llCourseType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mSelectionVO != null && mSelectionVO.courseTypeList != null ) {
                        // Same lazy default as the other bars: courseType 0 with an all-types
                        // label, marked as current in the popup.
                        if(mCourseTypeVO == null){
                            mCourseTypeVO = new CourseTypeVO();
                            mCourseTypeVO.courseType = 0;
                            mCourseTypeVO.typeName = "全部类型";
                        }

                        tvCourseType.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.shangjiantou), null);
                        ArrayList<BaseSelectionModel> listCourseType = new ArrayList<>();
                        // Copied like the status list; courseTypeList itself is not changed.
                        listCourseType.addAll(mSelectionVO.courseTypeList);
                        PopupWindowUtils.showOtherPop(context, line, listCourseType, mCourseTypeVO, new PopupWindowUtils.PwInterface() {
                            @Override
                            public void select(Object object) {
                                mCourseTypeVO = (CourseTypeVO) object;
                                tvCourseType.setText(mCourseTypeVO.typeName);
                                if (listener != null) {
                                    String courseStatusId = "0";
                                    String subjectId = "0";
                                    if (mCourseStatusVO != null) {
                                        courseStatusId = mCourseStatusVO.courseStatus + "";
                                    }
                                    if (mSelectSubjectVO != null) {
                                        subjectId = mSelectSubjectVO.subjectId + "";
                                    }
                                    // Status and subject fall back to "0" when their bars were
                                    // never opened; the type id is the picked entry's courseType.
                                    listener.change(courseStatusId, subjectId, mCourseTypeVO.courseType + "");
                                }
                            }

                            @Override
                            public void dismiss() {
                                tvCourseType.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.xiajiantou), null);
                            }
                        });
                    }
            }
        });
    }

    public interface OnChangeListener {
        /**
         * All three are decimal id strings, and "0" stands for an unset filter or an "all" pick,
         * since every default and prepended entry uses id 0.
         */
        void change(String courseStatusId, String subjectId, String courseTypeId);
    }
}
