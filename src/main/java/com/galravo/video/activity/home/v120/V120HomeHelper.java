/*
 * Builds and refreshes the home screen's contents for V120HomeActivity through a lazily created
 * shared instance. initViews must run first: it records the activity, sizes the banner container
 * to a 16:9 strip of screen width and wires the banner's retry to reload data. refreshUI then
 * feeds banners to the banner view and rebuilds the operation rows, and onDestroy drops both the
 * instance and the activity so the next getInstance starts fresh.
 */
package com.galravo.video.activity.home.v120;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.UserTrack;
import com.galravo.video.widget.ExceptionWarnView;
import com.galravo.video.widget.banner.HomeBannerView;

import java.util.List;

public class V120HomeHelper {

    private static V120HomeHelper mInstance;

    private BaseActivity mContext;

    private HomeBannerView mBannerView;

    private ViewGroup mWrapLayout;

    private TextView mWidthTextView;

    private int mBannerWidth;

    private int mBannerHeight;

    private V120HomeHelper() {

    }

    public static V120HomeHelper getInstance() {
        if (mInstance == null) {
            mInstance = new V120HomeHelper();
        }
        return mInstance;
    }

    public void initViews(BaseActivity context) {
        mContext = context;
        mWrapLayout = (ViewGroup) context.findViewById(R.id.wrap_layout);

        mBannerWidth = DisplayUtils.getScreenWidth(context);
        // Integer 16:9 height, e.g. a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
        mBannerHeight = mBannerWidth * 9 / 16;

        View outView = context.findViewById(R.id.layout_out);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mBannerWidth, mBannerHeight);
        outView.setLayoutParams(params);

        mBannerView = (HomeBannerView) context.findViewById(R.id.homeBanner);
        mBannerView.setOnReTryListener(new ExceptionWarnView.OnReTryListener() {
            @Override
            public void reTryAgain() {
                // Retry reloads only when the stored context is the home activity.
                if (mContext != null && (mContext instanceof V120HomeActivity)) {
                    ((V120HomeActivity) mContext).uploadDatas();
                }
            }
        });

        mWidthTextView = (TextView) context.findViewById(R.id.text_width);
    }

    public void showExceptionView() {
        if (mBannerView != null) {
            mBannerView.showExceptionView("数据请求异常", true);
        }
    }

    public void dismissExceptionView() {
        if (mBannerView != null) {
            mBannerView.dismissExceptionView();
        }
    }

    /**
     * A null model changes nothing; otherwise the banner list goes to the banner view and the
     * content nodes are laid out, replacing all earlier rows.
     */
    public void refreshUI(V120HomeModel datas) {
        if (datas != null) {
            if (mBannerView != null) {
                mBannerView.setDatas(datas.banner);
            }
            List<V120HomeModel.Node> itemNodes = datas.content;
            displayLayout(mContext, itemNodes);
        }
    }

    public void onResume() {
        if (mBannerView != null) {
            mBannerView.onResume();
        }
    }

    public void onPause() {
        if (mBannerView != null) {
            mBannerView.onPause();
        }
    }

    /**
     * After this, getInstance builds a new helper, so initViews has to run again before any other
     * call.
     */
    public void onDestroy() {
        mInstance = null;
        mContext = null;
    }

    /**
     * Returns early on a null or empty list, leaving the previous rows in place; otherwise clears
     * the container and inflates one row per node.
     */
    private void displayLayout(FragmentActivity context, List<V120HomeModel.Node> itemNodes) {
        if (itemNodes == null || itemNodes.size() == 0) {
            return;
        }
        int itemWidth = DisplayUtils.getScreenWidth(context);
        int iconWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_45);

        // One gray placeholder drawable is shared by both image loads of every row.
        Drawable drawable = new ColorDrawable(context.getResources().getColor(R.color.color_d1d1d1));
        LayoutInflater inflater = LayoutInflater.from(context);
        mWrapLayout.removeAllViews();

        for (int i = 0; i < itemNodes.size(); i++) {
            final V120HomeModel.Node node = itemNodes.get(i);
            inflater.inflate(R.layout.item_home_v120, mWrapLayout, true);
            // The container was just emptied and each inflate appends, so child i is the row for
            // node i.
            View itemView = mWrapLayout.getChildAt(i);
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the node from the view's tag, set further down, rather than from the
                    // captured loop variable.
                    V120HomeModel.Node node = (V120HomeModel.Node) v.getTag();
                    if (node != null) {
                        SchemeManager.startActivity(mContext, node.link);
                        // Besides opening the link, three specific links each log their own "main"
                        // tracking event; any other link opens without tracking.
                        if ("ddkt://galravo.com/studioHome".equals(node.link)) {
                            UserTrack.onEvent(mContext, "main", "bigclass");
                        } else if ("ddkt://galravo.com/classCourseTeacherList".equals(node.link)) {
                            UserTrack.onEvent(mContext, "main", "famous");
                        } else if ("ddkt://galravo.com/oneToOneTeacherList".equals(node.link)) {
                            UserTrack.onEvent(mContext, "main", "classt");
                        }
                    }
                }
            });
            ImageView operationImageView = (ImageView) itemView.findViewById(R.id.operation_image);
            ImageView operationIcon = (ImageView) itemView.findViewById(R.id.operation_icon);
            TextView titleTextView = (TextView) itemView.findViewById(R.id.operation_title);
            TextView subTitleTextView = (TextView) itemView.findViewById(R.id.operation_subtitle);

            String bgUrl = node.pic;
            String iconUrl = node.icon;
            // The background loads at screen width by one fifth of it, e.g. 1080 by 216 pixels;
            // the icon loads square at the dp_45 size.
            ImageLoader.load(context, operationImageView, drawable, bgUrl, itemWidth, itemWidth / 5);
            ImageLoader.load(context, operationIcon, drawable, iconUrl, iconWidth, iconWidth);
            titleTextView.setText(node.title);
            subTitleTextView.setText(node.intro);
            itemView.setTag(node);
            computerTextViewSize(titleTextView, subTitleTextView);
        }
        //补三个item
        if (mWrapLayout.getChildCount() < 3) {
            do {
                inflater.inflate(R.layout.item_home_v120, mWrapLayout, true);
            } while (mWrapLayout.getChildCount() != 3);
        }
    }

    /**
     * Both text views take the measured width of mWidthTextView; while that view is unmeasured
     * (width 0) the copy waits for its next pre-draw, and the listener removes itself so it runs
     * once, with each row registering its own.
     */
    private void computerTextViewSize(final TextView titleTextView, final TextView subTitleTextView) {
        int width = mWidthTextView.getMeasuredWidth();
        if (width == 0) {
            mWidthTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mWidthTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = mWidthTextView.getMeasuredWidth();
                    resetTextViewParams(width, titleTextView, subTitleTextView);
                    return true;
                }
            });
        } else {
            resetTextViewParams(width, titleTextView, subTitleTextView);
        }
    }

    /**
     * Both text views must sit in a RelativeLayout, since their layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    private void resetTextViewParams(int width, TextView titleTextView, TextView subTitleTextView) {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        titleParams.width = width;
        titleTextView.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams subTitleParams = (RelativeLayout.LayoutParams) subTitleTextView.getLayoutParams();
        subTitleParams.width = width;
        subTitleTextView.setLayoutParams(subTitleParams);
    }
}
