/*
 * Shows the signed-in user's course list, filtered by course status, subject and course type, and
 * keeps each row's offline-download state current. Filter choices from the select view are stored
 * in three fields and sent with the page index on every list request. A broadcast receiver and a
 * download callback both trigger adapter refreshes. Finished downloads are recorded in shared
 * preferences as comma-separated video numbers per course and type. At creation a pool thread
 * prunes entries whose files are no longer cached.
 */
package com.galravo.video.activity.home.v150;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.http.download.DownloadCacheManger;
import com.galravo.lib.http.download.DownloadCallback;
import com.galravo.lib.http.download.DownloadHelp;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.video.BaseApplication;
import com.galravo.video.BaseListFragment;
import com.galravo.video.R;
import com.galravo.video.adapter.BaseListAdapter;
import com.galravo.video.adapter.course.CourseListAdapterNew;
import com.galravo.video.model.SelectionVO;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.ListVO;
import com.galravo.video.request.RequestAction;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.SelectView;
import com.lzy.okhttpserver.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The base class supplies the list, the adapter, paging and the select view, and this class
 * supplies its hooks.
 */
public class CourseListFragment extends BaseListFragment<ClassCourseTeacherListVO> {

    /**
     * 删除了离线文件
     */
    public static final String ACTION_DOWNLOAD_DELETE = "V150HomeActivity.ACTION_DOWNLOAD_DELETE";

    /**
     * 是否有新的课程下载完成
     */
    private boolean isDownloadFinish = false;

    /**
     * True between onResume and onStop; onFinish uses it to refresh only while the list is
     * showing.
     */
    private boolean isResume;

    /**
     * Stays null until a user number is known; onResume retries creating it if onCreate could not.
     */
    private DownloadHelp mDownloadHelp;

    /**
     * Filter values sent to the list request; each starts as "0" and is replaced whenever the
     * select view reports a change.
     */
    private String mCourseStatus = "0";
    private String mSubjectId = "0";
    private String mCourseType = "0";

    private BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A delete broadcast only redraws rows; the login and payment actions reload both the
            // filter options and the list, since either can change which courses the user has.
            if (ACTION_DOWNLOAD_DELETE.equals(intent.getAction())) {
                downloadStatueChanged();
            } else {
                getCourseFilterCondition();
                getDatas();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no user number there is no per-user download list, so no callback is registered
        // here.
        if (BaseApplication.getInstance().userNo != null) {
            DownloadList downloadList = new DownloadList<>(BaseApplication.getInstance().userNo);
            mDownloadHelp = downloadList.getDownloadHelper();
            mDownloadHelp.addDownloadCallback(downloadCallback);
        }
        // Runs even without a user, because the background task checks the user number itself.
        checkDownloadDelete();
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        setNaviRightButton(R.drawable.calendar, "课程日历");
        // The filter options are loaded before the receiver is registered and the select view is
        // shown.
        getCourseFilterCondition();
        regist();
        mSelectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        super.setListener();
        mSelectView.setOnChangeListener(new SelectView.OnChangeListener() {
            @Override
            public void change(String courseStatus, String subjectId, String courseType) {
                // The new filter is stored before the refresh so that getList sends it.
                mCourseStatus = courseStatus;
                mSubjectId = subjectId;
                mCourseType = courseType;
                showProgressBar();
                onListViewRefresh();
            }
        });
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        if (ba != null) {
            IntentUtils.entryCourseCalendarActivity(ba);
        }
    }

    @Override
    public String getHeadTitle() {
        return "我的课程";
    }

    @Override
    public BaseListAdapter<ClassCourseTeacherListVO, ?> getListAdapter(Context context, ArrayList<ClassCourseTeacherListVO> baseVOs) {
        return new CourseListAdapterNew(context, baseVOs);
    }

    @Override
    public void onListItemClick(ClassCourseTeacherListVO productModel) {
        if (productModel != null) {
            ProductModel productItem = ProductModel.buildProductModelByCourse(productModel);
            // dataType 1 opens the course info screen and any other value opens the detail screen,
            // both with the same model built from the row.
            if (productModel.dataType == 1) {
                IntentUtils.entryCourseInfoActivity(ba, productItem, 0);
            } else {
                IntentUtils.entryCourseDetailActivity(ba, productItem, 0);
            }
        }
    }

    @Override
    public String getHttpAction() {
        return RequestAction.ACTION_COURSESFILTERLIST;
    }

    @Override
    public void addList(ListVO response) {
        // Appends to the existing rows, so a later page adds to earlier ones; a null or empty
        // course list adds nothing.
        if (response.courseList != null && response.courseList.size() > 0) {
            mDatas.addAll(response.courseList);
        }
    }

