// Stand-in for the Hyphenate (Easemob) IM SDK's EMGroupManager: this in-process service keeps no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
