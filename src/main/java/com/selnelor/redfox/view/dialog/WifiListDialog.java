/*
 * A dialog whose two constructors pass the context and the optional theme straight to Dialog.
 */
package com.selnelor.redfox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

public class WifiListDialog extends Dialog {
    public WifiListDialog(@NonNull Context context) {
        super(context);
    }

    public WifiListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }
}
