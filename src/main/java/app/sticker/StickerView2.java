/*
 * Builds an image sticker that can be moved, rotated and resized: the constructor inflates a
 * layout holding an image and its control handles into this RelativeLayout and attaches one touch
 * listener to each handle. Each listener changes either the sticker's RelativeLayout.LayoutParams
 * margins and size or its rotation. The listeners share the start-of-gesture fields, so a
 * listener's ACTION_DOWN must run before its ACTION_MOVE reads them. The frozen flag set by
 * setFreeze stops moves, resizes, rotation, deletion and flips. Flips replace sourceBitmap with a
 * mirrored copy, and setColor, setOpacity and getImageID act on the inner image view, while
 * gestures show or hide MainActivity's static panels and stop its scroll views from intercepting
 * touches.
 */
package app.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsaro.imagecombinerfree.combineimage.Activity.MainActivity;
import com.calsaro.imagecombinerfree.combineimage.R;

/**
 * The lint check is suppressed because the only constructor takes a Context and a Bitmap, so this
 * view can be created in code but not inflated from XML.
 */
@SuppressLint({"ViewConstructor"})
public class StickerView2 extends RelativeLayout {
    // When true, every touch listener consumes its events without moving, resizing or rotating the
    // sticker, and delete and both flips do nothing; setFreeze is the only writer.
    boolean frozen=false;
    // These margins are captured on each resize listener's ACTION_DOWN; the left-edge, top-edge
    // and uniform-scale listeners read them back to hold an opposite edge or the centre in place.
    int savedBottomMargin;
    int savedLeftMargin;
    int savedRightMargin;
    int savedTopMargin;
    // Rotation in degrees at ACTION_DOWN on the rotate button; each move sets an absolute angle
    // from this value, so rounding error does not build up across moves.
    float startRotation;
    Context context;
    public LayoutInflater layoutInflater;
    // Always this view, set in the constructor; the listeners reach the sticker through it.
    RelativeLayout root;
    // Sticker centre in the parent's coordinates, computed from the margins plus half the size,
    // and fixed at the start of a rotate gesture.
    int centerX;
    int centerY;
    ImageView clipArt ;
    RelativeLayout bottomScaleHandle;
    ImageView deleteButton;
    RelativeLayout leftScaleHandle;
    RelativeLayout parentLayout;
    ImageView rotateButton;
    ImageView scaleButton;
    ImageView cropImage;
    RelativeLayout topScaleHandle;
    RelativeLayout rightScaleHandle;
    // Shared by all listeners: the resize and rotate listeners reload it from root on every event,
    // while the move listener writes to whichever object it last held, which starts as the 250 by
    // 250 params from the constructor.
    RelativeLayout.LayoutParams layoutParams;
    // The meaning depends on the listener: for moves it is the offset between the raw touch and
    // the margins, for rotation a vector from the centre with y pointing up, and for resizes a raw
    // or negated raw screen position.
    int touchStartX;
    int touchStartY;
    // Size at ACTION_DOWN of a resize gesture; each move adds the projected drag to these values
    // rather than to the current size.
    int startHeight;
    int startWidth;

    // The bitmap currently shown; each flip replaces it with a mirrored copy, so flips stack and
    // two flips of the same kind restore the orientation.
    Bitmap sourceBitmap;

    // Last id given to the inner image by assignViewId; idCounter rises by one per call, so
    // successive ids differ.
    int imageId;
    int idCounter;
    // Drags the whole sticker by rewriting its left and top margins; it is attached to the sticker
    // itself.
    class MoveTouchListener implements OnTouchListener {
        /**
         * Only ACTION_DOWN events are passed to this detector, and its double-tap callback just
         * returns false.
         */
        final GestureDetector gestureDetector = new GestureDetector(StickerView2.this.context, new DoubleTapListener());

