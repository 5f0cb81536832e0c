/*
 * Shows the not-logged-in panel inside an activity's layout, sizes its background image to the
 * screen width at a fixed 750:880 ratio just before it is first drawn, and forwards login button
 * taps to the activity's login redirect. init must run first, because hide and show do nothing
 * while the panel has not been looked up.
 */
package com.galravo.video.activity.user;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;

public class NoLoginHelper {
    private View mNoLoginPageView;

    public void init(final BaseActivity context) {
        mNoLoginPageView = context.findViewById(R.id.layout_no_login);
        mNoLoginPageView.setVisibility(View.VISIBLE);
        //设置背景大小
        final View bgView = mNoLoginPageView.findViewById(R.id.id_nologin_bg);
        bgView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means the size is set only once, not on every later
                // pre-draw.
                bgView.getViewTreeObserver().removeOnPreDrawListener(this);
                int w = DisplayUtils.getScreenWidth(context);
                // Height keeps the 750:880 ratio with integer division; for example, a 1080 px
                // wide screen gives 1080*880/750 = 1267.
                int h = w * 880 / 750;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                bgView.setLayoutParams(params);
                return true;
            }
        });

        Button loginBtn = (Button) mNoLoginPageView.findViewById(R.id.id_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.redirectToLogin();
            }
        });
    }
    public void hideNOLoginPage() {
        if(mNoLoginPageView != null) {
            mNoLoginPageView.setVisibility(View.GONE);
        }
    }
    public void showNoLoginPage() {
        if(mNoLoginPageView != null) {
            mNoLoginPageView.setVisibility(View.VISIBLE);
        }
    }
}
