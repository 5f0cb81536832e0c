/*
 * Shows the details of one one-to-one course. initView reads the "productModel" serializable extra
 * from an intent to get the course id, binds the views and the list adapter, and then starts the
 * request. getOneToOneCourseDetail sends that id to the server and, on success, hands the result
 * to refreshUI. refreshUI fills in the date range, the teacher line and the avatar, and replaces
 * the course rows. The views and adapter have to exist before the request is sent, because
 * refreshUI writes to them; mOneToOneCourses is the same list the adapter was built around.
 */
package com.galravo.video.fragment.course;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseFragment;
import com.galravo.video.R;
import com.galravo.video.adapter.course.OneToOneCourseDetailAdapter;
import com.galravo.video.model.course.OneToOneCourseVO;
import com.galravo.video.model.course.OneToOneProductInfoModel;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.widget.ShapeImageView;

import java.util.ArrayList;

public class OneToOneCourseDetailFragment extends BaseFragment {

    /**
     * Stays 0 when the intent carries no ProductModel, and the request is then sent for "0".
     */
    private long courseId;
    private ShapeImageView mHeadImg;
    private TextView mNameTxt;
    private TextView mDateTxt;
    private ListView mListView;
    private OneToOneCourseDetailAdapter mAdapter;
    private ArrayList<OneToOneCourseVO> mOneToOneCourses = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_onetoonecoursedetail;
    }

    @Override
    public void initView(View v) {
        ProductModel productInfoModel = (ProductModel) ba.getIntent().getSerializableExtra("productModel");
        if (productInfoModel != null) {
            courseId = productInfoModel.courseId;
        }
        setNaviHeadTitle("一对一");
        mHeadImg = (ShapeImageView) v.findViewById(R.id.ivHead);
        mNameTxt = (TextView) v.findViewById(R.id.tvName);
        mDateTxt= (TextView) v.findViewById(R.id.tvDate);
        mListView = (ListView) v.findViewById(R.id.listview);
        // The adapter keeps this list instance, so refreshUI must change its contents in place
        // rather than assign a new list.
        mAdapter = new OneToOneCourseDetailAdapter(ba, mOneToOneCourses);
        mListView.setAdapter(mAdapter);
        getOneToOneCourseDetail();
    }

    public void getOneToOneCourseDetail() {
        showProgressBar();
        // The id is sent as a string through concatenation, for example 42 becomes "42".
        RequestHelper.onetotonecoursedetail("" + courseId, new HttpCallback<OneToOneProductInfoModel>() {
            @Override
            public void onError(HttpException ex) {
                // The progress bar is hidden first on both the error path and the success path, so
                // it never stays on screen after a reply.
                hideProgressBar();
                // 8003 / 8004: the account has been logged in on another device
                if (ex.getStatus() == 8003 ||
                        ex.getStatus() == 8004) {
                    AppInfoUtils.anotherDeviceLoginHandler(ba);
                } else {
                    showToast(ex.getMessage());
                }
            }

            @Override
            public void onResponse(OneToOneProductInfoModel response) {
                hideProgressBar();
                if (response != null) {
                    refreshUI(response);
                }
            }
        }, ba);
    }

    public void refreshUI(OneToOneProductInfoModel response) {
        if (response.orderInfo != null) {
            // Each date is formatted as month and day and the two are joined with "-". When
            // orderInfo is null, the date text keeps whatever it showed before.
            mDateTxt.setText(DateUtils.getStringByFormat(response.orderInfo.startDate, "M月d日") + "-" + DateUtils.getStringByFormat(response.orderInfo.endDate, "M月d日"));
        }
        if (response.teacherInfo != null) {
            String subject = "";
            // Only the first subject is shown. A null or empty array leaves the subject blank, so
            // the line reads as the name, two spaces, nothing, two spaces, then the suffix.
            if (response.teacherInfo.subjects != null && response.teacherInfo.subjects.length > 0) {
                subject = response.teacherInfo.subjects[0];
            }
            mNameTxt.setText(response.teacherInfo.teacherName + "  " + subject + "  " + "一对一");

            // The avatar loads asynchronously with default_avatar as the fallback drawable, and
            // the callback sets the bitmap into the header image.
            ImageLoader.load(ba, R.drawable.default_avatar, response.teacherInfo.headPic, new ImageLoadCallback() {
                @Override
                public void handler(Bitmap bitmap) {
                    mHeadImg.setImageBitmap(bitmap);
                }
            });
        }
        // Clearing first makes sure rows from an earlier response do not remain. A null or empty
        // orderCourses leaves the list empty, and the adapter is told either way.
        mOneToOneCourses.clear();
        if (response.orderCourses != null && response.orderCourses.size() > 0) {
            mOneToOneCourses.addAll(response.orderCourses);
        }
        mAdapter.notifyDataSetChanged();
    }

}
