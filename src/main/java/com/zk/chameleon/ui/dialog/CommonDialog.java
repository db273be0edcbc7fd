/*
 * Builds a two-button AlertDialog from texts and a callback set beforehand through setters. The
 * setters only store fields, and onCreateDialog reads them. They must therefore be set before the
 * fragment is shown, and a later change does not update a dialog already built.
 */
package com.zk.chameleon.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A two-button message dialog. Back and touches outside do not close it: only a button does,
 * and each button tells the callback.
 */
public class CommonDialog extends DialogFragment {
    private String title;
    private String content;
    private String positiveContent;
    private String cancelContent;
    private DialogCallback callback;

    public interface DialogCallback {
        void positive();

        void cancel();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPositiveContent(String positiveContent) {
        this.positiveContent = positiveContent;
    }

    public void setCancelContent(String cancelContent) {
        this.cancelContent = cancelContent;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment rather than on the dialog, because for a DialogFragment that is what
        // blocks Back and outside touches.
        setCancelable(false);
        // The callback is called without a null check, so setCallback must come before a button
        // can be pressed. AlertDialog closes itself after either listener runs.
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content)
                .setPositiveButton(positiveContent, (dialog, which) -> callback.positive())
                .setNegativeButton(cancelContent, (dialog, which) -> callback.cancel())
                .create();
    }
}
