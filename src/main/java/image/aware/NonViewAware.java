/*
 * Describes an image target with a URI, a size and a scale type but no view. It lets an image be
 * loaded and decoded without being shown. It never reports being collected and returns true from
 * both setters without showing anything.
 */
package image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class NonViewAware implements ImageAware {

    protected final String imageUri;

    protected final ImageSize imageSize;

    protected final ViewScaleType scaleType;

    public NonViewAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType) {
        // Size and scale type are required, since getWidth, getHeight and getScaleType read them
        // without a check; the URI may be null.
        if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
        if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

        this.imageUri = imageUri;
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public View getWrappedView() {
        // No view is wrapped, so callers get null.
        return null;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public int getId() {
        // Two instances with the same URI share an id; with a null or empty URI the object's own
        // hash makes each instance distinct.
        return TextUtils.isEmpty(imageUri) ? super.hashCode() : imageUri.hashCode();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Reports success while discarding the drawable.
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }
}
