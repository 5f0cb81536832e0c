/*
 * Builds a vertical stack of white section cards from a list of intro sections, each holding an
 * optional title, a divider and a sequence of content items shown as text blocks, comma-separated
 * label chips, remote images or video players. setData tears down the players from the previous
 * call, rebuilds every child and records each new player. When one player starts, every other
 * recorded player gets otherRelease, and only the playing one receives the host's resume, pause
 * and full-screen calls. Spacing between items depends on each item's position in its section and
 * on the type of the item before it. Each image load reports the loaded bitmap's height to an
 * optional listener.
 */
package com.galravo.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.lib.video.ijk.VideoPlayerView;
import com.galravo.video.R;
import com.galravo.video.model.ContentVO;
import com.galravo.video.model.IntroListVO;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态化布局容器
 *
 **/
public class DynamicView extends LinearLayout {
    private static final String TAG = "DynamicView";
    private Context mContext;
    /**
     * Player that most recently reported onPlaying; it is null after setData and stays null until
     * a player starts. Lifecycle and full-screen calls go only to this player.
     */
    private VideoPlayerView mCurrentPlayView;
    /**
     * Every player built by the latest setData, kept so that onDestroy and releaseOther can reach
     * players that are not current; onDestroy empties it.
     */
    private List<VideoPlayerView> videoPlayerViewList = new ArrayList<VideoPlayerView>();
    /**
     * Optional callback, told the bitmap height each time an image finishes loading; may be null.
     */
    private OnHeightChangeListener listener;
    public DynamicView(Context context) {
        super(context);
        init(context);
    }
    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public DynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all four constructors. The context is kept for building child views, and
     * getImageView later casts it to FragmentActivity.
     */
    public void init(Context context){
        this.mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Replaces all content. Sections with null or empty contentItems are skipped entirely, so no
     * card, title or divider appears for them, and a null or empty list leaves the view empty.
     * isWithTopMagin switches between two styles: separated cards with a 10dp gap, a 35dp title
     * row and a full-width divider under the title, or flush cards with an inset divider at the
     * bottom.
     */
    public void setData(ArrayList<IntroListVO> introListVOs,boolean isWithTopMagin){
        // Old players are destroyed before their views are removed. The current reference is
        // dropped only afterwards, because onDestroy uses it to destroy the playing view once and
        // skip it in the list loop.
        onDestroy();
        mCurrentPlayView = null;
        this.removeAllViews();
        if (introListVOs == null || introListVOs.size() <= 0){
            return;
        }
        for (int i = 0; i < introListVOs.size(); i++) {
            IntroListVO introListVO = introListVOs.get(i);
            if (introListVO.contentItems == null || introListVO.contentItems.size() <= 0){
                continue;
            }
            LinearLayout linearLayout = getContainerLayout(isWithTopMagin);
          //title
            if(!StringUtils.isEmpty(introListVO.title)){
                TextView title = getTitleTextView(isWithTopMagin);
                title.setText(introListVO.title);
                linearLayout.addView(title);
            }
            // In the separated style a full-width divider follows the title slot, even when the
            // title is empty.
            if(isWithTopMagin){
                View line = getLineView(isWithTopMagin);
                linearLayout.addView(line);
            }
         //content
            for (int j = 0; j < introListVO.contentItems.size(); j++) {
                ContentVO contentVO = introListVO.contentItems.get(j);
                // Content type 1 is plain text, 2 a label row, 3 an image and 4 a video; other
                // values add nothing. preType is the previous item's type, or -1 for the first
                // item. It lets label rows, images and players shrink their top gap from 20dp to
                // 15dp after a similar item.
                if(contentVO.type == 1){
                    TextView tvContent = getContentTextView(j, introListVO.contentItems.size(), contentVO.content,isWithTopMagin);
                    linearLayout.addView(tvContent);
                }else if(contentVO.type == 2){
                    int preType = -1;
                    if(j > 0){
                        preType = introListVO.contentItems.get(j - 1).type;
                    }
                    AutoBreakLinearLayout autoBreakLinearLayout = getLablesLayout(contentVO.content,introListVO.contentItems.size(),j,preType);
                    linearLayout.addView(autoBreakLinearLayout);
                }else if(contentVO.type == 3){
                    // Width comes from this view's last measure pass, so image and player sizes
                    // depend on setData being called after the container has been measured.
                    int width = getMeasuredWidth();
                    int preType = -1;
                    if(j > 0){
                        preType = introListVO.contentItems.get(j - 1).type;
                    }
                    ImageView imageView = getImageView(width,contentVO.content,introListVO.contentItems.size(),j,preType);
                    linearLayout.addView(imageView);
                }else if(contentVO.type == 4){
                    int width = getMeasuredWidth();
                    LogUtils.e(TAG," width=" + width);
                    int preType = -1;
                    if(j > 0){
                        preType = introListVO.contentItems.get(j - 1).type;
                    }
                    VideoPlayerView videoPlayerView = getVideoPlayerView(width,introListVO.contentItems.size(),j,preType);
                    videoPlayerView.setVideoPic(contentVO.coverPic);
                    videoPlayerView.setVideoUrl(contentVO.content);
                    linearLayout.addView(videoPlayerView);
                    // Recording the player lets releaseOther and onDestroy reach it later, even
                    // while it is not the current one.
                    videoPlayerViewList.add(videoPlayerView);
                }
            }
            // In the flush style each card ends with an inset divider when the input holds more
            // than one section. The count includes sections skipped for empty content, and the
            // last card gets a divider too.
            if(!isWithTopMagin){
                if(introListVOs.size() > 1){
                    View line = getLineView(false);
                    linearLayout.addView(line);
                }
            }
            this.addView(linearLayout);
        }

    }

    /**
     * Card for one section: vertical, white and full width. Only the separated style adds the 10dp
     * top margin.
     */
    private LinearLayout getContainerLayout(boolean isWithTopMargin) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if(isWithTopMargin){
            lp.setMargins(0, DisplayUtils.dip2px(10),0,0);
        }
        linearLayout.setOrientation(VERTICAL);
        linearLayout.setBackgroundColor(0xFFFFFFFF);
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }

