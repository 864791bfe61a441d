/*
 * Draws a background drawable and a block of wrapped text, both through the inherited matrix. They
 * sit inside a box whose pixel size is set from outside with setStickerWidth and setStickerHeight.
 * Styling lives on one shared TextPaint. resizeText shrinks the text size, cuts the text if it
 * still does not fit textBounds, and builds the StaticLayout that draw paints. The bounds start
 * empty, so callers set the size, call setDrawable to resize the bounds, then call setText and
 * resizeText, all before draw.
 */
package com.calsaro.imagecombinerfree.combineimage.textstickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.calsaro.imagecombinerfree.combineimage.R;

public class TextSticker extends Sticker {
    /**
     * Sticker size in pixels. getWidth and getHeight return these values, and both bounds rects
     * are sized from them.
     */
    int stickerHeight, stickerWidth;
    private final Context context;
    private final android.graphics.Rect drawBounds;
    protected int shadowColor;
    /**
     * Box the text is fitted into: its width is the wrap width and its height is the limit
     * resizeText fits to.
     */
    private final android.graphics.Rect textBounds;
    private Drawable drawable;

    private int textColor= Color.BLACK ;
    private boolean shadowEnabled = false;
    private boolean underlined = false;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private int alpha = 0xFF;

    private Layout.Alignment alignment;
    /**
     * Only resizeText builds this layout, and draw reads it, so resizeText must have run first.
     */
    private StaticLayout textLayout;
    private String text;
    public TextPaint textPaint;
    private float textSize,minTextSize;
    public android.graphics.Typeface typeface;

    public TextSticker(Context context) {
        this(context, null);
    }

