/*
 * A RelativeLayout whose direct children are option buttons; each child is cast to OptionView, so
 * all must implement it. Click listeners are attached in onFinishInflate and apply single,
 * multiple or true-or-false selection rules according to optionMode. getResult joins the
 * children's result text into the submitted answer. getSelectIndex and setOptions save and restore
 * the selection by child index, and setOptionCount hides surplus children.
 */
package com.galravo.video.play.answerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class OptionLayout extends RelativeLayout implements View.OnClickListener{

    public static final int OPTION_SINGLE = 1;
    public static final int OPTION_MULTIPLY = 2;
    public static final int OPTION_ADJUST = 3;
    private int optionMode = OPTION_SINGLE;
    /**
     * Rebuilt on each getResult call and cleared by resetStatue.
     */
    private StringBuffer result;

    public OptionLayout(Context context) {
        super(context);
        init();
    }

    public OptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptionLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get this listener.
        int child = getChildCount();
        for(int i=0; i< child; i++){
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        OptionView optionView = (OptionView) view;
        // Single and true-or-false modes clear every option and then select the tapped one, so
        // tapping a selected option keeps it selected; multiple mode toggles it instead.
        if(optionMode == OPTION_SINGLE){
            unselectAll(false);
            optionView.setOption(true);
        } else if(optionMode == OPTION_MULTIPLY){
            if(optionView.isSelect()){
                optionView.setOption(false);
            } else{
                optionView.setOption(true);
            }
        } else{
            unselectAll(false);
            optionView.setOption(true);
        }
    }

    /**
     * Indexes are child positions as returned by getSelectIndex; the listed options are selected
     * on top of the current state, and nothing is cleared first.
     */
    public void setOptions(List<Integer> optionIndex){
        if(optionIndex != null){
            int count = optionIndex.size();
            for(int i=0; i<count; i++){
                OptionView optionView = (OptionView) getChildAt(optionIndex.get(i));
                optionView.setOption(true);
            }
        }
    }

    /**
     * With re true, hidden children are also made visible again, undoing setOptionCount;
     * resetStatue uses this.
     */
    private void unselectAll(boolean re){
        int childCount = getChildCount();
        OptionView optionButton;
        for (int i =0; i < childCount; i++){
            optionButton = (OptionView) getChildAt(i);
            optionButton.setOption(false);
            if(re){
                if(getChildAt(i).getVisibility() != VISIBLE){
                    getChildAt(i).setVisibility(VISIBLE);
                }
            }
        }
    }

    public void resetStatue(){
        unselectAll(true);
        result = null;
    }

    public List<Integer> getSelectIndex(){
        List<Integer> index = new ArrayList<>(7);
        // An Integer counter is unboxed for comparison and getChildAt, and autoboxed when added.
        for(Integer i = 0; i < getChildCount(); i++){
            OptionView optionView = (OptionView) getChildAt(i);
            if(optionView.getOption()){
                index.add(i);
            }
        }
        return index;
    }

    /**
     * Children whose result is null add nothing. When the parts join to exactly "10" the answer
     * becomes "A", and "01" becomes "B"; any other string, such as "00", is returned unchanged.
     */
    public String getResult(){
        result = new StringBuffer();
        int childCount = getChildCount();
        for(int i=0; i< childCount; i++){
            OptionView optionView = (OptionView) getChildAt(i);
            if(optionView.getResult() != null){
                result.append(optionView.getResult());
            }
        }
        String rest = result.toString();
        if(TextUtils.equals(rest, "01")){
            rest = "B";
        }else if(TextUtils.equals(rest, "10")){
            rest = "A";
        }
        return rest;
    }

    public void setOptionMode(int optionMode) {
        this.optionMode = optionMode;
    }

    /**
     * Negative counts are ignored and counts above 7 are capped at 7. Example: a count of 4 with 7
     * children hides indexes 6, 5 and 4. Children are never re-shown here, so a larger count after
     * a smaller one needs resetStatue first.
     */
    public void setOptionCount(int optionCount){
        if(optionCount < 0){
            return;
        }
        if(optionCount > 7){
            optionCount = 7;
        }

        // This reads optionMode, so setOptionMode must be called first for true-or-false layouts
        // to keep all their children.
        if(optionMode == OPTION_ADJUST){
            return;
        }

        int childCount = getChildCount();
        for( int i = childCount-1; i >= optionCount; i--){
            View child = getChildAt(i);
            if(child != null){
                child.setVisibility(GONE);
            }
        }
    }
}
