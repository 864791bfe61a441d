/*
 * Handles the "yes" button of the delete confirmation opened from the full-screen view. It removes
 * the image file, drops its path from the adapter's list, refreshes the grid and closes both the
 * confirmation and the full-screen dialog. It reaches the adapter and the position through the
 * delete listener's fullscreen reference.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class ImageConfirmDeleteListener implements View.OnClickListener {
    final Dialog dialog;
    final ImageDeleteClickListener deleteListener;

    ImageConfirmDeleteListener(ImageDeleteClickListener imageDeleteClickListener, Dialog dialog) {
        this.deleteListener = imageDeleteClickListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        File file = new File(this.deleteListener.fullscreen.adapter.imagePaths.get(this.deleteListener.fullscreen.position));
        // A missing file is skipped, but its path is still removed from the list below.
        if (file.exists()) {
            file.delete();
        }
        // Later entries shift down: with [a, b, c] and position 1 the list becomes [a, c], and
        // notifyDataSetChanged then rebinds rows with new positions.
        this.deleteListener.fullscreen.adapter.imagePaths.remove(this.deleteListener.fullscreen.position);
        // Asks the media scanner to rescan the deleted path so other gallery apps stop listing it.
        deleteListener.fullscreen.adapter.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(String.valueOf(file)))));
        deleteListener.fullscreen.adapter.notifyDataSetChanged();
        if (deleteListener.fullscreen.adapter.imagePaths.size() == 0) {
            Toast.makeText(deleteListener.fullscreen.adapter.activity, "No Image Found..", Toast.LENGTH_LONG).show();
        }
        // Closes the confirmation first, then the full-screen dialog held in the adapter.
        this.dialog.dismiss();
        deleteListener.fullscreen.adapter.dialog.dismiss();
    }
}
