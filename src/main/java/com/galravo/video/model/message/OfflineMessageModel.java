/*
 * Serializable batch of offline messages: a currentTime value plus a list of MessageListBean
 * entries, each with sender, text, link and user fields.
 */
package com.galravo.video.model.message;

import java.io.Serializable;
import java.util.List;

public class OfflineMessageModel implements Serializable {
    public long currentTime;
    public List<MessageListBean> messageList;

    public static class MessageListBean implements Serializable {
        public String messageFrom;
        public String title;
        public String content;
        public long sendTime2;
        public String messageId2;
        public String headPic;
        public String linkUrl;
        public int userId;
        public int passThrough;
    }
}
