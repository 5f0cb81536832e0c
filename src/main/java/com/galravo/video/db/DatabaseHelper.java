/*
 * Static front for the DBBase library. initMyDatabase configures DBBase with a name, a version and
 * a DBCallbackHelper, then creates tables for SearchModel, TableMessage and MessageDetail. find,
 * save and delete each take a fresh helper from DBBase.newDBHelper(). Both find overloads turn any
 * exception into an empty list, while save and delete let exceptions propagate to the caller.
 */
package com.galravo.video.db;

import android.app.Application;

import com.galravo.lib.db.table.DBBase;
import com.galravo.lib.db.table.selector.WhereInfo;
import com.galravo.video.model.dbmodel.MessageDetail;
import com.galravo.video.model.dbmodel.SearchModel;
import com.galravo.video.model.dbmodel.TableMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库Helper
 */
public class DatabaseHelper {

    public static void initMyDatabase(Application app) {
        // Same file name and version as DataBaseManager uses (galravo_video.db, 4).
        String dbname = "galravo_video.db";
        int dbversion = 4;
        DBBase.Config config = DBBase.builcConfig().setName(dbname).setVersion(dbversion)
                .setCallback(new DBCallbackHelper());
        DBBase.getBase().init(app, config);

        // All three creations share one try, so a failure on one table skips the tables after it
        // but only logs and does not stop initialisation.
        try {
            DBBase.getBase().createTableIfNotExist(SearchModel.class);
            DBBase.getBase().createTableIfNotExist(TableMessage.class);
            DBBase.getBase().createTableIfNotExist(MessageDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> find(Class<T> model) {
        List<T> list;
        try {
            list = DBBase.newDBHelper().find(model);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty list rather than null, so callers can iterate the result without a null
            // check.
            list = new ArrayList<>(0);
        }
        return list;
    }

    /**
     * The three strings form one where clause, for example ("msg_id", "=", "5").
     */
    public static <T> List<T> find(Class<T> model, String key, String symbol, String value) {
        List<T> list;
        try {
            list = DBBase.newDBHelper().from(model).where(key ,symbol,value).find();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>(0);
        }
        return list;
    }

    public static void save(Object object) {
        DBBase.newDBHelper().save(object);
    }

    public static void delete(Class<?> model, WhereInfo whereInfo) {
        DBBase.newDBHelper().delete(model, whereInfo);
    }
}
