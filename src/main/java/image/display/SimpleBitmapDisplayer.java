package image.display;

import android.graphics.Bitmap;

import image.assist.LoadedFrom;
import image.aware.ImageAware;

/**
 * Displays by handing the bitmap straight to the target; ignores where the image was loaded from.
 */
public final class SimpleBitmapDisplayer implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}