        class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
            DoubleTapListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }
        }

        MoveTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            // The controls reappear and both MainActivity scroll views stop intercepting on any
            // touch, even while frozen, so a frozen sticker still shows its handles and keeps the
            // scroll views from taking the gesture.
            StickerView2.this.showControls();
            MainActivity.imageScroll.requestDisallowInterceptTouchEvent(true);
            MainActivity.verticalScroll.requestDisallowInterceptTouchEvent(true);
            if (StickerView2.this.frozen) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerView2.this.root.invalidate();
                    this.gestureDetector.onTouchEvent(event);
                    // bringToFront draws this sticker above its siblings in the parent.
                    StickerView2.this.root.bringToFront();
                    StickerView2.this.root.performClick();
                    // This stores the distance from the finger to the current margin so the
                    // sticker keeps its grab point: with leftMargin 100 and a touch at raw x 180,
                    // touchStartX is 80, and a move to 230 gives leftMargin 150.
                    StickerView2.this.touchStartX = (int) (event.getRawX() - StickerView2.this.layoutParams.leftMargin);
                    StickerView2.this.touchStartY = (int) (event.getRawY() - StickerView2.this.layoutParams.topMargin);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int touchX = (int) event.getRawX();
                    int touchY = (int) event.getRawY();
                    // The parent is looked up again on every move and must be a RelativeLayout for
                    // the cast to succeed.
                    StickerView2.this.parentLayout = (RelativeLayout) StickerView2.this.getParent();
                    // A new left margin is accepted only strictly between minus two thirds of the
                    // sticker width and the parent width minus one third of it, so part of the
                    // sticker stays inside the parent: a 300 px sticker in a 1080 px parent needs
                    // a margin between -200 and 980, otherwise the old margin stays.
                    if (touchX - StickerView2.this.touchStartX > (-(StickerView2.this.root.getWidth() * 2) / 3) && touchX - StickerView2.this.touchStartX < StickerView2.this.parentLayout.getWidth() - (StickerView2.this.root.getWidth() / 3)) {
                        StickerView2.this.layoutParams.leftMargin = touchX - StickerView2.this.touchStartX;
                    }
                    // The same bound applies vertically, using the sticker's and the parent's
                    // heights.
                    if (touchY - StickerView2.this.touchStartY > (-(StickerView2.this.root.getHeight() * 2) / 3) && touchY - StickerView2.this.touchStartY < StickerView2.this.parentLayout.getHeight() - (StickerView2.this.root.getHeight() / 3)) {
                        StickerView2.this.layoutParams.topMargin = touchY - StickerView2.this.touchStartY;
                    }
                    // Huge negative right and bottom margins stop those margins from limiting the
                    // room RelativeLayout gives the sticker, so it keeps its size when pushed past
                    // the parent's right or bottom edge.
                    StickerView2.this.layoutParams.rightMargin = -9999999;
                    StickerView2.this.layoutParams.bottomMargin = -9999999;
                    StickerView2.this.root.setLayoutParams(StickerView2.this.layoutParams);
                    break;
            }
            // Returning true for every action, including up and cancel, keeps the rest of the
            // gesture coming to this listener.
            return true;
        }
    }

    // Turns the sticker about its centre as the rotate button is dragged, using the angle the
    // finger sweeps around that centre.
    class RotateTouchListener implements OnTouchListener {
        RotateTouchListener() {
        }

        @SuppressLint({"NewApi"})
        public boolean onTouch(View v, MotionEvent event) {
            // MainActivity's opacity panel is hidden on every touch, before the frozen check.
            MainActivity.opacityLayout.setVisibility(View.INVISIBLE);
            if (StickerView2.this.frozen) {
                return true;
            }
            MainActivity.imageScroll.requestDisallowInterceptTouchEvent(true);
            MainActivity.verticalScroll.requestDisallowInterceptTouchEvent(true);
            StickerView2.this.layoutParams = (RelativeLayout.LayoutParams) StickerView2.this.root.getLayoutParams();
            StickerView2.this.parentLayout = (RelativeLayout) StickerView2.this.getParent();
            int[] location = new int[2];
            // Finger positions are converted to the parent's coordinates so they can be compared
            // with the centre built from the margins.
            StickerView2.this.parentLayout.getLocationOnScreen(location);
            int touchX = ((int) event.getRawX()) - location[0];
            int touchY = ((int) event.getRawY()) - location[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerView2.this.root.invalidate();
                    StickerView2.this.startRotation = StickerView2.this.root.getRotation();
                    StickerView2.this.centerX = StickerView2.this.layoutParams.leftMargin + (StickerView2.this.getWidth() / 2);
                    StickerView2.this.centerY = StickerView2.this.layoutParams.topMargin + (StickerView2.this.getHeight() / 2);
                    // The y component is centre minus touch, so the vector uses an upward y axis
                    // and atan2 gives counter-clockwise angles.
                    StickerView2.this.touchStartX = touchX - StickerView2.this.centerX;
                    StickerView2.this.touchStartY = StickerView2.this.centerY - touchY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Angle between the start vector and the current vector, both measured from the sticker's center
                    int difA1 = (int) (Math.toDegrees(Math.atan2(StickerView2.this.touchStartY, StickerView2.this.touchStartX)) - Math.toDegrees(Math.atan2(StickerView2.this.centerY - touchY, touchX - StickerView2.this.centerX)));
                    int difA2;
                    // difA1 lies between -360 and 360 because each atan2 result is within
                    // -180..180, and adding 360 to negative values brings it to 0..359. Start
                    // minus current makes a clockwise sweep positive, matching View rotation: a
                    // start vector (100, 0) at 0 degrees and a finger straight below the centre at
                    // -90 degrees give 90, a quarter turn clockwise.
                    if (difA1 < 0) {
                        difA2 = difA1 + 360;
                    } else {
                        difA2 = difA1;
                    }
                    // The angle is added to startRotation, not to the current rotation, and the
                    // modulo keeps the result below 360.
                    StickerView2.this.root.setRotation((StickerView2.this.startRotation + difA2) % 360.0f);
                    break;
            }
            return true;
        }
    }

    // Resizes the width from the handle stored as bottomScaleHandle; the left margin is left
    // alone, so the width changes on the right.
    class WidthScaleTouchListener implements OnTouchListener {
        WidthScaleTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.opacityLayout.setVisibility(View.INVISIBLE);
            if (StickerView2.this.frozen) {
                return true;
            }
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            StickerView2.this.layoutParams = (RelativeLayout.LayoutParams) StickerView2.this.root.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerView2.this.root.invalidate();
                    // Raw screen positions are stored here, unlike the move listener, which stores
                    // offsets from the margins.
                    StickerView2.this.touchStartX = touchX;
                    StickerView2.this.touchStartY = touchY;
                    StickerView2.this.startWidth = StickerView2.this.root.getWidth();
                    StickerView2.this.startHeight = StickerView2.this.root.getHeight();
                    StickerView2.this.root.getLocationOnScreen(new int[2]);
                    StickerView2.this.savedLeftMargin = StickerView2.this.layoutParams.leftMargin;
                    StickerView2.this.savedTopMargin = StickerView2.this.layoutParams.topMargin;
                    StickerView2.this.savedRightMargin = StickerView2.this.layoutParams.rightMargin;
                    StickerView2.this.savedBottomMargin = StickerView2.this.layoutParams.bottomMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MainActivity.imageScroll.requestDisallowInterceptTouchEvent(true);
                    MainActivity.verticalScroll.requestDisallowInterceptTouchEvent(true);
                    // tempAngle is the screen direction of the drag in degrees, shifted into
                    // 0..360.
                    float tempAngle = (float) Math.toDegrees(Math.atan2(touchY - StickerView2.this.touchStartY, touchX - StickerView2.this.touchStartX));
                    if (tempAngle < 0.0f) {
                        tempAngle += 360.0f;
                    }
                    int diffX = touchX - StickerView2.this.touchStartX;
                    int diffY = touchY - StickerView2.this.touchStartY;
                    int diffYSquared = diffY * diffY;
                    // This projects the drag length onto the sticker's rotated x axis: a 40 px
                    // drag to the right gives 40 at rotation 0 and 0 at rotation 90, and a drag to
                    // the left gives -40.
                    int newTouchX = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.cos(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    int newWidth = (newTouchX * 2) + StickerView2.this.startWidth;
                    // The 150 check uses twice the projection, but the width only grows by the
                    // projection once: from 250 px, a 40 px drag gives 290, and shrinking stops
                    // once the projection reaches -50, so the width stays above 200.
                    if (newWidth > 150) {
                        StickerView2.this.layoutParams.width = newWidth - newTouchX;
                    }
                    StickerView2.this.root.setLayoutParams(StickerView2.this.layoutParams);
                    // performLongClick runs on every move step, so any long-click listener on the
                    // sticker is notified throughout the drag.
                    StickerView2.this.root.performLongClick();
                    break;
            }
            return true;
        }
    }

    // Resizes the height from the handle stored as topScaleHandle, using the drag projected on the
    // sticker's y axis; the top margin stays, so a 30 px downward drag at rotation 0 takes a 250
    // px height to 280.
    class HeightScaleTouchListener implements OnTouchListener {
        HeightScaleTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.opacityLayout.setVisibility(View.INVISIBLE);
            if (StickerView2.this.frozen) {
                return true;
            }
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            StickerView2.this.layoutParams = (RelativeLayout.LayoutParams) StickerView2.this.root.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerView2.this.root.invalidate();
                    StickerView2.this.touchStartX = touchX;
                    StickerView2.this.touchStartY = touchY;
                    StickerView2.this.startWidth = StickerView2.this.root.getWidth();
                    StickerView2.this.startHeight = StickerView2.this.root.getHeight();
                    StickerView2.this.root.getLocationOnScreen(new int[2]);
                    StickerView2.this.savedLeftMargin = StickerView2.this.layoutParams.leftMargin;
                    StickerView2.this.savedTopMargin = StickerView2.this.layoutParams.topMargin;
                    StickerView2.this.savedRightMargin = StickerView2.this.layoutParams.rightMargin;
                    StickerView2.this.savedBottomMargin = StickerView2.this.layoutParams.bottomMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MainActivity.imageScroll.requestDisallowInterceptTouchEvent(true);
                    MainActivity.verticalScroll.requestDisallowInterceptTouchEvent(true);
                    float tempAngle = (float) Math.toDegrees(Math.atan2(touchY - StickerView2.this.touchStartY, touchX - StickerView2.this.touchStartX));
                    if (tempAngle < 0.0f) {
                        tempAngle += 360.0f;
                    }
                    int diffX = touchX - StickerView2.this.touchStartX;
                    int diffY = touchY - StickerView2.this.touchStartY;
                    int diffYSquared = diffY * diffY;
                    int newTouchX = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.cos(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    // The drag's length projected on the sticker's own vertical axis feeds the
                    // height calculation below.
                    int newTouchY = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.sin(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    // As with the width, the check uses double the projection, while the height
                    // grows by the projection once.
                    int newHeight = (newTouchY * 2) + StickerView2.this.startHeight;
                    if (newHeight > 150) {
                        StickerView2.this.layoutParams.height = newHeight - newTouchY;
                    }
                    StickerView2.this.root.setLayoutParams(StickerView2.this.layoutParams);
                    StickerView2.this.root.performLongClick();
                    break;
            }
            return true;
        }
    }

    // Resizes the width from the handle stored as leftScaleHandle and moves the left margin by the
    // same amount, so the right edge stays where it was.
    class LeftWidthScaleTouchListener implements OnTouchListener {
        LeftWidthScaleTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.opacityLayout.setVisibility(View.INVISIBLE);
            if (StickerView2.this.frozen) {
                return true;
            }
            // Coordinates are negated so dragging outwards from this side enlarges the sticker
            int touchX = -((int) event.getRawX());
            int touchY = -((int) event.getRawY());
            StickerView2.this.layoutParams = (RelativeLayout.LayoutParams) StickerView2.this.root.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerView2.this.root.invalidate();
                    // Negated raw positions are stored here, so the differences below point
                    // opposite to the finger's motion.
                    StickerView2.this.touchStartX = touchX;
                    StickerView2.this.touchStartY = touchY;
                    StickerView2.this.startWidth = StickerView2.this.root.getWidth();
                    StickerView2.this.startHeight = StickerView2.this.root.getHeight();
                    StickerView2.this.root.getLocationOnScreen(new int[2]);
                    StickerView2.this.savedLeftMargin = StickerView2.this.layoutParams.leftMargin;
                    StickerView2.this.savedTopMargin = StickerView2.this.layoutParams.topMargin;
                    StickerView2.this.savedRightMargin = StickerView2.this.layoutParams.rightMargin;
                    StickerView2.this.savedBottomMargin = StickerView2.this.layoutParams.bottomMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MainActivity.imageScroll.requestDisallowInterceptTouchEvent(true);
                    MainActivity.verticalScroll.requestDisallowInterceptTouchEvent(true);
                    float tempAngle = (float) Math.toDegrees(Math.atan2(touchY - StickerView2.this.touchStartY, touchX - StickerView2.this.touchStartX));
                    if (tempAngle < 0.0f) {
                        tempAngle += 360.0f;
                    }
                    int diffX = touchX - StickerView2.this.touchStartX;
                    int diffY = touchY - StickerView2.this.touchStartY;
                    int diffYSquared = diffY * diffY;
                    int newTouchX = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.cos(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    int newWidth = (newTouchX * 2) + StickerView2.this.startWidth;
                    if (newWidth > 150) {
                        // With leftMargin 100 and width 250, a 30 px drag to the left gives a
                        // projection of 30, width 280 and leftMargin 70, which keeps the right
                        // edge at 350.
                        StickerView2.this.layoutParams.width = newWidth - newTouchX;
                        StickerView2.this.layoutParams.leftMargin = StickerView2.this.savedLeftMargin - newTouchX;
                        // The right margin is put back to its ACTION_DOWN value, which may be the
                        // large negative value written by the move listener.
                        StickerView2.this.layoutParams.rightMargin = StickerView2.this.savedRightMargin;
                    }
                    StickerView2.this.root.setLayoutParams(StickerView2.this.layoutParams);
                    StickerView2.this.root.performLongClick();
                    break;
            }
            return true;
        }
    }

    // Resizes the height from the handle stored as rightScaleHandle; the top margin moves with the
    // projection so the bottom edge stays put, and because of the negated coordinates an upward
    // drag makes the sticker taller.
    class TopHeightScaleTouchListener implements OnTouchListener {
        TopHeightScaleTouchListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.opacityLayout.setVisibility(View.INVISIBLE);
            if (StickerView2.this.frozen) {
                return true;
            }
            // Coordinates are negated so dragging outwards from this side enlarges the sticker
            int touchX = -((int) event.getRawX());
            int touchY = -((int) event.getRawY());
            StickerView2.this.layoutParams = (RelativeLayout.LayoutParams) StickerView2.this.root.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerView2.this.root.invalidate();
                    StickerView2.this.touchStartX = touchX;
                    StickerView2.this.touchStartY = touchY;
                    StickerView2.this.startWidth = StickerView2.this.root.getWidth();
                    StickerView2.this.startHeight = StickerView2.this.root.getHeight();
                    StickerView2.this.root.getLocationOnScreen(new int[2]);
                    StickerView2.this.savedLeftMargin = StickerView2.this.layoutParams.leftMargin;
                    StickerView2.this.savedTopMargin = StickerView2.this.layoutParams.topMargin;
                    StickerView2.this.savedRightMargin = StickerView2.this.layoutParams.rightMargin;
                    StickerView2.this.savedBottomMargin = StickerView2.this.layoutParams.bottomMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MainActivity.imageScroll.requestDisallowInterceptTouchEvent(true);
                    MainActivity.verticalScroll.requestDisallowInterceptTouchEvent(true);
                    float tempAngle = (float) Math.toDegrees(Math.atan2(touchY - StickerView2.this.touchStartY, touchX - StickerView2.this.touchStartX));
                    if (tempAngle < 0.0f) {
                        tempAngle += 360.0f;
                    }
                    int diffX = touchX - StickerView2.this.touchStartX;
                    int diffY = touchY - StickerView2.this.touchStartY;
                    int diffYSquared = diffY * diffY;
                    int newTouchX = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.cos(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    int newTouchY = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.sin(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    int newHeight = (newTouchY * 2) + StickerView2.this.startHeight;
                    if (newHeight > 150) {
                        StickerView2.this.layoutParams.height = newHeight - newTouchY;
                        // The top margin drops by the same amount the height rises, and the bottom
                        // margin is restored to its ACTION_DOWN value.
                        StickerView2.this.layoutParams.topMargin = StickerView2.this.savedTopMargin - newTouchY;
                        StickerView2.this.layoutParams.bottomMargin = StickerView2.this.savedBottomMargin;
                    }
                    StickerView2.this.root.setLayoutParams(StickerView2.this.layoutParams);
                    StickerView2.this.root.performLongClick();
                    break;
            }
            return true;
        }
    }

    // Grows or shrinks width and height together from the scale button, using only the drag
    // projected on the sticker's y axis.
    class ScaleTouchListener implements OnTouchListener {
        ScaleTouchListener() {
        }

        @SuppressLint({"NewApi"})
        public boolean onTouch(View v, MotionEvent event) {
            MainActivity.opacityLayout.setVisibility(View.INVISIBLE);
            if (StickerView2.this.frozen) {
                return true;
            }
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();
            StickerView2.this.layoutParams = (RelativeLayout.LayoutParams) StickerView2.this.root.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StickerView2.this.root.invalidate();
                    StickerView2.this.touchStartX = touchX;
                    StickerView2.this.touchStartY = touchY;
                    StickerView2.this.startWidth = StickerView2.this.root.getWidth();
                    StickerView2.this.startHeight = StickerView2.this.root.getHeight();
                    StickerView2.this.root.getLocationOnScreen(new int[2]);
                    StickerView2.this.savedLeftMargin = StickerView2.this.layoutParams.leftMargin;
                    StickerView2.this.savedTopMargin = StickerView2.this.layoutParams.topMargin;
                    StickerView2.this.savedRightMargin = StickerView2.this.layoutParams.rightMargin;
                    StickerView2.this.savedBottomMargin = StickerView2.this.layoutParams.bottomMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MainActivity.imageScroll.requestDisallowInterceptTouchEvent(true);
                    MainActivity.verticalScroll.requestDisallowInterceptTouchEvent(true);
                    float tempAngle = (float) Math.toDegrees(Math.atan2(touchY - StickerView2.this.touchStartY, touchX - StickerView2.this.touchStartX));
                    if (tempAngle < 0.0f) {
                        tempAngle += 360.0f;
                    }
                    int diffX = touchX - StickerView2.this.touchStartX;
                    int diffY = touchY - StickerView2.this.touchStartY;
                    int diffYSquared = diffY * diffY;
                    int newTouchX = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.cos(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    int newTouchY = (int) (Math.sqrt((diffX * diffX) + diffYSquared) * Math.sin(Math.toRadians(tempAngle - StickerView2.this.root.getRotation())));
                    // Each dimension grows by twice the projection while each margin shifts by it
                    // once, which keeps the centre fixed: 250 by 250 at leftMargin 100 with a 20
                    // px downward drag becomes 290 by 290 at leftMargin 80, centre still at 225.
                    // The growth is added, not multiplied, so a 250 by 400 sticker becomes 290 by
                    // 440.
                    int growth = newTouchY * 2;
                    int newWidth = StickerView2.this.startWidth + growth;
                    int newHeight = growth + StickerView2.this.startHeight;
                    // Width and height are checked against 150 separately, so one can stop
                    // changing while the other still does.
                    if (newWidth > 150) {
                        StickerView2.this.layoutParams.width = newWidth;
                        StickerView2.this.layoutParams.leftMargin = StickerView2.this.savedLeftMargin - newTouchY;
                    }
                    if (newHeight > 150) {
                        StickerView2.this.layoutParams.height = newHeight;
                        StickerView2.this.layoutParams.topMargin = StickerView2.this.savedTopMargin - newTouchY;
                    }
                    StickerView2.this.root.setLayoutParams(StickerView2.this.layoutParams);
                    StickerView2.this.root.performLongClick();
                    break;
            }
            return true;
        }
    }

    class DeleteClickListener implements OnClickListener {
        DeleteClickListener() {
        }

        public void onClick(View v) {
            if (!StickerView2.this.frozen) {
                // The parent is looked up before removeView, because afterwards the sticker has no
                // parent.
                StickerView2.this.parentLayout = (RelativeLayout) StickerView2.this.getParent();
                // performClick runs the parent's click handling while the sticker is still
                // attached.
                StickerView2.this.parentLayout.performClick();
                StickerView2.this.parentLayout.removeView(StickerView2.this.root);
                MainActivity.opacityLayout.setVisibility(View.INVISIBLE);
                // After removal, MainActivity's sticker tools are hidden and its bottom bar is
                // shown.
                MainActivity.stickerOperationLayout.setVisibility(View.INVISIBLE);
                MainActivity.bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    // Builds the sticker around the given bitmap; the listeners cast getParent() to
    // RelativeLayout, so the sticker must sit in one before it is touched, flipped or deleted.
    public StickerView2(Context context, Bitmap bitmap) {
        super(context);
        idCounter = 0;
        this.context = context;
        this.root = this;
        this.touchStartX = 0;
        this.touchStartY = 0;
        this.centerX = 0;
        this.centerY = 0;
        // layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE; inflating with
        // attachToRoot true makes the layout's views children of this sticker, so the findViewById
        // calls below find them.
        this.layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.layoutInflater.inflate(R.layout.image_sticker, this, true);
        this.deleteButton = (ImageView) findViewById(R.id.del);
        this.rotateButton = (ImageView) findViewById(R.id.rotate);
        this.scaleButton = (ImageView) findViewById(R.id.sacle);
        // This view is found with an id taken from a library's resource class rather than the
        // app's.
        this.cropImage=(ImageView)findViewById(com.yalantis.ucrop.R.id.image);
        this.bottomScaleHandle = (RelativeLayout) findViewById(R.id.h_scale);
        this.topScaleHandle = (RelativeLayout) findViewById(R.id.v_scale);
        this.leftScaleHandle = (RelativeLayout) findViewById(R.id.h_scale2);
        this.rightScaleHandle = (RelativeLayout) findViewById(R.id.v_scale2);
        // Fixed starting size of 250 by 250 px with zero margins; the move and resize listeners
        // edit this same object.
        this.layoutParams = new RelativeLayout.LayoutParams(250, 250);
        this.root.setLayoutParams(this.layoutParams);
        clipArt = (ImageView) findViewById(R.id.clipart);

        sourceBitmap=bitmap;

        clipArt.setImageBitmap(bitmap);
        // The tag holds the last colour passed to setColor, and is 0 until then.
        clipArt.setTag(Integer.valueOf(0));
        this.root.setOnTouchListener(new MoveTouchListener());
        this.scaleButton.setOnTouchListener(new ScaleTouchListener());
        this.rotateButton.setOnTouchListener(new RotateTouchListener());
        this.deleteButton.setOnClickListener(new DeleteClickListener());
        // bottomScaleHandle resizes width at the right, topScaleHandle resizes height at the
        // bottom, leftScaleHandle resizes width at the left and rightScaleHandle resizes height at
        // the top.
        this.bottomScaleHandle.setOnTouchListener(new WidthScaleTouchListener());
        this.topScaleHandle.setOnTouchListener(new HeightScaleTouchListener());
        this.leftScaleHandle.setOnTouchListener(new LeftWidthScaleTouchListener());
        this.rightScaleHandle.setOnTouchListener(new TopHeightScaleTouchListener());
    }

    public void hideControls() {
        // INVISIBLE, not GONE, so the handles keep their layout space and the sticker's size does
        // not change when they are hidden.
        this.deleteButton.setVisibility(View.INVISIBLE);
        this.rotateButton.setVisibility(View.INVISIBLE);
        this.scaleButton.setVisibility(View.INVISIBLE);
        this.cropImage.setVisibility(View.INVISIBLE);
        this.bottomScaleHandle.setVisibility(View.INVISIBLE);
        this.topScaleHandle.setVisibility(View.INVISIBLE);
        this.leftScaleHandle.setVisibility(View.INVISIBLE);
        this.rightScaleHandle.setVisibility(View.INVISIBLE);
    }

    // Mirrors the image left to right by replacing sourceBitmap; the parent's performClick runs
    // first, and nothing happens while frozen.
    public void flipHorizontal() {
        if (!frozen) {
            parentLayout=(RelativeLayout)getParent();
            parentLayout.performClick();
            Matrix matrix = new Matrix();
            // preScale(-1, 1) mirrors x, and createBitmap applies it over the whole bitmap with
            // filtering on, returning a new bitmap of the same size.
            matrix.preScale(-1.0F, 1.0F);
            // Create a new bitmap from the original using the matrix to transform it
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            clipArt.setImageBitmap(sourceBitmap);
            invalidate();
        }
    }

    // Mirrors the image top to bottom in the same way, using preScale(1, -1).
    public void flipVertical() {
        if (!frozen) {
            parentLayout=(RelativeLayout)getParent();
            parentLayout.performClick();
            Matrix matrix = new Matrix();
            matrix.preScale(1.0F, -1.0F);
            // Create a new bitmap from the original using the matrix to transform it
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            clipArt.setImageBitmap(sourceBitmap);
            invalidate();
        }
    }


    // Gives the inner image a new id on each call: the root's id plus a counter that then rises,
    // so with root id 7 the first call sets 7 and the next sets 8.
    public void assignViewId() {
        imageId= root.getId()+idCounter;
        clipArt.setId(imageId);
        idCounter=idCounter+1;
    }

    // The move listener calls this on every touch of the sticker body.
    public void showControls()
    {
        // This reverses hideControls for the same set of views.
        this.deleteButton.setVisibility(View.VISIBLE);
        this.rotateButton.setVisibility(View.VISIBLE);
        this.scaleButton.setVisibility(View.VISIBLE);
        this.cropImage.setVisibility(View.VISIBLE);
        this.bottomScaleHandle.setVisibility(View.VISIBLE);
        this.leftScaleHandle.setVisibility(View.VISIBLE);
        this.rightScaleHandle.setVisibility(View.VISIBLE);
        this.topScaleHandle.setVisibility(View.VISIBLE);
    }

    // Each call assigns a fresh id through assignViewId before returning it, so two calls return
    // different values and the image's id changes each time.
    public int getImageID()
    {
        assignViewId();
        return imageId;
    }

    public ImageView getImageView()
    {
        return clipArt;
    }

    // Returns the alpha of the image view alone, from 0 to 1; the handles keep their own alpha.
    public float getOpacity()
    {
        return clipArt.getAlpha();
    }

    // Tints the image: red, green and blue each become 0.33 times the sum of the three plus the
    // matching channel of c, with alpha unchanged. A pixel (90, 120, 150) with c = (100, 0, 0)
    // becomes about (219, 119, 119), and results are capped at 255. Each call replaces the
    // previous tint instead of stacking on it.
    public void setColor(int c)
    {
        clipArt.getDrawable().setColorFilter(null);
        clipArt.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{0.33F, 0.33F, 0.33F, 0, Color.red(c), 0.33F, 0.33F, 0.33F, 0, Color.green(c), 0.33F, 0.33F, 0.33F, 0, Color.blue(c), 0, 0, 0, 1, 0}));
        // The colour is stored in the image's tag, and performLongClick notifies any long-click
        // listener on the sticker.
        clipArt.setTag(Integer.valueOf(c));
        this.root.performLongClick();
    }

    // Sets the flag that every listener, both flips and delete check before changing the sticker.
    public void setFreeze(boolean val){
        frozen=val;
    }

    // Sets the alpha of the image view only, where 0 is fully transparent and 1 is opaque;
    // getOpacity reads it back.
    public void setOpacity(float val){
        clipArt.setAlpha(val);
    }
}
