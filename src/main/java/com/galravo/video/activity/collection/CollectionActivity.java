/*
 * Shows the user's favourited courses in a paged list, with an edit mode for selecting several
 * entries and removing them in one request. initUI registers two receivers: one marks a course as
 * ordered when a payment succeeds, and one reloads the list when a collection-changed broadcast
 * arrives. onDestroy unregisters both. Selection is held in two places: the hasSelect flag on each
 * item and the mSelectLists built from onSelect callbacks. The right navigation button toggles
 * edit mode, and the back key leaves edit mode instead of closing. A successful delete drops the
 * flagged items, leaves edit mode and reloads.
 */
package com.galravo.video.activity.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseListActivity;
import com.galravo.video.R;
import com.galravo.video.activity.home.PaySuccReceiver;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.collection.CollectionListAdapter;
import com.galravo.video.model.collection.FollowCoursesVO;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseListActivity<ClassCourseTeacherListVO> implements View.OnClickListener, CollectionListAdapter.OnSelectListener {


    /**
     * Entries picked in edit mode, in tap order; they supply the delete count and the request
     * body, and exitEditState empties the list.
     */
    private ArrayList<ClassCourseTeacherListVO> mSelectLists = new ArrayList<ClassCourseTeacherListVO>();

    protected TextView deleteBtn;
    private LinearLayout selectLayout;
    private CollectionListAdapter mAdapter;
    public static final String ACTION_COLLECTIONCHANGED = "ACTION_COLLECTIONCHANGED";
    private String rightTitle = "管理";
    /**
     * Flipped only by onRightNaviBtnClick; hideEditState forces it back to false.
     */
    private boolean editing = false;
    //首次加载到数据时设置右上角按钮标题
    int count = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public String getHeadTitle() {
        return "我的收藏";
    }

    @Override
    public void initUI() {
        super.initUI();
        this.mListView.setPullRefreshEnable(false);
        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        selectLayout.setVisibility(View.GONE);
        deleteBtn = (TextView) findViewById(R.id.tt_delete);
        deleteBtn.setEnabled(false);
        // On a payment broadcast, marks the first entry whose dataId equals the paid courseId:
        // orderStatus becomes 1 and orderCount goes up by one. The adapter is redrawn whenever the
        // list is non-empty, even if no entry matched.
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderNo, long courseId) {
                if (mDatas != null && mDatas.size() > 0) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (courseId == mDatas.get(i).dataId) {
                            mDatas.get(i).orderStatus = 1;
                            mDatas.get(i).orderCount++;
                            break;
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Pairs with the unregisterReceiver calls in onDestroy. Both receivers stay active for the
        // whole life of the activity.
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());
        mChangeReceiver = new CollectionActivity.CollectionChangeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_COLLECTIONCHANGED);
        registerReceiver(mChangeReceiver, mFilter);
    }

    private PaySuccReceiver mPaySuccReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPaySuccReceiver);
        unregisterReceiver(mChangeReceiver);
    }

    @Override
    public void setListener() {
        super.setListener();
        deleteBtn.setOnClickListener(this);
        // mAdapter is assigned only in getListAdapter, so that method must have run before
        // setListener.
        mAdapter.setOnSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tt_delete:
                deleteTask();
                break;
        }
    }

    /**
     * 删除任务
     */
    private void deleteTask() {
        // The delete button is enabled only while mSelectLists is non-empty (see
        // refreshBottomBar), so the request is normally sent with at least one entry.
        showProgressBar();
        ArrayList<Map<String, Long>> list = new ArrayList<>();
        for (int i = 0; i < mSelectLists.size(); i++) {
            // Each selected entry becomes one map. For example, two selections produce a list of
            // two maps, each holding that item's dataType and dataId.
            Map<String, Long> map = new HashMap<>();
            map.put("dataType", mSelectLists.get(i).dataType);
            map.put("dataId", mSelectLists.get(i).dataId);
            list.add(map);
        }
        RequestHelper.unFollowCourse(list, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                // On failure the selection and edit mode are kept, so the user can tap delete
                // again.
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("Tag", "onResponse:" + response);
                hideProgressBar();
                // Removal goes by each item's hasSelect flag, not by mSelectLists. Using
                // Iterator.remove lets the list shrink during the walk without a
                // ConcurrentModificationException.
                Iterator<ClassCourseTeacherListVO> iterator = mDatas.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().hasSelect) {
                        iterator.remove();
                    }
                }
                // The selection is cleared before onRightNaviBtnClick, so exitEditState has no
                // flags left to reset. Because editing is true here, the toggle exits edit mode
                // and restores the title.
                mSelectLists.clear();
                onRightNaviBtnClick(null);
                refreshBottomBar();
                onListViewRefresh();
            }
        }, mContext);
    }

    @Override
    public void onSelect(boolean hasSelect, int position) {
        // position indexes mDatas. Adding does not check for an existing entry. Removal first
        // checks contains and then drops one equal element.
        if (hasSelect) {
            mSelectLists.add(mDatas.get(position));
        } else {
            if (mSelectLists.contains(mDatas.get(position))) {
                mSelectLists.remove(mDatas.get(position));
            }
        }
        refreshBottomBar();
    }

    public void setNaviRightButtonTitle(String title) {
        setNaviRightButton(title);
    }

    @Override
    public BaseListAdapter<ClassCourseTeacherListVO, ?> getListAdapter(Context context, ArrayList<ClassCourseTeacherListVO> baseVOs) {
        // The reference is kept so setListener and onRightNaviBtnClick can reach the adapter.
        mAdapter = new CollectionListAdapter(context, baseVOs);
        return mAdapter;
    }

    @Override
    public void onListItemClick(ClassCourseTeacherListVO classCourseTeacherListVO) {
    }

    /**
     * Left empty; this list is filled through the FollowCoursesVO overload below.
     */
    @Override
    public void addList(ListVO response) {

    }

    /**
     * 添加收藏列表数据
     *
     * @param response
     */
    @Override
    public void addList(FollowCoursesVO response) {
        // A null records list is ignored entirely, leaving mTimestamp and the button title
        // unchanged.
        if (response.records != null) {
            //第一页没有数据时
            if (mPageIndex == 1 && response.records.size() == 0) {
                // When the first page is empty, edit mode is hidden, the button title is cleared
                // and count is reset to 0.
                hideEditState();//隐藏编辑状态
            }
            if (response.records.size() > 0) {
                // This queryTime is sent back by getList as mTimestamp on the next page request.
                mTimestamp = response.queryTime;
                // count is reset only when the title is cleared for an empty list, so the "管理"
                // title is set on the first non-empty page after that, not on every refresh.
                if(this.count == 0) {
                    this.count++;
                    setNaviRightButtonTitle(rightTitle);//设置右上角按钮标题
                }
                mDatas.addAll(response.records);
            }
        }
    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_COURSE_FOLLOWS;
    }

    @Override
    public void getList() {
        // Pages are requested by mPageIndex together with the timestamp from the previous
        // response.
        RequestHelper.getFollowCourseLists(mPageIndex, mTimestamp, new HttpCallback<FollowCoursesVO>() {
            @Override
            public void onError(HttpException e) {
                onBaseError(e);
            }

            @Override
            public void onResponse(FollowCoursesVO response) {
                onBaseResponse(response);
            }
        }, this);
    }

    /**
     * 进入编辑状态
     */
    private void enterEditState() {
        selectLayout.setVisibility(View.VISIBLE);
        setNaviRightButtonTitle("取消");
        refreshBottomBar();
    }

    /**
     * 退出编辑状态
     */
    private void exitEditState() {
        selectLayout.setVisibility(View.GONE);
        setNaviRightButtonTitle(rightTitle);
        // The hasSelect flags are reset so that items do not appear pre-checked the next time edit
        // mode opens.
        for (int i = 0; i < mSelectLists.size(); i++) {
            mSelectLists.get(i).hasSelect = false;
        }
        mSelectLists.clear();
    }




    @Override
    public void onRightNaviBtnClick(View view) {
        super.onRightNaviBtnClick(view);
        // Order matters: the flag is toggled first, then the views are switched, and only then
        // does the adapter receive the new state and redraw.
        editing = !editing;
        if (editing) {
            enterEditState();
        } else {
            exitEditState();
        }
        mAdapter.setEditingState(editing);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏编辑状态
     */
    private void hideEditState() {
        // Unlike exitEditState, this does not clear mSelectLists or tell the adapter; it only
        // resets the flag, the bar, the title and count.
        editing = false;
        selectLayout.setVisibility(View.GONE);
        setNaviRightButtonTitle("");
        count = 0;
    }

    /**
     * 刷新底部按钮状态
     */
    private void refreshBottomBar() {
        // For example, three selections give an enabled "删除(3)", and zero selections give a
        // disabled "删除".
        if (mSelectLists.size() == 0) {
            deleteBtn.setEnabled(false);
            deleteBtn.setText("删除");
        } else {
            deleteBtn.setEnabled(true);
            deleteBtn.setText(StringUtils.join("删除(", String.valueOf(mSelectLists.size()), ")"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // While editing, back only leaves edit mode and consumes the event; otherwise the base
        // class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && editing) {
            onRightNaviBtnClick(null);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public String getEmptyMessage() {
        // Returning the empty message also clears the right button and resets count, so the next
        // non-empty page puts "管理" back.
        setNaviRightButtonTitle("");
        count = 0;
        return "暂无收藏课程";
    }

    class CollectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_COLLECTIONCHANGED.equals(intent.getAction())) {
                LogUtils.d("Tag", "收藏发生变化的广播--------------");
                // Reloads the list so that favourites changed on other screens are shown.
                onListViewRefresh();
            }
        }
    }

    private CollectionChangeReceiver mChangeReceiver;
}
