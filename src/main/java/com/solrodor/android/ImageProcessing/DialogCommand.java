/*
 * A tool that shows a dialog through TouchActivityBase.applyOperation: the activity creates the
 * dialog once, binds it to the current values on every show, and keys it by the request code.
 */
package com.solrodor.android.ImageProcessing;

import android.app.Dialog;

public interface DialogCommand {
    Dialog createDialog();

    void bindDialog(Dialog dialog);

    int getRequestCode();
}