    public TextSticker(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;

        // With no drawable given, a transparent background resource is used, so the sticker starts
        // with a background.
        if (this.drawable == null) {
            this.drawable = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        }

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Width and height are still 0 here, so both rects start empty until setDrawable resets
        // them.
        drawBounds = new android.graphics.Rect(0, 0, getWidth(), getHeight());
        textBounds = new android.graphics.Rect(0, 0, getWidth(), getHeight());

        // Sizes are given in sp and scaled by scaledDensity; at a scaled density of 3.0 this gives
        // a 30 px minimum and a 96 px starting size.
        minTextSize = spToPx(10f);
        textSize = spToPx(32f);
        alignment = Layout.Alignment.ALIGN_CENTER;

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    private float spToPx(float sp) {
        return sp * this.context.getResources().getDisplayMetrics().scaledDensity;
    }

    public int getTextAlpha() {
        return alpha;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public String getText() {
        return this.text;
    }

    protected int measureTextHeight(CharSequence text, int width, float textSize) {
        // Leaves this size on the shared textPaint; resizeText sets the chosen size again
        // afterwards.
        textPaint.setTextSize(textSize);
        StaticLayout sl = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier, lineSpacingExtra, true);
        return sl.getHeight();
    }

    public android.graphics.Typeface getTypeface() {
        return this.typeface;
    }

    public String getDisplayText() {
        return this.text;
    }

    public void disableShadow() {
        textPaint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        shadowEnabled = false;
    }

    public void disableUnderline() {
        textPaint.setUnderlineText(false);
        underlined = false;
    }


    public TextSticker resizeText() {
        float minTextSize = this.minTextSize;
        int width;

        int textHeight = textBounds.height();
        width = textBounds.width();
        final CharSequence text = getText();
        // Empty text or an empty box leaves the size and textLayout untouched.
        if (text == null || text.length() == 0 || textHeight <= 0 || width <= 0 || textSize <= 0) {
            return this;
        }

        final int targetHeight = textHeight;

        float size = textSize;
        int height = measureTextHeight(text, width, size);
        // Shrinks in 2 px steps, clamped at the minimum, until the wrapped height fits. From 31 px
        // the next try is 30 px, not 29 px, which keeps the equality test below exact.
        while (height > targetHeight && size > minTextSize) {
            size = Math.max(size - 2, minTextSize);
            height = measureTextHeight(text, width, size);
        }

        // Still too tall at the minimum size: cut the text at the last line that fits
        if (size == minTextSize && height > targetHeight) {
            // A copy, so measuring for the cut does not change textPaint.
            final TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(size);
            final StaticLayout layout = new StaticLayout(text, paint, width,
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
            if (layout.getLineCount() > 0) {
                final int lastLine = layout.getLineForVertical(targetHeight) - 1;
                if(lastLine>=0) {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText("");
                    // Each pass lowers end by one and measures from start to end+1, so the loop
                    // stops once the shortened line plus the extra width fits the box.
                    while (width < lineWidth + ellipseWidth) {
                        lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    // Replaces the stored text itself, so getText then returns the cut version.
                    setText(text.subSequence(0, end) + "");
                }
            }
        }

        textPaint.setTextSize(size);
        // Wraps the possibly cut text at the box width, using the chosen alignment with font
        // padding included.
        textLayout = new StaticLayout(this.text, textPaint, textBounds.width(),alignment,
            lineSpacingMultiplier, lineSpacingExtra, true);
        return this;
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Resets both rects to the current size, which is what gives them a nonzero size after the
        // size setters run.
        drawBounds.set(0, 0, getWidth(), getHeight());
        textBounds.set(0, 0, getWidth(), getHeight());
        return this;
    }

    public void setStickerHeight(int stickerHeight) {
        this.stickerHeight = stickerHeight;
    }

    public void setTextAlpha(int alpha) {
        this.alpha = alpha;
        textPaint.setAlpha(alpha);
        Log.d("opacity","bb: " + alpha);
    }

    public void enableShadow() {
        textPaint.setShadowLayer(5.0f, 0f, 0f, Color.BLACK);
        shadowEnabled = true;
    }

    /**
     * Stores the text only; the layout changes at the next resizeText.
     */
    public TextSticker setText(String text) {
        this.text = text ;

        Log.d("ttttt","text: " + text + "   vv: " + this.text);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        // Takes effect at the next resizeText, which passes the alignment to the layout.
        this.alignment =  alignment ;

        return this;
    }

    public TextSticker setTextColor(int color) {
        this.textColor = color;
        // setColor also sets the paint's alpha from the colour, which is why draw applies alpha
        // again.
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(android.graphics.Typeface typeface) {
        this.typeface = typeface;
        // Drawing uses the typeface at once through the shared paint, but line breaks change only
        // at the next resizeText.
        textPaint.setTypeface(typeface);
        return this;
    }

    public void setStickerWidth(int stickerWidth) {
        this.stickerWidth = stickerWidth;
    }


    public void setShadowColor(int color) {
        shadowColor = color;
    }

    @Override
    public void draw(Canvas canvas) {

        Matrix matrix = getMatrix();
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(drawBounds);
            drawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.concat(matrix);

        textPaint.setAlpha(alpha);

        // A full-width box, as after setDrawable, centres the text vertically in the sticker;
        // otherwise the text is placed at the box and centred in its height. With height 300 and a
        // layout 101 tall, integer division gives a shift of 150 - 50 = 100.
        if (textBounds.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - textLayout.getHeight() / 2);
        } else {
            canvas.translate(textBounds.left, textBounds.top
                + textBounds.height() / 2 - textLayout.getHeight() / 2);
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public int getHeight() {
        setStickerHeight(stickerHeight);
        return stickerHeight;
    }

    @Override
    public int getWidth() {
        setStickerWidth(stickerWidth);
        return stickerWidth;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    public boolean isUnderlineEnabled() {
        return underlined;
    }

    public void enableUnderline() {
        textPaint.setUnderlineText(true);
        underlined = true;
    }

    public Layout.Alignment getTextAlign() {
        return alignment;
    }
}
