/*
 * Shows the lecture materials of a class course in a list inside a ClassCourseDetailFragment.
 * onCreate takes the ProductModel from the parent and builds a per-user DownloadList. bindData
 * hands both to a LectureAdapter, registers this fragment as the adapter's expand callback, and
 * requests the material list. refreshUI replaces the rows in place and adds a footer: a 10dp
 * spacer when there are materials, or a 200dp centred message when there are none. When the last
 * row expands, the list scrolls down so the expanded content can be seen.
 */
package com.galravo.video.fragment.course.cousedetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.video.R;
import com.galravo.video.adapter.course.LectureAdapter;
import com.galravo.video.fragment.course.ClassCourseDetailFragment;
import com.galravo.video.model.course.LectureModel;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.widget.stickyheader.StickHeaderListFragment;

import java.util.ArrayList;
import java.util.List;

public class LectureFragment extends StickHeaderListFragment implements AdapterView.OnItemClickListener, LectureAdapter.ExpandCallback {
    private ArrayList<LectureModel.CourseMaterialListBean> dataSource = new ArrayList<>();
    private LectureAdapter mAdapter;
    private ProductModel productModel;
    private DownloadList downloadList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download list is keyed by the stored "USERNO" preference, so download state is
        // tracked per user.
        downloadList = new DownloadList<>(SharePreferencesUtils.getString("USERNO"), true);
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof ClassCourseDetailFragment) {
            ClassCourseDetailFragment parentFragment = (ClassCourseDetailFragment) fragment;
            // When the host is not a ClassCourseDetailFragment, productModel stays null and
            // getLectureData sends nothing.
            productModel = parentFragment.getProductInfoModel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_listview;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void bindData() {
        // This fragment is the click listener, but its onItemClick is empty, so row clicks have no
        // effect here.
        getScrollView().setOnItemClickListener(this);
        if (getActivity() != null) {
            // The adapter is created only when an activity is attached, which is why onDestroy
            // checks it for null.
            mAdapter = new LectureAdapter(getActivity(), dataSource, downloadList);
            mAdapter.setProductModel(productModel);
            mAdapter.setExpandCallback(this);
            getScrollView().setAdapter(mAdapter);
        }

        getLectureData();
    }

    public void refreshUI(List<LectureModel.CourseMaterialListBean> data) {
        dataSource.clear();
        if (data != null) {
            dataSource.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        // An empty or missing list gets the message footer instead of the spacer.
        if (data == null || data.size() == 0) {
            setupFootView(false);
        } else {
            setupFootView(true);
        }

    }

    private void getLectureData() {
        if (productModel != null) {
            // onError is empty, so after a failed request the list stays empty and no footer
            // message is shown.
            RequestHelper.courseLectureList("" + productModel.courseId, productModel.type, new HttpCallback<LectureModel>() {
                @Override
                public void onError(HttpException ex) {

                }

                @Override
                public void onResponse(LectureModel response) {
                    // courseMaterialList may be null, and refreshUI treats null the same as empty.
                    refreshUI(response.courseMaterialList);
                }

            }, getContext());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void setupFootView(boolean hasLecture) {
        TextView footview = new TextView(getContext());
        footview.setText("");
        // A width of -1 means match parent, and the 10dp spacer height is replaced by 200dp when
        // the message is shown.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, DisplayUtils.dip2px(10));
        if (!hasLecture) {
            lp.height = DisplayUtils.dip2px(200);
            footview.setGravity(Gravity.CENTER);
            footview.setText("老师们正在马不停蹄的制作讲义\n请耐心等候");
            footview.setTextSize(15);
            footview.setTextColor(getContext().getResources().getColor(R.color.color_86858a));
        }
        footview.setLayoutParams(lp);
        getScrollView().addFooterView(footview);
    }

    public void scrollBottom() {
        if (getScrollView() != null) {
            // smoothScrollByOffset takes an offset in adapter positions, so 100 moves well past a
            // short list and reaches its end.
            getScrollView().smoothScrollByOffset(100);
        }
    }

    @Override
    public void expand(int position) {
        // Only the last row triggers the scroll; for example with 5 rows, only position 4 does.
        if (position == dataSource.size() - 1) {
            scrollBottom();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.release();
        }
    }
}
