/*
 * Collects conditions as three parallel lists of key, operator and value. It renders them as a
 * WHERE clause with placeholders and supplies the values as bind arguments in the same order.
 */
package com.galravo.lib.db.table.selector;

import com.galravo.lib.db.table.DBBase;

import java.util.ArrayList;
import java.util.List;

/**
 * where条件：key symbol ?，多个条件用AND连接，值作为参数传入
 */
public class WhereInfo {

    private final List<String> keys = new ArrayList<>();
    private final List<String> symbols = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public WhereInfo(String key, String symbol, String value) {
        and(key, symbol, value);
    }

    public WhereInfo and(String key, String symbol, String value) {
        keys.add(key);
        symbols.add(symbol);
        values.add(value);
        return this;
    }

    public String toSql(DBBase.TableInfo table) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            // Keys name and age with symbols = and > give "name = ? AND age > ?"; each key goes
            // through columnOf, and symbols are inserted as given.
            sb.append(table.columnOf(keys.get(i))).append(' ').append(symbols.get(i)).append(" ?");
        }
        return sb.toString();
    }

    public String[] getArgs() {
        // The argument order matches the ? placeholders that toSql produces.
        return values.toArray(new String[values.size()]);
    }
}
