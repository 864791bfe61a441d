/*
 * Handles the "yes" button of a file delete confirmation in the file list. It removes the file,
 * drops it from the adapter's list, refreshes the list and closes the confirmation. Only that
 * dialog is dismissed; the list screen stays open.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class PdfConfirmDeleteListener implements View.OnClickListener {
    final Dialog dialog;
    final PdfDeleteClickListener deleteListener;

    PdfConfirmDeleteListener(PdfDeleteClickListener pdfDeleteClickListener, Dialog dialog) {
        this.deleteListener = pdfDeleteClickListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // String.valueOf on a File gives its path, so this File names the same file as the list
        // entry.
        File file = new File(String.valueOf(this.deleteListener.adapter.files.get(this.deleteListener.position)));
        if (file.exists()) {
            file.delete();
        }
        // Removes by index, so later entries shift down; with three files and position 0 the list
        // keeps the last two.
        this.deleteListener.adapter.files.remove(this.deleteListener.position);
        this.deleteListener.adapter.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(String.valueOf(file)))));
        this.deleteListener.adapter.notifyDataSetChanged();
        // Shows a toast once the last file has been removed.
        if (this.deleteListener.adapter.files.size() == 0) {
            Toast.makeText(this.deleteListener.adapter.context, "No Image Found..", Toast.LENGTH_LONG).show();
        }
        this.dialog.dismiss();
    }
}
