/*
 * Holds one notification row. A DbCursorHolder query creates an instance per row and fills it
 * through onBind; the setters let the same fields be set directly. The flags stay plain ints,
 * matching their integer columns.
 */
package dev.ralvilin.data;

import android.database.Cursor;

import dev.ralvilin.db.DbCursorHolder;

/**
 * One row of the notification_data table. isOpened is 0 while unread and 1 once opened; type is
 * 1 for a vehicle and 2 for a job notification.
 */
public class NotificationData implements DbCursorHolder {

    /**
     * Set only by onBind; it has no setter, so an object built with setters keeps 0.
     */
    private int id;
    private String messageId;
    private String title;
    private String detail;
    private String username;
    private String pairedData;
    private String clickAction;
    /**
     * An int column value rather than a boolean: 0 for unread, 1 for opened.
     */
    private int isOpened;
    private long receivedTime;
    private long sentTime;
    private int type;

    public NotificationData() {
    }

    @Override
    public void onBind(Cursor c) {
        // Columns are looked up by name on every bind, so their order in the query does not
        // matter, but the query must select all eleven names.
        id = c.getInt(c.getColumnIndex("id"));
        messageId = c.getString(c.getColumnIndex("message_id"));
        title = c.getString(c.getColumnIndex("title"));
        detail = c.getString(c.getColumnIndex("detail"));
        username = c.getString(c.getColumnIndex("username"));
        pairedData = c.getString(c.getColumnIndex("paired_data"));
        clickAction = c.getString(c.getColumnIndex("click_action"));
        // Read as an int, like the column, with no conversion to boolean.
        isOpened = c.getInt(c.getColumnIndex("is_opened"));
        receivedTime = c.getLong(c.getColumnIndex("received_time"));
        sentTime = c.getLong(c.getColumnIndex("sent_time"));
        type = c.getInt(c.getColumnIndex("type"));
    }

    public int getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPairedData() {
        return pairedData;
    }

    public void setPairedData(String pairedData) {
        this.pairedData = pairedData;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Returns the raw 0 or 1, so callers compare the result with those numbers.
     */
    public int getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(int isOpened) {
        this.isOpened = isOpened;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
