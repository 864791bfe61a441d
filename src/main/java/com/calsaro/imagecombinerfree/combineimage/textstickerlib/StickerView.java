/*
 * Draws text stickers over the grid that sits inside this layout and turns touches into sticker
 * moves. onInterceptTouchEvent decides at each touch-down whether this view takes the gesture: in
 * text mode it does so for a sticker or one of the two handles. onTouchEvent then keeps a mode for
 * the gesture, and onUp turns the release into a delete, flip, drag end or click. Every change is
 * reported to the listener. Each sticker's own matrix holds its place, size and turn.
 */
package com.calsaro.imagecombinerfree.combineimage.textstickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the picture grid and draws the text stickers over it. One finger drags a sticker, two
 * fingers zoom and turn it; the selected sticker gets a frame with a delete handle at its first
 * corner and a flip handle at its second. A touch beside every sticker goes on to the grid.
 */
public class StickerView extends RelativeLayout {
    /**
     * True while the canvas runs horizontally; set by the editor.
     */
    public static boolean horizontalMode;

    /**
     * Gesture modes. DELETE and FLIP are set only when a touch-down lands on the matching handle.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3, FLIP = 4;

    /**
     * Drawing order; the last one added draws on top and is hit first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot of the sticker matrix at the start of a drag or pinch. Each move rebuilds from it,
     * so steps do not add up rounding errors.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final float handleRadius;
    private final int touchSlop;
    private Sticker handlingSticker;
    private OnStickerOperationListener listener;
    private boolean textMode;
    private int mode = NONE;
    /**
     * Becomes true once a drag passes the touch slop. It is what separates a drag from a click on
     * release.
     */
    private boolean moved;
    private float downX, downY, oldDistance, oldRotation;
    /**
     * Pinch centre fixed at the second finger's touch-down; scale and turn pivot on it.
     */
    private final PointF mid = new PointF();
    /**
     * Previous clicked sticker and time, used to spot a second tap on the same sticker.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public interface OnStickerOperationListener {
        void onStickerSelected(Sticker sticker);

        void onStickerDragged(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onBackgroundTouched();

        void onStickerDeleted(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerZoomed(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerMoved(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 density-independent pixels, e.g. 24 px at density 2. The same value is the handle's
        // drawn radius and the offset of new stickers.
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.GRAY);
        handlePaint.setColor(Color.DKGRAY);
        handleTextPaint.setColor(Color.WHITE);
        handleTextPaint.setTextSize(12 * density);
        handleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * From now on touches on stickers are taken by this view instead of the grid.
     */
    public void enableTextMode() {
        textMode = true;
    }

