/*
 * Sets the image at the full-screen listener's position as the system wallpaper through the
 * adapter's setWallpaper, then closes the full-screen dialog.
 */
package app.gallery;

import android.view.View;

class ImageSetWallpaperClickListener implements View.OnClickListener {
    final FullscreenClickListener fullscreen;

    ImageSetWallpaperClickListener(FullscreenClickListener fullscreenClickListener) {
        this.fullscreen = fullscreenClickListener;
    }

    public void onClick(View v) {
        this.fullscreen.adapter.setWallpaper("Diversity",this.fullscreen.adapter.imagePaths.get(this.fullscreen.position));
        this.fullscreen.adapter.dialog.dismiss();
    }
}
