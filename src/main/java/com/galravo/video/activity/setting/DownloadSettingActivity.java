/*
 * Shows two download settings: the cache clarity chosen in CatchClarityActivity and a switch for
 * downloading over mobile data. The clarity row opens the clarity screen through a scheme URI, and
 * its label is rebuilt from "KEY_CLARITY" each time the screen resumes, so a choice made there
 * shows on return. The switch keeps its on/off state in the right image's enabled flag, which is
 * loaded from and saved to "KEY_ALLOW_CATCH_MOBILE".
 */
package com.galravo.video.activity.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.widget.SettingItemView;

public class DownloadSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 清晰度
     */
    private SettingItemView mClarityRL;

    /**
     * 移动网下载
     */
    private SettingItemView mAllowRL;
    private ImageView mAllowImg;

    private TextView mClarityTxt;

    /**
     * Display labels for stored clarity values 1, 2 and 3, in that order.
     */
    private String TYPE_SMOOTH="流畅";
    private String TYPE_STANDARD="标清";
    private String TYPE_HIGH="高清";
    private String mClarity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_setting);

        initView();
    }

    private void initView(){
        setNaviHeadTitle(R.string.download_setting);

        mClarityRL=(SettingItemView)findViewById(R.id.rlClarity);
        mAllowRL=(SettingItemView)findViewById(R.id.rlAllowCache);

        mClarityTxt=mClarityRL.getRightTextView();
        mAllowImg=mAllowRL.getRightImageView();
        mAllowImg.setEnabled(SharePreferencesUtils.getBoolean("KEY_ALLOW_CATCH_MOBILE"));

        mClarityTxt.setCompoundDrawablePadding(DisplayUtils.dip2px(8));
        Drawable drawable=getResources().getDrawable(R.drawable.arrow);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the arrow would have no size.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mClarityTxt.setCompoundDrawables(null,null,drawable,null);

        mClarityRL.setOnClickListener(this);
        mAllowRL.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored value outside 1 to 3 leaves mClarity unchanged, which is null on the first
        // resume.
        switch (SharePreferencesUtils.getInt("KEY_CLARITY",2)){
            case 1:
                mClarity=TYPE_SMOOTH;
                break;
            case 2:
                mClarity=TYPE_STANDARD;
                break;
            case 3:
                mClarity=TYPE_HIGH;
                break;
        }
        mClarityTxt.setText(mClarity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlClarity://进入清晰度设置详情
                SchemeManager.startActivity(mContext,"ddkt://app.example/cacheClarity");
                break;
            case R.id.rlAllowCache:
                // Flips the switch and saves the new state right away, so the preference matches
                // what is shown.
                mAllowImg.setEnabled(mAllowImg.isEnabled()?false:true);
                SharePreferencesUtils.insertBoolean("KEY_ALLOW_CATCH_MOBILE",mAllowImg.isEnabled());
                break;
        }
    }

}
