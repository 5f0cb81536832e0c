// Stand-in for the Hyphenate (Easemob) IM SDK's EMChatManager: sends messages and keeps the message listeners.
// This process holds the only client, so a sent message reaches no one here except a single-chat message to the
// logged-in user (from another sender); other incoming messages come from EMClient.deliverMessage (the test
// injection point).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void sendMessage(final EMMessage message) {
        client.worker.execute(new Runnable() {
            @Override
            public void run() {
                if (client.currentUser == null) {
                    if (message.statusCallback != null) {
                        message.statusCallback.onError(EMClient.USER_NOT_LOGIN, "not logged in");
                    }
                } else if (message.getChatType() == EMMessage.ChatType.ChatRoom
                        && !client.chatroomManager().isJoined(message.getTo())) {
                    if (message.statusCallback != null) {
                        message.statusCallback.onError(603, "not in chat room " + message.getTo());
                    }
                } else {
                    if (message.statusCallback != null) {
                        message.statusCallback.onSuccess();
                    }
                    // a single-chat message to the user logged in here reaches this client
                    if (message.getChatType() == EMMessage.ChatType.Chat) {
                        receive(message);
                    }
                }
            }
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void loadAllConversations() {
    }

    /** Called on the worker thread for a message from another user. */
    void receive(EMMessage message) {
        String me = client.currentUser;
        if (me == null || me.equals(message.getFrom())) {
            return;
        }
        boolean forMe = message.getChatType() == EMMessage.ChatType.ChatRoom
                ? client.chatroomManager().isJoined(message.getTo()) : me.equals(message.getTo());
        if (!forMe) {
            return;
        }
        List<EMMessage> list = new ArrayList<EMMessage>(Collections.singletonList(message));
        for (EMMessageListener l : listeners) {
            if (message.getType() == EMMessage.Type.CMD) {
                l.onCmdMessageReceived(list);
            } else {
                l.onMessageReceived(list);
            }
        }
    }
}
