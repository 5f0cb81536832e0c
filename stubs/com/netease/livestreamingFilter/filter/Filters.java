// Stand-in for the netease live-streaming SDK's filter table (compile only): sets filter i on a drawer.
package com.netease.livestreamingFilter.filter;

import com.netease.livestreamingFilter.b.b;

public class Filters {
    public static void a(b drawer, int index) {
        drawer.a(false);
    }
}
