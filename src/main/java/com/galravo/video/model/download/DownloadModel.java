/*
 * Holds one downloadable course group and its child play entries, each with a selection flag, and
 * keeps the group flag in step with the children. Selecting one child recomputes the group flag,
 * while selecting the group pushes its flag to every child and returns only the children that
 * changed. Both group and children must be non-null before any method is called.
 */
package com.galravo.video.model.download;

import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadModel implements Serializable {

    public Group group;
    public List<Child> children;


    public static class Group implements Serializable {

        public boolean isSelect = false;
        public String title;
        public String teacherName;
        public long courseId;
        public int during; //时长
        public long startTime;
        public long endTime;
        public int type;

        /**
         * Key built from courseId and type: courseId 42 with type 1 passes "42" and "_1" to
         * StringUtils.join, the same inputs OndemandPlayData.identity uses.
         */
        public String identity() {
            return StringUtils.join(String.valueOf(courseId), "_" + String.valueOf(type));
        }


    }

    public static class Child implements Serializable {

        public OndemandPlayData model;
        public boolean isSelect = false;
    }


    /**
     * The group ends true only if every child, including the one just set, is selected; a bad
     * position throws before anything changes.
     */
    public void setSelectSingleChild(final boolean isSelect, int position) {
        children.get(position).isSelect = isSelect;
        for (Child child : children) {
            if (!child.isSelect) {
                group.isSelect = false;
                return;
            }
        }
        group.isSelect = true;
    }

    //设置屏幕当前显示子条目的选中状态
    //对于选中需要操作的数据库的实体 用list 返回
    public List<Child> setSelectForCurrentChildren(final boolean isSelect) {

        group.isSelect = isSelect;

        List<Child> changeChildren = new ArrayList<Child>(5);
        for (Child child : children) {
            if (child.isSelect != isSelect) { //只收集状态实际改变的条目
                child.isSelect = isSelect;
                changeChildren.add(child);
            }
        }

        return changeChildren;

    }

    /**
     * An empty list counts as all selected and returns true.
     */
    public boolean getIsSelectAllChildren() {

        for (Child child : children) {
            if (!child.isSelect) {
                return false;
            }
        }
        return true;
    }
}
