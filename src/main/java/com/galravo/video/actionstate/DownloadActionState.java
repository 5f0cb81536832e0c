/*
 * Store state holding a single public, mutable download state field.
 */
package com.galravo.video.actionstate;

import com.galravo.lib.http.download.DownloadState;
import com.briterio.store.State;

public class DownloadActionState implements State {
    public DownloadState state;
}
