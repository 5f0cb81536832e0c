/*
 * Backs an expandable list of downloaded courses. Each group row shows a course heading with its
 * date range and teacher. Each child row shows one video or PDF lecture with its live download
 * state. Both row types read the shared dataSource list, and the editing flag switches them
 * between selection mode, where taps go to the ChooseCallBack, and normal mode, where the child's
 * status button starts, opens or reacts to the download. Child holders extend
 * DownloadList.ViewHolder, so DownloadHelp feeds them state through onProgress and refreshUI, and
 * progress turns that state into text, colour and icons.
 */
package com.galravo.video.adapter.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.lib.http.download.DownloadHelp;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.lib.http.download.DownloadState;
import com.galravo.lib.utils.NetWorkUtils;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.model.download.DownloadModel;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.DateUtils;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.utils.UserTrackHelper;
import com.lzy.okhttpserver.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter keeps no selection state of its own; selection lives in the isSelect flags of the
 * group and child models.
 */
public class DownloadAdapter extends BaseExpandableListAdapter {

    /**
     * This must be an Activity, and a BaseActivity for PDF preview and the settings dialogs,
     * because the click handlers cast it to those types.
     */
    private Context mContext;

    /**
     * Read at bind time by both holders and by progress, so changing it takes effect only as rows
     * are rebound.
     */
    private boolean editing;

    // 下载
    private DownloadHelp downloadHelp;

    /**
     * The five status icons are loaded once here and reused by every child row, drawn to the left
     * of the info text by progress.
     */
    private Drawable resDownloading;
    private Drawable resWatting;
    private Drawable resFinish;
    private Drawable resError;
    private Drawable resPause;
    /**
     * Gets one entry each time a child view is inflated, and none when a view is recycled. It only
     * empties in release, so its size equals the number of child views created since then.
     */
    private List<ChildViewHolder>  childViewHolders = new ArrayList<>(9);

    // mData
    private List<DownloadModel> dataSource;
    // 选择回调
    private DownloadAdapter.ChooseCallBack chooseCallBack;

    /**
     * The models list is stored as given, so later changes to it show up the next time rows are
     * bound.
     */
    public DownloadAdapter(Context activity, List<DownloadModel> models, DownloadHelp mDownloadHelp) {
        this.mContext = activity;
        this.dataSource = models;
        this.downloadHelp = mDownloadHelp;
        resDownloading = activity.getResources().getDrawable(R.drawable.icon_down_ing);
        resWatting = activity.getResources().getDrawable(R.drawable.icon_down_wait);
        resFinish = activity.getResources().getDrawable(R.drawable.icon_down_small);
        resError = activity.getResources().getDrawable(R.drawable.icon_doen_error);
        resPause = activity.getResources().getDrawable(R.drawable.icon_down_pause);
    }

