/*
 * Base fragment that inflates the user course layout and wires a pull list, an empty-data notice
 * and an error view with a reload button. Subclasses fill in the bindData2View and reloadAction
 * hooks, and use isShowNoticeView, showErrorView and endLoading to switch states. onViewCreated
 * runs initView before bindData2View, so the hooks can rely on every view field. A 10 dp blank
 * footer is appended to the list.
 */
package com.galravo.video.fragment.cardcourse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.video.R;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.widget.pulllistview.IPullListViewListener;
import com.galravo.video.widget.pulllistview.PullListView;

/**
 * 主要为 处理加载loadview
 */
@Deprecated
public class ListFragment2 extends Fragment implements IPullListViewListener {

    protected PullListView listView;
    protected TextView ttNoticeView;

    protected LinearLayout errorView;

    protected Button btnReload;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_user_course, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView so subclass code sees non-null view fields.
        bindData2View();
    }

    private void initView(View rootView) {
        listView = (PullListView) rootView.findViewById(R.id.listView);
        ttNoticeView = (TextView) rootView.findViewById(R.id.tt_noticeView);
        errorView = (LinearLayout) rootView.findViewById(R.id.error_view);
        btnReload = (Button) rootView.findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAction();
            }
        });

        // Blank 10 dp footer row that adds spacing below the last item; the dp value is converted
        // to pixels first.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(10));
        View footView = new View(getContext());
        footView.setLayoutParams(lp);
        listView.addFooterView(footView);
    }

    /*
     * 绑定数据到view
     * */
    protected void bindData2View() {

    }

    /*
     * error页面reload
     * */
    protected void reloadAction() {

    }

    /**
     * 是否显示无数据页面
     *
     * @param isShow
     */
    protected void isShowNoticeView(boolean isShow) {
        if (isShow) {
            ttNoticeView.setVisibility(View.VISIBLE);
        } else {
            ttNoticeView.setVisibility(View.GONE);
        }
    }


    /**
     * The error view and the list are mutually exclusive: one becomes VISIBLE, the other GONE.
     */
    protected void showErrorView(boolean isError) {
        if (isError) {
            errorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * No-op defaults; subclasses override them to react to pull-to-refresh and load-more.
     */
    @Override
    public void onListViewRefresh() {

    }

    @Override
    public void onListViewLoadMore(int headerCount) {

    }

    /**
     * 停止刷新
     *
     * @param hasMore
     */
    protected void endLoading(final boolean hasMore) {
        // Posted to the list's queue so these calls run on the UI thread after any pending work.
        // The refresh label becomes "just now", and hasMore is handed to the list's load-more
        // state.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
                listView.notifyLoadMore(hasMore);
            }
        });
    }
}
