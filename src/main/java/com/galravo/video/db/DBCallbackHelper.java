/*
 * Callback handed to DBBase by DatabaseHelper; on create and upgrade it only logs, with dbUpdate
 * reporting the old and new version numbers, and it changes no schema.
 */
package com.galravo.video.db;

import android.database.sqlite.SQLiteDatabase;

import com.galravo.lib.db.DBCallback;
import com.galravo.video.utils.LogUtils;

class DBCallbackHelper implements DBCallback {

    @Override
    public void dbCreate() {
        LogUtils.e("数据库创建完毕");
    }

    @Override
    public void dbUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.e("数据库更新完毕 由" + oldVersion + "更新到" + newVersion);
    }

    private static void messageTransference(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
