package com.velvebex.videoeditor.music;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.velvebex.videoeditor.R;

public class MyProgressDialog {

    /**
     * One shared dialog. Each show call replaces this reference without dismissing the
     * previous dialog, so only the latest one can be dismissed here.
     */
    static Dialog dialog;

    public static void show(Context context) {

        dialog = new Dialog(context, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_show_progress);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Does nothing if show was never called. The reference is kept after dismissing.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();

        }
    }
}
