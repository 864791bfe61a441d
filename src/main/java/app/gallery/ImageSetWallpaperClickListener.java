package app.gallery;

import android.view.View;

/**
 * Sets the full-screen image as wallpaper, then closes the dialog.
 */
class ImageSetWallpaperClickListener implements View.OnClickListener {
    final FullscreenClickListener fullscreen;

    ImageSetWallpaperClickListener(FullscreenClickListener fullscreenClickListener) {
        this.fullscreen = fullscreenClickListener;
    }

    public void onClick(View v) {
        ImageGalleryAdapter imageGalleryAdapter = this.fullscreen.adapter;
        ImageGalleryAdapter imageGalleryAdapter2 = this.fullscreen.adapter;
        // Runs on the UI thread, so decoding and setting a large image blocks it until done.
        imageGalleryAdapter.setWallpaper("Diversity",imageGalleryAdapter2.imagePaths.get(this.fullscreen.position));
        this.fullscreen.adapter.dialog.dismiss();
    }
}
