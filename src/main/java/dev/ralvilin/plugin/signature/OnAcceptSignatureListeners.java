package dev.ralvilin.plugin.signature;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Called when the user confirms a signature, with the drawn bitmap, the typed name and the extras
 * the dialog was opened with.
 */
public interface OnAcceptSignatureListeners {

    void onAccept(Bitmap signature, String name, Bundle extraBundle);
}
