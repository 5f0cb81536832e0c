/*
 * Shows the messages of one type, taken from the intent extra "KEYMSGDETAILTYPE"; "1000" is titled
 * "系统消息" and any other value "老师动态". MessageHelper delivers results through callback, which
 * reverses them and copies them into dataSource, the list behind the adapter, on the UI thread.
 * Push events re-query the same type with searchMessageDetailAndRead, and onDestroy nulls
 * dataSource so late results are ignored.
 */
package com.galravo.video.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.message.MessageDetailAdapter;
import com.galravo.video.model.dbmodel.MessageDetail;
import com.galravo.video.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements MessageHelper.InitDataCallback {
    protected ListView listView;
    private MessageDetailAdapter mAdapter;
    private MessageHelper messageHelper;
    private String msgType;
    private List<MessageDetail> dataSource = new ArrayList<MessageDetail>(5);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_message_detail);
        msgType = getIntent().getStringExtra("KEYMSGDETAILTYPE");
        if (TextUtils.equals("1000", msgType)) {
            setNaviHeadTitle("系统消息");
        } else {
            setNaviHeadTitle("老师动态");
        }
        messageHelper = new MessageHelper();
        messageHelper.setCallback(this);
        messageHelper.searchMessageDetail(msgType);
        initView();
        mAdapter = new MessageDetailAdapter(this, dataSource);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void callback(final List<MessageDetail> result) {
        //倒序显示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    return;
                }
                // Reverses the helper's list in place: a result of [a, b, c] is shown as c, b, a.
                Collections.reverse(result);
                dataSource.clear();
                dataSource.addAll(result);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        //加尾部留白
        View footView = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, DisplayUtils.dip2px(10));
        footView.setLayoutParams(lp);
        // 10 dp blank footer added under the last message.
        listView.addFooterView(footView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listView.setAdapter(null);
        mAdapter = null;
        dataSource.clear();
        // callback checks dataSource for null, so results arriving after this point are dropped.
        dataSource = null;
    }

    @Override
    public boolean isRegistPushCallBack() {
        return true;
    }

    @Override
    public void pushPassThrough() {
        super.pushPassThrough();
        // Reloads the same message type when a push arrives while this screen is open; new rows
        // arrive through callback.
        messageHelper.searchMessageDetailAndRead(msgType);
    }

    @Override
    public void pushNotifyArrived() {
        super.pushNotifyArrived();
        messageHelper.searchMessageDetailAndRead(msgType);
    }
}
