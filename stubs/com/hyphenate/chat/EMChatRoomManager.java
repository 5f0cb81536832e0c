// Stand-in for the Hyphenate (Easemob) IM SDK's EMChatRoomManager: join/leave chat rooms of the in-process service.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMValueCallBack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Joining accepts any non-empty room id, records it locally and returns a room that carries only
 * its id, whereas the Hyphenate SDK asks the server, which rejects a room that does not exist.
 */
public class EMChatRoomManager {
    private final EMClient client;
    private final Set<String> joined = Collections.synchronizedSet(new HashSet<String>());

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                if (client.currentUser == null) {
                    callback.onError(EMClient.USER_NOT_LOGIN, "not logged in");
                } else if (TextUtils.isEmpty(roomId)) {
                    callback.onError(600, "invalid chat room id");
                } else {
                    joined.add(roomId);
                    callback.onSuccess(new EMChatRoom(roomId));
                }
            }
        });
    }

    public void leaveChatRoom(String roomId) {
        joined.remove(roomId);
    }

    boolean isJoined(String roomId) {
        return joined.contains(roomId);
    }

    void leaveAll() {
        joined.clear();
    }
}
