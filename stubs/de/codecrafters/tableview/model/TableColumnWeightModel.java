// Stand-in for de.codecrafters TableView's TableColumnWeightModel: the relative width of each column.
package de.codecrafters.tableview.model;

import java.util.Arrays;

/**
 * Every column starts with weight 1; a column's share of the row is its weight over the sum of all
 * weights.
 */
public class TableColumnWeightModel {
    private final int[] columnWeights;

    public TableColumnWeightModel(int columnCount) {
        columnWeights = new int[columnCount];
        Arrays.fill(columnWeights, 1);
    }

    public void setColumnWeight(int columnIndex, int weight) {
        columnWeights[columnIndex] = weight;
    }

    public int getColumnWeight(int columnIndex) {
        return columnWeights[columnIndex];
    }

    public int getColumnCount() {
        return columnWeights.length;
    }
}
