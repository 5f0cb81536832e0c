/*
 * Static helpers over DataBaseManager for table_message. They insert a message string for a user,
 * set a row's read flag, fetch a row by _id, and list a user's messages parsed as JSON into
 * MessageModel objects. Each helper closes the cursors it opens before returning, except
 * getMessageByID, which hands its open cursor to the caller.
 */
package com.galravo.video.db;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.galravo.video.model.message.MessageModel;
import com.galravo.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类封装
 *
 *
 * @deprecated 使用{@link DatabaseHelper}
 */
@Deprecated
public class DataBaseUtils {

    private static final String TAG = "DataBaseUtils";

    /**
     * 添加聊天消息
     *
     * @param manager
     * @param message
     * @param user_no
     */
    public static void insertMessage(DataBaseManager manager, String message, String user_no) {
        manager.execSQL("insert into table_message(message,user_no)values(?,?)", new Object[]{message, user_no});
        LogUtils.d(TAG,"【insertMessage】message is " + message);
    }

    /**
     * 更新指定id的消息
     *
     * @param manager
     * @param flag
     * @param _id
     */
    public static void updateMessage(DataBaseManager manager, boolean flag, int _id) {
        // The boolean is stored as 1 for true and 0 for false in the INTEGER read column.
        int read = 0;
        if (flag) {
            read = 1;
        }
        Cursor cursor = getMessageByID(manager, _id);
        cursor.moveToFirst();
        // The update runs only when the lookup found a row with this _id.
        if (cursor.getCount() > 0) {
            manager.execSQL("update table_message set read=? where _id=?", new Object[]{read, _id});
        }
        cursor.close();
    }
    public static Cursor getMessageByID(DataBaseManager manager, int _id) {
        return manager.query("select * from table_message where _id=?", new String[]{String.valueOf(_id)});
    }

    /**
     * 查询所有消息记录
     * @param manager
     * @param userNo
     * @return
     */
    @Nullable
    public static List<MessageModel> getAllMessageByUser(DataBaseManager manager, String userNo) {
        // Null is returned when there is no cursor, no rows, or the row count fails. A non-null
        // list can still be empty if every row fails to parse.
        List<MessageModel> datas = null;
        // Rows come highest _id first.
        Cursor cursor = manager.query("select * from table_message where user_no=? order by _id desc", new String[]{userNo});
        if (cursor == null) {
            return datas;
        }
        try {
            if (cursor.getCount() == 0) {
                cursor.close();
                return datas;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return datas;
        }
        datas = new ArrayList<>();
        while (cursor.moveToNext()) {
            String msg =cursor.getString(cursor.getColumnIndex(Contexts.MESSAGE));
            // A row whose text fails to parse is logged and skipped, and the loop goes on with the
            // remaining rows.
            try {
                MessageModel model = JSON.parseObject(msg,MessageModel.class);
                LogUtils.d(TAG,"【getAllMessage】model = " + model);
                datas.add(model);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        cursor.close();
        return datas;
    }

}
