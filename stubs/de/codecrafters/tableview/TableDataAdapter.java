// Stand-in for de.codecrafters TableView's TableDataAdapter: an ArrayAdapter whose rows are built
// from one cell view per column of the TableView it is set on.
package de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {
    /** Set by TableView.setDataAdapter; gives the column count and weights. */
    TableView<T> tableView;

    /**
     * A null list is taken as an empty table.
     */
    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data != null ? data : new ArrayList<T>());
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    /**
     * Builds a new row every time (cells are not recycled). The item is not read here, so a row
     * index past the data only gives whatever cells getCellView makes for it.
     */
    @Override
    public View getView(int rowIndex, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int columnIndex = 0; columnIndex < tableView.getColumnCount(); columnIndex++) {
            row.addView(getCellView(rowIndex, columnIndex, row), tableView.getCellLayoutParams(columnIndex));
        }
        return row;
    }
}
