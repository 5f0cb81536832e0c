/*
 * Shows a swipeable photo gallery with one zoomable PhotoView per PhotoModel. A local file path is
 * preferred over a remote URL. For a remote image, the thumbnail and a progress bar show until the
 * full bitmap reaches the load callback, which then hides them. A long press reports the same path
 * the page loaded and whether it is local; a tap is forwarded to onClick. Pages are plain views
 * added to and removed from the container.
 */
package com.galravo.video.adapter.viewpager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.PhotoModel;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private BaseActivity mContext;
    private ArrayList<PhotoModel> mPhotoModels;
    private PVOnClickListener mPVOnClickListener;

    public PhotoViewPagerAdapter(BaseActivity context, ArrayList<PhotoModel> photoModels, PVOnClickListener pvOnClickListener) {
        mContext = context;
        mPhotoModels = photoModels;
        mPVOnClickListener = pvOnClickListener;
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null entry still counts and yields a page with no image or
        // listeners.
        return mPhotoModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item_photoview, null);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        final ImageView ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
        final ProgressBar loadingPb = (ProgressBar) view.findViewById(R.id.loadingPb);
        // Hidden by default so only the remote branch shows the thumbnail and the progress bar.
        ivThumbnail.setVisibility(View.GONE);
        loadingPb.setVisibility(View.GONE);

        final PhotoModel photoModel = mPhotoModels.get(position);
        if (photoModel != null) {
            if (!StringUtils.isEmpty(photoModel.localUrl)) {
                // A local path is turned into a file Uri, so no thumbnail or progress bar is
                // needed.
                ImageLoader.load(mContext
                        , photoView
                        , R.drawable.moren
                        , Uri.fromFile(new File(photoModel.localUrl)));
            } else if (!StringUtils.isEmpty(photoModel.remoteUrl)) {
                loadingPb.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, ivThumbnail, R.drawable.moren, photoModel.thumbnailUrl);
                ivThumbnail.setVisibility(View.VISIBLE);
                // The full image arrives as a bitmap through the callback, which swaps out the
                // thumbnail and spinner and sets it on the PhotoView.
                ImageLoader.load(mContext, R.drawable.bg_transparent, photoModel.remoteUrl, new ImageLoadCallback() {
                    @Override
                    public void handler(Bitmap bitmap) {
                        ivThumbnail.setVisibility(View.GONE);
                        loadingPb.setVisibility(View.GONE);
                        photoView.setImageBitmap(bitmap);
                    }
                });
            } else {
                // With neither path set the page shows a transparent drawable.
                photoView.setImageResource(R.drawable.bg_transparent);
            }
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mPVOnClickListener != null) {
                        // Uses the same local-first order as loading; true marks a local path. The
                        // event is consumed even when neither path is set.
                        if (!StringUtils.isEmpty(photoModel.localUrl)) {
                            mPVOnClickListener.onLongLick(photoModel.localUrl, true);
                        } else if (!StringUtils.isEmpty(photoModel.remoteUrl)) {
                            mPVOnClickListener.onLongLick(photoModel.remoteUrl, false);
                        }
                    }
                    return true;
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPVOnClickListener != null) {
                        mPVOnClickListener.onClick();
                    }
                }
            });
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Implemented by the host screen; onLongLick gets the path and a flag that is true for a local
     * file.
     */
    public interface PVOnClickListener {
        void onClick();

        void onLongLick(String localUrl, boolean flag);
    }
}
