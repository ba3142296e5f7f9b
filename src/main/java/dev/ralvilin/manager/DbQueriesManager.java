/*
 * Runs notification queries against a local SQLite database through DatabaseHelper, using a shared
 * instance created lazily by getInstance. Construction creates the app root and database
 * directories and opens the database once, then closes the helper. The two list queries build SQL
 * for the current user from UserManager and turn any exception into an empty list. The
 * synchronized writes fill ContentValues and condition maps for the helper and let its exceptions
 * reach the caller.
 */
package dev.ralvilin.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.Contextor;
import dev.ralvilin.common.util.FilesUtils;
import dev.ralvilin.data.NotificationData;
import dev.ralvilin.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbQueriesManager {
    private static DbQueriesManager instance;
    private SQLiteDatabase db;
    private DatabaseHelper databaseHelper;

    public static DbQueriesManager getInstance() {
        if (instance == null) {
            instance = new DbQueriesManager();
        }
        return instance;
    }

    public DbQueriesManager() {
        initialTable();
    }

    /**
     * Opens a readable database once after creating the directories. The helper is then closed in
     * finally even if either step throws, and failures are only printed.
     */
    private void initialTable() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(Contextor.getInstance().getContext());
        }

        if (databaseHelper != null) {
            try {
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
                FilesUtils.createDirectory(AppConstant.DIR_APP_DB);
                databaseHelper.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                databaseHelper.close();
            }
        }
    }

    public boolean isInTransaction() {
        return databaseHelper != null && databaseHelper.isInTransaction();
    }

    /**
     * Each transaction call delegates to the helper and does nothing when the helper is null.
     * Commit maps to setTransactionSuccessful and rollback maps to setTransactionFailed.
     */
    public void beginWriteTransaction() {
        if (databaseHelper != null) {
            databaseHelper.beginWriteTransaction();
        }
    }

    public void commitWriteTransaction() {
        if (databaseHelper != null) {
            databaseHelper.setTransactionSuccessful();
        }
    }

    public void rollBackWriteTransaction() {
        if (databaseHelper != null) {
            databaseHelper.setTransactionFailed();
        }
    }

    // Quotes a value as an SQL string literal, doubling embedded single quotes
    public static String addSingleQuoteInString(String str) {
        // For example, O'Brien becomes 'O''Brien'. A null string yields the word null inside
        // quotes, not SQL NULL.
        return "'" + (str == null ? null : str.replace("'", "''")) + "'";
    }

    /**
     * Returns every notification row of the logged-in user, highest id first. On any exception the
     * empty list is returned.
     */
    public List<NotificationData> getAllNotificationData(final int offset) {
        String username = UserManager.getInstance().getUser();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("*")
                .append(" FROM ").append("notification_data")
                .append(" WHERE ").append("username").append(" = ").append(addSingleQuoteInString(username)).append(" ")
                .append(" ORDER BY ").append("id").append(" DESC");

        List<NotificationData> list = new ArrayList<>();

        try {
            list = databaseHelper.getListData(sql.toString(), NotificationData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public int countUnReadNotification() {
        Map<String, String> condition = new HashMap<>();
        // Unread rows of the current user are those with is_opened 0.
        condition.put("is_opened", Integer.toString(0));
        condition.put("username", UserManager.getInstance().getUser());
        // Counts through the helper with an equality map, so no SQL is built here. Exceptions are
        // not caught.
        return (int) databaseHelper.getCount("notification_data", condition);
    }

    /**
     * Works like getAllNotificationData but keeps only rows whose type is 2.
     */
    public List<NotificationData> getPacJobNotificationData(final int offset) {
        String username = UserManager.getInstance().getUser();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("*")
                .append(" FROM ").append("notification_data")
                .append(" WHERE ").append("username").append(" = ").append(addSingleQuoteInString(username)).append(" ")
                .append(" AND ").append("type").append(" = ").append(2)
                .append(" ORDER BY ").append("id").append(" DESC");

        List<NotificationData> list = new ArrayList<>();

        try {
            list = databaseHelper.getListData(sql.toString(), NotificationData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Being synchronized serializes the writes made through this instance. Every column is copied
     * from the data object, and helper failures propagate to the caller.
     */
    public synchronized void insertNotificationData(@NonNull NotificationData notificationData) throws Exception {
        ContentValues data = new ContentValues();
        data.put("message_id", notificationData.getMessageId());
        data.put("title", notificationData.getTitle());
        data.put("detail", notificationData.getDetail());
        data.put("username", notificationData.getUsername());
        data.put("paired_data", notificationData.getPairedData());
        data.put("click_action", notificationData.getClickAction());
        data.put("is_opened", notificationData.getIsOpened());
        data.put("received_time", notificationData.getReceivedTime());
        data.put("sent_time", notificationData.getSentTime());
        data.put("type", notificationData.getType());

        databaseHelper.insertData(data, "notification_data");
    }

    public synchronized void updateNotificationOpened(int id, boolean isOpened) throws Exception {
        ContentValues data = new ContentValues();
        Map<String, String> condition = new HashMap<>();
        // The flag is stored as the text 1 or 0, which matches the 0 compared in
        // countUnReadNotification. The row is matched by id.
        data.put("is_opened", Integer.toString(isOpened ? 1 : 0));
        condition.put("id", Integer.toString(id));
        databaseHelper.updateData(condition, data, "notification_data");
    }

    public synchronized void updateNotificationOpenedByMessageId(String messageId, boolean isOpened) throws Exception {
        ContentValues data = new ContentValues();
        Map<String, String> condition = new HashMap<>();
        data.put("is_opened", Integer.toString(isOpened ? 1 : 0));
        // Updates every row carrying this message id, whatever user it belongs to.
        condition.put("message_id", messageId);
        databaseHelper.updateData(condition, data, "notification_data");
    }

    /**
     * Deletes only the notification rows of the given user; no other table is touched here.
     */
    public synchronized void deleteUserDatabase(String username) throws Exception {
        Map<String, String> condition = new HashMap<>();
        condition.put("username", username);
        databaseHelper.deleteData(condition, "notification_data");

    }
}
