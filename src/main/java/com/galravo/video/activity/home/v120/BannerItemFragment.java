/*
 * Shows one banner slide as a single center-cropped image that opens its model's link when tapped.
 * A pager adapter creates each fragment through getInstance, which stores the activity, model and
 * target size in fields. onCreateView builds the image view, and onActivityCreated then loads the
 * picture at that size and wires the click to the scheme router.
 */
package com.galravo.video.activity.home.v120;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.scheme.SchemeManager;

public class BannerItemFragment extends Fragment {

    private BaseActivity  mContext;

    private BannerItemModel mData;

    private ImageView  mImageView;

    private int mWidth;

    private int mHeight;

    /**
     * Fields are assigned directly rather than through fragment arguments, so they exist only on
     * this instance.
     */
    public static BannerItemFragment getInstance(BaseActivity context, BannerItemModel data, int width, int height) {
        BannerItemFragment fragment = new BannerItemFragment();
        fragment.mContext = context;
        fragment.mWidth = width;
        fragment.mHeight = height;
        fragment.mData = data;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the image view is returned unattached as the fragment's
        // root.
        mImageView = (ImageView) inflater.inflate(R.layout.item_imageview, null);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment not built through getInstance has a null context, and then neither the image
        // nor the click handler is set.
        if (mContext != null) {
            ImageLoader.load(mContext, mImageView, mData.defaultRes, mData.pic, mWidth, mHeight);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeManager.startActivity(mContext, mData.link);
                }
            });
        }
    }

    public static class BannerItemModel {

        public String pic;

        public String link;

        public int defaultRes = R.drawable.icon_home_morentu;
    }
}
