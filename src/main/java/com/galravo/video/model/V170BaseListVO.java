package com.galravo.video.model;

import java.io.Serializable;

/**
 * 根级别的类，其下放包含了 分页所必须的信息
 */
public class V170BaseListVO implements Serializable {
    /**
     * 当前页码（第一页从1开始）
     */
    public int page;

    /**
     * 是否有下一页（true：有下一页，false：无下一页）
     */
    public boolean hasMore;

    /**
     * 每页的显示数量
     */
    public int pageSize;

    /**
     * 返回数据列表的总数
     */
    public int totalCount;

    /**
     * 查询时间
     */
    public long queryTime;

    /**
     * 分页总数(总页数)
     */
    public int totalPage;

}