    @Override
    public String getEmptyMessage() {
        return "您还没有此类课程";
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public boolean isHideNaviLeftButton() {
        return true;
    }

    @Override
    public void getList() {
        // Sends the current three filter values and page index, and hands both outcomes back to
        // the base class.
        RequestHelper.getCourseFilterList(mCourseStatus, mSubjectId, mCourseType, mPageIndex, new HttpCallback<ListVO>() {
            @Override
            public void onError(HttpException error) {
                onBaseError(error);
            }

            @Override
            public void onResponse(ListVO response) {
                onBaseResponse(response);
            }
        }, ba);
    }

    private void getCourseFilterCondition() {
        // Skipped when detached or logged out; both outcomes hide the progress indicator first.
        if (ba != null && RequestHelper.isLogin()) {
            RequestHelper.getCourseFilterCondition(new HttpCallback<SelectionVO>() {
                @Override
                public void onError(HttpException error) {
                    hide();
                    showToast(error.getMessage());
                }

                @Override
                public void onResponse(SelectionVO response) {
                    hide();
                    if (response != null && mSelectView != null) {
                        mSelectView.setData(response);
                    }
                }
            }, ba);
        }
    }

    private void regist() {
        if (ba != null) {
            IntentFilter intentFilter = new IntentFilter();
            // The first two actions come from login and payment success, the third from a download
            // deletion.
            intentFilter.addAction("login_app");
            intentFilter.addAction("CoursePayResultActivityPAYSUCCESS");
            intentFilter.addAction(ACTION_DOWNLOAD_DELETE);
            // A failed registration is printed and not rethrown, so the screen still opens without
            // broadcast updates.
            try {
                ba.registerReceiver(mRecevier, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //恢复界面时刷新一次
        if (isDownloadFinish) {
            mAdapter.notifyDataSetChanged();
        }
        isResume = true;
        if (mDownloadHelp == null && BaseApplication.getInstance().userNo != null) {
            DownloadList downloadList = new DownloadList<>(BaseApplication.getInstance().userNo);
            mDownloadHelp = downloadList.getDownloadHelper();
            mDownloadHelp.addDownloadCallback(downloadCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isDownloadFinish = false;
        isResume = false;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and the callback removed before super.onDestroy, so neither
        // runs again for this fragment.
        if (ba != null && mRecevier != null) {
            try {
                ba.unregisterReceiver(mRecevier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mDownloadHelp != null) {
            mDownloadHelp.removeDownloadCallback(downloadCallback);
        }

        super.onDestroy();
    }

    /**
     * 下载完成的回调
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // The helper's directory is set to the current user before the finished file is looked
            // up.
            mDownloadHelp.setDirFileName(BaseApplication.getInstance().userNo);
            String videoNo = downloadInfo.getFileName();
            Object object = mDownloadHelp.getObjectForLoadFinish(videoNo);
            if (object instanceof OndemandPlayData) {
                // Only non-lecture play data is recorded; a nonzero isLecture returns at once,
                // skipping the refresh below.
                if (((OndemandPlayData) object).isLecture != 0) {
                    return;
                }

                // Groups finished videos per course and type, for example courseId 12 and type 3
                // give the key "12_3".
                String downloadKey = ((OndemandPlayData) object).courseId + "_" + ((OndemandPlayData) object).type;
                String loadingVideoNO = SharePreferencesUtils.getDownloadInfo(downloadKey);
                // A test on whole comma-separated items stops the same video number from
                // being appended twice.
                if (!",".concat(loadingVideoNO).concat(",").contains(",".concat(videoNo).concat(","))) {
                    // The new video number is joined onto the stored list with a comma.
                    SharePreferencesUtils.insertDownloadInfo(downloadKey, StringUtils.join(new String[] { loadingVideoNO, videoNo }, ","));
                }
            }

            mAdapter.notifyDataSetChanged();

            //有新的课程下载完成和界面不可见的情况，需要刷新数据
            isDownloadFinish = true;
            if (isResume) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        }

    };

    /**
     * Runs on a pool thread because it reads the cache directory and shared preferences.
     */
    private void checkDownloadDelete() {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                boolean needUpdate = false;
                if (BaseApplication.getInstance().userNo != null) {
                    DownloadCacheManger cacheManger = DownloadCacheManger.getInstance(BaseApplication.getInstance().userNo);
                    // An empty cache directory means every recorded download is gone, so all
                    // stored lists are cleared.
                    if (cacheManger.isCacheDirEmpty()) {
                        SharePreferencesUtils.clearDownloadInfo();
                        needUpdate = true;
                    }
                    Map<String, ?> allDownloadInfos = SharePreferencesUtils.getAllDownloadInfos();
                    if (allDownloadInfos != null && allDownloadInfos.size() != 0) {
                        for (Map.Entry<String, ?> entry : allDownloadInfos.entrySet()) {
                            // Keys with this marker are skipped, and only the remaining entries
                            // are read as video-number lists.
                            if (entry.getKey().contains("_DOWNLOAD_ACOUNT")) {
                                continue;
                            }
                            try {
                                // A value that is not a String throws here; the catch below skips
                                // that entry and the loop goes on.
                                String videoNoString = (String) entry.getValue();
                                // The original text is kept to tell afterwards whether anything
                                // was removed.
                                String videoNoStringTemp = videoNoString;
                                String[] videoNoArr = videoNoString.split(",");
                                String wrapped = videoNoString.concat(",");
                                for (String videoNoItem : videoNoArr) {
                                    if (!cacheManger.containFile(videoNoItem)) {
                                        // Removes the whole item with the comma before it:
                                        // ",a,b,c" with "b" gone becomes ",a,c".
                                        wrapped = wrapped.replace(",".concat(videoNoItem).concat(","), ",");
                                    }
                                }
                                // Drops the comma appended when the text was wrapped.
                                videoNoString = wrapped.substring(0, wrapped.length() - 1);
                                // The preference is written, and a redraw requested, only when
                                // some video was removed.
                                if (!TextUtils.equals(videoNoStringTemp, videoNoString)) {
                                    SharePreferencesUtils.insertDownloadInfo(entry.getKey(), videoNoString);
                                    needUpdate = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if (!needUpdate || mListView == null || mListView.getAdapter() == null) {
                            return;
                        }
                        // The redraw is posted to the list view so it runs on the UI thread and
                        // not on the pool thread.
                        mListView.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Called by the delete broadcast, and only redraws the rows already held.
     */
    public void downloadStatueChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
