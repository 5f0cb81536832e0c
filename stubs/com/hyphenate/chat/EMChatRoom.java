// Stand-in for the Hyphenate (Easemob) IM SDK's EMChatRoom: a joined chat room.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
