/*
 * Maps annotated classes to SQLite tables through reflection. TableInfo reads a class's @Table
 * name and @Column fields, converts entities to ContentValues for writes and builds entities from
 * cursor rows for reads. A single static DBBase owns the SQLiteOpenHelper, and init must create it
 * before any getDatabase call. The Helper from newDBHelper and the Selector query builder both go
 * through that instance. Create and upgrade events go to the Config callback, and tables are
 * created on demand with createTableIfNotExist.
 */
package com.galravo.lib.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galravo.lib.db.DBCallback;
import com.galravo.lib.db.DBHelper;
import com.galravo.lib.db.annotation.Column;
import com.galravo.lib.db.annotation.Table;
import com.galravo.lib.db.table.selector.Selector;
import com.galravo.lib.db.table.selector.WhereInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 注解驱动的SQLite数据库：@Table给出表名，@Column给出列；值一律以参数(ContentValues/selectionArgs)传入
 */
public class DBBase {

    /**
     * The shared instance that Helper and Selector use, so they all see the open helper set by
     * init.
     */
    private static final DBBase sBase = new DBBase();

    private SQLiteOpenHelper mOpenHelper;

    public static DBBase getBase() {
        return sBase;
    }

    public static Config builcConfig() {
        return new Config();
    }

    public static DBHelper newDBHelper() {
        return new Helper();
    }

    public void init(Context context, final Config config) {
        // Uses the application context so the helper keeps no Activity alive; SQLiteOpenHelper
        // opens the database file lazily on the first getDatabase call.
        mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), config.name, null, config.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate builds no tables itself; tables come from the callback or from
                // createTableIfNotExist.
                if (config.callback != null) {
                    config.callback.dbCreate();
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.callback != null) {
                    config.callback.dbUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        // Throws NullPointerException if init has not run. Later calls return the helper's cached
        // open database, so a transaction begun here is shared by nested calls such as the list
        // save and update.
        return mOpenHelper.getWritableDatabase();
    }

    /** 退出应用时关闭数据库；之后的读写会重新打开它 */
    public void close() {
        if (mOpenHelper != null) {
            mOpenHelper.close();
        }
    }

