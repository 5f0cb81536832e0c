/*
 * Builds and runs a SELECT on one entity's table. Conditions are joined by AND, an ORDER BY is
 * optional, and find maps each row to an entity through TableInfo.toEntity. Keys for conditions
 * and ordering may be field names or column names.
 */
package com.galravo.lib.db.table.selector;

import android.database.Cursor;

import com.galravo.lib.db.table.DBBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询：from(cls).where(...).and(...).orderBy(...).find()
 */
public class Selector<T> {

    private final DBBase.TableInfo table;
    private WhereInfo where;
    private String orderBy;

    public Selector(Class<T> cls) {
        table = DBBase.TableInfo.get(cls);
    }

    public Selector<T> where(String key, String symbol, String value) {
        where = new WhereInfo(key, symbol, value);
        return this;
    }

    public Selector<T> and(String key, String symbol, String value) {
        // Calling and before any where simply starts the condition list.
        if (where == null) {
            return where(key, symbol, value);
        }
        where.and(key, symbol, value);
        return this;
    }

    /**
     * @param desc true为降序
     */
    public Selector<T> orderBy(String key, boolean desc) {
        // Only the last orderBy call is kept; orderBy(key, true) gives the mapped column followed
        // by DESC.
        orderBy = table.columnOf(key) + (desc ? " DESC" : " ASC");
        return this;
    }

    public List<T> find() throws Exception {
        List<T> list = new ArrayList<>();
        // Passing null for the columns selects all of them, and with no where every row comes
        // back.
        Cursor cursor = DBBase.getBase().getDatabase().query(table.name, null,
                where == null ? null : where.toSql(table), where == null ? null : where.getArgs(), null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(table.<T>toEntity(cursor));
            }
        } finally {
            // The cursor is closed even when building an entity throws.
            cursor.close();
        }
        return list;
    }
}
