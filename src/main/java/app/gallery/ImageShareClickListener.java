/*
 * Shares the image open in the full-screen view through a system chooser, then closes the
 * full-screen dialog. The path comes from the adapter's imagePaths at the captured position.
 */
package app.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calsaro.imagecombinerfree.combineimage.Activity.AppUtils;

import java.io.File;

class ImageShareClickListener implements View.OnClickListener {
    final FullscreenClickListener fullscreen;

    ImageShareClickListener(FullscreenClickListener fullscreenClickListener) {
        this.fullscreen = fullscreenClickListener;
    }

    public void onClick(View v) {
        Intent iShare = new Intent("android.intent.action.SEND");
        iShare.setType("image/*");
        // Adds a text line built from AppUtils fields next to the image.
        iShare.putExtra("android.intent.extra.TEXT", AppUtils.weddingCardMakerName + " Create By : " + AppUtils.developerUrl);
        // Attaches the image as a file URI built from its path.
        iShare.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.fullscreen.adapter.imagePaths.get(this.fullscreen.position))));
        this.fullscreen.adapter.activity.startActivity(Intent.createChooser(iShare, "Share Image using"));
        this.fullscreen.adapter.dialog.dismiss();
    }
}
