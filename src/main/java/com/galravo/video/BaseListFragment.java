/*
 * Generic paged list screen. Subclasses supply the adapter, the request action and the code that
 * appends each response to mDatas, while this class drives paging, pull-to-refresh, load-more and
 * the empty, offline and not-logged-in states. initView wires the PullListView and starts the
 * first getDatas. Refresh resets mPageIndex to 1 and load-more increments it before getDatas,
 * which checks login and network before calling getList. The response handler clears mDatas only
 * for page 1 and takes isMore from the server, and both the error and response handlers call
 * hide() so the pull header and footer stop spinning.
 */
package com.galravo.video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.SelectView;
import com.galravo.video.widget.UnLoginView;
import com.galravo.video.widget.pulllistview.IPullListViewListener;
import com.galravo.video.widget.pulllistview.PullListView;

import java.util.ArrayList;

public abstract class BaseListFragment<T> extends BaseFragment
		implements AdapterView.OnItemClickListener, IPullListViewListener {

	protected UnLoginView mUnLoginView;
	public PullListView mListView;
	/**
	 * Handed to getListAdapter in initView; onBaseResponse clears it for page 1 and the subclass's
	 * addList fills it before notifyDataSetChanged.
	 */
	public ArrayList<T> mDatas = new ArrayList<T>();
	public BaseListAdapter<T, ?> mAdapter;
	protected View mEmptyView;
	private View mLine;

	/**
	 * Taken from responseVO.hasMore; while false, load-more only stops the footer instead of
	 * sending a request.
	 */
	protected boolean isMore = true;
	/**
	 * 1-based page number, raised by load-more only when online and lowered again by onBaseError
	 * so a failed page is requested again next time.
	 */
	public int mPageIndex = 1;
	/**
	 * Sent with every list request; nothing in this class changes it from 0.
	 */
	protected long mTimestamp = 0L;
	public SelectView mSelectView;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_baselist;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mListView = (PullListView) v.findViewById(R.id.listView);
		if (mListView != null) {
			mListView.setOnItemClickListener(this);
		}
		return v;
	}

	@Override
	public void initView(View v) {
		setNaviHeadTitle(getHeadTitle());
		mUnLoginView = (UnLoginView) v.findViewById(R.id.unLoginView);
		mSelectView = (SelectView) v.findViewById(R.id.selectView);
		mEmptyView = v.findViewById(R.id.emptyView);
		mLine = v.findViewById(R.id.line);
		if (isHideHead()) {
			hideHead();
		}
		if (isHideNaviLeftButton()) {
			setNaviLeftButtonGone();
		}
		mListView = (PullListView) v.findViewById(R.id.listView);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.supportAutoLoad(true);
		mListView.setPullListViewListener(this);

		// The adapter is built over mDatas before the first getDatas, so the response handler
		// always has an adapter to notify.
		mAdapter = getListAdapter(ba, mDatas);
		mListView.setAdapter(mAdapter);
		setListener();
		getDatas();
	}

	public void setListener() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int previousFirstVisibleItem = 0;
			private long previousEventTime = 0L;
			private double speed = 0;

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// When scrolling stops, image loading is turned back on and the adapter redrawn,
				// so rows passed during a fast fling get their images.
				if (scrollState == SCROLL_STATE_IDLE) {
					mAdapter.isCanLoadingImg = true;
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (previousFirstVisibleItem != firstVisibleItem) {
					long currTime = System.currentTimeMillis();
					// Speed is first-visible-item changes per second, measured from the gap since
					// the last change: changes 40 ms apart give 1/40*1000 = 25, above
					// SPEED_FOR_LISTVIEW (18), so images are paused, while 100 ms apart gives 10
					// and loading resumes.
					speed = (1.0 / (currTime - previousEventTime)) * 1000;
					previousFirstVisibleItem = firstVisibleItem;
					previousEventTime = currTime;
					if (speed > Settings.SPEED_FOR_LISTVIEW) {
						mAdapter.isCanLoadingImg = false;
					} else {
						mAdapter.isCanLoadingImg = true;
					}
				}
			}
		});
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onListViewRefresh() {
		isMore = true;
		mPageIndex = 1;
		getDatas();
	}

	@Override
	public void onListViewLoadMore(int type) {
		// With no more pages the footer is only stopped. With pages left and at least one row
		// loaded, the page advances only when online; offline, getDatas shows the no-network view
		// and mPageIndex stays as it was.
		if (!isMore) {
			notifyUpdateListView();
		} else if (mDatas != null && mDatas.size() > 0) {
			if (NetWorkUtils.isNetworkConnected()) {
				mPageIndex++;
			}
			getDatas();
		}
	}

	private void notifyUpdateListView() {
		// post queues the stop calls on the list's UI thread.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime("刚刚");
				mListView.notifyLoadMore(isMore);
			}
		});
	}

	public void getDatas() {
		// With login required but absent, no request is made; visible() shows the UnLoginView
		// instead.
		if (isNeedLogin() && !RequestHelper.isLogin()) {//需要登录却没有登录
		} else {
			if (!NetWorkUtils.isNetworkConnected()) {
				hide();
				showEmptyView("无网络，请检查设置", "", -1);
			} else {
				hideEmptyView();
				getList();
			}
		}
	}

	/**
	 * 返回空白提示语
	 *
	 * @return
	 */
	public abstract String getEmptyMessage();

	@Override
	public void visible() {
		super.visible();
		// Swaps the toolbar and divider for the UnLoginView whenever the fragment becomes visible,
		// so a login elsewhere shows up on return.
		if (isNeedLogin()) {
			if (!RequestHelper.isLogin()) {
				mToolbar.setVisibility(View.GONE);
				mLine.setVisibility(View.GONE);
				mUnLoginView.setVisibility(View.VISIBLE);
			} else {
				mToolbar.setVisibility(View.VISIBLE);
				mLine.setVisibility(View.VISIBLE);
				mUnLoginView.setVisibility(View.GONE);
			}
		}
	}

	public boolean isHideNaviLeftButton() {
		return false;
	}

	/**
	 * 页面是否需要登录才可以用
	 *
	 * @return
	 */
	public boolean isNeedLogin() {
		return false;
	}

	public abstract BaseListAdapter<T, ?> getListAdapter(Context context, ArrayList<T> datas);

	public void getList() {
		// Sends the current page and timestamp with the subclass's action; the two outcomes go to
		// onBaseError or onBaseResponse.
		RequestHelper.getList(mPageIndex, mTimestamp, getHttpAction(), new HttpCallback<ListVO>() {
			@Override
			public void onError(HttpException e) {
				onBaseError(e);
			}

			@Override
			public void onResponse(ListVO responseVO) {
				onBaseResponse(responseVO);
			}
		}, ba);
	}

	/**
	 * 获取请求的Action
	 *
	 * @return
	 */
	public abstract String getHttpAction();

	public void onBaseError(HttpException e) {
		// A page above 1 means a load-more failed: the page number is undone and the loaded rows
		// stay. A failure on page 1 clears isMore, so load-more does nothing until a refresh.
		boolean isLoadMore = mPageIndex > 1;
		if (isLoadMore) {
			mPageIndex--;
		} else {
			isMore = false;
		}
		hide();
		// Statuses 8003 and 8004 go to anotherDeviceLoginHandler instead of a toast.
		if (e.getStatus() == 8003 || e.getStatus() == 8004) {
			AppInfoUtils.anotherDeviceLoginHandler(ba);
		} else {
			showToast(e.getMessage());
		}
		// The retry view only replaces a failed first page; a failed load-more keeps the list on
		// screen.
		if (!isLoadMore) {
			showEmptyView("数据请求异常", "点击重试", -1);
		}
	}

	public void onBaseResponse(ListVO responseVO) {
		if (responseVO != null) {
			isMore = responseVO.hasMore;
			hide();
			// Page 1 replaces the list and later pages append; addList has to put its items into
			// mDatas for the empty check below to work.
			if (mPageIndex == 1) {
				mDatas.clear();
			}
			addList(responseVO);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (mDatas != null && mDatas.size() > 0) {
				hideEmptyView();
			} else {
				showEmptyView(getEmptyMessage(), "", getEmptyResId());
			}
		} else {
			// A null response only stops the spinners; the list and isMore stay unchanged.
			hide();
		}
	}

	public abstract void addList(ListVO responseVO);

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions whose item is null are ignored.
		T object = (T) parent.getItemAtPosition(position);
		if (object != null) {
			onListItemClick(object);
		}
	}

	public String getHeadTitle() {
		return "标题";
	}

	public void onListItemClick(T object) {

	}

	/**
	 * 空页面的提示图标的资源文件id
	 *
	 * @return
	 */
	public int getEmptyResId() {
		return -1;
	}

	public boolean isHideHead() {
		return false;
	}

	private void hideHead() {
		if (mToolbar != null) {
			mToolbar.setVisibility(View.GONE);
		}
		if (mLine != null) {
			mLine.setVisibility(View.GONE);
		}
	}

	public void retry() {
		showProgressBar();
		onListViewRefresh();
	}

	public void hide() {
		hideProgressBar();
		notifyUpdateListView();
	}

	public void showEmptyView(String reason, String btnText, int resId) {
		if (mEmptyView != null) {
			ImageView ivIcon = (ImageView) mEmptyView.findViewById(R.id.ivIcon);
			// Any resId of 0 or below, such as the -1 from getEmptyResId by default, hides the
			// icon.
			if (resId <= 0) {
				ivIcon.setVisibility(View.GONE);
			} else {
				ivIcon.setImageResource(resId);
				ivIcon.setVisibility(View.VISIBLE);
			}
			TextView tvReason = (TextView) mEmptyView.findViewById(R.id.tvReason);
			tvReason.setText(reason);
			TextView tvRetry = (TextView) mEmptyView.findViewById(R.id.tvRetry);
			// An empty button text hides the retry link; the request-error path passes one, the
			// empty and offline paths do not.
			if (!StringUtils.isEmpty(btnText)) {
				tvRetry.setText(btnText);
				tvRetry.setVisibility(View.VISIBLE);
			} else {
				tvRetry.setVisibility(View.GONE);
			}
			tvRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retry();
				}
			});
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	public void hideEmptyView() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
		}
	}
}
