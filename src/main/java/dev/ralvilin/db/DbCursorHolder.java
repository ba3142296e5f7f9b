package dev.ralvilin.db;

import android.database.Cursor;

/**
 * Row type of DatabaseHelper.getListData/getData: a new instance is made per row and filled from
 * the cursor's current row.
 */
public interface DbCursorHolder {

    void onBind(Cursor c);
}
