/*
 * Opens a confirmation dialog for deleting the file at one row of PdfFileAdapter. "Yes" goes to
 * PdfConfirmDeleteListener, which receives this listener and the dialog, and "no" only dismisses
 * it.
 */
package app.gallery;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calsaro.imagecombinerfree.combineimage.R;

class PdfDeleteClickListener implements View.OnClickListener {

    final PdfFileAdapter adapter;
    /**
     * Row index fixed when the row was inflated; PdfConfirmDeleteListener uses it to find and
     * remove the file.
     */
    final int position;

    PdfDeleteClickListener(PdfFileAdapter pdfFileAdapter, int i) {
        this.adapter = pdfFileAdapter;
        this.position = i;
    }

    public void onClick(View view) {
        final Dialog dialog = new Dialog(this.adapter.context);
        // Window features must be requested before setContentView below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.delete_yes)).setOnClickListener(new PdfConfirmDeleteListener(this, dialog));
        ((TextView) dialog.findViewById(R.id.delete_no)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
