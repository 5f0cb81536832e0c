/*
 * Receives download progress, the saved file, or the failure exception.
 */
package com.galravo.lib.http;

import java.io.File;

public interface HttpFileCallback {

    void onError(Exception e);

    void onResponse(File response);

    void inProgress(float progress, long total);
}
