/*
 * Shows the coin-earning task list from a single unpaged request. openRefreshAndLoadMore turns off
 * pull-to-refresh and load-more, and response always returns false, so no next page is requested.
 * Each reply with tasks replaces the list and pushes the total coin count to the hosting
 * activity's header. refreshUI either swaps one task for the item from an earn result or reloads
 * the whole list.
 */
package com.galravo.video.fragment.coin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galravo.lib.http.HttpException;
import com.galravo.video.activity.coin.CoinActivity;
import com.galravo.video.adapter.coin.EarnCoinAdapter;
import com.galravo.video.model.coin.EarnCoinModel;
import com.galravo.video.model.coin.EarnCoinResultModel;
import com.galravo.video.request.RequestAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的贝币->赚取贝币Fragment
 */
public class EarnCoinFragment extends ListFragment<EarnCoinModel> {

    private List<EarnCoinModel.TaskListBean> dataSource;

    private EarnCoinAdapter adapter;

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public RequestInfo setupRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.url = RequestAction.ACTION_USER_COIN;
        requestInfo.modelClass = EarnCoinModel.class;
        requestInfo.page = "page";// 默认为page
        // Shows the activity-wide progress bar for the load, and the base class hides it when the
        // reply or error arrives.
        requestInfo.isShowProgressBar = true;
        return requestInfo;
    }

    @Override public void bindDataToView() {
        if (dataSource == null) {
            dataSource = new ArrayList<>(10);
        }
        adapter = new EarnCoinAdapter(getContext(), dataSource);
        scrollLayout.getListView().setAdapter(adapter);
    }

    @Override public void error(HttpException e) {
        super.error(e);
    }

    @Override public boolean response(EarnCoinModel response, LoadType loadType) {
        super.response(response, loadType);
        if (dataSource == null) {
            dataSource = new ArrayList<>(10);
        }
        if (loadType == LoadType.REFRESH) {
            if (response.taskList.size() <= 0) {
                showEmptyDataView("暂无数据");
                dataSource.clear();
                adapter.notifyDataSetChanged();
                return false;
            }
            dataSource.clear();
        }
        hideNoticeView();
        dataSource.addAll(response.taskList);
        adapter.notifyDataSetChanged();

        // This is reached only when the reply had tasks, because an empty refresh returns earlier
        // without touching the header.
        refreshHeader(response.totalCoin);
        return false;
    }

    @Override public boolean openRefreshAndLoadMore() {
        return false;
    }

    private void refreshHeader(int coins) {
        ((CoinActivity) getActivity()).refreshHeader(coins);
    }

    public void refreshUI(EarnCoinResultModel model, int position) {
        if (model != null && model.taskItem != null) {
            // Inserting at position and then removing position + 1 replaces the old item in place;
            // for example, with 3 tasks and position 1, the new item takes index 1 and the old
            // one, shifted to 2, is removed. position must be below the list size.
            dataSource.add(position, model.taskItem);
            dataSource.remove(position + 1);
            adapter.notifyDataSetChanged();
        } else {
            refreshUI();
        }
    }

    public void refreshUI() {
        onListViewRefresh();
    }
}
