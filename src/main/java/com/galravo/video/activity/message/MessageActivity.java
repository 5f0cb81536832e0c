/*
 * Lists message summaries read by MessageHelper and refreshes them when a push arrives. Query
 * results come back through callback, which posts them with runOnUiThread before replacing the
 * contents of messageDetails, the list the adapter was built on. Tapping a row opens a screen
 * chosen by message type and marks that message read both on screen and through the helper; the
 * right navigation button marks every message read. onDestroy nulls the adapter and list, and
 * callback checks for that before touching them.
 */
package com.galravo.video.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.message.MessageListAdapter;
import com.galravo.video.model.dbmodel.MessageDetail;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.BadgeImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, MessageHelper.InitDataCallback {

    private ListView mMsgListView;
    private MessageListAdapter mAdapter;
    private MessageHelper messageHelper;
    /**
     * Shared with the adapter and changed in place (clear and addAll), so notifyDataSetChanged is
     * enough to show new rows; 5 is only the initial capacity.
     */
    private List<MessageDetail> messageDetails = new ArrayList<MessageDetail>(5);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mMsgListView = (ListView) findViewById(R.id.msg_listview);

        mMsgListView.setOnItemClickListener(this);

        hideEmptyView();
        mAdapter = new MessageListAdapter(mContext, messageDetails);
        mMsgListView.setAdapter(mAdapter);
        setNaviHeadTitle("我的消息");
        setNaviRightButton("全部已读");

        //数据库操作
        messageHelper = new MessageHelper();
        messageHelper.setCallback(this);
        // Results arrive asynchronously through callback, which also drives the empty view.
        messageHelper.searchMsgList();

        //加尾部留白
        View footView = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, DisplayUtils.dip2px(10));
        footView.setLayoutParams(lp);
        // A 10 dp spacer row added with no data, so clicking it yields a null item in onItemClick.
        mMsgListView.addFooterView(footView);
    }

    @Override
    public void callback(final List<MessageDetail> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both are nulled in onDestroy, so results delivered after that are dropped.
                if (mAdapter == null || messageDetails == null) {
                    return;
                }
                // An empty result shows the "暂无消息" view and blanks the "全部已读" button; the list
                // contents are not changed in this branch.
                if (result.size() == 0) {
                    showEmptyView("暂无消息", "", -1);
                    setNaviRightButton("");
                } else {
                    hideEmptyView();
                    messageDetails.clear();
                    messageDetails.addAll(result);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightNaviBtnClick(View view) {
        super.onRightNaviBtnClick(view);
        // Rows are marked read in memory first so the list redraws without waiting for
        // readAllMessage.
        for (MessageDetail detail : messageDetails) {
            detail.setRead(true);
        }
        mAdapter.notifyDataSetChanged();
        messageHelper.readAllMessage();
        UserTrack.onEvent(this, "news", "allread");
    }

    @Override
    public boolean isRegistPushCallBack() {
        return true;
    }

    @Override
    public void pushPassThrough() {
        super.pushPassThrough();
        messageHelper.searchMsgList();
    }

    @Override
    public void pushNotifyArrived() {
        super.pushNotifyArrived();
        messageHelper.searchMsgList();
    }

    private void readMessage(View view, int position, String msgType) {
        // Assumes each row's root view is a LinearLayout holding header_imageView; any other row
        // layout would fail this cast.
        BadgeImageView badgeImageView = (BadgeImageView) ((LinearLayout) view).findViewById(R.id.header_imageView);
        badgeImageView.showBadge(false);
        // position indexes messageDetails directly, which holds because the only extra row is the
        // footer after all items, already rejected by the null check.
        messageDetails.get(position).setRead(true);
        messageHelper.readMessage(messageDetails.get(position).get_id(), msgType);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final MessageDetail detail = (MessageDetail) adapterView.getItemAtPosition(position);
        // 点击尾部留白时没有对应的消息
        if (detail == null) {
            return;
        }
        // "1002" opens the message's own action link, "1001" opens the followed-teacher scheme,
        // and every other type opens the detail screen for that type; each case then marks the
        // tapped message read.
        if (TextUtils.equals("1002", detail.getMsgType())) {
            SchemeManager.startActivity(this, detail.getActionLink());
        } else if (TextUtils.equals("1001", detail.getMsgType())) {
            SchemeManager.startActivity(this, "ddkt://galravo.com/concernTeacher");
            UserTrack.onEvent(this, "news", "teacherdynamics");
        } else {
            IntentUtils.entryMessageDetailActivity(this, detail.getMsgType());
            UserTrack.onEvent(this, "news", "systemnews");
        }
        readMessage(view, position, detail.getMsgType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter before clearing and nulling the list keeps the ListView from
        // reading the emptied list.
        mMsgListView.setAdapter(null);
        mAdapter = null;
        messageDetails.clear();
        messageDetails = null;
    }
}
