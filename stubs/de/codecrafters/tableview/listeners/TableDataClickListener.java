// Stand-in for de.codecrafters TableView's TableDataClickListener: told which data row was clicked.
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {

    /**
     * @param rowIndex    the position of the row in the data adapter
     * @param clickedData the adapter's item at that position
     */
    void onDataClicked(int rowIndex, T clickedData);
}
