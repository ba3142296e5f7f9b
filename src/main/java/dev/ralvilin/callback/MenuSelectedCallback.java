package dev.ralvilin.callback;

/**
 * Action of a side menu entry, run when the entry is tapped.
 */
public interface MenuSelectedCallback {

    void onSelected();
}
