/*
 * Contract for a playback control overlay: showing, hiding, enabling, binding to a player and
 * anchor, plus error tip, fullscreen exit, pause and centre view.
 */
package com.galravo.lib.video.ijk.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void show(int timeout);

    void showExceptionView(String exceptionInfo,boolean retry);

    void exitFullScreen();

    void pause();

    void showCenterView();


}
