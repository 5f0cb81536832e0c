/*
 * Maps one pushed message to a row of table_msg_detail through the Column annotations. The receive
 * date and the read flag are stored as integers, and their getters and setters convert them back
 * to Date and boolean.
 */
package com.galravo.video.model.dbmodel;

import com.galravo.lib.db.annotation.Column;
import com.galravo.lib.db.annotation.Table;

import java.util.Date;

/**
 * 一条推送消息。列名与字段名相同（查询里直接用 msgType、userId、receiveDate、read 等）。
 * read 存 0/1，receiveDate 存毫秒数，便于按时间排序。
 * 表名不用旧的 table_message_detail（DataBaseManager 建的旧表只有 message、msg_id 两列）。
 */
@Table(name = "table_msg_detail")
public class MessageDetail {
    /**
     * Auto-increment key with no setter, so its value comes from the table.
     */
    @Column(isId = true, name = "_id", type = "INTEGER", isAuto = true)
    private int _id;

    @Column(name = "msgId")
    private String msgId;

    @Column(name = "title")
    private String title;

    @Column(name = "message")
    private String message;

    /** 1000 系统通知，1001 老师动态，1002 运营消息 */
    @Column(name = "msgType")
    private String msgType;

    @Column(name = "actionLink")
    private String actionLink;

    @Column(name = "headerPic")
    private String headerPic;

    @Column(name = "userId")
    private String userId;

    /**
     * Milliseconds since the epoch; 0 stands for unset.
     */
    @Column(name = "receiveDate", type = "INTEGER")
    private long receiveDate;

    /**
     * 1 means read; any other value means unread.
     */
    @Column(name = "read", type = "INTEGER")
    private int read;

    public MessageDetail() {
    }

    public int get_id() {
        return _id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 未设置时为 null */
    public Date getReceiveDate() {
        // For example, a stored 1500 gives a Date 1.5 seconds after the epoch, and the unset value
        // 0 gives null.
        return receiveDate == 0 ? null : new Date(receiveDate);
    }

    public void setReceiveDate(Date receiveDate) {
        // A null Date is stored as 0, which getReceiveDate turns back into null.
        this.receiveDate = receiveDate == null ? 0 : receiveDate.getTime();
    }

    public boolean isRead() {
        // Any stored value other than 1 reads as unread, including values that setRead did not
        // write.
        return read == 1;
    }

    public void setRead(boolean read) {
        // Stored as 1 or 0 so that queries can filter on the read column.
        this.read = read ? 1 : 0;
    }
}
