/*
 * Base activity for a paged pull-to-refresh list. onCreate sets the layout, builds the list and
 * its adapter around mDatas, and requests page 1. Refresh resets the page, timestamp and isMore
 * flag, while load-more advances the page. Each response is passed through onBaseResponse, which
 * clears the list on page 1, lets the subclass append items with addList, and then updates isMore
 * and the empty view. Errors go through onBaseError, which rolls back the page. A scroll listener
 * turns the adapter's image loading off during fast flings.
 */
package com.galravo.video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.model.collection.FollowCoursesVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.widget.pulllistview.IPullListViewListener;
import com.galravo.video.widget.pulllistview.PullListView;

import java.util.ArrayList;

/**
 * 作为 PullListView(下拉刷新,上拉加载更多) 的基类, 将常用 UI 封装起来
 **/

public abstract class BaseListActivity <T> extends BaseActivity implements IPullListViewListener {

	public PullListView mListView;

	/**
	 * The adapter is built from this same list instance, so the adapter sees changes made here
	 * once notifyDataSetChanged runs.
	 */
	public ArrayList<T> mDatas = new ArrayList<>();

	public BaseListAdapter<T , ?> mAdapter;

	public boolean isMore = true;


	/**
	 * 1-based; page 1 is the signal in onBaseResponse to replace the data instead of appending to
	 * it.
	 */
	public int mPageIndex = 1;

