/*
 * Shows the user's course vouchers. Valid ones appear under a header carrying the total balance,
 * followed by invalid ones under a second header. A CourseHeaderLayout list header lets the user
 * redeem a new card. The ListFragment superclass performs the request described by
 * setupRequestInfo and passes results to response. A successful exchange triggers a refresh and
 * sets a flag that the owner reads and later resets. A touch-scroll hides the keyboard and
 * collapses the input panel.
 */
package com.galravo.video.fragment.cardcourse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.galravo.video.adapter.cardcourse.CardCourseAdapter;
import com.galravo.video.fragment.coin.ListFragment;
import com.galravo.video.model.cardcourse.BindCardModel;
import com.galravo.video.model.cardcourse.CardListVO;
import com.galravo.video.request.RequestAction;

import java.util.ArrayList;
import java.util.List;

public class UserCardCourseFragment extends ListFragment<CardListVO> {

    private CardCourseAdapter adapter;
    private List<CardListVO.Card> dataSource;
    private CourseHeaderLayout headerLayout;
    /**
     * Becomes true after a successful exchange and stays true until setHappendExchangeFalse is
     * called.
     */
    private boolean happendExchange=false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindDataToView() {
        super.bindDataToView();
        // Load-more is disabled; response rebuilds the whole list from a single reply.
        listView.setPullLoadEnable(false);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        addHeaderLayout();
        dataSource = new ArrayList<>();

        adapter = new CardCourseAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);

        // 滚动列表时收起软键盘和输入框
        scrollWhenKeyboardShowListener();
    }

    /*
     * ListFragment 必须实现
     * */
    @Override
    public RequestInfo setupRequestInfo() {
        // Tells ListFragment which model to parse into, which endpoint to call, to show a progress
        // bar, and the page parameter name; no extra params are sent.
        RequestInfo info = new RequestInfo();
        info.modelClass = CardListVO.class;
        info.url = RequestAction.ACTION_CARD_LIST;
        info.isShowProgressBar = true;
        info.params = null;
        info.page = "page";
        return info;
    }

    /*
     * ListFragment 必须实现
     * */
    @Override
    public boolean response(CardListVO response, LoadType loadType) {

        // On refresh with both lists empty, the empty view is shown, old rows are cleared and
        // pull-refresh is turned off. A non-empty refresh clears old rows so the reply replaces
        // them.
        if (loadType == LoadType.REFRESH) {
            if (response.validCardList.size() <=0 && response.invalidCardList.size() <= 0) {
                showEmptyDataView("没有可用的购课券");
                dataSource.clear();
                listView.setPullRefreshEnable(false);
                adapter.notifyDataSetChanged();
                return false;
            } else {
                dataSource.clear();
            }
        }

        // Turned back on in case an earlier empty reply disabled it.
        listView.setPullRefreshEnable(true);

        // Example: 2 valid and 1 invalid card build five rows: type-1 header, v1, v2, type-2
        // header, i1. The headers share the Card list, so CardHeader must be a Card subtype.
        if (response.validCardList.size() > 0) {
            CardListVO.CardHeader cardHeader = new CardListVO.CardHeader();
            cardHeader.headerType = 1;
            cardHeader.totalBalance = response.totalBalance;
            dataSource.add(cardHeader);
            dataSource.addAll(response.validCardList);
        }

        if (response.invalidCardList.size() > 0) {
            CardListVO.CardHeader invilidCardHeader = new CardListVO.CardHeader();
            invilidCardHeader.headerType = 2;
            dataSource.add(invilidCardHeader);
            dataSource.addAll(response.invalidCardList);
        }

        adapter.notifyDataSetChanged();

        // Always returns false, while the record fragment returns response.hasMore.
        return false;
    }

    private void addHeaderLayout() {
        headerLayout = new CourseHeaderLayout(getContext());
        headerLayout.setExchangeAction(new CourseHeaderLayout.OnExchangeResultListener() {
            @Override
            public void onExchangeResult(CourseHeaderLayout headerView, CourseHeaderLayout.ExchangeResult result, List<BindCardModel.Coupon> response) {
                // Only SUCCECC reloads the list and sets the flag read through getHappendExchange.
                if (result.equals(CourseHeaderLayout.ExchangeResult.SUCCECC)) {
                    onListViewRefresh();
                    happendExchange = true;
                }
            }
        });
        listView.addHeaderView(headerLayout);
    }

    private void scrollWhenKeyboardShowListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reacts only when a finger starts dragging, not on fling or idle.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hidenInputSoft();
                    if (headerLayout.isShowInputView) {
                        headerLayout.hideInputView();
                        // Cleared at once so later scroll events do not start a second hide
                        // animation; hideInputView clears it again at its end.
                        headerLayout.isShowInputView = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void hidenInputSoft() {
        // 如果没有关闭软键盘，关闭软键盘
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public boolean getHappendExchange() {
        return happendExchange;
    }

    /**
     * Lets the owner reset the flag once it has handled the exchange.
     */
    public void setHappendExchangeFalse() {
        happendExchange = false;
    }

}
