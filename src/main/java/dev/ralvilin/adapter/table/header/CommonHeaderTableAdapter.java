/*
 * Supplies header cells for a table from a list of column titles, each drawn as a bold, centered
 * 12sp TextView. A null title list is replaced by an empty one. Columns with no matching title get
 * a plain empty TextView.
 */
package dev.ralvilin.adapter.table.header;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonHeaderTableAdapter extends TableHeaderAdapter
{
    private Activity activity;
    private List<String> headerList = new ArrayList<String>();

    public CommonHeaderTableAdapter(Activity context, List<String> headerList)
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

        // Covers a table with more columns than titles; such columns get a blank header with no
        // styling.
        if(columnIndex < this.headerList.size()) {
            view.setText(headerList.get(columnIndex));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
            view.setGravity(Gravity.CENTER);
        }

        return view;
    }
}
