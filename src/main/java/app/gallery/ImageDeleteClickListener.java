/*
 * Shows a confirmation dialog before deleting the image open in the full-screen view. "Yes" is
 * handled by ImageConfirmDeleteListener, which gets this dialog so it can close it, and "no" only
 * dismisses the dialog.
 */
package app.gallery;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calsaro.imagecombinerfree.combineimage.R;

class ImageDeleteClickListener implements View.OnClickListener {
    final FullscreenClickListener fullscreen;

    ImageDeleteClickListener(FullscreenClickListener fullscreenClickListener) {
        this.fullscreen = fullscreenClickListener;
    }

    public void onClick(View v) {
        final Dialog dialog = new Dialog(this.fullscreen.adapter.activity);
        // Must come before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_confirmation);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.delete_yes)).setOnClickListener(new ImageConfirmDeleteListener(this, dialog));
        ((TextView) dialog.findViewById(R.id.delete_no)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
