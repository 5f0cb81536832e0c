package com.galravo.video.db;

import android.os.Environment;

/**
 * @deprecated 使用{@link DatabaseHelper}
 */
@Deprecated
public class Contexts {
    /**
     * SD卡路径
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath();

    /**
     * 消息表的表名
     */
    public static final String TABLE_MESSAGE = "table_message";

    /**
     * 搜索关键字的表名
     */
    public static final String TABLE_SEARCH = "table_search";

    /**
     * 消息列表的表名
     */
    public static final String TABLE_MESSAGE_LIST = "table_message_list";

    /**
     * 消息详情表的表名
     */
    public static final String TABLE_MESSAGE_DETAIL = "table_message_detail";

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "galravo_video.db";

    /**
     * 表的主键
     */
    public static final String _ID = "_id";

    /**
     * 消息详情
     */
    public static final String MESSAGE = "message";

    /**
     * 用户ID
     */
    public static final String USER_NO = "user_no";

    /**
     * 该消息是否被读取过
     */
    public static final String READ = "read";

    /**
     * 搜索的关键字
     */
    public static final String KEY_SEARCH = "key_search";

    /**
     * type
     */
    public static final String TYPE = "type";

    /**
     * msg_id
     */
    public static final String MSG_ID = "msg_id";

    /**
     * 创建消息表的sql语句
     */
    public static final String CREATE_TABLE_MESSAGE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE + " (" + _ID + " INTEGER PRIMARY KEY," + MESSAGE + " TEXT," + USER_NO + " TEXT," + READ + " INTEGER);";

    /**
     * 创建搜索关键字表的sql语句
     */
    public static final String CREATE_TABLE_SEARCH_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH + " (" + _ID + " INTEGER PRIMARY KEY," + KEY_SEARCH + " TEXT);";

    /**
     * 创建消息列表的sql语句
     */
    public static final String CREATE_TABLE_MESSAGE_LIST_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_LIST + " (" + _ID + " INTEGER PRIMARY KEY," + MESSAGE + " TEXT," + USER_NO + " TEXT," + READ + " INTEGER," + TYPE + " INTEGER )" + ";";

    /**
     * 创建消息详情表的sql语句
     */
    public static final String CREATE_TABLE_MESSAGE_DETAIL_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_DETAIL + " (" + _ID + " INTEGER PRIMARY KEY," + MESSAGE + " TEXT , " + MSG_ID + " INTEGER );";

    /**
     * 添加一个关键字
     */
    public static final String INSERT_KEYWORD_SQL = "insert into " + TABLE_SEARCH + "(" + KEY_SEARCH + ")values(?)";

    /**
     * 删除一个关键字
     */
    public static final String DELETE_KEYWORD_SQL = "delete from " + TABLE_SEARCH + " where " + KEY_SEARCH + "=?";

    /**
     * 清除关键字
     */
    public static final String DELETE_ALL_KEYWORD_SQL = "delete from " + TABLE_SEARCH;

    /**
     * 查找所有的关键字记录
     */
    public static final String SELECT_KEYWORD_SQL = "select " + KEY_SEARCH + " from " + TABLE_SEARCH;
}
