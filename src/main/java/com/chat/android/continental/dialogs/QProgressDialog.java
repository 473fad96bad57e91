package com.chat.android.continental.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner without a frame that blocks the screen while a request runs.
 */
public class QProgressDialog {

    private Dialog mDialog;

    public QProgressDialog(Context context) {
    }

    public void showIPhoneProgressDialog(Context context) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(context));
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void dismissDiloag() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Dismisses and forgets the dialog, for when the screen stops.
     */
    public void stop() {
        dismissDiloag();
        mDialog = null;
    }
}
