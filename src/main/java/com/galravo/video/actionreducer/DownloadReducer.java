/*
 * Maps actions to a new DownloadActionState: the course-update type yields a fresh, empty state,
 * and every other type yields null.
 */
package com.galravo.video.actionreducer;

import android.app.Activity;

import com.galravo.video.actionstate.DownloadActionState;
import com.briterio.action.Action;
import com.briterio.reducer.Reducer;

public class DownloadReducer extends Reducer<DownloadActionState> {

    /**
     * The key is the class name with the suffix appended directly, with no separator between them.
     */
    public static final String TYPE_DOWNLOAD_UPDATA_COURSE = DownloadReducer.class.getName() + "download_update_course";

    public DownloadReducer(Activity activity) {
        super(activity);
    }

    @Override
    public DownloadActionState doAction(DownloadActionState downloadStatue, Action action) {
        DownloadActionState actionState = null;

        if(TYPE_DOWNLOAD_UPDATA_COURSE.equals(action.getType())) {
            actionState = new DownloadActionState();
        }
        return actionState;
    }
}
