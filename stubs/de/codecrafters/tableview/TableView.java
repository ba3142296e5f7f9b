// Stand-in for de.codecrafters TableView: a vertical LinearLayout holding a header row made by the
// TableHeaderAdapter and a ListView of rows made by the TableDataAdapter. Column widths follow the
// TableColumnWeightModel; a row click is passed to every TableDataClickListener with the row's item.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import java.util.ArrayList;
import java.util.List;

public class TableView<T> extends LinearLayout {
    private final LinearLayout headerView;
    private final ListView dataView;
    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();

    private int columnCount;
    private TableColumnWeightModel columnModel;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;

    public TableView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);

        headerView = new LinearLayout(context);
        headerView.setOrientation(HORIZONTAL);
        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // No dividers, so the table's height is exactly the sum of its rows.
        dataView = new ListView(context);
        dataView.setDivider(null);
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (TableDataClickListener<T> listener : dataClickListeners) {
                    listener.onDataClicked(position, dataAdapter.getItem(position));
                }
            }
        });
        addView(dataView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        refreshColumns();
    }

    int getColumnCount() {
        return columnCount;
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        this.columnModel = columnModel;
        refreshColumns();
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        refreshColumns();
    }

    public void setHeaderBackgroundColor(int color) {
        headerView.setBackgroundColor(color);
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.tableView = this;
        dataView.setAdapter(dataAdapter);
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    /**
     * Cells fill the row's height; columns the weight model does not cover get weight 1.
     */
    LayoutParams getCellLayoutParams(int columnIndex) {
        int weight = columnModel != null && columnIndex < columnModel.getColumnCount()
                ? columnModel.getColumnWeight(columnIndex) : 1;
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
    }

    /** Rebuilds the header row and redraws the data rows with the current columns. */
    private void refreshColumns() {
        headerView.removeAllViews();
        if (headerAdapter != null) {
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                headerView.addView(headerAdapter.getHeaderView(columnIndex, headerView), getCellLayoutParams(columnIndex));
            }
        }
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }
}
