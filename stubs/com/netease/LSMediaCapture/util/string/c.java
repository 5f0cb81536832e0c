// Stand-in for a string helper of the netease live-streaming SDK (compile only): b(s) tells whether s is empty.
package com.netease.LSMediaCapture.util.string;

public class c {
    public static boolean b(String s) {
        return s == null || s.length() == 0;
    }
}
