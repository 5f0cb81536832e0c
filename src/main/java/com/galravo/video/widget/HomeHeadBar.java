/*
 * Title bar with a grade selector, a title and a search button. Callers supply the grade block and
 * current selection through setGradeBlock. Tapping the grade label opens a popup anchored to the
 * divider line and shows an up arrow while it is open. When it is dismissed the arrow turns back
 * down. Picking a grade stores it, shows its name and notifies the registered
 * OnGradeChangeListener. The search icon opens the course-search screen through a scheme URI, and
 * both taps record a tracking event.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.GradeBlockVO;
import com.galravo.video.model.GradeVO;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.UserTrack;

/**
 * @描述: 首页上的标题栏
 */
public class HomeHeadBar extends LinearLayout {

    private TextView tvGrade;  //年级
    private TextView tvTitle;
    private ImageView ivSearch;

    private GradeVO mSelectGradeVO;
    private GradeBlockVO mGradeBlock;

    public HomeHeadBar(Context context) {
        super(context);
        init(context);
    }

    public HomeHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeHeadBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_homeheadbar,this);

        tvGrade = (TextView) findViewById(R.id.tvGrade);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        // The divider is kept final so the click listener can use it as the popup anchor.
        final View line=findViewById(R.id.line);

        tvGrade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setGradeBlock supplies a block, taps on the grade label do nothing.
                if(mGradeBlock!=null){
                    tvGrade.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.shangjiantou),null);
                    PopupWindowUtils.showGradePop(getContext(),line,mGradeBlock,mSelectGradeVO, new PopupWindowUtils.PwInterface() {
                        @Override
                        public void select(Object object) {
                            // The popup returns an Object, which is cast to GradeVO. It becomes
                            // the selection passed to the next popup.
                            mSelectGradeVO=(GradeVO)object;
                            tvGrade.setText(mSelectGradeVO.gradeName);
                            // The listener may be unset; the label is updated either way.
                            if(listener!=null)
                                listener.changeGrade(mSelectGradeVO);
                        }

                        @Override
                        public void dismiss() {
                            tvGrade.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.drawable.xiajiantou),null);
                        }
                    });

                    // Logged only when the popup is actually opened.
                    UserTrack.onEvent(getContext(), "main", "grade");
                }
            }
        });

        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeManager.startActivity((BaseActivity) getContext(),"ddkt://galravo.com/searchCourse");
                UserTrack.onEvent(getContext(), "main", "search");
            }
        });
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置年级
     *
     * @param vo
     * @param selectGradeVO
     */
    public void setGradeBlock(GradeBlockVO vo, GradeVO selectGradeVO) {
        mGradeBlock=vo;
        mSelectGradeVO=selectGradeVO;
        // A null selection shows the generic grade placeholder text. The block is still stored, so
        // the popup can open with nothing preselected.
        if (selectGradeVO == null) {
            tvGrade.setText("年级");
        } else {
            tvGrade.setText(selectGradeVO.gradeName);
        }
    }

    /**
     * Receives each grade picked from the popup; setGradeBlock does not call it.
     */
    private OnGradeChangeListener listener;
    public void setOnGradeChangeListener(OnGradeChangeListener listener){
        this.listener=listener;
    }
    public interface OnGradeChangeListener {
        void changeGrade(GradeVO gradeVO);
    }

}
