/*
 * Handles the response of a task request sent by SchemeDoTask. A HasLiveCourseModel whose
 * hasbegining flag is set opens ACTION_COURSELIST. Otherwise a dialog offers to open
 * ACTION_CLASSCOURSETEACHERLIST, and any other response type is ignored.
 */
package com.galravo.video.scheme;

import android.app.Dialog;
import android.content.Context;

import com.galravo.video.BaseActivity;
import com.galravo.video.model.dotaskmodel.HasLiveCourseModel;
import com.galravo.video.utils.DialogUtils;

public class DoTaskHelper {


    DoTaskHelper() {

    }

    public static DoTaskHelper newInstance() {
        return new DoTaskHelper();
    }

    /**
     * <p>从接口获取数据后做后续操作</p> <p/>
     * <pre>例</pre>
     * {@code public void task(Context context, Object object) {
     * if (object instanceof LiveModel) {
     * LiveModel liveModel = (LiveModel) object;
     * ......
     * }
     * }}
     *
     * @param object 接口返回的数据
     */
    public void task(final Context context, Object object) {
        // The context is cast to BaseActivity in both branches, so callers must pass a
        // BaseActivity.
        if (object instanceof HasLiveCourseModel) {
            HasLiveCourseModel model = (HasLiveCourseModel) object;
            if (model.hasbegining) {
                SchemeManager.startActivity(((BaseActivity) context), SchemeActions.ACTION_COURSELIST);
            } else {
                // The dialog says no matching course exists, and its "去购课" button opens the
                // teacher list.
                DialogUtils.show(context, "提示", false, "没有符合条件的课程", 0, null, null, "去购课", new DialogUtils.OnClickDialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        SchemeManager.startActivity(((BaseActivity) context), SchemeActions.ACTION_CLASSCOURSETEACHERLIST);
                    }
                });
            }
        }
    }

}
