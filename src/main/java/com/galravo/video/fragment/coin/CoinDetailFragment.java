/*
 * Shows the coin detail records as a paged list. The base class requests the coin-detail action
 * page by page and passes each parsed model to response, which fills the list that the adapter
 * from bindDataToView displays. A refresh replaces the rows and a load-more appends them, and the
 * returned hasMore decides whether the base class asks for the next page.
 */
package com.galravo.video.fragment.coin;

import android.view.View;
import android.widget.AbsListView;

import com.galravo.video.adapter.coin.CoinDetailAdapter;
import com.galravo.video.model.coin.CoinDetailModel;
import com.galravo.video.request.RequestAction;
import com.galravo.video.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的贝币->贝币明细Fragment
 */
public class CoinDetailFragment extends ListFragment<CoinDetailModel> {

    /**
     * This is the same list instance the adapter holds, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<CoinDetailModel.RecordListBean> dataSource;

    private CoinDetailAdapter adapter;

    @Override public void bindDataToView() {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }
        adapter = new CoinDetailAdapter(getContext(), dataSource);
        scrollLayout.getListView().setAdapter(adapter);

        View view = new View(getContext());
        // A blank header 1px wide and 10dp tall that spaces the first record from the top,
        // matching the footer spacer the base class adds.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, DisplayUtils.dip2px(10));
        view.setLayoutParams(lp);
        scrollLayout.getListView().addHeaderView(view);

    }

    @Override public RequestInfo setupRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.url = RequestAction.ACTION_COIN_DETAIL;
        requestInfo.modelClass = CoinDetailModel.class;
        requestInfo.page = "page";// 默认为page
        return requestInfo;
    }

    @Override public boolean response(CoinDetailModel response, LoadType loadType) {
        super.response(response, loadType);
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }
        // An empty refresh clears old rows and shows the empty notice, while an empty load-more
        // page simply appends nothing.
        if (loadType == LoadType.REFRESH) {
            if (response.recordList.size() <= 0) {
                showEmptyDataView("暂无数据");
                dataSource.clear();
                adapter.notifyDataSetChanged();
                return false;
            }
            dataSource.clear();
        }
        hideNoticeView();
        dataSource.addAll(response.recordList);
        adapter.notifyDataSetChanged();
        return response.hasMore;
    }

    public void refreshUI() {
        onListViewRefresh();
    }
}
