/*
 * Stand-in for the maker's library com.rsung.dhbplugin (not to be had): one loading dialog at a time.
 */
package com.rsung.dhbplugin.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String text) {
        dismiss();
        dialog = ProgressDialog.show(context, null, text);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
