package com.selnelor.redfox.view.dialog;

import android.content.Context;

/**
 * A modal "please wait" dialog: CustomDialog's spinner and a line of text (setHint) saying what is
 * being waited for. Touches outside it don't close it.
 */
public class WaitingDialog extends CustomDialog {

    /**
     * Adds nothing of its own; the spinner, hint and modality come from CustomDialog.
     */
    public WaitingDialog(Context context) {
        super(context);
    }
}
