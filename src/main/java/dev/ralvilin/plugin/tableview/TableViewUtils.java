package dev.ralvilin.plugin.tableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.crashlytics.android.Crashlytics;

import de.codecrafters.tableview.TableView;

/**
 * Sizes a TableView to the full height of its rows.
 */
public class TableViewUtils {

    public static void setTableViwHeight(TableView tbv) {
        if (tbv != null) {
            try {
                ListAdapter listAdapter = tbv.getDataAdapter();
                if (listAdapter != null) {
                    int numberOfItems = listAdapter.getCount() + 1;

                    int totalItemsHeight = 0;
                    for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                        // The one item past the rows is the header row, the table's first child.
                        View item = (itemPos < listAdapter.getCount()) ? listAdapter.getView(itemPos, null, tbv) : tbv.getChildAt(0);
                        // Zero specs are MeasureSpec.UNSPECIFIED, so each row reports its natural
                        // height.
                        item.measure(0, 0);
                        totalItemsHeight += item.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = tbv.getLayoutParams();

                    // The table height becomes the plain sum of the measured header and row heights.
                    params.height = totalItemsHeight;
                    tbv.setLayoutParams(params);
                    tbv.requestLayout();
                }
            } catch (Exception ex) {
                // On any failure the layout params stay unchanged; the error is only logged.
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
    }
}
