/*
 * SQLiteOpenHelper for galravo_video.db at version 4. It creates the four tables from the SQL in
 * Contexts on a fresh install and adds missing tables on upgrade. query and execSQL run SQL
 * supplied by the caller on the readable or writable connection.
 */
package com.galravo.video.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据管理类
 *
 *
 * @deprecated 使用{@link DatabaseHelper}
 */
@Deprecated
public class DataBaseManager extends SQLiteOpenHelper {

    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 4;

    public DataBaseManager(Context context) {
        super(context, Contexts.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Contexts.CREATE_TABLE_MESSAGE_SQL);
        db.execSQL(Contexts.CREATE_TABLE_SEARCH_SQL);
        db.execSQL(Contexts.CREATE_TABLE_MESSAGE_LIST_SQL);
        db.execSQL(Contexts.CREATE_TABLE_MESSAGE_DETAIL_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 依次补建旧版本缺少的表
        switch(oldVersion){
            // Cases fall through: from version 2 the search, message-list and message-detail
            // statements all run, and from version 1 all four run. IF NOT EXISTS in each statement
            // skips tables that already exist. An old version outside 1–3 matches no case and
            // changes nothing.
            case 1:
                db.execSQL(Contexts.CREATE_TABLE_MESSAGE_SQL);
            case 2:
                db.execSQL(Contexts.CREATE_TABLE_SEARCH_SQL);
            case 3:
                db.execSQL(Contexts.CREATE_TABLE_MESSAGE_LIST_SQL);
                db.execSQL(Contexts.CREATE_TABLE_MESSAGE_DETAIL_SQL);
                break;
        }
    }

    /**
     * The cursor is returned open and the caller must close it.
     */
    public Cursor query(String sql, String args[]) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(sql, args);
    }

    public void execSQL(String sql, Object[] args) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Null args choose the no-argument overload, because SQLiteDatabase.execSQL(String,
        // Object[]) rejects a null bind array with IllegalArgumentException.
        if (args == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, args);
        }
    }

}
