// Stand-in for the Hyphenate (Easemob) IM SDK's EMClient: an in-process chat service for one client (this app).
// Callbacks and message listeners are called on a worker thread, as the real SDK does.
//
// Test injection point: EMClient.deliverMessage(EMMessage) hands a message from another user to this client,
// as the service would when someone else sends it: e.g.
//   EMMessage m = EMMessage.createTxtSendMessage(text, roomId); m.setFrom("other"); m.setChatType(ChatRoom);
//   EMClient.deliverMessage(m);
// A room message reaches the listeners only while this client is in that room, a single-chat message only
// when it is addressed to the logged-in user; a message whose sender is the logged-in user is not echoed.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {
    static final int USER_NOT_LOGIN = 201;
    static final int INVALID_USER_NAME = 101;

    private static final EMClient sInstance = new EMClient();

    final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "em-worker");
            t.setDaemon(true);
            return t;
        }
    });
    volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return sInstance;
    }

    /** The in-process service needs no set-up. */
    public void init(Context context, EMOptions options) {
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    callback.onError(INVALID_USER_NAME, "invalid user name or password");
                    return;
                }
                currentUser = username;
                callback.onSuccess();
            }
        });
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
        chatroomManager.leaveAll();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Test injection point: a message sent by another user reaches this client (see the top of this file). */
    public static void deliverMessage(final EMMessage message) {
        sInstance.worker.execute(new Runnable() {
            @Override
            public void run() {
                sInstance.chatManager.receive(message);
            }
        });
    }
}