    @Override
    public int getGroupCount() {
        return dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes a valid group index; an empty children list gives a group that expands to
        // nothing.
        return dataSource.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataSource.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataSource.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Derived from the group's identity, so equal identity hashes give equal ids; hasStableIds
        // below promises these ids follow the item, not the position.
        return dataSource.get(groupPosition).group.identity().hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the position inside the group; the same value repeats in every group, and the base
        // adapter combines it with the group id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Standard view recycling: inflate and tag a holder once, then reuse the tagged holder for
        // later rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_download_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The holder is rebound on every call, so a recycled view always shows the data for its
        // current position.
        holder.refresh(dataSource.get(groupPosition).group, isExpanded,groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LogUtils.e("this>>>>>>"+this);
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_download_child, parent, false);
            holder = new ChildViewHolder(convertView,downloadHelp);
            convertView.setTag(holder);
            // Only newly inflated holders are recorded, so release reaches every child view this
            // adapter has created.
            childViewHolders.add(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Passes the positions along so the holder's click listener can report them back through
        // ChooseCallBack.
        holder.refresh(dataSource.get(groupPosition).children.get(childPosition), groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Only sets the flag; rows show the new mode after the list is redrawn.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Calls release on each recorded holder and then forgets them all; rows bound after this point
     * start a fresh list.
     */
    public void release(){
        //释放所有子项持有的下载句柄
        for (ChildViewHolder holder: childViewHolders){
            holder.release();
        }
        childViewHolders.clear();
    }

    /**
     * Caches the views of one group row so a recycled row is not searched again with findViewById.
     */
    class GroupViewHolder {
        TextView ttGroupName;
        TextView ttInfo;
        ImageView indicationView;
        ImageView chooseImage;
        View groupDivider;

        public GroupViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            ttGroupName = (TextView) rootView.findViewById(R.id.tt_group_name);
            ttInfo = (TextView) rootView.findViewById(R.id.tt_info);
            indicationView = (ImageView) rootView.findViewById(R.id.indication_view);
            chooseImage = (ImageView) rootView.findViewById(R.id.btn_select_group);
            groupDivider=rootView.findViewById(R.id.group_divider);
        }

        /**
         * Sets the arrow from isExpanded, the select box from editing, and builds the info line
         * from the date range and teacher name.
         */
        public void refresh(final DownloadModel.Group group, boolean isExpanded,final int groupPosition) {
            if (isExpanded) {
                indicationView.setImageResource(R.drawable.icon_group_up);
            } else {
                indicationView.setImageResource(R.drawable.icon_group_down);
            }
            if (editing) {
                chooseImage.setVisibility(View.VISIBLE);

                if (group.isSelect) {
                    chooseImage.setImageResource(R.drawable.icon_selected);
                } else {
                    chooseImage.setImageResource(R.drawable.icon_unselect);
                }
                // Replaced on every bind, so the listener always captures the group and position
                // currently shown.
                chooseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chooseCallBack != null) {
                            // Sends the toggled value with childPosition -1 and isGroupClick true,
                            // which tells the receiver this was the whole-group box.
                            chooseCallBack.choose(!group.isSelect,groupPosition,-1,true);
                        }
                    }
                });
            } else {
                chooseImage.setVisibility(View.GONE);
            }
            ttGroupName.setText(group.title);
            StringBuilder sb = new StringBuilder();
            // A startTime of 0 means there is no date part, so a row with only a teacher name
            // shows " name" with a leading space.
            if (group.startTime != 0) {
                sb.append(DateUtils.getOptimizedTime(2, group.startTime, group.endTime));
            }
            if(!TextUtils.isEmpty(group.teacherName)){
                sb.append(" ").append(group.teacherName);
            }
            ttInfo.setText(sb.toString());
            // Only the first group hides its top divider; every later group shows it.
            if(groupPosition == 0){
                groupDivider.setVisibility(View.GONE);
            }else{
                groupDivider.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Binds one downloadable lecture and receives DownloadHelp progress callbacks for whichever
     * file videoNO names at that moment.
     */
    class ChildViewHolder extends DownloadList.ViewHolder{

        /**
         * The lecture currently bound; progress reads its isLecture flag to choose the finished
         * icon.
         */
        private OndemandPlayData model;
        View rootView;
        ImageView btnSelectChild;
        TextView ttChildName;
        TextView ttChildInfo;
        ImageButton iiDownloadStatue;
        TextView tvTeacherName;


        /**
         * File-name key for this row's download. It is used to filter progress events and to look
         * up state, URL and lengths in DownloadHelp.
         */
        private String  videoNO;

        public ChildViewHolder(View view, DownloadHelp downloadHelp) {
            super(view,downloadHelp);
            initView(view);
        }

        private void initView(View rootView) {
            this.rootView=rootView;
            btnSelectChild = (ImageView) rootView.findViewById(R.id.btn_select_child);
            ttChildName = (TextView) rootView.findViewById(R.id.tt_child_name);
            ttChildInfo = (TextView) rootView.findViewById(R.id.tt_child_info);
            iiDownloadStatue = (ImageButton) rootView.findViewById(R.id.ii_download_statue);
            tvTeacherName = (TextView) rootView.findViewById(R.id.tvTeacherName);
        }


        /**
         * Both fields change together on each bind, so callbacks for a recycled view follow the
         * new item.
         */
        public void setChildModel(OndemandPlayData model) {
            videoNO = model.currentVideoNo;
            this.model=model;
        }

        /**
         * An isLecture value of 1 means a PDF, which opens from its local file path. Anything else
         * opens the on-demand player with a one-entry playlist holding just this video, then
         * records a watch event.
         */
        private void actionPlayOrReadPDF(DownloadModel.Child child){
            if(child.model.isLecture == 1){
                String path = downloadHelp.getFilePath(child.model.currentVideoNo);
                File file = new File(path);
                // The downloaded file may have been removed outside the app, so its presence is
                // checked before opening the preview.
                if(file.exists() && file.isFile()) {
                    IntentUtils.enterPreviewPDFActivity((BaseActivity) mContext, null, null, path,child.model.currentVideoTitle);
                }else{
                    Toast.makeText(mContext,"下载的PDF已被删除",Toast.LENGTH_SHORT).show();
                }
            }else{
                // The playlist holds exactly one entry, built from the same fields that are passed
                // to the player directly.
                List<ReplayVideoModel> replayVideoModels = new ArrayList<>(1);
                ReplayVideoModel replayVideoModel =new ReplayVideoModel();
                replayVideoModel.dataId = child.model.dataId;
                replayVideoModel.dataType = child.model.dataType;
                replayVideoModel.seq = child.model.currentSeq;
                replayVideoModel.title = child.model.currentVideoTitle;
                replayVideoModel.videoNo = child.model.currentVideoNo;
                replayVideoModels.add(replayVideoModel);

                IntentUtils.entryOndemandVideoActiivty((Activity) mContext, child.model.dataId, child.model.dataType, child.model.currentSeq,
                        child.model.currentVideoNo, child.model.currentVideoTitle, replayVideoModels);
                // dataId is narrowed to int for the tracking call.
                UserTrackHelper.userTrace4Myload_watch(mContext,(int)child.model.dataId,child.model.dataType);
            }
        }

        /**
         * The listener handles clicks on the status button and on the whole row. Edit mode hides
         * the button, so only the row toggles selection.
         */
        public void refresh(final DownloadModel.Child child, final int groupPosition, final int childPosition) {
            // 点击监听
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The button's tag is the DownloadState last written by progress: FINISH opens
                    // the item, and any other state goes through the network checks in preClick.
                    if (v.getId() == R.id.ii_download_statue) {
                        DownloadState downloadStatue = (DownloadState) v.getTag();
                        if(downloadStatue == DownloadState.FINISH){
                            actionPlayOrReadPDF(child);
                        }else{
                            // Reads the videoNO field at click time, so a recycled row acts on the
                            // item it currently shows.
                            preClick(downloadStatue,videoNO);
                        }
                    } else if (v.getId() == R.id.layout_child_layout) {
                        // In edit mode a row tap only reports the toggled child value; the model
                        // flag is left for the receiver to change.
                        if (editing) {
                            if (chooseCallBack != null) {
                                chooseCallBack.choose(!child.isSelect,groupPosition,childPosition,false);
                            }
                        } else {
                            // The row tag is keyed by R.id.download_root_item_stateUI. Before
                            // progress has run it is null, which is not FINISH, so the tap does
                            // nothing.
                            try {
                                DownloadState downloadStatue = (DownloadState) v.getTag(R.id.download_root_item_stateUI);
                                if(downloadStatue == DownloadState.FINISH){
                                    actionPlayOrReadPDF(child);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            // In edit mode the status button is hidden, and its listener from an earlier bind
            // stays attached but cannot be reached.
            if (editing) {
                btnSelectChild.setVisibility(View.VISIBLE);
                iiDownloadStatue.setVisibility(View.GONE);
                if (child.isSelect) {
                    btnSelectChild.setImageResource(R.drawable.icon_selected);
                } else {
                    btnSelectChild.setImageResource(R.drawable.icon_unselect);
                }
            } else {
                btnSelectChild.setVisibility(View.GONE);
                iiDownloadStatue.setVisibility(View.VISIBLE);
                rootView.setOnClickListener(null);
                iiDownloadStatue.setOnClickListener(listener);
            }
            // Attached in both modes; the listener itself checks editing to choose between
            // selecting and opening.
            rootView.setOnClickListener(listener);
            String childIndex;
            // Zero-pads single-digit sequence numbers: 7 becomes "07", 12 stays "12", and 0
            // becomes "00".
            if(child.model.currentSeq>9){
                childIndex=String.valueOf(child.model.currentSeq);
            }else{
                childIndex="0"+child.model.currentSeq;
            }
            ttChildName.setText(StringUtils.join(childIndex," ",child.model.currentVideoTitle));
            if(child!=null&&child.model!=null&&!StringUtils.isEmpty(child.model.teacherName)){
                tvTeacherName.setText(child.model.teacherName);
                tvTeacherName.setVisibility(View.VISIBLE);
            }else{
                tvTeacherName.setVisibility(View.GONE);
            }

            // videoNO and model are set before the state refresh so that progress, which reads
            // both, describes this row's item.
            setChildModel(dataSource.get(groupPosition).children.get(childPosition).model);
            refresh(dataSource.get(groupPosition).children.get(childPosition).model.currentVideoNo);
        }

        /**
         * LOADING passes straight to loadFile. Other unfinished states first check the network.
         * Wi-Fi loads at once, and mobile data with the allow-mobile preference asks for
         * confirmation first. Mobile data without it offers the download settings screen instead.
         * No connection offers the system wireless settings.
         */
        private void preClick(DownloadState downloadStatue,final String videoNO){
            if(downloadStatue != DownloadState.FINISH){
                if(downloadStatue == DownloadState.LOADING){
                    loadFile(videoNO,null,null);
                }else{
                    if(NetWorkUtils.isNetworkConnected()){
                        if(NetWorkUtils.isWifi()){
                            loadFile(videoNO,null,null);
                        }else{
                            // The same allow-mobile preference that onProgress checks to pause
                            // every task while on mobile data.
                            if(SharePreferencesUtils.getBoolean("KEY_ALLOW_CATCH_MOBILE")){
                                //弹框提示
                                DialogUtils.show(mContext,
                                        "提示",
                                        false,
                                        "当前网络环境为2G/3G/4G网络，确认下载视频？",
                                        0,
                                        "取消",
                                        null,
                                        "确认",
                                        new DialogUtils.OnClickDialogListener() {
                                            @Override
                                            public void onClick(Dialog dialog) {
                                                loadFile(videoNO,null,null);
                                            }
                                        });

                            }else{
                                DialogUtils.show(mContext,
                                        "提示",
                                        false,
                                        "当前网络环境为2G/3G/4G网络，是否前往个人中心--设置--下载设置 中更改网络限制？",
                                        0,
                                        "取消",
                                        null,
                                        "确认",
                                        new DialogUtils.OnClickDialogListener() {
                                            @Override
                                            public void onClick(Dialog dialog) {
                                                //前往个人中心--设置--下载设置
                                                if(mContext!=null&&mContext instanceof BaseActivity){
                                                    // Navigation goes through SchemeManager with an
                                                    // in-app scheme link and only runs when the context
                                                    // is a BaseActivity.
                                                    SchemeManager.startActivity((BaseActivity) mContext, "ddkt://app.example/downloadSetting");
                                                }
                                            }
                                        });
                            }
                        }
                    }else{
                        DialogUtils.show(mContext,
                                "提示",
                                false,
                                "当前网络不可用，请设置网络后重新尝试",
                                0,
                                "取消",
                                null,
                                "确认",
                                new DialogUtils.OnClickDialogListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // The guard means a context that is not a BaseActivity
                                        // leaves the dialog with no action.
                                        if(mContext!=null&&mContext instanceof BaseActivity){
                                            IntentUtils.entrySystemWirelessSetting((BaseActivity) mContext);
                                        }
                                    }
                                });
                    }
                }
            }
        }


        /**
         * Pulls the stored state for videoNO from DownloadHelp instead of waiting for the next
         * progress event.
         */
        @Override
        public void refreshUI() {
            DownloadState downloadStatue= downloadHelp.getStateFromFileName(videoNO);
            progress(downloadStatue);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Receives callbacks from the download library. It first enforces the mobile-data rule for
         * every task, then redraws only if the event is for this row's file.
         */
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            //如果设置的不允许下载，那么这里要停止所有的下载
            boolean isAllow = SharePreferencesUtils.getBoolean("KEY_ALLOW_CATCH_MOBILE");
            // Runs on every progress event from any row, so turning the preference off while on
            // mobile data pauses every task, not just this one.
            if(!isAllow && NetWorkUtils.isMobile()){
                downloadHelp.pauseAllTask();
            }
            // Holders are shared by all visible rows, so events for other files must be ignored
            // here.
            if(TextUtils.equals(downloadInfo.getFileName(),videoNO)) {
                //进度变化
                DownloadState downloadStatue = DownloadState.NONE;

                // Maps the library's numeric states to DownloadState: 0 NONE, 1 WAITING, 2
                // LOADING, 3 PAUSE, 4 FINISH, 5 ERROR. Any other number keeps the NONE default.
                if (downloadInfo.getState() == 0) {
                    downloadStatue = DownloadState.NONE;
                } else if (downloadInfo.getState() == 2) {
                    downloadStatue = DownloadState.LOADING;
                } else if (downloadInfo.getState() == 1){
                    downloadStatue = DownloadState.WAITING;
                } else if (downloadInfo.getState() == 3) {
                    downloadStatue = DownloadState.PAUSE;
                } else if (downloadInfo.getState() == 4) {
                    downloadStatue = DownloadState.FINISH;
                } else if (downloadInfo.getState() == 5) {
                    downloadStatue = DownloadState.ERROR;
                }
                //刷新UI
                progress(downloadStatue);
            }else{
                LogUtils.e("不刷信");
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        }

        @Override
        public void onPreExecute(DownloadInfo downloadInfo) {

        }

        //磁盘不足
        @Override
        public void onSDCardCapacityNotEnough(String mFileName,long fileSize) {

            //判断顶层activity 来指导是拿弹框 还是吐司显示
            String topActivityName= AppInfoUtils.getRunningActivityName();
            // A blocking dialog is shown only when the foreground activity is this adapter's own
            // context class. Otherwise a toast is used, since the dialog would attach to a screen
            // that is not visible.
            if(TextUtils.equals(topActivityName,mContext.getClass().getName())){
                //显示弹框
                //显示需要的空间还剩多少
                String show = Formatter.formatFileSize(mContext, fileSize);
                // fileSize is turned into a readable size string with Formatter for the message;
                // the dialog has only a confirm button with no action.
                DialogUtils.show(mContext,
                        "提示",
                        false,
                        "课程下载需要" + show + "剩余空间，手机空间不足，请清理后重新尝试",
                        0,
                        null,
                        null,
                        "确认",
                        null);
            }else{
                Toast.makeText(mContext,"存储空间不足，下载已暂停",Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Turns a DownloadState into the status icon, info text, text colour and left drawable. It
         * also stores the state as tags for the click listener.
         */
        public void progress(DownloadState downloadStatue) {

            // Resets alpha, enabled state and visibility first, because a recycled view may still
            // carry the dimmed or hidden look from another item.
            iiDownloadStatue.setAlpha(1);
            iiDownloadStatue.setEnabled(true);
            //非编辑模式下显示状态按钮
            if (!editing) {
                iiDownloadStatue.setVisibility(View.VISIBLE);
            }

            // Lengths and speed are looked up by URL, while state is looked up by videoNO.
            String url = downloadHelp.getUrl(videoNO);
            String info = "";
            DownloadState stateUI = DownloadState.NONE;
            Drawable resDrabel=null;
            // The grey default colour is restored on each pass; only LOADING and ERROR override
            // it.
            ttChildInfo.setTextColor(mContext.getResources().getColor(R.color.color_8A939E));
            if (downloadStatue == DownloadState.NONE) {
                info = StringUtils.join("加入下载  ");
                stateUI = DownloadState.NONE;
                iiDownloadStatue.setImageResource(R.drawable.icon_down);
                resDrabel=resWatting;
            } else if (downloadStatue == DownloadState.WAITING) {
                info = StringUtils.join("等待下载...  ", downloadHelp.getDownloadLength(url), "/", downloadHelp.getTotalLength(url));
                stateUI = DownloadState.WAITING;
                // A waiting item has no button to tap: its image is cleared, and outside edit mode
                // the button is hidden.
                iiDownloadStatue.setImageResource(0);
                if (!editing) {
                    iiDownloadStatue.setVisibility(View.GONE);
                }
                resDrabel=resWatting;
            } else if (downloadStatue == DownloadState.LOADING) {
                info = StringUtils.join("下载中...  ", downloadHelp.getDownloadLength(url), "/", downloadHelp.getTotalLength(url),"  ", downloadHelp.getNetworkSpeed(url));
                stateUI = DownloadState.LOADING;
                iiDownloadStatue.setImageResource(R.drawable.icon_pause);
                ttChildInfo.setTextColor(mContext.getResources().getColor(R.color.color_5fa9e6));
                resDrabel=resDownloading;
                // A zero speed while online counts as still connecting. The button is dimmed and
                // disabled, and the speed is left out of the text.
                if (downloadHelp.getNetworkSpeedLong(url) == 0 && NetWorkUtils.isNetworkConnected()) {
                    iiDownloadStatue.setAlpha(0.5f);
                    iiDownloadStatue.setEnabled(false);
                    info = StringUtils.join("连接中...  ", downloadHelp.getDownloadLength(url), "/", downloadHelp.getTotalLength(url));
                }
            } else if (downloadStatue == DownloadState.PAUSE) {
                //暂停
                info = StringUtils.join("已暂停  ", downloadHelp.getDownloadLength(url), "/", downloadHelp.getTotalLength(url));
                stateUI = DownloadState.PAUSE;
                iiDownloadStatue.setImageResource(R.drawable.icon_down);
                resDrabel=resPause;
            } else if (downloadStatue == DownloadState.FINISH) {
                info = StringUtils.join("下载完成  ", downloadHelp.getTotalLength(url));
                stateUI = DownloadState.FINISH;
                // Relies on setChildModel having run for this holder; refresh sets the model
                // before any state redraw.
                if(model.isLecture == 1){
                    iiDownloadStatue.setImageResource(R.drawable.icon_pre_pdf);
                }else{
                    iiDownloadStatue.setImageResource(R.drawable.icon_play);
                }
                resDrabel=resFinish;
            } else if (downloadStatue == DownloadState.ERROR) {
                info = StringUtils.join("下载异常  ", downloadHelp.getDownloadLength(url), "/", downloadHelp.getTotalLength(url));
                stateUI = DownloadState.ERROR;
                iiDownloadStatue.setImageResource(R.drawable.icon_down);
                ttChildInfo.setTextColor(mContext.getResources().getColor(R.color.color_ff4e00));
                resDrabel=resError;
            }
            // Both tags take the mapped stateUI, which stays NONE for a state none of the branches
            // above matches.
            iiDownloadStatue.setTag(stateUI);
            rootView.setTag(R.id.download_root_item_stateUI, stateUI);
            ttChildInfo.setText(info);
            // resDrabel stays null when no branch matches, which removes the left drawable.
            ttChildInfo.setCompoundDrawablesWithIntrinsicBounds(resDrabel,null,null,null);
        }

    }

    /**
     * Returns the list the adapter reads from, not a copy, so edits to it change what the next
     * bind shows.
     */
    public List<DownloadModel> getDataSource() {
        return dataSource;
    }

    public void setChooseCallBack(DownloadAdapter.ChooseCallBack chooseCallBack) {
        this.chooseCallBack = chooseCallBack;
    }

    /**
     * isSelect is the requested new value. Group taps pass childPosition -1 and isGroupClick true.
     * The adapter never writes isSelect itself, so the receiver must update the models and have
     * the rows rebound.
     */
    public interface ChooseCallBack {
        void choose(boolean isSelect,int groupPosition,int childPosition,boolean isGroupClick);
    }
}
