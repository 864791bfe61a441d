/*
 * ImageView that rounds the corners of the area its image actually covers, rather than of the
 * whole view. draw maps the drawable bounds to view space and rebuilds a rounded path when those
 * bounds change. It then either clips the canvas to the path, or paints the path and composites
 * the image onto it in a layer, before letting ImageView draw.
 */
package com.calsaro.imagecombinerfree.combineimage.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImage extends AppCompatImageView {

    /**
     * Clipping the canvas with a path is used only on API 18 and above.
     */
    private final boolean supportsClipPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    private final PorterDuffXfermode srcAtopXfermode =
        new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private final Paint layerPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint clipPaint = new Paint();
    float cornerRadius;
    private boolean antiAlias;
    private final RectF lastBounds = new RectF();
    private final RectF currentBounds = new RectF();
    private final android.graphics.Path clipPath = new Path();

    public RoundedCornerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        super.setWillNotCacheDrawing(false);
        // SRC_IN keeps the layer's pixels only where the path was already painted, which cuts the
        // image to the rounded shape.
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        applyXfermode(cornerPaint);
        setAntiAlias(true);
        // A hardware layer is set here, so the override below ignores later setWillNotCacheDrawing
        // calls.
        setLayerType(View.LAYER_TYPE_HARDWARE, cornerPaint);

    }

    private void buildClipPath(Paint clipPaint, android.graphics.Path clipPath,
        RectF orig) {
        // rewind clears the old shape, so each rebuild holds one rounded rectangle.
        clipPath.rewind();
        clipPath.addRoundRect(orig, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void resetCorners() {
        // An empty last-bounds rect differs from any nonempty bounds, so the next draw rebuilds
        // the path with the current radius.
        lastBounds.setEmpty();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void draw(Canvas canvas) {
        int saved = 0;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Drawable bounds are mapped by the image matrix, shifted by padding and cut to the
            // view, as ImageView draws them, giving what the image actually covers.
            currentBounds.set(drawable.getBounds());
            if (getImageMatrix() != null) {
                getImageMatrix().mapRect(currentBounds);
            }
            currentBounds.offset(getPaddingLeft(), getPaddingTop());
            currentBounds.intersect(0, 0, getWidth(), getHeight());

            // The path is rebuilt only when these bounds change. setRadius alone does not rebuild
            // it, so call resetCorners as well.
            if (!currentBounds.equals(lastBounds)) {
                lastBounds.set(currentBounds);
                buildClipPath(clipPaint, clipPath, lastBounds);
            }

            // The layer route is taken whenever anti-aliasing is on, which the constructor
            // enables, or on API levels below 18.
            if (!supportsClipPath || antiAlias) {
                canvas.drawPath(clipPath, clipPaint);
                // The layer is composited through layerPaint when restoreToCount pops it below.
                saved = canvas.saveLayer(null, layerPaint, 4);
            } else {
                saved = canvas.save();
                canvas.clipPath(clipPath);
            }
        }

        super.draw(canvas);

        if (drawable != null) {
            canvas.restoreToCount(saved);
        }
    }

    protected void applyXfermode(Paint paint) {
        paint.setXfermode(srcAtopXfermode);
    }

    public void setAntiAlias(boolean enabled) {
        // antiAlias starts false, so the constructor's call with true does apply to all three
        // paints.
        if (antiAlias != enabled) {
            antiAlias = enabled;
            clipPaint.setAntiAlias(enabled);
            layerPaint.setAntiAlias(enabled);
            cornerPaint.setAntiAlias(enabled);
            invalidate();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // may be called from the super constructor before the paint exists
        if (cornerPaint != null) applyXfermode(cornerPaint);
    }

    public void setRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    public void setWillNotCacheDrawing(boolean willNotCacheDrawing) {
        // Requests are passed on only while the view has no layer.
        if (getLayerType() == LAYER_TYPE_NONE) {
            super.setWillNotCacheDrawing(willNotCacheDrawing);
        }
    }
}
