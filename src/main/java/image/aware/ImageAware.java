/*
 * Redeclares the image loader library's ImageAware methods under this package, so implementations
 * here can be passed wherever the library type is expected.
 */
package image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface ImageAware extends com.nostra13.universalimageloader.core.imageaware.ImageAware {
    int getWidth();

    int getHeight();

    ViewScaleType getScaleType();

    View getWrappedView();

    boolean isCollected();

    int getId();

    boolean setImageDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);
}
