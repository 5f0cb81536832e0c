// Stand-in for the netease live-streaming SDK's GL program (compile only), of a texture kind.
package com.netease.livestreamingFilter.b;

public class d {
    public enum a { TEXTURE_2D, TEXTURE_EXT }

    final a kind;

    public d(a kind) {
        this.kind = kind;
    }
}
