// Stand-in for a class of the netease live-streaming SDK (compile only): the capture object the filter renderer keeps a field of.
package com.netease.LSMediaCapture;

public class v {
}