    /**
     * The separated style uses a fixed 35dp row with the text centred vertically; the flush style
     * wraps the text and pushes it down 17dp instead. Both styles indent the text 20dp on each
     * side.
     */
    private TextView getTitleTextView(boolean isWithMarginTop){
        TextView textView = new TextView(mContext);
        LayoutParams lp;
        if(isWithMarginTop){
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(35));
        }else {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,DisplayUtils.dip2px(17),0, 0);
        }

        textView.setPadding(DisplayUtils.dip2px(20), 0, DisplayUtils.dip2px(20), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.color_main_title));
        textView.setTextSize(14);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Returns a 0.5dp line. With isWithMargin false the line is wrapped in a holder that insets it
     * 20dp on each side and 5dp from above, and the caller gets the wrapper rather than the bare
     * line.
     */
    private View getLineView(boolean isWithMargin){
        View line = new View(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(0.5));
        line.setBackgroundColor(mContext.getResources().getColor(R.color.main_linecolor));
        line.setLayoutParams(lp);
        if(!isWithMargin){
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setPadding(DisplayUtils.dip2px(20),0,DisplayUtils.dip2px(20),0);
            LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0,DisplayUtils.dip2px(5),0,0);
            linearLayout.setOrientation(VERTICAL);
            linearLayout.setLayoutParams(lp2);
            linearLayout.addView(line);
            line = linearLayout;
        }
        return line;
    }


    /**
     * Padding depends on the item's index i among size items, so that the first item gets the
     * opening gap and the last the closing gap. For three items in the flush style: i=0 gets top
     * 13dp, i=1 top 17dp and no bottom, i=2 top and bottom 17dp. A single item gets both gaps at
     * once. Unlike labels, images and players, text ignores the previous item's type.
     */
    private TextView getContentTextView(int i,int size,String text,boolean isWithTopMagin){
        TextView textView = new TextView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        textView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        textView.setLineSpacing(DisplayUtils.dip2px(4),1.0f);
        textView.setTextSize(14);
        if(size == 1){
            if(isWithTopMagin){
                textView.setPadding(DisplayUtils.dip2px(20),DisplayUtils.dip2px(17),DisplayUtils.dip2px(20),DisplayUtils.dip2px(17));
            }else {
                textView.setPadding(DisplayUtils.dip2px(20),DisplayUtils.dip2px(13),DisplayUtils.dip2px(20),DisplayUtils.dip2px(17));
            }

        }else {
            if(i == 0){
                if(isWithTopMagin){
                    textView.setPadding(DisplayUtils.dip2px(20),DisplayUtils.dip2px(17),DisplayUtils.dip2px(20),0);
                }else {
                    textView.setPadding(DisplayUtils.dip2px(20),DisplayUtils.dip2px(13),DisplayUtils.dip2px(20),0);
                }

            } else if(i == size - 1){
                textView.setPadding(DisplayUtils.dip2px(20),DisplayUtils.dip2px(17),DisplayUtils.dip2px(20),DisplayUtils.dip2px(17));
            }else {
                textView.setPadding(DisplayUtils.dip2px(20),DisplayUtils.dip2px(17),DisplayUtils.dip2px(20),0);
            }

        }
        textView.setLayoutParams(lp);
        textView.setText(text);
        return textView;
    }

    /**
     * Builds a wrapping row of label chips with 15dp between chips. Padding follows the same
     * first/middle/last rule as the other builders: 20dp at the card edges, and above it 15dp when
     * the previous item was also a label row, otherwise 20dp.
     */
    public AutoBreakLinearLayout getLablesLayout(String label, int size, int j,int preType){
        AutoBreakLinearLayout autoBreakLinearLayout = new AutoBreakLinearLayout(mContext);
        autoBreakLinearLayout.setHorizontalSpacing(DisplayUtils.dip2px(15));
        autoBreakLinearLayout.setVerticalSpacing(DisplayUtils.dip2px(15));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if(size == 1){
            autoBreakLinearLayout.setPadding(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20),
                    DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
        }else {
            if (j == 0) {
                autoBreakLinearLayout.setPadding(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20),
                        DisplayUtils.dip2px(20), DisplayUtils.dip2px(0));
            } else {
                int top = DisplayUtils.dip2px(20);
                if(preType == 2){//lables-lables
                    top = DisplayUtils.dip2px(15);
                }
                if (j == size - 1) {
                    autoBreakLinearLayout.setPadding(DisplayUtils.dip2px(20), top,
                            DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
                } else {
                    autoBreakLinearLayout.setPadding(DisplayUtils.dip2px(20), top, DisplayUtils.dip2px(20), 0);
                }
            }
        }

        autoBreakLinearLayout.setLayoutParams(lp);
        // Comma-separated content gives one chip per part, so "a,b,c" gives three chips.
        // String.split drops trailing empty parts, so "a,b," gives two, while an empty part in the
        // middle such as "a,,b" still makes an empty chip.
        String[] labels;
        if(label.contains(",")){
            labels = label.split(",");
        }else {
            labels = new String[]{label};
        }
        if(labels != null && labels.length > 0){
            for (int i = 0; i < labels.length; i++) {
                TextView textView = getLableTextView();
                textView.setText(labels[i]);
                autoBreakLinearLayout.addView(textView);
            }
        }

        return autoBreakLinearLayout;
    }

    /**
     * One chip: 25dp tall, a single line, at most 300dp wide, with 10dp side padding and the
     * bg_lable background.
     */
    private TextView getLableTextView(){
        TextView textView = new TextView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(25));
        textView.setPadding(DisplayUtils.dip2px(10),0,DisplayUtils.dip2px(10),0);
        textView.setTextSize(12);
        textView.setSingleLine(true);
        textView.setTextColor(getResources().getColor(R.color.color_c67a02));
        textView.setBackgroundResource(R.drawable.bg_lable);
        textView.setLayoutParams(lp);
        textView.setMaxWidth(DisplayUtils.dip2px(300));
        textView.setGravity(Gravity.CENTER);
        return  textView;
    }

    /**
     * ww is the container width. The image margins are 20dp on each side, and the top margin drops
     * to 15dp when the previous item was an image or a player.
     */
    private ImageView getImageView(int ww,String url,int size,int i,int preType){
        // The two 20dp side margins are removed so the requested thumbnail matches the space the
        // image gets; for example, ww=1080 px on a device where 40dp is 120 px gives width=960.
        final int width = ww - DisplayUtils.dip2px(40);
        final ImageView imageView = new ImageView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if(size == 1){
            lp.setMargins(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20),
                    DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
        }else{
            if(i == 0){
                lp.setMargins(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20),
                        DisplayUtils.dip2px(20), 0);
            }else{
                int top = DisplayUtils.dip2px(20);
                if(preType == 3 || preType == 4){//img-img  player-img
                    top = DisplayUtils.dip2px(15);
                }
                if(i == size - 1){
                    lp.setMargins(DisplayUtils.dip2px(20), top,
                            DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
                }else {
                    lp.setMargins(DisplayUtils.dip2px(20), top,
                            DisplayUtils.dip2px(20), 0);
                }
            }
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);
        // mContext must be a FragmentActivity, or this cast throws ClassCastException. The image's
        // height is only set inside the callback, so it starts at wrap-content.
        ImageLoader.load((FragmentActivity) mContext,R.drawable.default_avatar, StringUtils.getThumbnail(url,width), new ImageLoadCallback(){

            @Override
            public void handler(Bitmap bitmap) {
                int height = bitmap.getHeight();
                int w = StringUtils.getNearlyNum(width);
                LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                // The bitmap height is scaled by width / w. The multiplication comes first, so the
                // integer division does not truncate the ratio, and FIT_XY then stretches the
                // bitmap to exactly width by this height.
                layoutParams.height = width * height / w;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(bitmap);
                // The listener receives the bitmap's own height, not the computed layout height.
                if(listener != null){
                    listener.onHeightChange(height);
                }
            }});
        return imageView;
    }

    /**
     * Players are sized 16:9 from the full container width: 1080 px gives 1080*9/16 = 607 px after
     * integer division. The 20dp spacing is applied as padding inside the player, and the top
     * drops to 15dp after an image or another player.
     */
    private VideoPlayerView getVideoPlayerView(int width,int size,int i,int preType){
        int height = width * 9 / 16;
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);//16:9
        final VideoPlayerView videoPlayerView = new VideoPlayerView(mContext);
        if(size == 1){
            videoPlayerView.setPadding(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20),
                    DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
        }else{
            if(i == 0){
                videoPlayerView.setPadding(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20),
                        DisplayUtils.dip2px(20), 0);
            }else{
                int top = DisplayUtils.dip2px(20);
                if(preType == 3 || preType == 4){//img-player  player-player
                    top = DisplayUtils.dip2px(15);
                }
                if(i == size - 1){
                    videoPlayerView.setPadding(DisplayUtils.dip2px(20), top,
                            DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
                }else {
                    videoPlayerView.setPadding(DisplayUtils.dip2px(20), top,
                            DisplayUtils.dip2px(20), 0);
                }
            }
        }

        videoPlayerView.setLayoutParams(lp);
        // When this player starts it becomes current, and then every other recorded player is told
        // to release.
        videoPlayerView.setOnPlayListener(new VideoPlayerView.OnPlayListener() {
            @Override
            public void onPlaying(String url, VideoPlayerView v) {
                mCurrentPlayView = v;
                releaseOther();
            }
        });
        return videoPlayerView;
    }

    /**
     * Forwarded only to the current player; players that never started get no resume.
     */
    public void onResume(){
        if(mCurrentPlayView != null){
            mCurrentPlayView.onResume();
        }
    }

    /**
     * Same rule as onResume: nothing happens until some player has started.
     */
    public void onPause(){
        if(mCurrentPlayView != null){
            mCurrentPlayView.onPause();
        }
    }

    /**
     * The current player is destroyed first, then every other recorded player, skipping the
     * current one so none is destroyed twice; then the list is emptied. mCurrentPlayView itself
     * stays set here, which is why setData clears it afterwards.
     */
    public void onDestroy(){
        if(mCurrentPlayView != null){
            mCurrentPlayView.onDestroy();
        }

        if(videoPlayerViewList != null && videoPlayerViewList.size() > 0){
            for (int i = 0; i < videoPlayerViewList.size(); i++) {
                if(mCurrentPlayView == null){
                    videoPlayerViewList.get(i).onDestroy();
                }else {
                    if(mCurrentPlayView != videoPlayerViewList.get(i)){
                        videoPlayerViewList.get(i).onDestroy();
                    }
                }
            }
            videoPlayerViewList.clear();
        }
    }

    /**
     * Called from a player's onPlaying after mCurrentPlayView has been updated. With no current
     * player, every recorded player is released.
     */
    private void releaseOther(){
        if(videoPlayerViewList != null && videoPlayerViewList.size() > 0){
           for (int i = 0; i < videoPlayerViewList.size(); i++) {
                if(mCurrentPlayView != null){
                    if(videoPlayerViewList.get(i) != mCurrentPlayView){
                        videoPlayerViewList.get(i).otherRelease();
                    }
                }else {
                    videoPlayerViewList.get(i).otherRelease();
                }
            }

        }
    }
    
    
    /**
     * Forwarded only to the current player; it does nothing when no player has started.
     */
    public void exitFullScreen(){
        if(mCurrentPlayView != null){
            mCurrentPlayView.exitFullScreen();
        }
    }
    


    public void setOnHeightChangeListener(OnHeightChangeListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the host to react when a loaded image reports its bitmap height.
     */
    public interface OnHeightChangeListener{
        public void onHeightChange(int height);
    }
}
