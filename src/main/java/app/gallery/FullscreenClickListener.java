/*
 * Opens a full-screen dialog for one gallery image and wires its share, set-as-wallpaper and
 * delete buttons. The dialog is stored in the adapter's shared dialog field, and the button
 * listeners later dismiss it from there, so this onClick must run before any of them. Each button
 * listener gets a reference to this object and reads the adapter and the captured position through
 * it.
 */
package app.gallery;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calsaro.imagecombinerfree.combineimage.Activity.AppUtils;
import com.calsaro.imagecombinerfree.combineimage.R;

class FullscreenClickListener implements View.OnClickListener {
    /**
     * Adapter whose dialog, activity and imagePaths the button listeners reach through this
     * reference.
     */
    final ImageGalleryAdapter adapter;
    /**
     * Row index captured when getView built this listener; it indexes the image path lists.
     */
    final int position;

    FullscreenClickListener(ImageGalleryAdapter imageGalleryAdapter, int i) {
        this.adapter = imageGalleryAdapter;
        this.position = i;
    }

    public void onClick(View v) {
        // Kept on the adapter rather than in a local so the share, wallpaper and delete listeners
        // can dismiss it later.
        this.adapter.dialog = new Dialog(this.adapter.activity);
        DisplayMetrics screenMetrics = new DisplayMetrics();
        this.adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        int height_dialog = screenMetrics.heightPixels;
        int width_dialog = screenMetrics.widthPixels;
        this.adapter.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adapter.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = new DisplayMetrics();
        double width = metrics.widthPixels;
        double height = metrics.heightPixels;
        this.adapter.dialog.setContentView(R.layout.layout_fullscreen_image);
        this.adapter.dialog.getWindow().setLayout((int) (1.0d * width), (int) (1.0d * height));
        this.adapter.dialog.setCanceledOnTouchOutside(true);
        this.adapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stretches the window to the whole display, for example 1080 by 1920 pixels on a display
        // of that size.
        this.adapter.dialog.getWindow().setLayout(width_dialog, height_dialog);
        this.adapter.dialog.setCanceledOnTouchOutside(true);
        ImageView imgDelete = (ImageView) this.adapter.dialog.findViewById(R.id.imgDelete);
        ImageView imgShare = (ImageView) this.adapter.dialog.findViewById(R.id.imgShare);
        ImageView imgSetAs = (ImageView) this.adapter.dialog.findViewById(R.id.imgSetAs);
        ((ImageView) this.adapter.dialog.findViewById(R.id.imgDisplay)).setImageURI(Uri.parse(AppUtils.imagePaths.get(this.position)));
        // Each button listener keeps this object, so it sees the same adapter and position as the
        // image shown.
        imgShare.setOnClickListener(new ImageShareClickListener(this));
        imgSetAs.setOnClickListener(new ImageSetWallpaperClickListener(this));
        imgDelete.setOnClickListener(new ImageDeleteClickListener(this));
        this.adapter.dialog.show();
    }

   }
