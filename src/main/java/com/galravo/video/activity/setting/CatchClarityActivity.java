/*
 * Lets the user pick one of three clarity levels and persists the pick as an int under
 * "KEY_CLARITY" in shared preferences: 1 smooth, 2 standard, 3 high. On creation the stored value
 * (2 when absent) is passed to resetStatus, which ticks the matching row and writes the value
 * back. A row click does the same with its own value and then closes the screen.
 */
package com.galravo.video.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.widget.SettingItemView;

public class CatchClarityActivity extends BaseActivity implements View.OnClickListener {

    private SettingItemView mSmoothItem;
    private SettingItemView mStatdardItem;
    private SettingItemView mHighItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_clarity);

        initView();
    }

    private void initView(){
        setNaviHeadTitle(R.string.cache_clarity);

        mSmoothItem=(SettingItemView)findViewById(R.id.rlSmooth);
        mStatdardItem=(SettingItemView)findViewById(R.id.rlStandard);
        mHighItem=(SettingItemView)findViewById(R.id.rlHigh);

        mSmoothItem.setOnClickListener(this);
        mStatdardItem.setOnClickListener(this);
        mHighItem.setOnClickListener(this);

        // The default of 2 must match the default DownloadSettingActivity uses when it reads this
        // key, or the two screens would disagree on a fresh install.
        int type_clarity= SharePreferencesUtils.getInt("KEY_CLARITY",2);
        resetStatus(type_clarity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlSmooth:
                resetStatus(1);
                break;
            case R.id.rlStandard:
                resetStatus(2);
                break;
            case R.id.rlHigh:
                resetStatus(3);
                break;

        }
        // Runs after any click, so choosing a row both saves it and returns to the previous
        // screen.
        finish();
    }

    private void resetStatus(int type){
        // All three ticks are cleared first so at most one stays visible; a type outside 1 to 3
        // leaves none ticked and writes nothing.
        mSmoothItem.setRightImageVisible(View.GONE);
        mStatdardItem.setRightImageVisible(View.GONE);
        mHighItem.setRightImageVisible(View.GONE);

        switch (type){
            case 1:
                mSmoothItem.setRightImageVisible(View.VISIBLE);
                SharePreferencesUtils.insertInt("KEY_CLARITY",1);

                break;
            case 2:
                mStatdardItem.setRightImageVisible(View.VISIBLE);
                SharePreferencesUtils.insertInt("KEY_CLARITY",2);

                break;
            case 3:
                mHighItem.setRightImageVisible(View.VISIBLE);
                SharePreferencesUtils.insertInt("KEY_CLARITY",3);

                break;
        }
    }
}
