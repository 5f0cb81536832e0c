package com.galravo.lib.db;

import android.database.sqlite.SQLiteDatabase;

public interface DBCallback {

    /**
     * 创建数据库
     */
    void dbCreate();

    /**
     * 更新数据库
     *
     * @param db 数据库
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    void dbUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
}
