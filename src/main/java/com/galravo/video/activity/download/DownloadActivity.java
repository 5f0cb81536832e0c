/*
 * Shows the user's downloads in two tabs, courses at index 0 and lectures at index 1, each a
 * DownloadFragment inside a ViewPager. onCreate builds the views, then initData loads the
 * DownloadList for the stored user and passes it to a DownloadHelper; dealDataCallback receives
 * grouped course and lecture lists and gives each tab its own DownloadAdapter. Each tab keeps its
 * own source list and its own list of selected children, and isSelectDownLecture decides which
 * pair every handler works on. Deleting asks for confirmation, removes the tasks on a ThreadPool
 * thread, then posts the list and counter updates back to the UI thread. The counters of finished
 * and running items and their sizes live in fields of helper and are changed by onTaskFinish and
 * by deletion.
 */
package com.galravo.video.activity.download;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.http.download.DownloadList;
import com.galravo.lib.http.download.DownloadState;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.adapter.download.DownloadAdapter;
import com.galravo.video.adapter.download.DownloadAdapter.ChooseCallBack;
import com.galravo.video.adapter.download.DownloadViewPagerAdapter;
import com.galravo.video.fragment.download.DownloadFragment;
import com.galravo.video.model.download.DownloadModel;
import com.galravo.video.model.download.DownloadModel.Child;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.DialogUtils.OnClickDialogListener;
import com.galravo.video.utils.FileUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.tab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadActivity extends BaseActivity implements OnClickListener, ChooseCallBack {

    protected SlidingTabLayout slidingTabLayout;
    protected ViewPager viewPager;

    protected TextView downloadInfoView;// 下载信息,正在下载，已下载完成
    protected TextView selectAllBtn;
    protected TextView deleteBtn;

    /**
     * Source of the tasks and of the download helper that the adapters, the size sum and the
     * delete loop query.
     */
    private DownloadList<OndemandPlayData> downloadList;
    private DownloadHelper helper;

    private List<DownloadModel> videoSource = new ArrayList<>();// 我的下载界面数据源
    /**
     * Course and lecture lists are handed to their adapters as the same objects, so removals here
     * appear after notifyDataSetChanged.
     */
    private List<DownloadModel> lectureSource = new ArrayList<>();
    private CopyOnWriteArrayList<Child> selectedVideoChildren = new CopyOnWriteArrayList<Child>();// 存储已选中的要删除的集合
    private CopyOnWriteArrayList<Child> selectedLectureChildren = new CopyOnWriteArrayList<Child>();
    private LinearLayout selectLayout;

    private boolean isSelectDownLecture = false;// 是否选择了讲义下载
    /**
     * Index order matches the tab titles given to DownloadViewPagerAdapter in initView.
     */
    private DownloadFragment[] fragments = new DownloadFragment[2];

    /**
     * Current text of the right navigation button; an empty string is used whenever the visible
     * tab has nothing to manage.
     */
    private String title = "管理";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dropping the support library's saved fragment state before super.onCreate means no old
        // fragments are restored, so the fragments created in initView and held in the array are
        // the ones shown.
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_download);
        setNaviHeadTitle("我的下载");
        setNaviRightButtonTitle(title);
        // initView must run first, because initData can write to downloadInfoView and fill the
        // fragments in the array.
        initView();
        initData();
    }

    public void setNaviRightButtonTitle(String title) {
        this.title = title;
        setNaviRightButton(title);
    }

    private void initData() {
        // The list is keyed by the username held in shared preferences.
        downloadList = new DownloadList<OndemandPlayData>(SharePreferencesUtils.getString("USERNO"), true);
        helper = new DownloadHelper(this, downloadList);
        // A null or empty list shows only free storage and hides the manage button.
        if (downloadList.getLoadDatas() == null || downloadList.getLoadDatas().size() == 0){
            initEmptyView();
        } else {
            helper.dealData(downloadList.getLoadDatas());
        }

        // Registered in both branches, so it is also set up when the list starts empty.
        helper.addDownloadFinishCallback();
    }

    public void dealDataCallback(List<DownloadModel> videoData, List<DownloadModel> lectureData) {

        // Runs before the lists are filled because it reads only the counters kept in helper.
        refreshDownloadInfoView();

        // addAll appends to the existing list, and the adapter gets this same list object.
        videoSource.addAll(videoData);
        DownloadAdapter videoAdapter = new DownloadAdapter(this, videoSource, downloadList.getDownloadHelper());

        fragments[0].setListViewAdapter(videoAdapter);
        videoAdapter.setChooseCallBack(this);

        // Only the course tab is checked here because the pager is put on tab 0 at the end.
        if (fragments[0].getIsEmpty()) {
            setNaviRightButtonTitle("");
        }

        lectureSource.addAll(lectureData);
        DownloadAdapter lectureAdapter = new DownloadAdapter(this, lectureSource, downloadList.getDownloadHelper());

        fragments[1].setListViewAdapter(lectureAdapter);
        lectureAdapter.setChooseCallBack(this);

        viewPager.setCurrentItem(0);
    }

    private void initView() {

        downloadInfoView = (TextView) findViewById(R.id.download_info_view);

        selectAllBtn = (TextView) findViewById(R.id.tt_select_all);
        selectAllBtn.setOnClickListener(this);
        deleteBtn = (TextView) findViewById(R.id.tt_delete);
        deleteBtn.setOnClickListener(this);
        // Stays disabled until refreshBarUI sees at least one selected child.
        deleteBtn.setEnabled(false);
        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        selectLayout.setVisibility(View.GONE);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        DownloadFragment downVideoFragment = new DownloadFragment();
        DownloadFragment downLectureFragment = new DownloadFragment();
        downLectureFragment.setEmptyViewInfo(true);
        downVideoFragment.setEmptyViewInfo(false);

        fragments[0] = downVideoFragment;
        fragments[1] = downLectureFragment;


        viewPager.setAdapter(new DownloadViewPagerAdapter(
                        getSupportFragmentManager(), fragments,
                        new String[] { "课程下载", "讲义下载" }));


        slidingTabLayout.setViewPager(viewPager);
        // Edit mode is stored per fragment, so switching tabs restores that tab's bar, counters
        // and button text.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Any position other than 0 is treated as the lecture tab.
                isSelectDownLecture = position != 0;
                DownloadFragment fragment = isSelectDownLecture ? fragments[1]
                        : fragments[0];
                if (fragment.getEditing())
                    enterEditState();
                else
                    exitEditState();

                refreshDownloadInfoView();
                refreshBarUI();

                // Runs after enter/exitEditState so that an empty tab ends with a blank button
                // even though those methods set a title.
                if (fragment.getIsEmpty()) {
                    setNaviRightButtonTitle("");
                }
            }
        });
    }


    public DownloadList getDownloadList() {
        return downloadList;
    }

    /**
     * 初始化空试图
     */
    private void initEmptyView() {
        downloadInfoView.setText(" " + FileUtils.availableSDCardCapacityFormate(this));

        setNaviRightButtonTitle("");
    }

    /**
     * 进入编辑状态
     */
    private void enterEditState() {
        selectLayout.setVisibility(View.VISIBLE);
        setNaviRightButtonTitle("取消");
    }

    /**
     * 退出编辑状态
     */
    private void exitEditState() {
        selectLayout.setVisibility(View.GONE);
        setNaviRightButtonTitle("管理");
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);

        // Only the visible tab toggles; the other tab keeps its own editing flag.
        boolean editing;
        if (isSelectDownLecture) {
            editing = !fragments[1].getEditing();
            fragments[1].setEditing(editing);

        } else {
            editing = !fragments[0].getEditing();
            fragments[0].setEditing(editing);
        }

        if (editing)
            enterEditState();
        else
            exitEditState();
    }

    /**
     * Callback from both adapters; the visible tab decides which source and selection list are
     * changed.
     */
    @Override
    public void choose(boolean select, int groupPosition, int childPosition, boolean isGroup) {
        List<DownloadModel> tempSource;
        CopyOnWriteArrayList<Child> tempChild;
        DownloadFragment fragment;
        if (isSelectDownLecture) {
            tempSource = lectureSource;
            tempChild = selectedLectureChildren;
            fragment = fragments[1];
        } else {
            tempSource = videoSource;
            tempChild = selectedVideoChildren;
            fragment = fragments[0];
        }
        if (isGroup) {
            // The children returned here are added to or removed from the selection, so it follows
            // the group's new state.
            List<Child> changeChildren = tempSource.get(groupPosition).setSelectForCurrentChildren(select);
            if (select) {
                tempChild.addAll(changeChildren);
            } else {
                tempChild.removeAll(changeChildren);
            }

        } else {
            tempSource.get(groupPosition).setSelectSingleChild(select, childPosition);
            Child child = tempSource.get(groupPosition).children.get(childPosition);
            if (select) {
                tempChild.add(child);
            } else if (tempChild.contains(child)) {
                tempChild.remove(child);
            }
        }

        // fragment全选状态刷新
        if (select) {
            fragment.setSelectAll(true);
            for (DownloadModel model : tempSource)
                if (!model.getIsSelectAllChildren()) {
                    fragment.setSelectAll(false);
                    break;
                }
        } else
            fragment.setSelectAll(false);

        fragment.notifyDataSetChanged();
        refreshBarUI();
    }

    /**
     * 刷新空视图的数据，已完成 正在下载
     */
    private void refreshDownloadInfoView() {

        int downloadedNum;
        int downloadingNum;
        String info;
        long downloadSize;

        // For 3 finished and 1 running course the text reads "已下载完成3门课程， 共<size>， 正在下载1门课程，"
        // followed by the free space; parts with a zero count are left out.
        if (isSelectDownLecture) {

            downloadedNum = helper.downloadedNumLecture;

            downloadingNum = helper.downloadingNumLecture;

            info = "个讲义，";

            downloadSize = helper.downloadLectureSize;

        } else {

            downloadedNum = helper.downloadedNumVideo;

            downloadingNum = helper.downloadingNumVideo;

            downloadSize = helper.downloadVideoSize;
            info = "门课程，";

        }

        StringBuilder infoStr = new StringBuilder();
        if (downloadedNum != 0) {
            infoStr.append("已下载完成").append(downloadedNum).append(info);
            infoStr.append(" ").append("共").append(Formatter.formatFileSize(this, downloadSize)).append("，");
        }

        if (downloadingNum != 0)
            infoStr.append(" 正在下载").append(downloadingNum).append(info);

        // Free storage is always appended, even when both counts are zero.
        infoStr.append(" ").append(FileUtils.availableSDCardCapacityFormate(this));

        downloadInfoView.setText(infoStr.toString());
    }

    /**
     * 下载完成时调用
     *
     * @param isLecture 是否是讲义
     * @param totalSize 下载完成的大小
     */
    public void onTaskFinish(boolean isLecture, long totalSize) {

        // Moves one item from running to finished and adds its size. If it belongs to the tab that
        // is not shown, the text changes only when that tab is selected, because the refresh reads
        // the current tab.
        if (isLecture) {
            helper.downloadedNumLecture++;
            helper.downloadingNumLecture--;
            helper.downloadLectureSize += totalSize;
        } else {
            helper.downloadedNumVideo++;
            helper.downloadingNumVideo--;
            helper.downloadVideoSize += totalSize;
        }

        refreshDownloadInfoView();
    }

    private void refreshBarUI() {

        List<Child> tempChild;
        DownloadFragment fragment;
        if (isSelectDownLecture) {
            tempChild = selectedLectureChildren;
            fragment = fragments[1];
        } else {
            tempChild = selectedVideoChildren;
            fragment = fragments[0];
        }

        // With 3 children selected, the label joins "删除(", "3" and ")".
        if (tempChild.size() == 0) {
            deleteBtn.setEnabled(false);
            deleteBtn.setText("删除");
        } else {
            deleteBtn.setEnabled(true);
            deleteBtn.setText(StringUtils.join("删除(", String.valueOf(tempChild.size()), ")"));
        }

        if (fragment.isSelectAll())
            selectAllBtn.setText("取消全选");
        else
            selectAllBtn.setText("全选");
    }

    @Override
    public void onClick(View v) {
        List<Child> tempChild;
        DownloadFragment fragment;
        List<DownloadModel> tempSource;
        if (isSelectDownLecture) {
            tempChild = selectedLectureChildren;
            fragment = fragments[1];
            tempSource = lectureSource;
        } else {
            tempChild = selectedVideoChildren;
            fragment = fragments[0];
            tempSource = videoSource;
        }
        switch (v.getId()) {
            case R.id.tt_delete:
                preDeleteTask();
                break;

            case R.id.tt_select_all:
                // The flag is flipped first, and its new value is then applied to every group, so
                // the selection list matches the checkboxes.
                fragment.setSelectAll(!fragment.isSelectAll());
                for (DownloadModel model : tempSource) {
                    List<Child> changeChildren = model.setSelectForCurrentChildren(fragment.isSelectAll());
                    if (fragment.isSelectAll()) {
                        tempChild.addAll(changeChildren);
                    } else {
                        tempChild.removeAll(changeChildren);
                    }
                }

                refreshBarUI();
                fragment.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

    /**
     * 预删除子项
     */

    private void preDeleteTask() {
        String str = "确认删除所选";
        StringBuilder builder = new StringBuilder(str);
        CopyOnWriteArrayList<Child> children;
        if (isSelectDownLecture) {
            builder.append(selectedLectureChildren.size()).append("个讲义");
            children = selectedLectureChildren;
        } else {
            builder.append(selectedVideoChildren.size()).append("门课程");
            children = selectedVideoChildren;
        }
        // Sums the stored download length of each selected child's task to show the total size in
        // the confirmation.
        long totalSize = 0;
        for (Child child : children) {
            totalSize += downloadList.getDownloadHelper().getDownloadLengthLong(
                    downloadList.getDownloadHelper().getUrl(child.model.currentVideoNo));
        }
        builder.append("，共").append(Formatter.formatFileSize(this, totalSize));


        // Only the confirm button has a listener; cancel just closes the dialog and keeps the
        // selection.
        DialogUtils.show(this, "提示", false, builder.toString(), 0, "取消", null, "确认",
                new OnClickDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        deleteTask();
                    }
                });
    }

    /**
     * 耗时操作，放到子线程做
     */
    private void deleteTask() {
        // The progress bar is shown on the UI thread before the background work starts.
        showProgressBar(false);

        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                final CopyOnWriteArrayList<Child> tempChild;
                final DownloadFragment tempFragment;
                final List<DownloadModel> tempSource;

                // The tab's lists and fragment are read once here, when the background task
                // starts.
                if (isSelectDownLecture) {
                    tempChild = selectedLectureChildren;
                    tempFragment = fragments[1];
                    tempSource = lectureSource;
                } else {
                    tempChild = selectedVideoChildren;
                    tempFragment = fragments[0];
                    tempSource = videoSource;
                }

                int loadingNum = 0;
                int loadedNum = 0;
                for (Child selectedChild : tempChild) {
                    DownloadState state = downloadList.getDownloadHelper().getStateFromFileName(
                            selectedChild.model.currentVideoNo);
                    // Any state other than FINISH is counted as still downloading, so it reduces
                    // the running counter.
                    if (state == DownloadState.FINISH)
                        loadedNum++;
                    else
                        loadingNum++;

                    downloadList.getDownloadHelper().removeTaskFromFileName(selectedChild.model.currentVideoNo);

                    // Stored progress records are kept only for courses, so lecture deletions skip
                    // this step.
                    if (!isSelectDownLecture) {
                        deleteDownloadRecord(selectedChild.model.courseId,
                                selectedChild.model.type, selectedChild.model.currentVideoNo);
                    }
                }
                final int finalLoadedNum = loadedNum;
                final int finalLoadingNum = loadingNum;
                // With everything selected, the whole source is cleared instead of being walked
                // group by group, and the tab leaves edit mode with its button hidden.
                if (tempFragment.isSelectAll()) {
                    tempFragment.setSelectAll(false);

                    // Posting through downloadInfoView runs these changes on the UI thread, where
                    // the adapters read the lists.
                    downloadInfoView.post(new Runnable() {

                        @Override
                        public void run() {

                            hideProgressBar();

                            tempSource.clear();
                            tempChild.clear();
                            tempFragment.notifyDataSetChanged();
                            tempFragment.setEditing(false);
                            exitEditState();

                            if (isSelectDownLecture) {
                                helper.downloadedNumLecture -= finalLoadedNum;
                                helper.downloadingNumLecture -= finalLoadingNum;
                            } else {
                                helper.downloadedNumVideo -= finalLoadedNum;
                                helper.downloadingNumVideo -= finalLoadingNum;
                            }

                            refreshDownloadInfoView();
                            refreshBarUI();
                            setNaviRightButtonTitle("");
                            // Tells listeners for this action that downloads were deleted.
                            sendBroadcast(new Intent("V150HomeActivity.ACTION_DOWNLOAD_DELETE"));
                        }
                    });

                } else {
                    downloadInfoView.post(new Runnable() {

                        @Override
                        public void run() {

                            // iterator.remove drops whole selected groups while the loop runs;
                            // removing through the list inside a for-each loop would throw
                            // ConcurrentModificationException.
                            Iterator<DownloadModel> iteratorLecture = tempSource.iterator();
                            while (iteratorLecture.hasNext()) {
                                DownloadModel model = iteratorLecture.next();
                                if (model.group.isSelect) {
                                    iteratorLecture.remove();
                                } else {
                                    // Groups that are not fully selected lose only their selected
                                    // children.
                                    model.children.removeAll(tempChild);
                                }
                            }
                            tempChild.clear();

                            if (isSelectDownLecture) {
                                helper.downloadedNumLecture -= finalLoadedNum;
                                helper.downloadingNumLecture -= finalLoadingNum;
                            } else {
                                helper.downloadedNumVideo -= finalLoadedNum;
                                helper.downloadingNumVideo -= finalLoadingNum;
                            }

                            refreshDownloadInfoView();

                            hideProgressBar();
                            refreshBarUI();
                            tempFragment.notifyDataSetChanged();
                            sendBroadcast(new Intent("V150HomeActivity.ACTION_DOWNLOAD_DELETE"));
                        }
                    });
                }
            }
        });
    }

    /**
     * The record under "courseId_courseType" lists video numbers, each with a comma before it.
     * Only the whole entry ",videoNo" is cut out, so ",12,34" with videoNo "34" becomes ",12".
     */
    private void deleteDownloadRecord(long courseId, int courseType, String videoNo) {
        String downloadKey = courseId + "_" + courseType;
        String loadingVideoNO = SharePreferencesUtils.getDownloadInfo(downloadKey);
        // The trailing comma lets the last entry match ",videoNo,"; if videoNo is absent the
        // string is unchanged.
        String record = (loadingVideoNO + ",").replace("," + videoNo + ",", ",");
        // Removes the trailing comma added on the line above.
        loadingVideoNO = record.substring(0, record.length() - 1);
        SharePreferencesUtils.insertDownloadInfo(downloadKey, loadingVideoNO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper once the activity is destroyed.
        helper.onDestroy();
    }

}
