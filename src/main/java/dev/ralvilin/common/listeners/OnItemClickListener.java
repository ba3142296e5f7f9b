package dev.ralvilin.common.listeners;

/**
 * Click on a list row, given by its adapter position.
 */
public interface OnItemClickListener {

    void onClick(int position);
}
