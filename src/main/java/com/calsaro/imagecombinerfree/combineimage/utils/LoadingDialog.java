package com.calsaro.imagecombinerfree.combineimage.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calsaro.imagecombinerfree.combineimage.R;

/**
 * One dialog shared across the app. show reuses it, even when called with another context,
 * until dismiss clears it.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(Context context) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.TransDialog);
            ProgressBar progressBar = new ProgressBar(context);
            ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // MULTIPLY tints the spinner with the accent colour.
            progressBar.getIndeterminateDrawable().setColorFilter(
                context.getResources().getColor(R.color.colorAccent),
                android.graphics.PorterDuff.Mode.MULTIPLY);
            dialog.addContentView(progressBar, layout);
            // Back and outside touches cannot close it, so only dismiss does.
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}
