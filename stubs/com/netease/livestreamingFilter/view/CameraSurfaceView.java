// Stand-in for the netease live-streaming SDK's camera preview view (compile only): a GLSurfaceView with a camera
// device (a(): open state) and a handler b that receives the preview SurfaceTexture.
package com.netease.livestreamingFilter.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CameraSurfaceView extends GLSurfaceView {
    private final b handler = new b(this);
    private final a camera = new a();
    SurfaceTexture previewTexture;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public b i() {
        return handler;
    }

    public a b() {
        return camera;
    }

    /** The view's handler; message 1001 carries the preview SurfaceTexture. */
    public static class b extends Handler {
        private final CameraSurfaceView view;

        b(CameraSurfaceView view) {
            super(Looper.getMainLooper());
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                view.previewTexture = (SurfaceTexture) msg.obj;
            }
        }
    }

    /** Camera holder: d() is the device, h() opens it for the preview. */
    public static class a {
        private final c device = new c();

        public c d() {
            return device;
        }

        public void h() {
            device.open = true;
        }
    }

    /** Camera device: h() tells whether it is open, d() closes it. */
    public static class c {
        boolean open;

        public boolean h() {
            return open;
        }

        public void d() {
            open = false;
        }
    }
}
