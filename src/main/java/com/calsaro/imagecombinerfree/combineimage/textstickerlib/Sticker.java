package com.calsaro.imagecombinerfree.combineimage.textstickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * This is a decorator for a drawable with matrix, it applies a matrix when drawing one.
 * This class know nothing about the matrix modifications (i.e. scale, rotate, translate).
 */
public abstract class Sticker {

    protected int padding;
    private int index;
    private boolean flipped;
    /**
     * Scratch buffers reused between calls instead of allocated each time; none of them holds
     * meaning from one call to the next.
     */
    private final float[] localCorners = new float[8];
    private final float[] mappedCorners = new float[8];
    /**
     * Maps local coordinates, 0 to width by 0 to height, to view coordinates; drawing, hit tests
     * and handles all go through it.
     */
    private final android.graphics.Matrix matrix = new android.graphics.Matrix();
    private final float[] matrixValues = new float[9];
    private final android.graphics.RectF boundsRect = new android.graphics.RectF();
    private final float[] touchPoint = new float[2];
    private final float[] transformedCorners = new float[8];

    public Sticker() {

    }

    /**
     * Indicates whether a point is inside drawables area.
     */
    public boolean containsPoint(float x, float y) {
        return isPointInside(new float[]{x, y});
    }

    /**
     * Indicates whether a given point is inside an rectangle, this rectangle (unlike ones from
     * API) could be rotated. So, it is this rectangle from image source and its applied matrix on
     * this view image.
     * Only the given point and the drawable bounds are used to determine the result.
     */
    public boolean isPointInside(float[] point) {
        // Un-rotating both the mapped corners and the touch point turns the rotated sticker
        // rectangle back into an axis-aligned one, so a plain RectF test works. Corners go through
        // the sticker matrix first and then through the inverse rotation. The scratch arrays are
        // instance fields, so calls on the same sticker must not overlap.
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Corners and touch point turn by the same rotation about the origin, so the choice of
        // pivot does not change the result.
        matrix.setRotate(-getRotation());

        fillCorners(localCorners);
        mapPoints(mappedCorners, localCorners);
        matrix.mapPoints(transformedCorners, mappedCorners);

        matrix.mapPoints(touchPoint, point);

        GeometryUtils.fillBoundingRect(boundsRect, transformedCorners);
        return boundsRect.contains(touchPoint[0], touchPoint[1]);
    }

    /**
     * Draw on a canvas, this sticker content.
     */
    abstract public void draw(Canvas canvas);

    /**
     * Get the current drawable corners.
     *
     * @param dst the corners, modified in place
     */
    public void fillCorners(float[] dst) {
        // Writes x,y pairs in the order top-left, top-right, bottom-left, bottom-right. When
        // flipped, the left and right x values swap, so the first corner sits at x = width. dst
        // needs at least 8 slots.
        if (isFlipped()) {
            dst[0] = getWidth();
            dst[1] = 0;
            dst[2] = 0;
            dst[3] = 0;
            dst[4] = getWidth();
            dst[5] = getHeight();
            dst[6] = 0;
            dst[7] = getHeight();
        } else {
            dst[0] = 0;
            dst[1] = 0;
            dst[2] = getWidth();
            dst[3] = 0;
            dst[4] = 0;
            dst[5] = getHeight();
            dst[6] = getWidth();
            dst[7] = getHeight();
        }
    }

    /**
     * A new array on each call, so the caller may keep or change it.
     */
    public float[] getCorners() {
        float[] dst = new float[8];
        fillCorners(dst);
        return dst;
    }

    /**
     * A new point on each call, in local coordinates.
     */
    public PointF getCenter() {
        PointF dst = new PointF();
        fillCenter(dst);
        return dst;
    }

    public void fillCenter(PointF dst) {
        // Center in local, unmapped coordinates. Multiplying by 1f keeps the half pixel, e.g.
        // width 101 gives x = 50.5.
        dst.set(getWidth() * 1f / 2, getHeight() * 1f / 2);
    }

    /**
     * Current rotation of stickers
     * @return current rotation in degrees.
     */
    public float getRotation() {
        // Read from the live matrix, so it follows every drag, zoom, turn and flip at once.
        return computeRotation(matrix);
    }

    public abstract Drawable getDrawable();

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract int getShadowColor();

    /**
     * Does nothing here; subclasses may override it to free what they hold.
     */
    public void release() {

    }

    /**
     * Corners after the sticker matrix, i.e. in view coordinates.
     */
    float[] getMappedCorners() {
        // Goes through getCorners so the flip-aware corner order is kept.
        float[] dst = new float[8];
        mapPoints(dst, getCorners());
        return dst;
    }

    /**
     * Returns the center mapped through the matrix. The PointF is overwritten with the mapped
     * point.
     */
    public PointF getMappedCenter() {
        float[] dst = new float[2];
        float[] tmp = new float[2];
        PointF point = getCenter();
        mapCenter(point, dst, tmp);
        return point;
    }

    /**
     * output and tmp need at least 2 slots. dst first receives the local center and then the
     * mapped one.
     */
    public void mapCenter(PointF dst, float[] output, float[] tmp) {
        fillCenter(dst);
        tmp[0] = dst.x;
        tmp[1] = dst.y;
        mapPoints(output, tmp);
        dst.set(output[0], output[1]);
    }

    public void mapPoints(float[] dst, float[] src) {
        // dst and src may be the same array; each needs room for the points being mapped.
        matrix.mapPoints(dst, src);
    }

    /**
     * Returns the live matrix, not a copy, so changing it moves the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Get current rotation from a given matrix.
     *
     * @param matrix matrix from apply on drawable.
     * @return the current sticker angle.
     */
    public float computeRotation(Matrix matrix) {
        // For a matrix rotated by t with uniform scale s, MSKEW_X is -s*sin t and MSCALE_X is
        // s*cos t, so negating atan2 recovers t. Example: setRotate(90) gives skew -1 and scale 0,
        // atan2 gives -90, and the result is 90. The range is (-180, 180].
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
                getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    public float getMatrixValue(Matrix matrix, int valueIndex) {
        // Fills the shared array each call, so only the returned entry is meaningful.
        matrix.getValues(matrixValues);
        // valueIndex is one of the Matrix index constants, 0 to 8.
        return matrixValues[valueIndex];
    }

    /**
     * 1-based place of a text sticker in the editor's list.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Package-private: only code in this package sets it, and it must toggle together with the
     * mirror in the matrix or fillCorners no longer matches the drawn sticker.
     */
    boolean isFlipped() {
        return flipped;
    }

    void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
