// Stand-in for the netease live-streaming SDK's full-frame drawer (compile only): makes a texture id, draws nothing.
package com.netease.livestreamingFilter.b;

import android.opengl.GLES20;

public class b {
    d program;

    public b(d program) {
        this.program = program;
    }

    /** a new external texture */
    public int b() {
        int[] t = new int[1];
        GLES20.glGenTextures(1, t, 0);
        return t[0];
    }

    /** draw a frame */
    public void a(int textureId, float[] texMatrix) {
    }

    /** release */
    public void a(boolean releaseProgram) {
        if (releaseProgram) {
            program = null;
        }
    }
}
