/*
 * Search screen built on the shared list activity: the user types or picks a history keyword, and
 * the results list loads from the search request. search() is the single entry point for typed,
 * button and history searches; it saves the keyword to history, swaps the history panel for the
 * results panel and refreshes the list. getList reads the query back from the input box together
 * with the stored grade id. A payment broadcast registered for the screen's lifetime marks a
 * matching course in the shown results as bought.
 */
package com.galravo.video.activity.home;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseListActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.teacher.ClassCourseTeacherListAdapter;
import com.galravo.video.model.GradeVO;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.PopupWindowUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.SearchHistoryLayout;
import com.galravo.video.widget.WithClearEditText;

import java.util.ArrayList;

public class SearchActivity extends BaseListActivity<ClassCourseTeacherListVO> implements SearchHistoryLayout.OnItemClickListener {
    private WithClearEditText mInputEdit;
    private SearchHistoryLayout mHistoryLayout;
    private PaySuccReceiver mPaySuccReceiver;
    /**
     * Grade id sent with every search request; it stays "0" unless a grade is stored in
     * preferences.
     */
    private String grades = "0";

    @Override
    public void initUI() {
        super.initUI();
        isMore = false;
        mListView.setPullRefreshEnable(false);
        // The stored grade is kept as JSON; when nothing is stored, parsing yields null and the
        // default grade stays.
        GradeVO selectGradeVO = JSON.parseObject(SharePreferencesUtils.getString("KEY_GRADE"), GradeVO.class);
        if (selectGradeVO != null) {
            grades = PopupWindowUtils.getGradeId(selectGradeVO);
        }

        initView();
        mPaySuccReceiver = new PaySuccReceiver(new PaySuccReceiver.PaySuccReceiverCallback() {
            @Override
            public void handler(String orderNo, long courseId) {
                // Results only exist while the box holds a query, so an empty box skips the
                // update.
                String queryStr = mInputEdit.getText().toString().trim();
                if (StringUtils.isEmpty(queryStr))
                    return;

                if (mDatas != null && mDatas.size() > 0) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        // For example, a broadcast for course 42 sets orderStatus to 1 on the
                        // first item with dataId 42 and raises its orderCount from 3 to 4; the
                        // break leaves any later duplicates untouched.
                        if (courseId == mDatas.get(i).dataId) {
                            mDatas.get(i).orderStatus = 1;
                            mDatas.get(i).orderCount++;
                            break;
                        }
                    }

                    // The list is redrawn even when no item matched.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Paired with unregisterReceiver in onDestroy; the receiver lives exactly as long as this
        // activity.
        registerReceiver(mPaySuccReceiver, mPaySuccReceiver.getFilter());

        showSoftInput();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public String getHeadTitle() {
        return "";
    }

    @Override
    public BaseListAdapter<ClassCourseTeacherListVO, ?> getListAdapter(Context context, ArrayList<ClassCourseTeacherListVO> baseVOs) {
        return new ClassCourseTeacherListAdapter(context, baseVOs);
    }

    @Override
    public void onListItemClick(ClassCourseTeacherListVO classCourseTeacherListVO) {

    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_SEARCH;
    }

    @Override
    public void addList(ListVO response) {
        // A null or empty searchList adds nothing.
        if (response.searchList != null && response.searchList.size() > 0)
            mDatas.addAll(response.searchList);
    }

    @Override
    public String getEmptyMessage() {
        return "暂无搜索结果";
    }

    @Override
    public void getList() {
        String queryStr = mInputEdit.getText().toString().trim();
        // With no query no request is sent; the list is hidden instead.
        if (StringUtils.isEmpty(queryStr)) {
            hide();
        } else {
            // The request carries the current page, the trimmed query and the grade id chosen in
            // initUI.
            RequestHelper.getSearch(new HttpCallback<ListVO>() {
                @Override
                public void onError(HttpException e) {
                    onBaseError(e);
                }

                @Override
                public void onResponse(ListVO response) {
                    onBaseResponse(response);
                }
            }, mPageIndex, queryStr, grades, this);
        }
    }

    private void initView() {
        setNaviLeftButton(R.drawable.guanbi);
        setNaviRightButton(" 搜索 ");

        //输入框
        mInputEdit = (WithClearEditText) findViewById(R.id.et_input);
        mInputEdit.setClearDrawable(R.drawable.x_clear);
        //搜索历史记录
        mHistoryLayout = (SearchHistoryLayout) findViewById(R.id.id_history_layout);
        mHistoryLayout.findHistoryData();

        //输入框输入变化 监听
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as cleared: the results panel is hidden, the data is
                // emptied and the history panel returns.
                if (s.toString().trim().length() <= 0) {
                    findViewById(R.id.llHistoryContent).setVisibility(View.GONE);
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                    mHistoryLayout.showLayout();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //搜索 联想 回车事件
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-blank text starts a search; returning
                // false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && SearchActivity.this.mInputEdit.getText().toString().trim().length() > 0) {
                    search(mInputEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        //搜索历史 item click
        mHistoryLayout.setOnItemClickListener(this);
    }

    // 点击 搜索
    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        if (mInputEdit.getText().toString().trim().length() > 0) {
            search(mInputEdit.getText().toString().trim());
        }
    }

    // 搜索历史 item click
    @Override
    public void onItemClick(String keyword) {
        // getList builds its request from the input box, so the box must hold the keyword before
        // search runs; the selection puts the cursor after the last character.
        mInputEdit.setText(keyword);
        mInputEdit.setSelection(keyword.length());
        search(keyword);
    }

    // 输入框的搜索 和 历史记录的搜索
    public void search(String keyword) {
        // The keyboard is hidden and the history panel swapped for results before loading, so the
        // progress bar shows over the results area.
        hideSoftInput();
        // 关闭 历史记录 layout
        mHistoryLayout.hideLayout();
        // 保存此次的 keyword
        mHistoryLayout.addData(keyword);
        // 显示 搜索内容
        findViewById(R.id.llHistoryContent).setVisibility(View.VISIBLE);
        // 显示加载 框
        showProgressBar();
        onListViewRefresh();
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with a slide-up animation instead of the default transition.
        this.overridePendingTransition(R.anim.slide_nomove, R.anim.slide_up_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPaySuccReceiver);
    }
}
