/*
 * Builds and shows full-screen drop-down selection popups for grades, subjects and other filter
 * options, plus helpers that turn a grade choice into id strings and a merged subject list. Each
 * show method fills an AutoBreakLinearLayout with TextView chips tagged by a string id. A tap
 * re-highlights chips by matching that tag, then delayDismiss reports the chosen object to the
 * PwInterface and closes the window, whose dismiss listener then calls PwInterface.dismiss. A
 * popup is shown only when the Context is an Activity that is not finishing.
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.model.BaseSelectionModel;
import com.galravo.video.model.CourseStatusVO;
import com.galravo.video.model.CourseTypeVO;
import com.galravo.video.model.GradeBlockVO;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.SubjectVO;
import com.galravo.video.widget.AutoBreakLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopupWindowUtils {

    /**
     * Builds one row per non-empty grade block, in the fixed order high, junior, primary, followed
     * by a filler view that closes the popup; a null gradeBlockVO shows nothing. selectGrade
     * decides which chip or tvAll label starts highlighted.
     */
    public static void showGradePop(final Context context, View anchor,
                                     GradeBlockVO gradeBlockVO,
                                     GradeVO selectGrade, final PwInterface listener) {
        if (gradeBlockVO != null) {
            LinearLayout containView = new LinearLayout(context);
            containView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            containView.setOrientation(LinearLayout.VERTICAL);
            // The popup is full size and focusable (last argument true), so it takes touch and key
            // input while open.
            final PopupWindow pw = new PopupWindow(containView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            boolean isHasHight = false;
            boolean isHasMiddle = false;
            boolean isHasPrimary = false;
            // size counts the non-empty blocks, and each flag is cleared once its row is built so
            // the loop picks the next block. Example: only junior and primary present gives size
            // 2; the first pass builds junior, the second builds primary.
            int size = 0;
            if (gradeBlockVO.highGrades != null && gradeBlockVO.highGrades.size() > 0) {
                ++size;
                isHasHight = true;
            }
            if (gradeBlockVO.juniorGrades != null && gradeBlockVO.juniorGrades.size() > 0) {
                ++size;
                isHasMiddle = true;
            }
            if (gradeBlockVO.primaryGrades != null && gradeBlockVO.primaryGrades.size() > 0) {
                ++size;
                isHasPrimary = true;
            }
            if (size > 0) {
                for(int i = 0; i < size; i++){
                    // Each pass inflates a fresh row holding the block's tvAll label and a
                    // wrapping chip layout.
                    View item = LayoutInflater.from(context).inflate(R.layout.layout_gradeitem,null);
                    TextView tvAll = (TextView) item.findViewById(R.id.tvAll);
                    final AutoBreakLinearLayout autoLayout = (AutoBreakLinearLayout) item.findViewById(R.id.autoBreak);
                    if(isHasHight){
                        setItem(context,gradeBlockVO,gradeBlockVO.highGrades,"高中全部",
                                tvAll,autoLayout,selectGrade,containView,pw,listener);
                        isHasHight = false;
                    }else if(isHasMiddle){
                        setItem(context,gradeBlockVO,gradeBlockVO.juniorGrades,"初中全部",
                                tvAll,autoLayout,selectGrade,containView,pw,listener);
                        isHasMiddle = false;
                    }else if(isHasPrimary){
                        setItem(context,gradeBlockVO,gradeBlockVO.primaryGrades,"小学全部",
                                tvAll,autoLayout,selectGrade,containView,pw,listener);
                        isHasPrimary = false;
                    }
                    containView.addView(item);
                }
                // Filler view added after the rows takes the space below them; tapping it closes
                // the popup with no selection.
                LinearLayout llCancle = new LinearLayout(context);
                llCancle.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                llCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }
                });
                containView.addView(llCancle);
            }
            // The colour resource fills the window behind the rows, and outside touches are
            // enabled so they can close it.
            pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_30black)));
            pw.setOutsideTouchable(true);
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(listener != null){
                        listener.dismiss();
                    }
                }
            });
            // Showing a window for a finishing Activity can fail, so the popup is only shown for a
            // live Activity and any exception is printed rather than thrown; a non-Activity
            // Context shows nothing.
            if (context != null) {
                try {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            if (pw != null && !pw.isShowing()) {
                                pw.showAsDropDown(anchor);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills one block row: sets up the tvAll label for the whole block and adds one chip per
     * grade. group is the popup's container, so a tap in any row updates highlights in every row.
     */
    private static void setItem(final Context context,
                                final GradeBlockVO gradeBlockVO,
                                final ArrayList<GradeVO> gradeVOs,
                                final String text, TextView tvAll,
                                final AutoBreakLinearLayout autoLayout,
                                GradeVO selectGrade,
                                final ViewGroup group,
                                final PopupWindow pw,
                                final PwInterface listener){
        // The tvAll label is visible only when the block holds two or more grades; a one-grade
        // block shows just its chip.
        if(gradeVOs.size() > 1){
            tvAll.setText(text);
            tvAll.setVisibility(View.VISIBLE);
        }else{
            tvAll.setVisibility(View.GONE);
        }
        // The tag is set even when the label is hidden, so changeGradeBg can still match it by
        // label text.
        tvAll.setTag(text);
        // A previous block-wide choice is recognised by gradeName equal to this label, because its
        // gradeId is the shared marker id, not a real grade.
        if(selectGrade != null && selectGrade.gradeName.equals(text)){
            tvAll.setBackgroundResource(R.drawable.bg_lable5);
        }else{
            tvAll.setBackgroundResource(R.drawable.bg_lable4);
        }

        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGradeBg(group, text);
                // Tapping tvAll builds a synthetic GradeVO that covers every grade in the block.
                GradeVO gradeVO = new GradeVO();
                gradeVO.gradeName = text;
                // The resource id R.id.grade_specail_id marks the synthetic grade; getGradeId
                // checks for it and returns zuheId instead.
                gradeVO.gradeId = R.id.grade_specail_id;
                // Comma-joined ids of every grade in the block, e.g. "7,8,9".
                gradeVO.zuheId = getZuheId(gradeVOs);
                // Subjects are the union across the block's grades, ordered by subjectIdOrder;
                // isGroup is 3, 2 or 1 for the high, junior and primary blocks.
                if ("高中全部".equals(text)) {
                    gradeVO.subjects = getSubjectList(new ArrayList<SubjectVO>(),
                            gradeBlockVO.highGrades,gradeBlockVO.subjectIdOrder);
                    gradeVO.isGroup = 3;
                } else if ("初中全部".equals(text)) {
                    gradeVO.subjects = getSubjectList(new ArrayList<SubjectVO>(),
                            gradeBlockVO.juniorGrades,gradeBlockVO.subjectIdOrder);
                    gradeVO.isGroup = 2;
                } else if ("小学全部".equals(text)) {
                    gradeVO.subjects = getSubjectList(new ArrayList<SubjectVO>(),
                            gradeBlockVO.primaryGrades,gradeBlockVO.subjectIdOrder);
                    gradeVO.isGroup = 1;
                }
                delayDismiss(listener,pw,gradeVO);
            }
        });
        for (int j = 0; j < gradeVOs.size(); j++) {
            boolean isSelect = false;
            final GradeVO gradeVO = gradeVOs.get(j);
            // Single chips match the current selection by gradeId, unlike the tvAll label, which
            // matches by name.
            if(selectGrade != null && selectGrade.gradeId == gradeVO.gradeId){
                isSelect = true;
            }
            TextView textView = getTextView(context,gradeVO.gradeName,isSelect,0);
            // Chips are tagged with the decimal gradeId, the same string the click handler passes
            // to changeGradeBg.
            textView.setTag(""+gradeVO.gradeId);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeGradeBg(group, ""+gradeVO.gradeId);
                    delayDismiss(listener,pw,gradeVO);
                }
            });
            autoLayout.addView(textView);
        }
    }

    /**
     * Joins the grades' ids with commas in list order: ids 10, 11, 12 give "10,11,12". Null or
     * empty input yields an empty string.
     */
    public static String getZuheId(ArrayList<GradeVO> gradeVOs){
        String zuheId = "";
        if (gradeVOs != null && gradeVOs.size() > 0) {
            for (int i = 0; i < gradeVOs.size(); i++) {
                if (i == 0) {
                    zuheId = "" + gradeVOs.get(i).gradeId;
                } else {
                    zuheId = zuheId + "," + gradeVOs.get(i).gradeId;
                }
            }
        }
        return zuheId;
    }

    /**
     * Walks every row of the grade popup and highlights the tvAll label or chip whose tag equals
     * tag, resetting all others, so only one choice looks selected across all blocks.
     */
    private static void changeGradeBg(ViewGroup group, String tag){
        if(group != null && group.getChildCount() > 0){
            for(int i = 0; i < group.getChildCount(); i++){
                View view = group.getChildAt(i);
                if(view != null){
                    // The filler cancel view has no tvAll or autoBreak child, so both lookups
                    // return null for it; the null check here and the one in changeBg skip it.
                    TextView tvAll = (TextView) view.findViewById(R.id.tvAll);
                    if(tvAll != null) {
                        if (tag.equals((String) tvAll.getTag())) {
                            tvAll.setBackgroundResource(R.drawable.bg_lable5);
                        } else {
                            tvAll.setBackgroundResource(R.drawable.bg_lable4);
                        }
                    }
                    AutoBreakLinearLayout auto = (AutoBreakLinearLayout) view.findViewById(R.id.autoBreak);
                    changeBg(auto,tag);
                }
            }
        }
    }

    /**
     * Shows subject chips in one wrapping layout, highlighting the one whose subjectId equals
     * selectSubject's; nothing is shown for a null or empty list.
     */
    public static void showSubjectPop(final Context context, View anchor, ArrayList<SubjectVO> subjectVOs,
                                      SubjectVO selectSubject, final PwInterface listener) {
        if (subjectVOs != null && subjectVOs.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_subjectitem, null);
            final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Tapping the llCancle view closes the popup without a selection.
            LinearLayout cancle = (LinearLayout) view.findViewById(R.id.llCancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            final AutoBreakLinearLayout autoLayout = (AutoBreakLinearLayout) view.findViewById(R.id.autoBreak);
            if (subjectVOs != null && subjectVOs.size() > 0) {
                for (int i = 0; i < subjectVOs.size(); i++) {
                    final SubjectVO subjectVO = subjectVOs.get(i);
                    boolean isSelect = false;
                    if (selectSubject != null && selectSubject.subjectId == subjectVO.subjectId) {
                        isSelect = true;
                    }
                    // Type 1 chips get a fixed width of one fifth of the usable screen width; see
                    // getTextView.
                    TextView textView = getTextView(context, subjectVO.subjectName, isSelect,1);
                    textView.setTag("" + subjectVO.subjectId);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeBg(autoLayout,""+subjectVO.subjectId);
                            delayDismiss(listener,pw,subjectVO);
                        }
                    });
                    autoLayout.addView(textView);
                }
            }
            // An empty BitmapDrawable gives the window a background so that, with outside touch
            // enabled, taps outside it can close it.
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setOutsideTouchable(true);
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.dismiss();
                    }
                }
            });
            if (context != null) {
                try {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            if (pw != null && !pw.isShowing()) {
                                pw.showAsDropDown(anchor);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a full-width list whose items may be SubjectVO, CourseStatusVO or CourseTypeVO,
     * marking the selection by text colour rather than background. The tapped element itself, not
     * its id, is passed to PwInterface.select.
     */
    public static void showOtherPop(final Context context, View anchor, ArrayList<BaseSelectionModel> subjectVOs,
                                    BaseSelectionModel selectSubject, final PwInterface listener) {
        if (subjectVOs != null && subjectVOs.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_subjectitem, null);
            final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            LinearLayout cancle = (LinearLayout) view.findViewById(R.id.llCancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            final AutoBreakLinearLayout autoLayout = (AutoBreakLinearLayout) view.findViewById(R.id.autoBreak);
            // Padding and spacing are zeroed so the full-width rows stack edge to edge.
            autoLayout.setPadding(0,0,0,0);
            autoLayout.setHorizontalSpacing(0);
            autoLayout.setVerticalSpacing(0);
            if (subjectVOs != null && subjectVOs.size() > 0) {
                for (int i = 0; i < subjectVOs.size(); i++) {
                    final Object subjectVO = subjectVOs.get(i);
                    boolean isSelect = false;
                    // The item id defaults to -2 and the selection id to -1, so an item or
                    // selection of any other type never counts as selected; such an item shows an
                    // empty name and gets the tag "-2".
                    int id = -2;
                    String name = "";
                    if(subjectVO instanceof SubjectVO){
                        id = ((SubjectVO)subjectVO).subjectId;
                        name = ((SubjectVO)subjectVO).subjectName;
                    }else if(subjectVO instanceof CourseStatusVO){
                        id = ((CourseStatusVO)subjectVO).courseStatus;
                        name = ((CourseStatusVO)subjectVO).statusName;
                    }else if(subjectVO instanceof CourseTypeVO){
                        id = ((CourseTypeVO)subjectVO).courseType;
                        name = ((CourseTypeVO)subjectVO).typeName;
                    }
                    if (selectSubject != null) {
                        int id1 = -1;
                        if(selectSubject instanceof SubjectVO){
                            id1 = ((SubjectVO)selectSubject).subjectId;
                        }else if(selectSubject instanceof CourseStatusVO){
                            id1 = ((CourseStatusVO)selectSubject).courseStatus;
                        }else if(selectSubject instanceof CourseTypeVO){
                            id1 = ((CourseTypeVO)selectSubject).courseType;
                        }
                        if(id1 == id){
                            isSelect = true;
                        }
                    }
                    TextView textView = getTextView(context, name, isSelect,2);
                    // The tag is the decimal id, e.g. "3" for a course status of 3, which
                    // changeTextColor matches on tap.
                    textView.setTag("" + id);
                    // Final copy so the click listener can capture the id.
                    final int id2 = id;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeTextColor(context,autoLayout,""+id2);
                            delayDismiss(listener,pw,subjectVO);
                        }
                    });
                    autoLayout.addView(textView);
                }
            }
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setOutsideTouchable(true);
            pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.dismiss();
                    }
                }
            });
            if (context != null) {
                try {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            if (pw != null && !pw.isShowing()) {
                                pw.showAsDropDown(anchor);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives the row whose tag equals tag the highlight colour and every other row the normal
     * colour. Each child is cast to TextView, so the layout must hold only TextViews.
     */
    private static void changeTextColor(Context context,AutoBreakLinearLayout autoLayout,String tag){
        if(autoLayout != null && autoLayout.getChildCount() > 0){
            for(int i = 0; i < autoLayout.getChildCount(); i++){
                TextView textView = (TextView) autoLayout.getChildAt(i);
                if(textView != null){
                    if(tag.equals((String)textView.getTag())){
                        textView.setTextColor(context.getResources().getColor(R.color.color_ff7400));
                    }else{
                        textView.setTextColor(context.getResources().getColor(R.color.color_2A303B));
                    }
                }
            }
        }
    }

    /**
     * Same tag matching as changeTextColor, but it swaps backgrounds: bg_lable5 for the match,
     * bg_lable4 for the rest. A null layout, as found for the grade popup's filler view, is
     * ignored.
     */
    private static void changeBg(AutoBreakLinearLayout autoLayout,String tag){
        if(autoLayout != null && autoLayout.getChildCount() > 0){
            for(int i = 0; i < autoLayout.getChildCount(); i++){
                TextView textView = (TextView) autoLayout.getChildAt(i);
                if(textView != null){
                    if(tag.equals((String)textView.getTag())){
                        textView.setBackgroundResource(R.drawable.bg_lable5);
                    }else{
                        textView.setBackgroundResource(R.drawable.bg_lable4);
                    }
                }
            }
        }
    }

    /**
     * Creates one option view. Type 2 is a full-width 49 dp list row marked by text colour; type 0
     * is a wrap-width chip and any other type a fixed-width chip, both marked by background.
     */
    private static TextView getTextView(Context context, String text, boolean isSelect, int type){
        LinearLayout.LayoutParams lp;
        TextView textView = new TextView(context);
        if(type == 2){
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(49));
            textView.setTextSize(13);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(DisplayUtils.dip2px(16),0,0,0);
            textView.setLayoutParams(lp);
            if(isSelect){
                textView.setTextColor(context.getResources().getColor(R.color.color_ff7400));
            }else{
                textView.setTextColor(context.getResources().getColor(R.color.color_2A303B));
            }
            textView.setText(text);
            textView.setBackgroundResource(R.drawable.bg_lable8);
        }else {
            if (type == 0) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DisplayUtils.dip2px(27));
                textView.setPadding(DisplayUtils.dip2px(13), 0, DisplayUtils.dip2px(13), 0);
            } else {
                // Width is (screen width - dip2px(90)) / 5, so five chips fit per line; e.g. a
                // 1080 px screen with dip2px(90) = 270 gives 162 px per chip.
                lp = new LinearLayout.LayoutParams(
                        (AppInfoUtils.getScreenWidth(context) - DisplayUtils.dip2px(90)) / 5,
                        DisplayUtils.dip2px(27));
            }
            textView.setTextSize(13);
            textView.setTextColor(context.getResources().getColor(R.color.color_2a3038));
            textView.setSingleLine(true);
            // Kept to a single line and capped in width so a long name cannot stretch the chip
            // without limit.
            textView.setMaxWidth(DisplayUtils.dip2px(300));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(lp);
            textView.setText(text);
            if (isSelect) {
                textView.setBackgroundResource(R.drawable.bg_lable5);
            } else {
                textView.setBackgroundResource(R.drawable.bg_lable4);
            }
        }
        return textView;
    }

    /**
     * Defers the result by 100 ms so the new highlight is on screen before the window closes.
     * select runs before dismiss, so the listener always gets select first and then dismiss
     * through the dismiss listener.
     */
    private static void delayDismiss(final PwInterface listener, final PopupWindow pw, final Object object){
        // new Handler() binds to the calling thread's Looper; the callers are click handlers, so
        // the runnable runs on the UI thread where the popup lives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.select(object);
                }
                pw.dismiss();
            }
        },100);
    }

    /**
     * Appends each grade's subjects to subjectVOs, skipping any whose subjectId is already
     * present, then reorders by subjectIdOrder. The passed list is changed in place and returned.
     * Example: grades with subject ids [1,2] and [2,3] give [1,2,3].
     */
    public static ArrayList<SubjectVO> getSubjectList(ArrayList<SubjectVO> subjectVOs, ArrayList<GradeVO> gradeVOs,
                                                      ArrayList<Integer> subjectIdOrder){
        if(gradeVOs != null && gradeVOs.size() > 0){
            for(int i = 0; i < gradeVOs.size(); i ++){
                GradeVO gradeVO1 = gradeVOs.get(i);
                if(gradeVO1 != null && gradeVO1.subjects != null && gradeVO1.subjects.size() > 0){
                    for(int j = 0; j < gradeVO1.subjects.size(); j ++){
                        // Linear search for a duplicate id, so the first subject seen for each id
                        // is kept; the empty-list branch adds without searching.
                        if(subjectVOs.size() != 0){
                            boolean flag = true;
                            for(int m = 0; m < subjectVOs.size(); m ++){
                                if(gradeVO1.subjects.get(j).subjectId == subjectVOs.get(m).subjectId){
                                    flag = false;
                                    break;
                                }
                            }
                            if(flag){
                                subjectVOs.add(gradeVO1.subjects.get(j));
                            }
                        }else{
                            subjectVOs.add(gradeVO1.subjects.get(j));
                        }
                    }
                }
            }
        }
        // Without an order list the merged list keeps the order in which subjects were met.
        if(subjectIdOrder != null && subjectIdOrder.size() > 0){
            sort(subjectVOs,subjectIdOrder);
        }
        return subjectVOs;
    }

    /**
     * Turns the chosen grade into an id string: "0" with no selection, the comma-joined zuheId for
     * a synthetic block-wide grade, otherwise the decimal gradeId.
     */
    public static String getGradeId(GradeVO mSelectGradeVO){
        String gradeId = "0";
        if (mSelectGradeVO != null) {
            if (mSelectGradeVO.gradeId == R.id.grade_specail_id) {
                //特殊年级多个ids
                gradeId = mSelectGradeVO.zuheId;
            } else {
                gradeId = "" + mSelectGradeVO.gradeId;
                // A gradeId whose decimal form equals this fixed literal also falls back to
                // zuheId.
                if ("2131558409".equals(gradeId)) {
                    //找不到的情况
                    gradeId = mSelectGradeVO.zuheId;
                }
            }
        }
        return gradeId;
    }

    /**
     * Reorders subjectVOs in place: first the subjects named in subjectIdOrder, in that order,
     * then any left over. Example: subjects [3,1,5] with order [1,3] become [1,3,5].
     */
    private static ArrayList<SubjectVO> sort(ArrayList<SubjectVO> subjectVOs,ArrayList<Integer> subjectIdOrder) {
        if(subjectIdOrder != null && subjectIdOrder.size() > 0 &&
                subjectVOs != null && subjectVOs.size() > 0){
            Map<Integer,SubjectVO> map = new HashMap<>();
            ArrayList<SubjectVO> subjectVOs1 = new ArrayList<>();
            for(int i = 0; i < subjectVOs.size(); i ++){
                // Keyed by subjectId, so of two subjects with the same id only the later one stays
                // in the result.
                map.put(subjectVOs.get(i).subjectId,subjectVOs.get(i));
            }
            for(int i = 0; i < subjectIdOrder.size(); i ++){
                int id = subjectIdOrder.get(i);
                if(map.containsKey(id)){
                    subjectVOs1.add(map.get(id));
                    // Removing the entry stops a repeated id in subjectIdOrder from adding the
                    // subject twice and leaves only unlisted subjects in the map.
                    map.remove(id);
                }
            }
            if(map.size() > 0){
                // Unlisted subjects follow in HashMap iteration order, which need not match their
                // earlier order.
                for (Map.Entry<Integer, SubjectVO> entry : map.entrySet()){
                    subjectVOs1.add(entry.getValue());
                }
            }
            // Clearing and refilling keeps the caller's list object, which getSubjectList relies
            // on because it ignores the return value.
            subjectVOs.clear();
            subjectVOs.addAll(subjectVOs1);
        }
        return subjectVOs;
    }

    /**
     * Callback shared by all popups here: select gets the chosen GradeVO, SubjectVO or option
     * object, and dismiss fires on every close, including cancel taps and the close after a
     * selection.
     */
    public interface PwInterface {
        void dismiss();

        void select(Object object);
    }

}
