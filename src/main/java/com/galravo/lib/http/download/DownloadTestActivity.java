/*
 * A sample screen that starts and removes one download and shows its progress. A load button adds
 * a task for the sample URL with a callback, and a delete button removes that task by the same
 * URL. The callback writes progress, completion and errors into a text view.
 */
package com.galravo.lib.http.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.lzy.okhttpserver.download.DownloadInfo;

public class DownloadTestActivity extends BaseActivity implements View.OnClickListener {
    /** The sample; the system property galravo.media.url points it at another host. */
    private static final String URL = System.getProperty("galravo.media.url", "http://media.example/vod/teacher/101551_360.mp4");

    private Button load_btn;
    private Button delete_btn;
    private TextView text;
    private DownloadHelp mDownloadHelp;

    private DownloadCallback mDownloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(DownloadInfo progress) {

            // Percent and speed are read from DownloadHelp by URL, not from the progress object
            // the callback receives.
            text.setText("下载进度: " + mDownloadHelp.percent(URL) + "%, 下载网速：" + mDownloadHelp.getNetworkSpeed(URL));
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Appends to the current text, so the last progress line stays visible ahead of the
            // completion note.
            text.setText(text.getText().toString() + "-- -- 下载完成");
            load_btn.setText("下载完成");
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            text.setText(text.getText().toString() + "-- -- 下载出错");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_download);

        load_btn = (Button) findViewById(R.id.load_btn);
        delete_btn = (Button) findViewById(R.id.delete_btn);
        text = (TextView) findViewById(R.id.text);

        load_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);

        // Must run before any click, since both buttons use mDownloadHelp and the callback reads
        // it.
        mDownloadHelp = new DownloadHelp("xxxxxxxxxx");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_btn:
                // The URL is the task's key here; removeTask below must get the same URL to reach
                // this task.
                mDownloadHelp.addTask("101551_360.mp4", URL, null, mDownloadCallback);
                break;
            case R.id.delete_btn:
                mDownloadHelp.removeTask(URL);
                break;
            default:
                // Any other view id does nothing.
                return;
        }
    }
}
