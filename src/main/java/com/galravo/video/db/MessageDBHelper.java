package com.galravo.video.db;

/**
 * 数据库操作
 *
 *
 * @deprecated 废弃，请使用{@link DatabaseHelper}
 */
@Deprecated
public class MessageDBHelper {
}
