/*
 * Collects free-text feedback and sends it to the server. A text watcher shows the hint view only
 * while the trimmed input is empty. The right navigation button validates the trimmed text, then
 * calls RequestHelper.feedBack with a progress bar shown until either callback fires. Success
 * closes the screen; failure keeps the text so the user can send it again.
 */
package com.galravo.video.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.StringUtils;

public class FeedBackActivity extends BaseActivity {

    private EditText mContentEdt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initUI();
    }

    public void initUI() {
        setNaviHeadTitle("反馈");
        setNaviRightButton("发送");
        mContentEdt= (EditText) findViewById(R.id.etContent);
        mContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because of the trim, input made only of spaces still counts as empty and keeps
                // the hint visible.
                if (StringUtils.isEmpty(mContentEdt.getText().toString().trim())) {
                    findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tvHint).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        String content = mContentEdt.getText().toString().trim();
        // Only the trimmed text is checked and sent, so leading and trailing whitespace is dropped
        // before the request.
        if (StringUtils.isEmpty(content)) {
            showToast("请输入您的反馈");
        } else {
            showProgressBar();
            RequestHelper.feedBack(content, new HttpCallback<String>() {
                @Override
                public void onError(HttpException e) {
                    // The progress bar is hidden on both callback paths so it does not stay up
                    // after a request ends; the error's own message is shown as is.
                    hideProgressBar();
                    showToast(e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    hideProgressBar();
                    showToast("反馈成功");
                    finish();
                }
            }, this);
        }
    }
}
