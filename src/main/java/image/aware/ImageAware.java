package image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import image.assist.ScaleType;

/**
 * Target that a loaded image is sized for and delivered to, whether or not it wraps a view.
 */
public interface ImageAware {
    int getWidth();

    int getHeight();

    ScaleType getScaleType();

    View getWrappedView();

    boolean isCollected();

    int getId();

    boolean setImageDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);
}
