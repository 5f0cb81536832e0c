/*
 * Dispatches one action carrying the reducer's course-update type and the value true, which
 * DownloadReducer turns into a fresh DownloadActionState for the store.
 */
package com.galravo.video.actioncreator;

import android.app.Activity;

import com.galravo.video.actionreducer.DownloadReducer;
import com.briterio.action.Action;
import com.briterio.action.ActionCreator;

public class DownloadActionCreator extends ActionCreator {

    public DownloadActionCreator(Activity activity) {
        super(activity);
    }

    public void updateMyCourseData() {
        Action action = new Action(DownloadReducer.TYPE_DOWNLOAD_UPDATA_COURSE, true);
        dispatch(action);
    }
}
