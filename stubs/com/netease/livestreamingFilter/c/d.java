// Stand-in for the netease live-streaming SDK's video encoder (compile only, a camera/encoder device with no
// encoding): configure, start on a texture, take frames, stop.
package com.netease.livestreamingFilter.c;

public class d {
    private static final d sInstance = new d();
    private c config;
    private int textureId = -1;
    private int filter;
    private int logLevel;
    private long frames;

    public static d a() {
        return sInstance;
    }

    /** log level */
    public void d(int level) {
        logLevel = level;
    }

    /** configure */
    public void a(c config) {
        this.config = config;
    }

    /** start on a texture */
    public void c(int textureId) {
        this.textureId = textureId;
        frames = 0;
    }

    /** filter change */
    public void a(int filter) {
        this.filter = filter;
    }

    /** one frame */
    public void a(float[] texMatrix, long timestamp) {
        if (textureId >= 0) {
            frames++;
        }
    }

    /** stop */
    public void d() {
        textureId = -1;
        config = null;
    }
}