	/**
	 * Sent with every list request and reset to 0 on refresh; nothing shown here sets any other
	 * value.
	 */
	public long mTimestamp = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// base_list 容器
		setContentView(getLayoutId());
		// title & listview
		initUI();
		// Must follow initUI, because the listeners use mListView and mAdapter, which initUI
		// creates.
		setListener();
		showProgressBar();// title
		getDatas();// url
	}

	public int getLayoutId(){
		return R.layout.activity_baselist;
	}

	/**
	 * 1
	 * 所需该界面所需属性：title(重写)、headView(重写)、emptyMessage(重写)、url(重写)
	 */
	public void initUI(){
		setNaviHeadTitle(getHeadTitle());// title 必须是 头部导航
		mListView = (PullListView) findViewById(R.id.listView);
		// 添加头部
		addHeadView();
		// 默认为true
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.supportAutoLoad(true);
		mListView.setPullListViewListener(this);
		// Passes mDatas itself, so clearing or adding to it changes the adapter's data.
		mAdapter = getListAdapter(mContext,mDatas);
		mListView.setAdapter(mAdapter);
	}
	public void setListener(){
		/** 滑动速度>18时 滑动过程中不加载图片 */
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int previousFirstVisibleItem = 0;
			private long previousEventTime = 0;
			private double speed = 0;

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// Once scrolling stops, image loading is turned back on and the list is redrawn so
				// skipped images load.
				if (i == SCROLL_STATE_IDLE) {
					mAdapter.isCanLoadingImg = true;
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (previousFirstVisibleItem != firstVisibleItem) {
					long currTime = System.currentTimeMillis();
					long timeToScrollOneElement = currTime - previousEventTime;
					// Items per second: 50 ms between first-visible changes gives 20, compared
					// against Settings.SPEED_FOR_LISTVIEW. On the first change previousEventTime
					// is 0, so the gap is huge and the speed is near 0; a gap of 0 ms gives
					// Infinity in double math, which turns image loading off.
					speed = ((double) 1 / timeToScrollOneElement) * 1000;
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

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Object o = adapterView.getItemAtPosition(i);
				if (o == null)
					return;
				// Unchecked cast; null positions are skipped above.
				onListItemClick((T) o);
			}
		});
	}

	@Override
	public void retry() {
		showProgressBar();// title
		onListViewRefresh();
	}

	public void onListViewRefresh() {
		mTimestamp = 0;// 刷新后清空该值
		// Resetting isMore lets load-more work again after a failed first page or a last page.
		isMore = true;
		mPageIndex = 1;
		getDatas();
	}
	public void onListViewLoadMore(int type) {
		// Once the last page has been reached, only the refresh and footer states are reset and no
		// request is made.
		if (!isMore) {
			// 停止刷新
			notifyUpdateListView();
			return;
		}
		if (mDatas != null && mDatas.size() > 0) {

			// The page is advanced before the request, only when online and once the first page has data.
			if (NetWorkUtils.isNetworkConnected()) {
				mPageIndex++;
			}
			getDatas();
		} else {
			notifyUpdateListView();
		}
	}
	private void notifyUpdateListView() {

		// Posted to the list's message queue so the refresh and footer state change after the
		// current UI work has finished.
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
	/**
	 * 隐藏顶部 标题栏上 进度条 以及 listview 头部、底部刷新状态 更新
	 */
	public void hide(){
		hideProgressBar();
		notifyUpdateListView();
	}


	//----------------------------------------------- 2
	/**
	 * 2
	 * 获取数据
	 */
	public void getDatas(){
		// When offline, no request is made; the spinners stop and an empty view with a no-network
		// message is shown.
		if(!NetWorkUtils.isNetworkConnected()){
			hide();
			this.showEmptyView("无网络，请检查设置","",-1);
		}
		else{
			hideEmptyView();
			getList();
		}
	}

	/**
	 * 请求网络数据
	 * 将请求到的服务器数据在 onBaseResponse 中处理
	 */
	public void getList(){
		// Both callback paths end in onBaseError or onBaseResponse, which stop the spinners and
		// update the empty view.
		RequestHelper.getList(mPageIndex, mTimestamp, getHttpAction(), new HttpCallback<ListVO>() {
			@Override
			public void onError(HttpException e) {
				onBaseError(e);
			}

			@Override
			public void onResponse(ListVO response) {
				onBaseResponse(response);
			}
		}, this);
	}
// 接口 只返回 某个具体的 地址（String 类型）
	public abstract String getHttpAction();

	public void onBaseError(HttpException e){
		// A failed later page is rolled back and can be loaded again; a failed first page stops
		// load-more until a refresh sets isMore again.
		boolean isLoadMore = mPageIndex > 1;
		// For example, if page 3 fails, mPageIndex returns to 2, so the next load-more asks for
		// page 3 again.
		if (isLoadMore) {
			mPageIndex--;
		} else {
			isMore = false;
		}
		hide();
		// These two statuses go to the login handler instead of showing the error text in a toast.
		if (e.getStatus() == 8003 || e.getStatus() == 8004) {
			AppInfoUtils.anotherDeviceLoginHandler(mContext);
		} else {
			showToast(e.getMessage());
		}
		if (!isLoadMore) {
			this.showEmptyView("数据请求异常", "点击重试",-1);
		}
	}
	public void onBaseResponse(Object response){
		if(response!=null){
			hide();
			// mPageIndex is 1 only on a first load or after onListViewRefresh, so stale rows are
			// dropped before the new page is added.
			if(mPageIndex==1){//第一页，说明是刷新或者是第一次加载，应该清空数据
				mDatas.clear();
				clearMRunnable();
			}
			// isMore is updated only for these two response types; any other type leaves it
			// unchanged and adds nothing.
			if(response instanceof ListVO){
				isMore = ((ListVO)response).hasMore;
				addList((ListVO) response);
			}else if(response instanceof FollowCoursesVO){
				isMore = ((FollowCoursesVO)response).hasMore;
				addList((FollowCoursesVO) response);
			}
			if (mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
			// The empty view follows the total data size, not the size of this page, so an empty
			// later page keeps the rows already shown.
			if (mDatas != null && mDatas.size() > 0) {
				this.hideEmptyView();
			}else {
				this.showEmptyView(getEmptyMessage(), "",getEmptyResId());
			}
		}else{
			hide();
		}
	}

	public void clearMRunnable(){

	}


	//----------------------------------------------- 3
	/**
	 * 3
	 * 重写
	 * 将得到的数据 添加到 对应的容器数据源（mDatas）中，1个分页数据。
	 */
	public void addList(FollowCoursesVO response){}
	/**
	 * 数据为空时显示的文本
	 * @return
	 */
	public abstract String getEmptyMessage();


	/**
	 * Default is -1, the same value passed for the no-network and error empty views.
	 */
	public int getEmptyResId(){
		return -1;
	};
	
	/**
	 * Must append the page's items to mDatas; onBaseResponse then calls notifyDataSetChanged.
	 */
	public abstract void addList(ListVO response);


	/**
	 * 作为 onItemClick(AdapterView<?> l, View v, int position, long id) 的实现
	 * @param item
     */
	public abstract void onListItemClick(T item);

	//----------------------------------------------- 4
	/**
	 * 4
	 * 重写 主要的适配器
	 */
	public abstract BaseListAdapter<T,?> getListAdapter(Context context,ArrayList<T> datas);

	//title 必须是 头部导航
	public abstract String getHeadTitle();

	//----------------------------------------------- 重写(新增)
	/**
	 * 作为 listView 的 head 使用
	 * 给headView的 视图赋值
	 */
	public void addHeadView(){

	}
	/**
	 * 刷新 页面
	 */
	@Override
	public void updatePage() {
		super.updatePage();
		// Both page-update callbacks end in reload(), whose default body is empty.
		reload();
	}

	/**
	 * 退出登录 刷新页面
	 */
	@Override
	public void exitLoginUpdatePage() {
		super.exitLoginUpdatePage();
		reload();
	}

	public void reload(){

	}
}
