package com.galravo.lib.db;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galravo.lib.db.table.selector.Selector;
import com.galravo.lib.db.table.selector.WhereInfo;

import java.util.List;

public interface DBHelper {

    /**
     * 保存对象
     *
     * @param entity
     */
    void save(@NonNull Object entity);

    /**
     * 保存对象列表
     *
     * @param list
     */
    void save(@NonNull List<Object> list);

    /**
     * 更新一条记录
     *
     * @param entity 实体Model
     * @param <T>
     */
    <T> void update(@NonNull T entity);

    /**
     * 更新多条记录
     *
     * @param entities 实体Model
     * @param <T>
     */
    <T> void update(@NonNull List<T> entities);

    /**
     * 通过主键查询一条数据
     *
     * @param cls 数据库表对应的java类
     * @param key 主键
     * @return model
     * @throws Exception
     */
    <T> T findByIdentify(Class<T> cls, String key, String value) throws Exception;


    /**
     * 根据条件删除数据
     *
     * @param cls   数据库表对应的java类
     * @param where where条件
     */
    void delete(@NonNull Class<?> cls, @Nullable WhereInfo where);


    /**
     * 查询所有记录
     *
     * @param cls 数据库表对应的java类
     * @return List<T>
     * @throws Exception
     */
    <T> List<T> find(Class<T> cls) throws Exception;


    /**
     * 根据tableName创建Selector
     *
     * @param cls 数据库表对应的java类
     * @return Selector
     * @throws Exception
     */
    <T> Selector<T> from(Class<T> cls) throws Exception;

}
