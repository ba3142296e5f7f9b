/*
 * Supplies bold header cells for the vehicle history table from a list of column titles. A null
 * title list becomes an empty one, so any column past its end gets a blank TextView with no
 * styling.
 */
package dev.ralvilin.adapter.table.header;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class VehicleHistoryDetailHeaderTableAdapter extends TableHeaderAdapter
{
    private Activity activity;
    private List<String> headerList = new ArrayList<String>();

    public VehicleHistoryDetailHeaderTableAdapter(Activity context, List<String> headerList)
    {
        super(context);
        this.activity = context;

        if(headerList != null)
            this.headerList = headerList;
    }

    @Override
    public View getHeaderView(int columnIndex, ViewGroup parentView)
    {
        TextView view = new TextView(activity);

        if(columnIndex < this.headerList.size()) {
            view.setText(headerList.get(columnIndex));
            view.setTypeface(view.getTypeface(), Typeface.BOLD);

            // Columns 3 to 5 are right-aligned to line up with the speed, oil and temperature body
            // cells, which VehicleHistoryDetailBodyTableAdapter also right-aligns. All other
            // columns are centered.
            if (columnIndex >= 3 && columnIndex <= 5)
                view.setGravity(Gravity.RIGHT);
            else
                view.setGravity(Gravity.CENTER);
        }

        return view;
    }
}
