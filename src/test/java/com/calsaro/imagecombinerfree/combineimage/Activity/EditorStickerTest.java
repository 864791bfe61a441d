/*
 * Tests the sticker panel and the StickerView2 views it adds to stickerContainer, on an editor
 * opened with one red 400x300 picture. addSticker opens the panel, taps a tile on the current
 * pager page and returns the container's last child; tests then send touch sequences to the
 * sticker or its handles and read back its RelativeLayout margins and size. Flip and opacity
 * checks read the clipart bitmap and the sticker's opacity directly.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.StickerView2;

import com.calsaro.imagecombinerfree.combineimage.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorStickerTest {
    MainActivity editor;

    @Before
    public void openEditor() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures");
        editor = Host.openEditor(album, Host.picture(album, "red.jpg", 400, 300, Color.RED));
    }

    /**
     * fragmentTags is indexed by pager position, and each tag leads through the fragment manager
     * to a StickerPageFragment; if that fragment is not there yet, findFragmentByTag gives null
     * and the field access throws.
     */
    private RecyclerView page() {
        String tag = editor.stickerPagerAdapter.fragmentTags.get(editor.stickerPager.getCurrentItem());
        return ((MainActivity.StickerPageFragment) editor.getSupportFragmentManager().findFragmentByTag(tag)).stickerRecycler;
    }

    /** Opens the panel and taps the sticker at that place of the first category. */
    private StickerView2 addSticker(int position) {
        editor.findViewById(R.id.add_sticker).performClick();
        Host.idle(500);
        // getChildAt picks by layout index, which matches the adapter position while the page sits
        // at its top.
        page().getChildAt(position).findViewById(R.id.categoryimg22).performClick();
        Host.idle(500);
        // The newest sticker is taken as the container's last child, which holds while adding
        // appends.
        return (StickerView2) editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
    }

    /**
     * Each event is newly obtained with down time and event time 0; obtain sets no offset, so getX
     * and getRawX read the same value.
     */
    private static void touch(View v, int action, float rawX, float rawY) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        v.dispatchTouchEvent(e);
    }

    /**
     * One move jumps straight to the target, so a handle sees the whole offset in a single step.
     */
    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(v, MotionEvent.ACTION_MOVE, toX, toY);
        touch(v, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * The layout params carry the size and margins the handlers set, readable before the next
     * layout pass.
     */
    private static RelativeLayout.LayoutParams place(StickerView2 s) {
        return (RelativeLayout.LayoutParams) s.getLayoutParams();
    }

    @Test
    public void theStickerButtonOpensThirteenCategoriesOfThreeColumns() {
        editor.findViewById(R.id.add_sticker).performClick();
        Host.idle(500);
        ViewGroup tabs = (ViewGroup) editor.categoryTabs.getChildAt(0);
        assertEquals(13, tabs.getChildCount());
        // Tab 5's title holds exactly one ImageSpan over its first character.
        Spanned title = (Spanned) ((TextView) tabs.getChildAt(5)).getText();
        assertEquals(1, title.getSpans(0, 1, ImageSpan.class).length);
        assertEquals("Alphabet", editor.stickerTextView.getText().toString());
        assertEquals(3, ((GridLayoutManager) page().getLayoutManager()).getSpanCount());
        assertEquals(3, page().getAdapter().getItemCount());

        // A tab click and a direct setCurrentItem must both update the header text and selected
        // tab, so the pager's page change, not only the tab click, drives them.
        tabs.getChildAt(2).performClick();
        Host.idle(500);
        assertEquals(2, editor.stickerPager.getCurrentItem());
        assertEquals("Comic", editor.stickerTextView.getText().toString());
        assertTrue(tabs.getChildAt(2).isSelected());
        editor.stickerPager.setCurrentItem(3);
        Host.idle(500);
        assertEquals("Cool", editor.stickerTextView.getText().toString());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertEquals(3, page().getAdapter().getItemCount());
    }

    @Test
    public void aTappedStickerLandsTopLeftWithItsHandlesAndToolBar() {
        StickerView2 sticker = addSticker(0);
        assertEquals(250, place(sticker).width);
        assertEquals(0, place(sticker).leftMargin);
        assertEquals(0, place(sticker).topMargin);
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.del).getVisibility());
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.h_scale).getVisibility());
        assertEquals(View.VISIBLE, editor.stickerOperationLayout.getVisibility());
        assertEquals(View.INVISIBLE, editor.stickerAdapterLayout.getVisibility());
    }

    @Test
    public void dragMovesRotateTurnsHandlesResizeAndDeleteRemoves() {
        StickerView2 sticker = addSticker(0);
        // A body drag adds the finger's offset to the margins: (100,100) to (150,170) moves the
        // sticker from (0,0) to (50,70).
        drag(sticker, 100, 100, 150, 170);
        assertEquals(50, place(sticker).leftMargin);
        assertEquals(70, place(sticker).topMargin);
        Host.idle(500);

        drag(sticker.findViewById(R.id.rotate), 400, 70, 400, 400);
        assertNotEquals(0f, sticker.getRotation(), 0.1f);
        // Rotation is reset so the resizes below act along screen axes.
        sticker.setRotation(0);

        // A (50,50) drag of the corner handle takes both sides from 250 to 350.
        drag(sticker.findViewById(R.id.sacle), 300, 320, 350, 370);
        assertEquals(350, place(sticker).width);
        assertEquals(350, place(sticker).height);
        Host.idle(500);
        // A drag of (-400,-420) back toward the origin leaves the width at 350.
        drag(sticker.findViewById(R.id.sacle), 400, 420, 0, 0);
        assertEquals(350, place(sticker).width);

        // h_scale adds the horizontal offset: 350 + 40 = 390.
        drag(sticker.findViewById(R.id.h_scale), 400, 250, 440, 250);
        assertEquals(390, place(sticker).width);
        Host.idle(500);
        // v_scale2 grows as it moves up: 30 up gives 350 + 30 = 380.
        drag(sticker.findViewById(R.id.v_scale2), 200, 70, 200, 40);
        assertEquals(380, place(sticker).height);
        Host.idle(500);
        // A downward drag of 860 must still leave the height above 150.
        drag(sticker.findViewById(R.id.v_scale2), 200, 40, 200, 900);
        assertTrue(place(sticker).height > 150);

        sticker.findViewById(R.id.del).performClick();
        assertEquals(-1, editor.stickerContainer.indexOfChild(sticker));
        assertEquals(View.VISIBLE, editor.bottomLayout.getVisibility());
    }

    @Test
    public void aTurnedStickerGrowsAlongItsOwnAxesFromTheHeightAndScaleHandles() {
        StickerView2 sticker = addSticker(0);
        sticker.setRotation(90);
        // getHeight is the laid-out height before the drag.
        int height = sticker.getHeight();
        // turned a quarter, the sticker's own downward axis points to the screen's left
        drag(sticker.findViewById(R.id.v_scale), 300, 300, 250, 300);
        // 50 to the left is 50 along the sticker's own downward axis, adding 50 to the height.
        assertEquals(height + 50, place(sticker).height);
        Host.idle(500);
        int width = sticker.getWidth();
        // The same 50 to the left on the corner handle adds 100 to the width.
        drag(sticker.findViewById(R.id.sacle), 300, 300, 250, 300);
        assertEquals(width + 100, place(sticker).width);
    }

    /**
     * Reads alpha in bitmap coordinates from the clipart's drawable, so a flip is only seen if it
     * changes that bitmap.
     */
    private static int alphaAt(StickerView2 s, int x, int y) {
        Bitmap b = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.clipart)).getDrawable()).getBitmap();
        return Color.alpha(b.getPixel(x, y));
    }

    @Test
    public void flipsMirrorTheSelectedStickerAndOpacityChangesOnlyIt() {
        // A first sticker is finished with stickDone so later flips and opacity can be shown to
        // reach only the selected sticker.
        StickerView2 first = addSticker(1);
        editor.findViewById(R.id.stickDone).performClick();
        // the third sticker of each category is a right triangle filling the lower left half
        StickerView2 sticker = addSticker(2);
        // (20,50) is filled; after a horizontal flip it is empty and its mirror (80,50) is filled.
        assertEquals(255, alphaAt(sticker, 20, 50));
        editor.flipHorizontalView.performClick();
        assertEquals(0, alphaAt(sticker, 20, 50));
        assertEquals(255, alphaAt(sticker, 80, 50));
        // The vertical flip moves the triangle to the upper right: (80,30) filled, (30,70) empty.
        editor.flipVerticalView.performClick();
        assertEquals(255, alphaAt(sticker, 80, 30));
        assertEquals(0, alphaAt(sticker, 30, 70));

        editor.stickOpacityView.performClick();
        assertEquals(View.VISIBLE, MainActivity.opacityLayout.getVisibility());
        // opacityLayout is static on MainActivity; its bar is the second child of its first
        // LinearLayout.
        SeekBar bar = (SeekBar) ((LinearLayout) MainActivity.opacityLayout.getChildAt(0)).getChildAt(1);
        assertEquals(255, bar.getProgress());
        bar.setProgress(128);
        // Progress maps to opacity over 0 to 255, so 128 gives about 0.502 while first keeps 1.
        assertEquals(128 / 255f, sticker.getOpacity(), 0.001f);
        assertEquals(1f, first.getOpacity(), 0.001f);
    }
}
