package dev.ralvilin.plugin.signature;

/**
 * Called when a signature bitmap has been written, with the file path, or null when there was
 * nothing to write.
 */
public interface OnSignatureSavedToFileListeners {

    void onSaved(String dest);
}
