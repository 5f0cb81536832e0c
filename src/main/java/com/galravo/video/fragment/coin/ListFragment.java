/*
 * Base for the coin-center list screens. onCreateView builds a ScrollLayout with a pull list, and
 * onViewCreated then lets the subclass bind its adapter, gathers request parameters and, if
 * setupRequestInfo supplies a url and model class, starts the first refresh. Each refresh or
 * load-more sends one request through RequestHelper, with the page number written into the shared
 * params map. The callback hands the parsed model to the subclass response, whose boolean result
 * sets hasMore and the next page.
 */
package com.galravo.video.fragment.coin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseActivity;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.widget.ScrollLayout;
import com.galravo.video.widget.pulllistview.IPullListViewListener;
import com.galravo.video.widget.pulllistview.PullListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 贝币中心列表基类
 */
public abstract class ListFragment<M> extends Fragment implements IPullListViewListener {

    // UI
    protected ScrollLayout scrollLayout;
    public PullListView listView;

    // 参数
    private RequestInfo requestInfo;
    private BaseActivity activity;
    /**
     * The kind of request to send, set by onListViewRefresh or onListViewLoadMore just before
     * loadDataFromService reads it.
     */
    private LoadType loadType = LoadType.REFRESH;
    private boolean hasMore;
    /**
     * The page to request next, reset to 1 on refresh and advanced only after a reply reports more
     * data.
     */
    private int currentPage = 1;
    /**
     * Holds the subclass and RequestInfo parameters merged at view creation, plus the page key
     * rewritten before every request.
     */
    private Map<String, String> params = new HashMap<>();

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (BaseActivity) getActivity();

        // This runs before any request is sent, so the subclass adapter exists when the first
        // reply arrives.
        bindDataToView();

        if (getRequestParams() != null) {
            params.putAll(getRequestParams());
        }

        requestInfo = setupRequestInfo();

        // Without a url or model class, no first load starts.
        if ((requestInfo != null) && (requestInfo.url != null) && (requestInfo.modelClass != null)) {

            if (requestInfo.params != null) {
                params.putAll(requestInfo.params);
            }

            if (requestInfo.isShowProgressBar && activity != null) {
                activity.showProgressBar();
            }
            onListViewRefresh();
        }
    }

    public ScrollLayout createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollLayout = new ScrollLayout(getContext());
        // One flag drives pull-to-refresh, load-more and auto-load together.
        scrollLayout.setListViewLoadMore(openRefreshAndLoadMore());
        scrollLayout.setListViewRefresh(openRefreshAndLoadMore());
        listView = scrollLayout.getListView();
        listView.supportAutoLoad(openRefreshAndLoadMore());
        listView.setPullListViewListener(this);

        View view = new View(getContext());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, DisplayUtils.dip2px(10));
        view.setLayoutParams(lp);

        listView.addFooterView(view);

        return scrollLayout;
    }

    /**
     * 绑定数据到View
     */
    public void bindDataToView() {
    }

    void loadDataFromService() {
        if (requestInfo == null) {
            return;
        }

        if (!NetWorkUtils.isNetworkConnected()) {
            if (activity != null) {
                activity.hideProgressBar();
            }
            showEmptyDataView("无网络，请检查设置");

            // Ends the pull state with no more to load and hides the list so only the notice
            // shows.
            endLoading(false);
            listView.setVisibility(View.GONE);
            return;
        }

        // Type and page are captured at send time, so the reply is applied to the request that
        // produced it even if the fields change meanwhile; for example, a page-2 reply reporting
        // more data sets currentPage to 3.
        final LoadType requestLoadType = loadType;
        final int requestPage = currentPage;
        HttpCallback<M> callback = new HttpCallback<M>() {
            @Override public void onError(HttpException e) {

                if (activity != null) {
                    activity.hideProgressBar();
                }
                error(e);
                endLoading(false);
                showNetworkErrorView();
            }

            @Override public void onResponse(M response) {
                if (activity != null) {
                    activity.hideProgressBar();
                }
                hideNoticeView();

                hasMore = ListFragment.this.response(response, requestLoadType);
                if (hasMore) {
                    currentPage = requestPage + 1;
                }
                endLoading(hasMore);
            }

        };

        // With an empty page name no page parameter is sent, so every request is the same.
        if (!TextUtils.isEmpty(requestInfo.page)) {
            params.put(requestInfo.page, String.valueOf(currentPage));
        }

        RequestHelper.sendRequest(requestInfo.url, params, requestInfo.modelClass, callback, getActivity());
    }

    @Override public void onListViewLoadMore(int type) {
        // Without more data, only the load-more indicator is stopped and no request is sent.
        if (hasMore) {
            loadType = LoadType.LOAD_MORE;
            loadDataFromService();
        } else {
            listView.stopLoadMore();
        }
    }


    @Override
    public void onListViewRefresh() {
        loadType = LoadType.REFRESH;
        currentPage = 1;
        loadDataFromService();
    }

    public enum LoadType {
        REFRESH, LOAD_MORE
    }

    public void onListViewRefreshShowProgressBar() {
        if (activity != null) {
            activity.showProgressBar();
        }

        onListViewRefresh();
    }

    protected void endLoading(final boolean b) {
        // Posted to the list view so the stop calls run on its UI thread after the current work,
        // and b tells the list whether load-more stays available.
        listView.post(new Runnable() {
            @Override public void run() {

                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
                listView.notifyLoadMore(b);

            }
        });

    }

    public void showEmptyDataView(String text) {
        scrollLayout.showEmptyDataView(text);
    }

    public void showNetworkErrorView() {
        listView.setVisibility(View.INVISIBLE);
        // The retry handler shows the progress bar and refreshes from page 1.
        scrollLayout.showNetworkErrorView(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (activity != null) {
                    activity.showProgressBar();
                }
                onListViewRefresh();
            }
        });
    }

    public void hideNoticeView() {
        listView.setVisibility(View.VISIBLE);
        scrollLayout.hideNoticeView();
    }

    /**
     * 属于此Fragment中的请求参数
     *
     * @return Map<String, String> 请求参数
     */
    public Map<String, String> getRequestParams() {
        return null;
    }

    /**
     * @return 是否开启下拉刷新和加载更多，默认开启
     */
    public boolean openRefreshAndLoadMore() {
        return true;
    }

    /**
     * 加载Service接口时，请求地址、请求参数、Services类、页码
     */
    public abstract RequestInfo setupRequestInfo();

    public void error(HttpException e) {

    }

    /**
     * 数据处理
     *
     * @param response response
     * @param loadType 刷新或加载更多
     * @return hasMore
     */
    public boolean response(M response, LoadType loadType) {
        return false;
    }

    public class RequestInfo {
        public String url;
        /**
         * Extra request parameters, merged into the base map when the view is created.
         */
        public Map<String, String> params;
        public Class<M> modelClass;
        /**
         * Name of the query parameter that carries the page number; when empty or null, no page is
         * sent.
         */
        public String page;
        public boolean isShowProgressBar;// 是否显示整个页面的加载效果
    }
}