    /**
     * 按类的注解建表：列名 类型 [PRIMARY KEY [AUTOINCREMENT]]
     */
    public void createTableIfNotExist(Class<?> cls) throws Exception {
        TableInfo table = TableInfo.get(cls);
        // For a class with @Table name user and columns id INTEGER (isId, isAuto) and name TEXT,
        // this builds CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY AUTOINCREMENT, name
        // TEXT). Columns follow getDeclaredFields order, and IF NOT EXISTS leaves an existing
        // table unchanged.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
        for (int i = 0; i < table.fields.size(); i++) {
            Column column = table.fields.get(i).getAnnotation(Column.class);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column.name()).append(' ').append(column.type());
            // AUTOINCREMENT is added only when the column is also marked isId; isAuto on its own
            // does nothing here.
            if (column.isId()) {
                sql.append(" PRIMARY KEY");
                if (column.isAuto()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        getDatabase().execSQL(sql.append(")").toString());
    }

    public static class Config {
        private String name;
        /**
         * Starts at 1; a higher number in a later init makes the helper call onUpgrade with the
         * old and new versions.
         */
        private int version = 1;
        private DBCallback callback;

        public Config setName(String name) {
            this.name = name;
            return this;
        }

        public Config setVersion(int version) {
            this.version = version;
            return this;
        }

        public Config setCallback(DBCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * 一个实体类对应的表：表名、带@Column的字段、主键字段
     */
    public static class TableInfo {
        public final String name;
        final List<Field> fields = new ArrayList<>();
        Field idField;
        private final Class<?> cls;

        private TableInfo(Class<?> cls) {
            this.cls = cls;
            Table table = cls.getAnnotation(Table.class);
            if (table == null) {
                // A class without @Table is rejected here, so every database operation on it fails
                // before touching SQLite.
                throw new IllegalArgumentException(cls.getName() + " has no @Table");
            }
            name = table.name();
            for (Field field : cls.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    // Lets toValues and toEntity read and write private fields.
                    field.setAccessible(true);
                    fields.add(field);
                    if (column.isId() && idField == null) {
                        idField = field;
                    }
                }
            }
        }

        /**
         * Builds a fresh TableInfo on each call, so the reflection scan runs again each time.
         */
        public static TableInfo get(Class<?> cls) {
            return new TableInfo(cls);
        }

        /**
         * 条件里的key可以是字段名或列名，统一换成列名
         */
        public String columnOf(String key) {
            // A matching field name is mapped to its @Column name, so a field userName with column
            // user_name turns userName into user_name; any other key passes through unchanged as a
            // column name.
            for (Field field : fields) {
                if (field.getName().equals(key)) {
                    return field.getAnnotation(Column.class).name();
                }
            }
            return key;
        }

        ContentValues toValues(Object entity, boolean withId) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                Column column = field.getAnnotation(Column.class);
                // With withId false the id column is dropped, as update needs, so the key is not
                // rewritten. With withId true the id column is kept unless it is autoincrement, in
                // which case SQLite assigns it on insert.
                if (column.isId() && (!withId || column.isAuto())) {
                    continue;
                }
                Object value = field.get(entity);
                String key = column.name();
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0 and Dates as epoch milliseconds, matching how
                    // toEntity reads them back.
                    values.put(key, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(key, ((Date) value).getTime());
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    values.put(key, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(key, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    // Float is widened to double for storage; toEntity reads it back with
                    // getFloat.
                    values.put(key, ((Number) value).doubleValue());
                } else {
                    // Every other type, including String, is stored through toString.
                    values.put(key, value.toString());
                }
            }
            return values;
        }

        @SuppressWarnings("unchecked")
        public <T> T toEntity(Cursor cursor) throws Exception {
            // Requires a no-argument constructor of any visibility; without one,
            // getDeclaredConstructor throws.
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = (T) constructor.newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                // A column missing from the result or holding NULL leaves the field at the value
                // the constructor gave it.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (type == Date.class) {
                    field.set(entity, new Date(cursor.getLong(index)));
                } else {
                    // Every other field type receives the column as a String.
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        }
    }

    private static class Helper implements DBHelper {

        @Override
        public void save(@NonNull Object entity) {
            try {
                TableInfo table = TableInfo.get(entity.getClass());
                // insertOrThrow raises SQLException on a constraint failure; that error and any
                // reflection error are rethrown as a RuntimeException.
                sBase.getDatabase().insertOrThrow(table.name, null, table.toValues(entity, true));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void save(@NonNull List<Object> list) {
            SQLiteDatabase db = sBase.getDatabase();
            // All inserts share one transaction: an exception from any save skips
            // setTransactionSuccessful, so endTransaction rolls back the whole list.
            db.beginTransaction();
            try {
                for (Object entity : list) {
                    save(entity);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public <T> void update(@NonNull T entity) {
            try {
                TableInfo table = TableInfo.get(entity.getClass());
                ContentValues values = table.toValues(entity, false);
                // The id is turned into a string and bound as the single WHERE argument; for id 5
                // the update runs as idColumn=? with args {"5"}.
                String id = String.valueOf(table.idField.get(entity));
                sBase.getDatabase().update(table.name, values,
                        table.idField.getAnnotation(Column.class).name() + "=?", new String[]{id});
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public <T> void update(@NonNull List<T> entities) {
            SQLiteDatabase db = sBase.getDatabase();
            // Same all-or-nothing transaction as the list save: one failing update rolls back
            // every update in the list.
            db.beginTransaction();
            try {
                for (T entity : entities) {
                    update(entity);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public <T> T findByIdentify(Class<T> cls, String key, String value) throws Exception {
            // Returns the first matching row or null; with no orderBy set, which row comes first
            // is up to SQLite.
            List<T> list = from(cls).where(key, "=", value).find();
            return list.size() > 0 ? list.get(0) : null;
        }

        @Override
        public void delete(@NonNull Class<?> cls, @Nullable WhereInfo where) {
            TableInfo table = TableInfo.get(cls);
            // A null where deletes every row in the table.
            if (where == null) {
                sBase.getDatabase().delete(table.name, null, null);
            } else {
                sBase.getDatabase().delete(table.name, where.toSql(table), where.getArgs());
            }
        }

        @Override
        public <T> List<T> find(Class<T> cls) throws Exception {
            return from(cls).find();
        }

        @Override
        public <T> Selector<T> from(Class<T> cls) throws Exception {
            return new Selector<T>(cls);
        }
    }
}
