/*
 * Fills a caller-owned RectF with the axis-aligned bounds of a flat x,y array, rounding each
 * coordinate to one decimal place first, so 1.26 becomes 1.3.
 */
package com.calsaro.imagecombinerfree.combineimage.textstickerlib;

class GeometryUtils {

    public static void fillBoundingRect(android.graphics.RectF rect, float[] points) {

        rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY,
            Float.NEGATIVE_INFINITY);

        for (int i = 1; i < points.length; i += 2) {
            float x = Math.round(points[i - 1] * 10) / 10f;
            float y = Math.round(points[i] * 10) / 10f;

            rect.left = Math.min(x, rect.left);
            rect.top = Math.min(y, rect.top);

            rect.right = Math.max(x, rect.right);
            rect.bottom = Math.max(y, rect.bottom);
        }

        // With no points, the rect stays at its infinite start values, which sort turns into an
        // unbounded box.
        rect.sort();
    }
}
