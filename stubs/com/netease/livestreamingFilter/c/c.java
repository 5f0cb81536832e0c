// Stand-in for the netease live-streaming SDK's encoder configuration (compile only): takes the GL context to share.
package com.netease.livestreamingFilter.c;

import android.opengl.EGLContext;

public class c {
    EGLContext sharedContext;

    public void a(EGLContext context) {
        sharedContext = context;
    }
}
