/*
 * FrameLayout that pads itself by the shadow size and paints, as its background, a bitmap of a
 * transparent rounded rectangle casting a drop shadow. Attributes are read once in the
 * constructor, which also fixes the padding. The bitmap is rebuilt in onSizeChanged and, after
 * refreshShadow, in the next onLayout, so setters change nothing until one of those runs.
 */
package com.calsaro.imagecombinerfree.combineimage.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calsaro.imagecombinerfree.combineimage.R;

/**
 * Provide a view supporting rounded corner and a decorative shadow for it.
 */
public class ShadowLayout extends FrameLayout {

    private float cornerRadius;
    /**
     * Set by refreshShadow and cleared by whichever of onLayout or onSizeChanged rebuilds the
     * bitmap next.
     */
    private boolean shadowPending = false;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    /**
     * While true, every size change rebuilds the bitmap even if a background is already set.
     */
    private boolean invalidateOnSizeChange = true;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    /**
     * ARGB_8888 keeps the shadow's colour. The rect is inset by shadowRadius on every side and by
     * |dx| and |dy| on both opposite sides, so the blurred, offset shadow stays inside the bitmap.
     * Example: 200x100, radius 10, dy 4 gives (10, 14, 190, 86).
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius,
        float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        RectF shadowRect = new RectF(shadowRadius, shadowRadius, shadowWidth - shadowRadius,
            shadowHeight - shadowRadius);

        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // In the layout editor preview the rect is drawn without a shadow layer.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return output;
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // read and save specified attributes
        TypedArray typedArray = obtainAttributes(context, attrs, R.styleable.ShadowLayout);

        if (typedArray != null) {
            try {
                // Indices are positions in the ShadowLayout styleable array. As the defaults show,
                // 0 is the corner radius, 1 and 2 the x and y offsets, 3 the colour and 4 the
                // shadow radius.
                cornerRadius = typedArray.getDimension(
                    0,
                    getResources().getDimension(R.dimen.default_corner_radius));
                shadowRadius = typedArray.getDimension(
                    4,
                    getResources().getDimension(R.dimen.default_shadow_radius));
                shadowDx = typedArray.getDimension(
                    1,
                    0);
                shadowDy = typedArray.getDimension(
                    2,
                    0);
                shadowColor = typedArray.getColor(
                    3,
                    getResources().getColor(R.color.default_shadow_color));
            } finally {
                // release the TypedArray so that it can be reused.
                typedArray.recycle();
            }
        }
    }

    private void initLayout(Context context, AttributeSet attrs) {
        // Attributes must be read first, since the padding is derived from them.
        readAttributes(context, attrs);

        // Padding keeps children clear of the shadow; the cast truncates, so radius 10.5 with dx 3
        // gives 13. The padding is computed only here, so later setShadowRadius calls leave it
        // unchanged.
        int paddingOffset = (int) (shadowRadius + Math.abs(shadowDx));
        int paddingOffsetY = (int) (shadowRadius + Math.abs(shadowDy));

        setPadding(paddingOffset, paddingOffsetY, paddingOffset, paddingOffsetY);
    }

    private void updateShadowBackground(int width, int height) {
        // A new bitmap and drawable replace the background on each call.
        setBackground(new BitmapDrawable(getResources(),
                    createShadowBitmap(width, height, cornerRadius, shadowRadius, shadowDx,
                shadowDy, shadowColor, Color.TRANSPARENT)));
    }

    /**
     * Provides a way to notify for this layout that background must be redrawn.
     */
    public void refreshShadow() {
        shadowPending = true;
        // requestLayout leads to onLayout, which sees the pending flag and rebuilds at the current
        // size; invalidate repaints.
        requestLayout();
        invalidate();
    }

    /**
     * Takes effect only after refreshShadow or a size change.
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Returning 0 stops the background bitmap's size from acting as a minimum size for this
        // view.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowPending) {
            shadowPending = false;
            // The bitmap matches the view's full size, padding included.
            int w = right - left;
            int h = bottom - top;
            updateShadowBackground(w, h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Zero sizes are skipped because a bitmap cannot be created with a zero dimension.
        // Otherwise the bitmap is rebuilt when no background exists yet, when rebuilding on resize
        // is on, or when a refresh is pending.
        if (w > 0 && h > 0 && (getBackground() == null || invalidateOnSizeChange || shadowPending)) {
            shadowPending = false;
            updateShadowBackground(w, h);
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        invalidateOnSizeChange = invalidateShadowOnSizeChanged;
    }

    /**
     * Takes effect only after refreshShadow or a size change.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

}
