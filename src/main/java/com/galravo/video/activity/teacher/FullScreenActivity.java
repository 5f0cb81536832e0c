/*
 * Full-screen player started with a start position, a video URL, a play state and a caller tag in
 * its intent. It plays the URL as mp4 when shown, pausing at once if the caller was paused, and
 * returns the current position and play state as its result. When another device logs in, the
 * position is stored in preferences instead, and the play state too for two known callers.
 */
package com.galravo.video.activity.teacher;

import android.content.Intent;
import android.os.Bundle;

import com.galravo.lib.video.google.PlayerActivity;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;

/**
 * 全屏播放界面
 */
public class FullScreenActivity extends PlayerActivity {

    private String videoUrl;
    private boolean isPlaying;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerPosition = getIntent().getLongExtra("position", 0);
        videoUrl = getIntent().getStringExtra("videoUrl");
        // A missing ISPLAYING extra counts as playing.
        isPlaying = getIntent().getBooleanExtra("ISPLAYING", true);
        from = getIntent().getStringExtra("fromtype");
        mediaController.setInVisibleSomeView();
    }

    @Override
    public void onShown() {
        play(videoUrl, "mp4");
        // isPlaying becomes true after the pause, so later onShown calls do not pause again.
        if (!isPlaying && player != null && player.getPlayerControl() != null) {
            player.getPlayerControl().pause();
            isPlaying = true;
        }
    }

    @Override
    public void setResult() {
        if (player != null) {
            LogUtils.e("FullScreenActivity", "setResult");
            long position = player.getCurrentPosition();
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // Reported as playing when no player control exists.
            boolean isplay = true;
            if (player != null && player.getPlayerControl() != null)
                isplay = player.getPlayerControl().isPlaying();
            intent.putExtra("ISPLAYING", isplay);
            setResult(0, intent);
        }

        super.setResult();
    }

    @Override
    public void anotherDeviceLoginHandler() {
        if (player != null && player.getPlayerControl() != null) {
            long position = player.getCurrentPosition();
            // Other caller tags store only the position.
            if ("TeacherDetailActivity".equals(from)) {
                SharePreferencesUtils.insertBoolean("ISTEACHERDTEAILPLAYING", player.getPlayerControl().isPlaying());
            } else if ("ClassCourseInfoActivity".equals(from)) {
                SharePreferencesUtils.insertBoolean("ISCLASSCOURSEINFOPLAYING", player.getPlayerControl().isPlaying());
            }
            SharePreferencesUtils.insertLong("PLAYINGPOSITION", position);
        }
    }
}
