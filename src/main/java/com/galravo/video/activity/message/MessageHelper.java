/*
 * Stores push messages as MessageDetail rows for the current user, opens the screen a tapped
 * notification links to, and queries or marks rows read. Push callbacks go through saveMsg or
 * saveMsgIfNotExist, which match an existing row first by message id and then by content text, so
 * the same message is not stored twice. The search and read methods run on ThreadPool, and the
 * searches hand their lists to the one InitDataCallback held in the callback field.
 * getOfflineMessage fetches missed messages over HTTP, stores a time mark in shared preferences
 * and saves entries not yet stored. Every query and every new row is scoped by BaseApplication's
 * userNo.
 */
package com.galravo.video.activity.message;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.db.table.DBBase;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseApplication;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.db.DatabaseHelper;
import com.galravo.video.model.dbmodel.MessageDetail;
import com.galravo.video.model.message.OfflineMessageModel;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.scheme.SchemeManager;
import com.galravo.video.threadpool.ThreadPool;
import com.galravo.video.utils.AppInfoUtils;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageHelper {

    /**
     * Shared by all searches and read inside their pool-thread tasks; while it is null, search
     * results are computed and then dropped.
     */
    private InitDataCallback callback;

    /**
     * Stored the same way as an arrived notification: unread unless the detail screen is in front,
     * and acknowledged to the server only when a new row is created.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        //透传消息到达时
        LogUtils.e("收到透传消息");
        saveMsg(miPushMessage,context);

    }

    /**
     * A tap marks the message read, storing it first if needed, then opens the screen named by
     * linkUrl in the "data" extra. A missing extra or bad JSON is caught and logged, so nothing
     * opens.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        //用户点击了通知栏的消息
        LogUtils.e("用户点击了通知栏的消息");
        saveMsgIfNotExist(miPushMessage);
        try {
            String jsonString = (String) miPushMessage.getExtra().get("data");
            String linkUrl = JSON.parseObject(jsonString).getString("linkUrl");
            Intent targetIntent = SchemeManager.getTargetIntent(context, linkUrl);
            if (targetIntent!=null){
                // When the app's launcher task is not alive, the launcher goes in first so the
                // target sits on top of it in the new back stack.
                if (needLauncherActivity(context)){
                    Intent launchIntent = new Intent();
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName componentName =AppInfoUtils.getLauncherComponentName(context);
                    launchIntent.setComponent(componentName);
                    context.startActivities(new Intent[]{launchIntent, targetIntent});
                }else {
                    // NEW_TASK is required to start an activity from a context that is not an
                    // Activity, such as the one a push receiver gets.
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(targetIntent);
                }
            }else {
                // No intent could be resolved from the link, so only the app's entry screen is
                // opened.
                goLauncherActivity(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the launcher component in a new task.
     */
    private void goLauncherActivity(Context context) {
        Intent launchIntent = new Intent();
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ComponentName componentName =AppInfoUtils.getLauncherComponentName(context);
        launchIntent.setComponent(componentName);
        context.startActivity(launchIntent);
    }

    /**
     * Starts as true and turns false only when a task whose base is the launcher activity is found
     * and counted as running. With no matching task, such as when the app process was killed, the
     * result stays true and the launcher is stacked under the target.
     */
    private boolean needLauncherActivity(Context context) {
        boolean need = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // getAppTasks lists only this app's own tasks, so the first task based on the launcher
            // activity decides the result.
            for (ActivityManager.AppTask task : appTasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e("numActivities===="+ info.numActivities);
                }
                Intent taskIntent = info.baseIntent;
                String baseName = taskIntent.getComponent().getClassName();
                LogUtils.e("baseName===="+ baseName);
                if (TextUtils.equals(baseName, AppInfoUtils.getLauncherActivityName(context))) {
                    // numActivities exists only from API 23; before that a task id of -1 means
                    // the task is not running.
                    need = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? info.numActivities == 0 : info.id == -1;
                    break;
                }
            }
        }else {
            // Before Lollipop, getRunningTasks is used, and at most 20 tasks are inspected. A
            // launcher task beyond them is treated as missing.
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(20);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                LogUtils.e("numActivities ===" + taskInfo.numActivities);
                LogUtils.e("baseName ===" + taskInfo.baseActivity.getClassName());
                if (TextUtils.equals(taskInfo.baseActivity.getClassName(), AppInfoUtils.getLauncherActivityName(context))) {
                    // A matching task with zero activities is treated as dead, so the launcher is
                    // still needed.
                    need = taskInfo.numActivities == 0;
                    break;
                }
            }
        }

        return need;
    }

    /**
     * The message is stored right away on arrival, before any tap, so the list shows it even if
     * the notification is never opened.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        //消息到达时
        LogUtils.e("收到通知栏的消息"+"message.getNotifyId()=="+miPushMessage.getNotifyId());
        saveMsg(miPushMessage,context);
    }

    /**
     * Hands the registration id to RequestHelper to report to the server.
     */
    public void onReceiveRegisterSuccess(Context context, String registrationId) {
        //注册成功
        RequestHelper.pushRegistSuccess(registrationId,context);
    }


    /**
     * One try covers the lookup, the parsing and the save, so a missing "data" extra or bad JSON
     * skips storing entirely. Content is used as a fallback key so that a row saved under another
     * id, or with none, still matches. A found row is only flipped to read; a new row is created
     * already read because the user has tapped it.
     */
    private void saveMsgIfNotExist(MiPushMessage miPushMessage) {
        try {
            MessageDetail messageDetail = DBBase.newDBHelper().findByIdentify(MessageDetail.class, "msgId", miPushMessage.getMessageId());
            if (messageDetail == null){
                messageDetail = DBBase.newDBHelper().findByIdentify(MessageDetail.class, "message", miPushMessage.getContent());
            }
            if (messageDetail==null){
                MessageDetail newMessage = new MessageDetail();
                newMessage.setMessage(miPushMessage.getContent());
                newMessage.setTitle(miPushMessage.getTitle());
                String jsonString = (String) miPushMessage.getExtra().get("data");
                JSONObject jsonObject = JSON.parseObject(jsonString);
                if (jsonObject.containsKey("linkUrl")){
                    newMessage.setActionLink(jsonObject.getString("linkUrl"));
                }
                if (jsonObject.containsKey("headPic")){
                    newMessage.setHeaderPic(jsonObject.getString("headPic"));
                }
                if (jsonObject.containsKey("messageFrom")){
                    newMessage.setMsgType(jsonObject.getString("messageFrom"));
                }
                // sendTime is expected as a string of millisecond digits; a non-numeric value is
                // logged and leaves the date null for the fallback below.
                if (jsonObject.containsKey("sendTime")){
                    try {
                        newMessage.setReceiveDate(new Date(Long.valueOf(jsonObject.getString("sendTime"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Falls back to the current time when sendTime is absent or unparsable, so every
                // stored row has a receive date.
                if (newMessage.getReceiveDate()==null){
                    newMessage.setReceiveDate(new Date());
                }
                newMessage.setMsgId(miPushMessage.getMessageId());
                newMessage.setRead(true);
                newMessage.setUserId(BaseApplication.getInstance().userNo);
                DatabaseHelper.save(newMessage);
            }else {
                messageDetail.setRead(true);
                DBBase.newDBHelper().update(messageDetail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveMsgIfNotExist, a failed lookup counts as not found, and a JSON failure loses only
     * the link, picture and type, so the row is still saved. An existing row is left untouched and
     * is not reported again. The receive date is always the arrival time, never sendTime.
     */
    private void saveMsg(MiPushMessage miPushMessage,Context context) {
        MessageDetail oldMessage = null;
        try {
            oldMessage = DBBase.newDBHelper().findByIdentify(MessageDetail.class, "msgId", miPushMessage.getMessageId());
            if (oldMessage == null){
                oldMessage = DBBase.newDBHelper().findByIdentify(MessageDetail.class, "message", miPushMessage.getContent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (oldMessage==null){
            MessageDetail newMessage = new MessageDetail();
            newMessage.setMessage(miPushMessage.getContent());
            newMessage.setTitle(miPushMessage.getTitle());
            newMessage.setReceiveDate(new Date());
            newMessage.setMsgId(miPushMessage.getMessageId());
            try {
                String jsonString = (String) miPushMessage.getExtra().get("data");
                JSONObject jsonObject = JSON.parseObject(jsonString);
                if (jsonObject.containsKey("linkUrl")){
                    newMessage.setActionLink(jsonObject.getString("linkUrl"));
                }
                if (jsonObject.containsKey("headPic")){
                    newMessage.setHeaderPic(jsonObject.getString("headPic"));
                }
                if (jsonObject.containsKey("messageFrom")){
                    newMessage.setMsgType(jsonObject.getString("messageFrom"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A message that arrives while MessageDetailActivity is in front is stored as already
            // read.
            String runningActivityName = AppInfoUtils.getRunningActivityName();
            if (TextUtils.equals(runningActivityName, MessageDetailActivity.class.getName())) {
                newMessage.setRead(true);
            }else {
                newMessage.setRead(false);
            }
            newMessage.setUserId(BaseApplication.getInstance().userNo);
            DatabaseHelper.save(newMessage);
            // The server is told of the message, with its pass-through flag, only when a new row
            // was stored; duplicates send nothing.
            RequestHelper.messageCallback(miPushMessage.getMessageId(),miPushMessage.getPassThrough(),context);
        }
    }

    /**
     * Builds a summary list: the last row of the 1000 query, then the last row of the 1001 query,
     * both ordered by receiveDate with flag false, then every 1002 row ordered with flag true. For
     * example, 3 system rows, none of 1001 and 2 of 1002 give a list of 3. If a query throws, the
     * rows added so far are still delivered.
     */
    void searchMsgList() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<MessageDetail> result = new ArrayList<>(10);
                try {
                    String userId = BaseApplication.getInstance().userNo;

                    List<MessageDetail> systemMsgs = DBBase.newDBHelper().from(MessageDetail.class).where("msgType", "=", "1000").and("userId", "=", userId)
                                                    .orderBy("receiveDate", false)
                                                    .find();
                    List<MessageDetail> attentionMsgs = DBBase.newDBHelper().from(MessageDetail.class).where("msgType", "=", "1001").and("userId", "=", userId)
                                                    .orderBy("receiveDate", false)
                                                    .find();
                    List<MessageDetail> runMsgs = DBBase.newDBHelper().from(MessageDetail.class).where("msgType", "=", "1002").and("userId", "=", userId)
                                                    .orderBy("receiveDate", true)
                                                    .find();
                    if (systemMsgs.size() > 0) {
                        result.add(systemMsgs.get(systemMsgs.size() - 1));
                        systemMsgs.clear();
                    }
                    if (attentionMsgs.size() > 0) {
                        result.add(attentionMsgs.get(attentionMsgs.size() - 1));
                        attentionMsgs.clear();
                    }
                    result.addAll(runMsgs);
                    runMsgs.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // result is never null, so the listener always gets a list, possibly empty, and it
                // runs on the pool thread.
                if (callback!=null)
                    callback.callback(result);
            }
        });
    }

    /**
     * The current user's rows of this type; empty when the query fails.
     */
    private static List<MessageDetail> findUserMessages(String msgType) {
        try {
            return DBBase.newDBHelper().from(MessageDetail.class).where("msgType", "=", msgType).and("userId", "=", BaseApplication.getInstance().userNo).find();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * A failed query delivers an empty list rather than skipping the callback.
     */
    void searchMessageDetail(final String msgType) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Results are limited to the current user. The callback runs on a pool thread.
                List<MessageDetail> result = findUserMessages(msgType);
                if (callback!=null)
                    callback.callback(result);
            }
        });
    }

    /**
     * Every row of the type is added to the update list, read or not, so all of them are written
     * back in one update call. The objects passed to the callback already carry read = true. The
     * update is outside any try, so if it throws the callback is not reached.
     */
    void searchMessageDetailAndRead(final String msgType) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<MessageDetail> result = findUserMessages(msgType);
                List<MessageDetail> tempUnreadMsg = new ArrayList<>(5);
                for (MessageDetail messageDetail : result) {
                    if (!messageDetail.isRead()) {
                        messageDetail.setRead(true);
                    }
                    tempUnreadMsg.add(messageDetail);
                }
                DBBase.newDBHelper().update(tempUnreadMsg);
                tempUnreadMsg.clear();
                if (callback!=null)
                    callback.callback(result);
            }
        });


    }

    /**
     * For 1002 messages only the row with this id is marked read. For any other type, every unread
     * row of that type of the current user is.
     */
    void readMessage(final int id, final String msgType) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MessageDetail> result;
                    if ("1002".equals(msgType)) {
                        // The 1002 branch matches by _id alone within the type, with no userId
                        // filter; the int id is turned into a string for the where clause.
                        result =  DBBase.newDBHelper().from(MessageDetail.class).where("msgType", "=", msgType).and("_id", "=", ""+id).find();
                    }else {
                        // Unread rows are matched by the read column holding "0".
                        result =  DBBase.newDBHelper().from(MessageDetail.class).where("msgType", "=", msgType).and("read", "=", "0").and("userId", "=", BaseApplication.getInstance().userNo).find();
                    }
                    for (MessageDetail messageDetail : result) {
                        messageDetail.setRead(true);
                    }
                    // No callback follows, so callers are not told when the update has finished;
                    // errors are only logged.
                    DBBase.newDBHelper().update(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Marks every unread row of the current user read, with no filter on type.
     */
    void readAllMessage() {
        // Runs on the pool with no callback; a failed query or update is logged and leaves the
        // rows as they were.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MessageDetail> result = DBBase.newDBHelper().from(MessageDetail.class).where("read", "=", "0").and("userId", "=", BaseApplication.getInstance().userNo).find();
                    for (MessageDetail messageDetail : result) {
                        messageDetail.setRead(true);
                    }
                    DBBase.newDBHelper().update(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs on the caller's thread and loads every unread row of the current user just to test for
     * any; it returns false when the query fails.
     */
    public boolean isUnread() {
        boolean result = false;
        try {
            String userId = BaseApplication.getInstance().userNo;
            List<MessageDetail> messageDetails = DBBase.newDBHelper().from(MessageDetail.class).where("read", "=", "0").and("userId", "=", userId).find();
            result = messageDetails.size() == 0 ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On success it stores the server's currentTime under KEY_XIAOMI_PUSH_LAST_REQUEST, and when
     * the list is non-empty it overwrites that with the first entry's sendTime2. On error it only
     * logs, and the stored mark is left as it was.
     */
    public static void getOfflineMessage(final Context context, final GetOfflineMessageCallback offlineMessageCallback) {
        LogUtils.e("--------------"+context);
        //获取离线消息
        RequestHelper.getOfflineMessage(context, new HttpCallback<OfflineMessageModel>() {

            @Override
            public void onError(HttpException e) {
                LogUtils.e("-----获取离线消息失败-----");
            }

            @Override
            public void onResponse(OfflineMessageModel o) {
                LogUtils.e("-----获取离线消息成功-----");
                SharePreferencesUtils.insertString("KEY_XIAOMI_PUSH_LAST_REQUEST", "" + o.currentTime);
                if (o.messageList!=null&&o.messageList.size()>0) {
                    String sendTime2 = ""+o.messageList.get(0).sendTime2;
                    if (!TextUtils.isEmpty(sendTime2)) {
                        SharePreferencesUtils.insertString("KEY_XIAOMI_PUSH_LAST_REQUEST", sendTime2);
                    }
                    // Each entry is processed in its own try, so one bad entry does not stop the
                    // rest of the batch.
                    for (OfflineMessageModel.MessageListBean messageListBean : o.messageList) {
                        try {
                            MessageDetail localMsg = null;
                            // Entries with a messageId2 are matched only by id; content is the key
                            // only when the id is empty.
                            if (!TextUtils.isEmpty(messageListBean.messageId2)){
                                localMsg = DBBase.newDBHelper().findByIdentify(MessageDetail.class, "msgId", messageListBean.messageId2);
                            }else {
                                localMsg = DBBase.newDBHelper().findByIdentify(MessageDetail.class, "message", messageListBean.content);
                            }
                            if (localMsg==null){
                                //没有记录，需要存起来
                                LogUtils.e("-----有离线消息需要存起来----id=="+messageListBean.messageId2);
                                MessageDetail newMessage = new MessageDetail();
                                newMessage.setMessage(messageListBean.content);
                                newMessage.setTitle(messageListBean.title);
                                // Offline rows keep the server's sendTime2 as their receive date
                                // and are stored unread, unlike push rows dated at arrival.
                                newMessage.setReceiveDate(new Date(messageListBean.sendTime2));
                                newMessage.setActionLink(messageListBean.linkUrl);
                                newMessage.setHeaderPic(messageListBean.headPic);
                                newMessage.setMsgType(messageListBean.messageFrom);
                                newMessage.setRead(false);
                                newMessage.setUserId(BaseApplication.getInstance().userNo);
                                newMessage.setMsgId(messageListBean.messageId2);
                                DBBase.newDBHelper().save(newMessage);
                                // The callback and the broadcast fire once for each newly saved
                                // entry, not once per batch.
                                if (offlineMessageCallback!=null)
                                    offlineMessageCallback.callback();
                                // The badge refresh is broadcast only when the given context is
                                // the home activity.
                                if (context instanceof V150HomeActivity){
                                    context.sendBroadcast(new Intent("FLAG_REFRESH_RED_BADGE"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * A call with no data, made on each new offline row.
     */
    public interface GetOfflineMessageCallback{
        void callback();
    }

    /**
     * Replaces any earlier listener. Pending searches read the field when they finish, so they
     * report to the listener set at that time.
     */
    public void setCallback(InitDataCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the lists from searchMsgList, searchMessageDetail and searchMessageDetailAndRead on
     * a pool thread, never null.
     */
    interface InitDataCallback {
        void callback(List<MessageDetail> result);
    }
}
