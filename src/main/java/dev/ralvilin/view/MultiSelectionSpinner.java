/*
 * Lets the user tick any number of strings from a list and shows the ticked ones as one
 * comma-joined line in the closed spinner. The state is two parallel arrays, items and selection,
 * which setItems replaces together so their lengths match. performClick opens a check-box dialog
 * that edits selection in place through onClick. setItems, setSelection and onClick all end in
 * refreshDisplay, which rebuilds the single adapter entry from getSelectedStrings. Call setItems
 * before setSelection: with no items, setSelection selects nothing.
 */
package dev.ralvilin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spinner for choosing several items. A tap opens a dialog with a check box per item; the spinner
 * itself shows the chosen items joined by commas, in item order.
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Starts empty so that getSelectedStrings and refreshDisplay work before setItems;
     * selection[i] says whether items[i] is ticked.
     */
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    /**
     * Holds no entry until the first refreshDisplay, then exactly one, the joined text.
     */
    private ArrayAdapter<String> simpleAdapter;

    public MultiSelectionSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        simpleAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simpleAdapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Keeps a dialog position inside the current array, so a position past the end of
        // selection is ignored.
        if (selection != null && which < selection.length) {
            selection[which] = isChecked;
            refreshDisplay();
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog starts from the current ticks and reports each toggle to onClick at once, so
        // OK only closes it.
        builder.setMultiChoiceItems(items, selection, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        // Returning true without calling the superclass keeps the spinner's own dropdown from
        // opening.
        return true;
    }

    /**
     * Replaces the items; none of them is selected afterwards.
     */
    public void setItems(List<String> items) {
        // Keeps the list's order; a duplicated string becomes two separate items.
        this.items = items.toArray(new String[items.size()]);
        this.selection = new boolean[this.items.length];
        refreshDisplay();
    }

    /**
     * Selects exactly the items named; names that are not items are ignored.
     */
    public void setSelection(String[] selection) {
        setSelection(Arrays.asList(selection));
    }

    /**
     * Example: items [A, B, C] and names [C, A] give selection [true, false, true], shown as "A,
     * C" in item order; a duplicated item matches in every copy.
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < items.length; i++) {
            this.selection[i] = selection.contains(items[i]);
        }
        refreshDisplay();
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(items[i]);
            }
        }
        return selected;
    }

    private void refreshDisplay() {
        simpleAdapter.clear();
        // With nothing ticked, the one entry is an empty string, so the spinner shows a blank row.
        simpleAdapter.add(TextUtils.join(", ", getSelectedStrings()));
    }
}
