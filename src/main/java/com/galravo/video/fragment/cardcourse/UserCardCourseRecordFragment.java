/*
 * Shows the user's voucher history as a paged list. ListFragment performs the request from
 * setupRequestInfo, and response adds each page of logs to one adapter-backed list. A refresh
 * replaces the rows, while other load types append them. The returned response.hasMore tells the
 * superclass whether more pages remain.
 */
package com.galravo.video.fragment.cardcourse;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galravo.video.adapter.cardcourse.CardCourseRecordAdapter;
import com.galravo.video.fragment.coin.ListFragment;
import com.galravo.video.model.cardcourse.CardRecordModel;
import com.galravo.video.request.RequestAction;

import java.util.ArrayList;
import java.util.List;

public class UserCardCourseRecordFragment extends ListFragment<CardRecordModel> {

    private CardCourseRecordAdapter adapter;
    private List<CardRecordModel.Coupon> dataSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindDataToView() {
        super.bindDataToView();

        dataSource = new ArrayList<>();
        adapter = new CardCourseRecordAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
    }

    /*
     * ListFragment 必须实现
     * */
    @Override
    public RequestInfo setupRequestInfo() {
        RequestInfo info = new RequestInfo();
        info.modelClass = CardRecordModel.class;
        info.url = RequestAction.ACTION_CARD_COURSE_RECORD;
        info.isShowProgressBar = true;
        info.params = null;
        // "page" is the parameter name ListFragment uses for the page number.
        info.page = "page";
        return info;
    }


    /*
     * ListFragment 必须实现
     * */
    @Override
    public boolean response(CardRecordModel response, LoadType loadType) {
        boolean hasMore = false;
        // An empty refresh shows the no-records notice, clears old rows, disables pull-refresh and
        // reports no more pages.
        if (loadType == LoadType.REFRESH) {
            if (response.logs.size() <= 0) {
                showEmptyDataView("暂无购课券记录");
                dataSource.clear();
                adapter.notifyDataSetChanged();
                listView.setPullRefreshEnable(false);
                return hasMore;
            } else {
                // A non-empty refresh drops old rows first; load-more replies skip this and
                // append.
                dataSource.clear();
            }
        }
        listView.setPullRefreshEnable(true);
        dataSource.addAll(response.logs);
        adapter.notifyDataSetChanged();

        // The server's hasMore flag becomes the return value, e.g. false on the last page.
        hasMore = response.hasMore;

        return hasMore;
    }


    /**
     * True only before bindDataToView creates the list; after an empty refresh the list exists but
     * is empty, so this returns false.
     */
    public boolean getIsEmpty() {
        if(dataSource == null)
            return true;
        else
            return false;
    }
}
