// Stand-in for de.codecrafters TableView's TableHeaderAdapter: makes the header cell of each column.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {

    public TableHeaderAdapter(Context context) {
    }

    /**
     * Called by the TableView once per column whenever its header row is built.
     */
    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);
}
