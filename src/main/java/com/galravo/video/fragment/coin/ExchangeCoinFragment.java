/*
 * Shows the coin exchange list, paged through the base class. bindDataToView sets the adapter and
 * a click handler, and response merges each page into the shared list. Unlike the sibling
 * fragments it does not call the base response, and it treats a missing exchange list on refresh
 * like an empty one. Tapping an item opens the course info screen for that item's dataId and
 * records a tracking event.
 */
package com.galravo.video.fragment.coin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.galravo.video.BaseActivity;
import com.galravo.video.adapter.coin.CoinExchangeAdapter;
import com.galravo.video.model.coin.CoinExchangeModel;
import com.galravo.video.request.RequestAction;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.UserTrack;

import java.util.ArrayList;
import java.util.List;

public class ExchangeCoinFragment extends ListFragment<CoinExchangeModel> {

    private List<CoinExchangeModel.ExchangeListBean> dataSource;

    private CoinExchangeAdapter adapter;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void bindDataToView() {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }

        adapter = new CoinExchangeAdapter(getActivity(), dataSource);
        scrollLayout.getListView().setAdapter(adapter);

        scrollLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts header and footer views, so the position maps straight
                // to the clicked row. Rows with no data, such as the spacer footer added by the
                // base class, give null and are ignored.
                CoinExchangeModel.ExchangeListBean bean = (CoinExchangeModel.ExchangeListBean) parent.getItemAtPosition(position);
                if (bean == null) {
                    return;
                }
                IntentUtils.entryClassCourseInfoActivity((BaseActivity) getActivity(), String.valueOf(bean.dataId), String.valueOf(4));
                UserTrack.onEvent(getActivity(), "mine_coin", "exchange");
            }
        });

    }

    @Override public RequestInfo setupRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.url = RequestAction.ACTION_EXCHANGE_COIN;
        requestInfo.modelClass = CoinExchangeModel.class;
        requestInfo.page = "page";// 默认为page
        return requestInfo;
    }

    @Override public boolean response(CoinExchangeModel response, LoadType loadType) {
        if (dataSource == null) {
            dataSource = new ArrayList<>();
        }

        if (loadType == LoadType.REFRESH) {
            // On refresh a null list is handled like an empty one: old rows are cleared and the
            // empty notice is shown.
            if (response.exchangeList == null || response.exchangeList.size() <= 0) {
                showEmptyDataView("暂无数据");
                dataSource.clear();
                adapter.notifyDataSetChanged();
                return false;
            }
            dataSource.clear();
        }

        hideNoticeView();
        dataSource.addAll(response.exchangeList);
        adapter.notifyDataSetChanged();
        // hasMore decides whether the base class moves on to the next page.
        return response.hasMore;
    }

    public void refreshUI() {
        onListViewRefresh();
    }
}