    /**
     * Places the sticker at the top-left of the canvas, clear of its handles, and selects it.
     */
    public void addSticker(Sticker sticker) {
        // The offset by one handle radius keeps the handle on the first corner inside the view.
        sticker.getMatrix().setTranslate(handleRadius, handleRadius);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /**
     * The sticker keeps its place and turn; only its new look is drawn.
     */
    public void replaceSticker(Sticker sticker) {
        invalidate();
    }

    public void deselectSticker() {
        handlingSticker = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children such as the grid draw first, so every sticker and the frame cover them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            // corners are top-left, top-right, bottom-left, bottom-right
            canvas.drawLine(c[0], c[1], c[2], c[3], framePaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], framePaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], framePaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], framePaint);
            drawHandle(canvas, c[0], c[1], "X");
            drawHandle(canvas, c[2], c[3], "F");
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, String word) {
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        // Shifts the baseline by half of ascent plus descent, so the letter is centred on the
        // handle's middle.
        canvas.drawText(word, x, y - (handleTextPaint.descent() + handleTextPaint.ascent()) / 2, handleTextPaint);
    }

    /**
     * corner 0 reads the first mapped point (c[0], c[1]) and corner 1 the second (c[2], c[3]). The
     * hit area is 1.5 times the drawn radius, e.g. 36 px at density 2. With no selected sticker
     * there are no handles to hit.
     */
    private boolean onHandle(int corner, float x, float y) {
        if (handlingSticker == null) {
            return false;
        }
        float[] c = handlingSticker.getMappedCorners();
        return Math.hypot(c[corner * 2] - x, c[corner * 2 + 1] - y) <= handleRadius * 1.5f;
    }

    /**
     * Searches from the end so the topmost drawn sticker wins where stickers overlap.
     */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).containsPoint(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only touch-down decides. Once this view intercepts, the rest of the gesture comes to
        // onTouchEvent.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        // Outside text mode no touch is taken, so the grid gets every gesture.
        if (textMode && (onHandle(0, x, y) || onHandle(1, x, y) || stickerAt(x, y) != null)) {
            return true;
        }
        if (listener != null) {
            // Sent for every touch-down this view does not take, including any touch-down outside
            // text mode.
            listener.onBackgroundTouched();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Handles are checked before stickers, so a handle lying over another sticker
                // still wins.
                if (onHandle(0, x, y)) {
                    mode = DELETE;
                } else if (onHandle(1, x, y)) {
                    mode = FLIP;
                } else {
                    handlingSticker = stickerAt(x, y);
                    if (handlingSticker == null) {
                        mode = NONE;
                        // Returning false on touch-down means this view gets no more events of
                        // this gesture.
                        return false;
                    }
                    mode = DRAG;
                    downMatrix.set(handlingSticker.getMatrix());
                    if (listener != null) {
                        listener.onStickerSelected(handlingSticker);
                    }
                }
                // Stops a scrolling parent from taking over the gesture while a sticker is
                // handled.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the move from one finger to exactly two starts a pinch; a third finger
                // changes nothing.
                if (handlingSticker != null && ev.getPointerCount() == 2) {
                    mode = ZOOM;
                    oldDistance = distance(ev);
                    oldRotation = rotation(ev);
                    mid.set((ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                    downMatrix.set(handlingSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // x and y are the first pointer's. A drag starts only past the slop; for example,
                // down at (100,100) and a move to (130,140) is 50 px, beyond a slop of 16, and
                // translates by (30,40).
                if (mode == DRAG && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    if (!moved && listener != null) {
                        // Sent once per drag, on the first move past the slop.
                        listener.onStickerDragged(handlingSticker);
                    }
                    moved = true;
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(x - downX, y - downY);
                    handlingSticker.getMatrix().set(moveMatrix);
                    if (listener != null) {
                        listener.onStickerMoved(handlingSticker);
                    }
                    invalidate();
                } else if (mode == ZOOM && ev.getPointerCount() >= 2) {
                    // The ratio is taken against the distance at the second touch-down, e.g. 100
                    // px growing to 150 px gives scale 1.5. The turn is the change in the angle of
                    // the line between the fingers, both about the fixed midpoint.
                    float scale = distance(ev) / oldDistance;
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(scale, scale, mid.x, mid.y);
                    moveMatrix.postRotate(rotation(ev) - oldRotation, mid.x, mid.y);
                    handlingSticker.getMatrix().set(moveMatrix);
                    if (listener != null) {
                        listener.onStickerZoomed(handlingSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // Lifting either finger ends the pinch. With mode NONE, the finger left on
                    // screen does not go on as a drag.
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(handlingSticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // onUp reads mode, so mode is reset only afterward.
                onUp(x, y);
                mode = NONE;
                return true;
        }
        return true;
    }

    private void onUp(float x, float y) {
        Sticker sticker = handlingSticker;
        // A delete or flip happens only if the finger is lifted still over the handle it pressed;
        // sliding off cancels it.
        if (mode == DELETE && onHandle(0, x, y)) {
            stickers.remove(sticker);
            handlingSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
        } else if (mode == FLIP && onHandle(1, x, y)) {
            PointF center = sticker.getMappedCenter();
            // Mirrors the sticker in place about its mapped centre; the flag tracks the flip
            // state.
            sticker.getMatrix().postScale(-1, 1, center.x, center.y);
            sticker.setFlipped(!sticker.isFlipped());
            if (listener != null) {
                listener.onStickerFlipped(sticker);
            }
        } else if (mode == DRAG && moved) {
            if (listener != null) {
                listener.onStickerDragFinished(sticker);
            }
        } else if (mode == DRAG && listener != null) {
            // A release without movement counts as a click. The click is always reported, and a
            // double tap also fires when it is the same sticker within the system double-tap
            // timeout, e.g. taps 200 ms apart with a 300 ms timeout.
            long now = System.currentTimeMillis();
            boolean doubleTap = sticker == lastClicked && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
            lastClicked = sticker;
            lastClickTime = now;
            listener.onStickerClicked(sticker);
            if (doubleTap) {
                listener.onStickerDoubleTapped(sticker);
            }
        }
        invalidate();
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private static float rotation(MotionEvent ev) {
        // Angle in degrees of the line from the second pointer to the first, in the range -180 to
        // 180.
        return (float) Math.toDegrees(Math.atan2(ev.getY(0) - ev.getY(1), ev.getX(0) - ev.getX(1)));
    }
}
