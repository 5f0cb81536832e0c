/*
 * Lists the sessions of a class course inside a ClassCourseDetailFragment parent. onCreate takes
 * the ProductModel from the parent and builds a per-user DownloadList. bindData builds the
 * adapter, sets the click handling, requests the detail and adds a spacer footer. refreshUI writes
 * the title, dates and joined teacher names into the ProductModel, passes the response to the
 * parent to refresh its header, and replaces the session rows. A click plays a replay or opens
 * live video depending on the course type and the session status. onResume reloads once after a
 * cache flag reports that playback ended.
 */
package com.galravo.video.fragment.course.cousedetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.adapter.course.ClassCourseCourseDetailAdapter;
import com.galravo.video.fragment.course.ClassCourseDetailFragment;
import com.galravo.video.model.course.ClassCourseProductInfoModel;
import com.galravo.video.model.course.ClassCourseTimeVO;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.stickyheader.StickHeaderListFragment;

import java.util.ArrayList;

public class CourseDetailListFragment extends StickHeaderListFragment {
    private ArrayList<ClassCourseTimeVO> mClassCourseTimeVOs = new ArrayList<>();
    private ClassCourseCourseDetailAdapter mAdapter;
    private ClassCourseDetailFragment parentFragment;
    private ProductModel productInfoModel;
    private DownloadList downloadList;
    private BaseActivity baseActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download list is keyed by the stored "USERNO" preference and passed to the adapter,
        // so download state is tracked per user.
        downloadList = new DownloadList<>(SharePreferencesUtils.getString("USERNO"), true);
        Fragment fragment = getParentFragment();
        // When the host is not a ClassCourseDetailFragment, productInfoModel stays null, so
        // bindData creates no adapter and getCourseDetail sends no request.
        if (fragment != null && fragment instanceof ClassCourseDetailFragment) {
            parentFragment = (ClassCourseDetailFragment) fragment;
            productInfoModel= parentFragment.getProductInfoModel();
        }
        if( getActivity() != null ){
            baseActivity = ((BaseActivity)getActivity());
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    public void bindData() {
        if( getActivity() != null && productInfoModel != null ){
            mAdapter = new ClassCourseCourseDetailAdapter(getActivity(), mClassCourseTimeVOs, downloadList,productInfoModel.type);
            getScrollView().setAdapter(mAdapter);
            // The progress key joins course id and type with "_", for example courseId 42 and type
            // 4 give "42_4".
            mAdapter.setDownloadPrecentKey(StringUtils.join(String.valueOf(productInfoModel.courseId), "_", String.valueOf(productInfoModel.type)));
        }
        // The listener and the request are set up even when the adapter was not created above.
        initItemListener();
        getCourseDetail();
        View footView = new View(getContext());
        // A width of -1 means match parent, and the height is 10dp converted to pixels.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, DisplayUtils.dip2px(10));
        footView.setLayoutParams(lp);
        getScrollView().addFooterView(footView);
    }


    private void getCourseDetail(){
        if( productInfoModel != null ) {
            // baseActivity is null when no activity was attached at onCreate, and then the
            // progress and toast calls are skipped.
            if( baseActivity!= null ){
                baseActivity.showProgressBar();
            }
            // Both the course id, as a string, and the product type go to the server; the type
            // also selects the click behaviour later.
            RequestHelper.classcoursedetail("" + productInfoModel.courseId, productInfoModel.type, new HttpCallback<ClassCourseProductInfoModel>() {
                @Override
                public void onError(HttpException ex) {
                    if( baseActivity!= null ){
                        baseActivity.hideProgressBar();
                    }
                    // 8003 / 8004: the account has been logged in on another device
                    if (ex.getStatus() == 8003 ||
                            ex.getStatus() == 8004) {
                        if( baseActivity!= null ){
                            AppInfoUtils.anotherDeviceLoginHandler(baseActivity);
                        }
                    } else {
                        if( baseActivity!= null ){
                            baseActivity.showToast(ex.getMessage());
                        }

                    }
                }

                @Override
                public void onResponse(ClassCourseProductInfoModel response) {
                    if( baseActivity!= null ){
                        baseActivity.hideProgressBar();
                    }
                    if (response != null) {
                        refreshUI(response);
                    }
                }
            }, getContext());
        }
    }



    public void refreshUI(ClassCourseProductInfoModel response) {
        // These writes update the ProductModel obtained from the parent, and the adapter is given
        // the updated model below.
        productInfoModel.title = response.classInfo.title;
        productInfoModel.startTime = response.classInfo.startDate;
        productInfoModel.endTime = response.classInfo.endDate;
        productInfoModel.teacherName = "";
        // Teacher names are joined with two spaces, for example ["A", "B", "C"] gives "A  B  C". A
        // null or empty list leaves an empty string, because the name was reset just above.
        if (response.teacherList != null && response.teacherList.size() > 0) {
            for (int i = 0; i < response.teacherList.size(); i++) {
                if (i == 0) {
                    productInfoModel.teacherName = response.teacherList.get(i).teacherName;
                } else {
                    productInfoModel.teacherName = productInfoModel.teacherName + "  " + response.teacherList.get(i).teacherName;
                }
            }
        }
        productInfoModel.teacherList = response.teacherList;
        mAdapter.setProductModel(productInfoModel);
        // 刷新头部的 ui
        if (parentFragment != null) {
            // The header lives in the parent fragment, so it receives the whole response and
            // redraws itself.
            parentFragment.refreshUI(response);
        }
        // The rows are replaced in place because the adapter holds this list instance.
        mClassCourseTimeVOs.clear();
        mClassCourseTimeVOs.addAll(response.classCourses);
        mAdapter.notifyDataSetChanged();
    }

    public void initItemListener() {
        getScrollView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The spacer footer was added without data, so clicking it yields null here and
                // the click is ignored.
                ClassCourseTimeVO classCourseTimeVO = (ClassCourseTimeVO) parent.getItemAtPosition(position);
                if (classCourseTimeVO != null) {
                    // Type 4 always plays the recording, whatever the session status. Other types
                    // go by status: 2 opens live video, 3 plays the replay only when replayStatus
                    // is 1, and any other status does nothing.
                    if (productInfoModel.type == 4) {
                        doPlay(classCourseTimeVO);
                    } else {
                        // status 1 (not started) does nothing
                        if (classCourseTimeVO.status == 2) {
                            // dataId is narrowed to int for this call.
                            IntentUtils.entryLifeVideoActivity(getActivity(), (int) classCourseTimeVO.dataId, 0, 2);
                        } else if (classCourseTimeVO.status == 3) {
                            if (classCourseTimeVO.replayStatus == 1) {
                                doPlay(classCourseTimeVO);
                            } else {
                                // Shows a short toast asking the user to wait, because the replay
                                // is not ready yet.
                                Toast.makeText(getContext(), "亲，视频还在剪辑中,请等待..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    private void doPlay(ClassCourseTimeVO classCourseTimeVO) {
        ArrayList<ReplayVideoModel> replayVideoModels= new ArrayList<>();
        ReplayVideoModel replayVideoModel = new ReplayVideoModel();
        replayVideoModel.dataId = classCourseTimeVO.dataId;
        replayVideoModel.dataType = classCourseTimeVO.dataType;
        replayVideoModel.seq = classCourseTimeVO.seq;
        replayVideoModel.title = classCourseTimeVO.title;
        replayVideoModel.videoNo = classCourseTimeVO.videoNo;
        // The duration is the difference of the stored times, cast to int; for example start 1000
        // and end 4600 give 3600, in whatever unit the times use.
        replayVideoModel.duration = (int)(classCourseTimeVO.endTime - classCourseTimeVO.startTime);
        replayVideoModels.add(replayVideoModel);
        // The player receives a one-item playlist built from the clicked session, along with that
        // session's own fields.
        IntentUtils.entryOndemandVideoActiivty(getActivity(), classCourseTimeVO.dataId, classCourseTimeVO.dataType, classCourseTimeVO.seq, classCourseTimeVO.videoNo, classCourseTimeVO.title, replayVideoModels);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one finished playback triggers exactly one
        // refresh.
        if ("play_status_over".equals(BaseApplication.getInstance().getCache("play_status"))) {
            BaseApplication.getInstance().putCache("play_status", "");
            getCourseDetail();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bindData creates the adapter only when an activity is attached and the model is set, so it may be null here.
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

}
