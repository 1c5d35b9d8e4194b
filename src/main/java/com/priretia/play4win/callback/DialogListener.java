package com.priretia.play4win.callback;

/**
 * Told which button of a Utility.showDialogMessage dialog was pressed: true for the positive one.
 */
public interface DialogListener {

    void onAction(int tag, boolean userAction);
}
