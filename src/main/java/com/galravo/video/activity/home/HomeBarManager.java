/*
 * Highlights the current tab of a two-button bottom bar and moves between the activities behind
 * those tabs. Each hosting activity makes its own instance, calls init once its layout is set, and
 * calls onResume so the highlight and the current tab id follow the activity actually on screen. A
 * click on another tab starts that tab's activity with no transition animation. A click on the tab
 * already current starts nothing and reports through OnHomeBarCallback instead.
 */
package com.galravo.video.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.activity.home.v120.V120HomeActivity;
import com.galravo.video.activity.user.UserCenterActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Description bottom bar manager
 */
public class HomeBarManager implements View.OnClickListener {
    private TextView mUserBtn, mVideoBtn;
    /**
     * Id of the tab treated as current; changeTab compares clicks against it and resetStyle
     * overwrites it from the hosting activity's class, so this starting value only counts before
     * the first onResume.
     */
    private int TAB_CURRENT_ID = R.id.id_btn_video;
    private Activity mContext;
    private int mSelectColor, mNoSelectColor;
    /**
     * Key is the activity class a tab opens, value is that tab's button id; onClick searches it by
     * value and resetStyle looks it up by key.
     */
    private Map<Class<?>, Integer> mTabMap = new HashMap<Class<?>, Integer>();
    private OnHomeBarCallback mOnHomeBarCallback;

    public HomeBarManager(Activity context) {
        mTabMap.put(V120HomeActivity.class, R.id.id_btn_video);
        mTabMap.put(UserCenterActivity.class,
                R.id.id_btn_user);
        mContext = context;
        mSelectColor = mContext.getResources().getColor(R.color.color_alpha20);
        mNoSelectColor = mContext.getResources().getColor(
                R.color.color_alpha50);
    }

    /**
     * Must run before onResume, since resetStyle colors the two buttons found here.
     */
    public void init() {
        mUserBtn = (TextView) mContext.findViewById(R.id.id_btn_user);
        mVideoBtn = (TextView) mContext.findViewById(R.id.id_btn_video);
        mUserBtn.setOnClickListener(this);
        mVideoBtn.setOnClickListener(this);
    }

    public void onResume()
    {
        resetStyle();
    }

    public void onDestroy() {
        if (mTabMap != null) {
            mTabMap.clear();
            mTabMap = null;
        }
        mContext = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For example, when the current tab is video and the user button is clicked, changeTab
        // returns true and the loop finds UserCenterActivity under that id.
        if (changeTab(id)) {
            Set<Map.Entry<Class<?>, Integer>> set = mTabMap.entrySet();
            for (Map.Entry<Class<?>, Integer> entry : set) {
                if (id == entry.getValue()) {
                    Intent intent = new Intent(mContext,
                            entry.getKey());
                    // Only the video tab clears the activities above an existing copy of its
                    // activity; the user tab always pushes a new one.
                    if (id == R.id.id_btn_video) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    // Passing 0 for both animations switches tabs without a visible transition.
                    mContext.overridePendingTransition(0, 0);
                    break;
                }
            }
        }
    }

    /**
     * Returns true and records the new id only when the clicked tab differs from the current one;
     * a repeat click fires thisTabClick and returns false, so onClick starts nothing.
     */
    private boolean changeTab(int currentID) {
        if (TAB_CURRENT_ID == currentID) {
            if (mOnHomeBarCallback != null) {
                mOnHomeBarCallback.thisTabClick();
            }
            return false;
        }
        TAB_CURRENT_ID = currentID;
        return true;
    }

    private void resetStyle() {
        // The current id comes from the hosting activity's class rather than the last click, which
        // resyncs the state after back navigation; the first branch colors video as selected, the
        // second colors user.
        TAB_CURRENT_ID = mTabMap.get(mContext.getClass());
        if (TAB_CURRENT_ID == R.id.id_btn_video) {
            mVideoBtn.setTextColor(mSelectColor);
            mUserBtn.setTextColor(mNoSelectColor);
        }
        else if (TAB_CURRENT_ID == R.id.id_btn_user) {
            mVideoBtn.setTextColor(mNoSelectColor);
            mUserBtn.setTextColor(mSelectColor);
        }
    }

    public interface OnHomeBarCallback {
        void thisTabClick();
    }

    public void setOnHomeBarCallback(OnHomeBarCallback onHomeBarCallback) {
        mOnHomeBarCallback = onHomeBarCallback;
    }
}
