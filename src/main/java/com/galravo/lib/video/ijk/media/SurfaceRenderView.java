/*
 * Adapts a SurfaceView to IRenderView. A SurfaceHolder callback records whether the surface exists
 * and its last format and size, then repeats each event to every registered render callback. Each
 * event passes one shared ISurfaceHolder that binds a player to this view's holder. A callback
 * added while the surface exists is sent created and changed at once with the stored values.
 */
package com.galravo.lib.video.ijk.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * IRenderView on a SurfaceView: forwards the SurfaceHolder events to the render callbacks.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    /**
     * Each event loop iterates over a copy, so a callback may add or remove callbacks during the
     * event without a ConcurrentModificationException.
     */
    private final List<IRenderCallback> mCallbacks = new ArrayList<>();
    /**
     * Last surface state, replayed by addRenderCallback; format and size stay 0 until the first
     * surfaceChanged.
     */
    private boolean mSurfaceCreated;
    private int mFormat, mWidth, mHeight;

    private final ISurfaceHolder mSurfaceHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            // A null player is ignored.
            if (mp != null) mp.setDisplay(getHolder());
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceCreated = true;
                // Width and height are sent as 0 here; the real size follows in surfaceChanged.
                for (IRenderCallback c : new ArrayList<>(mCallbacks)) c.onSurfaceCreated(mSurfaceHolder, 0, 0);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mFormat = format;
                mWidth = width;
                mHeight = height;
                for (IRenderCallback c : new ArrayList<>(mCallbacks)) c.onSurfaceChanged(mSurfaceHolder, format, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceCreated = false;
                for (IRenderCallback c : new ArrayList<>(mCallbacks)) c.onSurfaceDestroyed(mSurfaceHolder);
            }
        });
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored. Otherwise the surface buffer is fixed to the video size,
        // for example 1280x720, and layout is redone.
        if (videoWidth > 0 && videoHeight > 0) {
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    /** A callback added after the surface exists is told about it at once. */
    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.add(callback);
        if (mSurfaceCreated) {
            callback.onSurfaceCreated(mSurfaceHolder, mWidth, mHeight);
            callback.onSurfaceChanged(mSurfaceHolder, mFormat, mWidth, mHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.remove(callback);
    }
}
