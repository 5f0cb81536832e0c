/*
 * Shows download groups in an expandable list, or an empty notice in its place, and stores the
 * host's edit and select-all flags. The adapter can arrive before or after the views exist.
 * setListViewAdapter attaches it at once when the list is ready, and otherwise initView attaches
 * it later. Either path registers an observer, opens every group and shows the notice when there
 * are no groups. The observer then switches between list and notice on each data change. onDestroy
 * unregisters the observer and calls release on the adapter.
 */
package com.galravo.video.fragment.download;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.BaseFragment;
import com.galravo.video.R;
import com.galravo.video.adapter.download.DownloadAdapter;
import com.galravo.video.model.download.DownloadModel;

import java.util.List;

/**
 * Brief 缓存页面
 */
public class DownloadFragment extends BaseFragment {

    protected ExpandableListView listView;

    protected LinearLayout emptyLayout;

    protected TextView emptyTitle;

    protected TextView emptyInfo;

    private DownloadAdapter mAdapter;

    private List<DownloadModel> dataSource;

    private boolean editing;// 是否处于编辑状态

    private boolean isEmpty;// 页面是否空的

    private boolean isSelectAll;// 是否全选

    /**
     * Holds the observer most recently registered on the list's adapter; onDestroy unregisters
     * this one.
     */
    private DataSetObserver observer;

    /**
     * Chosen by setEmptyViewInfo and kept here so that initView can apply them when the text views
     * are created after that call.
     */
    private String noticeTitle;// 提示语
    private String noticeInfo;// 提示语
    private boolean isLecture;// 该页面是否是显示讲义

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_download_fragment;
    }

    @Override
    public void initView(View v) {
        listView = (ExpandableListView) v.findViewById(R.id.listView);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        emptyTitle = (TextView) v.findViewById(R.id.empty_title);
        emptyInfo = (TextView) v.findViewById(R.id.empty_info);
        emptyInfo.setText(noticeInfo);
        emptyTitle.setText(noticeTitle);
        // With no adapter on the list yet, one handed in earlier through setListViewAdapter is
        // attached now. Otherwise the list already holds an adapter and only a fresh observer is
        // registered.
        if (listView.getAdapter() == null) {
            // An adapter with zero groups is still attached here, with the empty layout shown
            // instead.
            if (mAdapter != null) {
                listView.setAdapter(mAdapter);
                registerDataSetObserver();
                expandItem();
                if (mAdapter.getGroupCount() == 0) {
                    setupInitEmptyView(true);
                }
            } else {
                // No adapter has been supplied yet, so the notice stays until setListViewAdapter
                // attaches one.
                setupInitEmptyView(true);
            }
        } else {
            registerDataSetObserver();
        }
    }

    /**
     * Brief 注册数据变化监听
     */
    private void registerDataSetObserver() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The list's adapter counts visible rows, which is 0 only when there are no
                // groups, so an empty data set swaps in the notice and any rows bring the list
                // back.
                setupInitEmptyView(listView.getAdapter().getCount() == 0);
            }
        };
        listView.getAdapter().registerDataSetObserver(observer);
    }

    /**
     * Only the first adapter is kept and later calls are ignored. Before initView, listView is
     * null, so attaching is left to initView.
     */
    public void setListViewAdapter(@NonNull DownloadAdapter adapter) {
        if (mAdapter == null) {
            mAdapter = adapter;
            if (listView != null && listView.getAdapter() == null) {
                listView.setAdapter(mAdapter);
                registerDataSetObserver();
                expandItem();
                // An empty adapter is still attached on this path, as in initView.
                if (mAdapter.getGroupCount() == 0) {
                    setupInitEmptyView(true);
                }
            }
        }
    }

    /**
     * true selects the handout wording and false the course wording. The views are updated at once
     * if they exist; otherwise initView applies the stored texts.
     */
    public void setEmptyViewInfo(boolean isLecture) {
        this.isLecture = isLecture;
        if (!isLecture) {
            noticeTitle = "尚未下载课程";
            noticeInfo = "在详情页点击缓存按钮进行缓存";
        } else {
            noticeTitle = "尚未下载讲义";
            noticeInfo = "在详情页点击下载按钮进行缓存";
        }
        if (emptyInfo != null) {
            emptyInfo.setText(noticeInfo);
        }
        if (emptyTitle != null) {
            emptyTitle.setText(noticeTitle);
        }
    }

    /**
     * Brief 空状态显示
     * 
     * @param show true(显示空) or false(显示列表)
     */
    private void setupInitEmptyView(boolean show) {
        // Records which view is showing so that getIsEmpty can report it.
        isEmpty = show;
        if (show) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Brief 展开一级列表
     */
    private void expandItem() {
        // This runs straight after setAdapter, while every group is still collapsed, so the row
        // count equals the group count. Each group is then opened by its index.
        int groupCount = listView.getCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * The flag is always stored, but it reaches the adapter and causes a redraw only once an
     * adapter has been supplied.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (mAdapter != null) {
            mAdapter.setEditing(editing);
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean getEditing() {
        return editing;
    }

    public boolean getIsEmpty() {
        return isEmpty;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    /**
     * This only stores the flag; nothing in this class passes it to the adapter.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer held in the field before the adapter is released.
        if (listView.getAdapter() != null) {
            listView.getAdapter().unregisterDataSetObserver(observer);
        }
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    @Override
    public void resycleRefresh() {
        super.resycleRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
