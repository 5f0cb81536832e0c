/*
 * Two selector bars, grade and subject, each open a popup from PopupWindowUtils anchored under the
 * line view; the bar's arrow points up while its popup is open and is set back to down in dismiss.
 * setGradeBlock supplies the grade data and the starting grade. Picking a grade checks the current
 * subject against that grade's subjects and keeps it only if it is offered there. Either pick
 * reports to OnChangeListener a grade id from PopupWindowUtils.getGradeId and a subject id string,
 * where "0" means no subject. Each popup opening is also logged through UserTrack.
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
import com.galravo.video.activity.home.v150.SubjectDataHelper;
import com.galravo.video.model.GradeBlockVO;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.SubjectVO;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.UserTrack;

import java.util.ArrayList;

public class SelectGradeAndSubjectView extends LinearLayout {

    private SubjectDataHelper helper;
    private GradeBlockVO mGradeBlock;
    private TextView tvGrade;
    private TextView tvSubject;
    private LinearLayout llGrade;
    private LinearLayout llSubject;
    private SubjectVO mSelectSubjectVO;
    private GradeVO mSelectGradeVO;
    /**
     * Optional; both select callbacks check it for null before reporting.
     */
    private OnChangeListener listener;
    public void setOnChangeListener(OnChangeListener listener){
        this.listener = listener;
    }

    public SelectGradeAndSubjectView(Context context) {
        super(context);
        init(context);
    }

    public SelectGradeAndSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectGradeAndSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectGradeAndSubjectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        helper = new SubjectDataHelper();
        LayoutInflater.from(context).inflate(R.layout.layout_selectgradeandsubject, this);
        llGrade = (LinearLayout) findViewById(R.id.llSelectGrade);
        llSubject = (LinearLayout) findViewById(R.id.llSelectSubject);
        tvGrade = (TextView) findViewById(R.id.tvGrade);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        final View line = findViewById(R.id.line);
        llGrade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grade bar does nothing until setGradeBlock has supplied a non-null block.
                if(mGradeBlock != null){
                        tvGrade.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.shangjiantou),null);
                        PopupWindowUtils.showGradePop(getContext(), line, mGradeBlock, mSelectGradeVO, new PopupWindowUtils.PwInterface() {
                            @Override
                            public void select(Object object) {
                                mSelectGradeVO = (GradeVO) object;
                                tvGrade.setText(mSelectGradeVO.gradeName);
                                // Subject id reported with the new grade; it stays "0" unless the
                                // current subject survives the check below.
                                String subjectId = "";
                                if (mSelectSubjectVO != null) {
                                    // A null grade or one with no subjects cannot hold the current
                                    // subject, so the subject label goes back to the placeholder
                                    // and "0" is reported.
                                    if (mSelectGradeVO == null || mSelectGradeVO.subjects == null || mSelectGradeVO.subjects.size() <= 0) {
                                        tvSubject.setText("科目");
                                        mSelectSubjectVO = null;
                                        subjectId = "0";
                                    } else {
                                        boolean hasSubject = false;
                                        for (int i = 0; i < mSelectGradeVO.subjects.size(); i++) {
                                            // The match is on subjectId. On a hit, the new grade's
                                            // own SubjectVO replaces the stored one. Example:
                                            // subject 3 held, new grade offers 2 and 3, so subject
                                            // 3 is kept and "3" is reported; if it offers only 5,
                                            // the subject is reset and "0" is reported.
                                            if (mSelectSubjectVO.subjectId == mSelectGradeVO.subjects.get(i).subjectId) {
                                                hasSubject = true;
                                                mSelectSubjectVO = mSelectGradeVO.subjects.get(i);
                                                break;
                                            }
                                        }
                                        if (hasSubject) {
                                            tvSubject.setText(mSelectSubjectVO.subjectName);
                                            subjectId = mSelectSubjectVO.subjectId + "";
                                        } else {
                                            tvSubject.setText("科目");
                                            mSelectSubjectVO = null;
                                            subjectId = "0";
                                        }
                                    }
                                }else{
                                    tvSubject.setText("科目");
                                    mSelectSubjectVO = null;
                                    subjectId = "0";
                                }
                                if(listener != null){
                                    // getGradeId is passed mSelectGradeVO as is, including when it
                                    // is null.
                                    listener.change(PopupWindowUtils.getGradeId(mSelectGradeVO),subjectId);
                                }
                            }

                            @Override
                            public void dismiss() {
                                tvGrade.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.xiajiantou),null);
                            }
                        });
                        UserTrack.onEvent(getContext(),"class","grade");
                }
            }
        });
        llSubject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    ArrayList<SubjectVO> subjectVOs = new ArrayList<>();
                    // With no grade chosen, the list comes from the helper and may be null. With a
                    // grade chosen, its subjects are copied, so the entry added below never lands
                    // in the grade's own list. A grade with null subjects leaves the copy empty.
                    if(mSelectGradeVO == null){
                        subjectVOs = helper.getSubjectVOs(mGradeBlock,mSelectGradeVO);
                    }else if(mSelectGradeVO.subjects != null){
                        subjectVOs.addAll(mSelectGradeVO.subjects);
                    }
                    // The extra "全部" (all) entry with id 0 goes at the front only when there is at
                    // least one subject, so an empty or null list is passed on unchanged. Its id 0
                    // matches the "0" used for no subject.
                    if(subjectVOs != null && subjectVOs.size() > 0){
                        SubjectVO subjectVO = new SubjectVO();
                        subjectVO.subjectName = "全部";
                        subjectVO.subjectId = 0;
                        subjectVOs.add(0, subjectVO);
                    }
                    tvSubject.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.shangjiantou),null);
                    PopupWindowUtils.showSubjectPop(context, line, subjectVOs, mSelectSubjectVO, new PopupWindowUtils.PwInterface() {
                        @Override
                        public void select(Object object) {
                            // Choosing the prepended "all" entry stores that synthetic SubjectVO,
                            // so the listener receives "0" as the subject id.
                            mSelectSubjectVO = (SubjectVO) object;
                            tvSubject.setText(mSelectSubjectVO.subjectName);
                            if(listener != null){
                                // The grade id comes from the grade currently held, which may be
                                // null if none was chosen.
                                listener.change(PopupWindowUtils.getGradeId(mSelectGradeVO),mSelectSubjectVO.subjectId+"");
                            }
                        }

                        @Override
                        public void dismiss() {
                            tvSubject.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.xiajiantou),null);
                        }
                    });
                    UserTrack.onEvent(getContext(), "class", "subject");
            }
        });
    }

    /**
     * Replaces the grade data and current grade without notifying the listener. Only the subject
     * label is reset; mSelectSubjectVO keeps its value and is still used by the next grade or
     * subject pick.
     */
    public void setGradeBlock(GradeBlockVO gradeBlockVO, GradeVO selectGradeVO){
        mGradeBlock = gradeBlockVO;
        mSelectGradeVO = selectGradeVO;
        if(mSelectGradeVO == null){
            tvGrade.setText("年级");
        } else {
            tvGrade.setText(selectGradeVO.gradeName);
        }
        tvSubject.setText("科目");
    }

    public interface OnChangeListener {
        /**
         * gradeId comes from PopupWindowUtils.getGradeId; subjectId is the decimal subject id, or
         * "0" when no subject is held.
         */
        void change(String gradeId, String subjectId);
    }
}
