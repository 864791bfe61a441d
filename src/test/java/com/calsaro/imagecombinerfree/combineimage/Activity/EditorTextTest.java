/*
 * Drives the editor's text tools under Robolectric. Each test opens the editor on one white 400 by
 * 600 picture and adds text stickers through the add, type and done buttons. It then restyles,
 * moves, zooms and deletes them with clicks and with synthetic touches sent to screenshotLayout.
 * addText, tapRow and touch are the shared steps, and the checks read the sticker objects, the
 * editor's public fields and bitmaps drawn from the layout.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.textstickerlib.TextSticker;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorTextTest {
    /**
     * A fresh editor for every test, reached through the home screen and the picker by
     * Host.openEditor.
     */
    MainActivity editor;

    @Before
    public void openEditor() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures");
        editor = Host.openEditor(album, Host.picture(album, "white.jpg", 400, 600, Color.WHITE));
    }

    /**
     * Opens the text field, replaces its text, confirms, and lets 500 ms of posted work run. It
     * then returns the newest sticker, which the test expects at the end of textStickers.
     */
    private TextSticker addText(String text) {
        editor.findViewById(R.id.add_text).performClick();
        editor.etText.setText(text);
        editor.findViewById(R.id.done_et).performClick();
        Host.idle(500);
        return editor.textStickers.get(editor.textStickers.size() - 1);
    }

    private void tapRow(RecyclerView list, int position) {
        // Scrolling first and then idling lets the list bind and lay out the row.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the
        // click would then throw.
        list.scrollToPosition(position);
        Host.idle(500);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textStyle).performClick();
    }

    private void touch(int action, float... xy) {
        // xy holds x, y pairs, one per finger, so four values make two pointers and an odd
        // trailing value is dropped. Each pointer's id is its index, matching the pointer index
        // that ACTION_POINTER_DOWN and ACTION_POINTER_UP carry in the action.
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The zeros and ones fill meta and button state, x
        // and y precision, device, edge flags, source and flags.
        editor.screenshotLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void addTextPutsHelloOnThePictureAndOpensTheField() {
        Bitmap before = Host.draw(editor.screenshotLayout);
        editor.findViewById(R.id.add_text).performClick();
        Host.idle(500);
        assertEquals(1, editor.textStickers.size());
        assertEquals("Hello!", editor.textStickers.get(0).getText());
        assertEquals(View.VISIBLE, editor.etLayout.getVisibility());
        assertEquals("Hello!", editor.etText.getText().toString());
        Bitmap after = Host.draw(editor.screenshotLayout);
        int changed = 0;
        // The rectangle from 12 to 92 down and 12 to 194 across covers 80 × 182 = 14560 pixels.
        // More than 100 of them must differ for the new sticker to count as drawn.
        for (int y = 12; y < 92; y++) {
            for (int x = 12; x < 194; x++) {
                changed += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(changed > 100);
    }

    @Test
    public void confirmedTextIsShownInABoxSizedByTheRuleAndBlankTextIsRefused() {
        TextSticker sticker = addText("Hi there");
        assertEquals("Hi there", sticker.getText());
        // Eight characters give 8 × 22 + 50 = 226 wide, and one line gives 80 high.
        assertEquals(8 * 22 + 50, sticker.getWidth());
        assertEquals(80, sticker.getHeight());
        assertEquals(View.INVISIBLE, editor.etLayout.getVisibility());

        // keyBoardTab reopens the field for the selected sticker, so done edits this sticker
        // instead of adding another.
        editor.findViewById(R.id.keyBoardTab).performClick();
        editor.etText.setText("one\ntwo");
        editor.findViewById(R.id.done_et).performClick();
        Host.idle(500);
        // Two lines change the expected width to 7 × 3.5 + 50 = 74.5, cut to 74, for the seven
        // characters including the newline. The expected height becomes 2 × 30 + 50 = 110.
        assertEquals((int) (7 * 3.5f + 50), sticker.getWidth());
        assertEquals(2 * 30 + 50, sticker.getHeight());

        editor.findViewById(R.id.keyBoardTab).performClick();
        // Whitespace only is refused: the field shows an error and the sticker keeps its last
        // text, and close then leaves it unchanged too.
        editor.etText.setText("   ");
        editor.findViewById(R.id.done_et).performClick();
        Host.idle(500);
        assertEquals("Please enter some text", editor.etText.getError().toString());
        assertEquals("one\ntwo", sticker.getText());
        editor.findViewById(R.id.close_et).performClick();
        Host.idle(500);
        assertEquals("one\ntwo", sticker.getText());
    }

    @Test
    public void fontsStylesAlignmentColourAndOpacityRestyleTheSelectedSticker() {
        TextSticker sticker = addText("Style");
        Typeface first = sticker.getTypeface();
        editor.findViewById(R.id.fontStyleTab).performClick();
        // Row 1 of the font list must give a different Typeface object. It is kept so the check at
        // row 0 can show that the plain style returns to this font.
        tapRow(editor.listAndFontRecycler, 1);
        assertNotSame(first, sticker.getTypeface());
        Typeface serif = sticker.getTypeface();

        editor.findViewById(R.id.listTab).performClick();
        // In the style list, rows 3 and 4 add underline and shadow together, and row 1 makes the
        // text bold and clears both. Row 0 brings back the font's own typeface.
        tapRow(editor.listAndFontRecycler, 3);
        assertTrue(sticker.isUnderlineEnabled());
        tapRow(editor.listAndFontRecycler, 4);
        assertTrue(sticker.isShadowEnabled());
        assertTrue(sticker.isUnderlineEnabled());
        tapRow(editor.listAndFontRecycler, 1);
        assertTrue(sticker.getTypeface().isBold());
        assertFalse(sticker.isShadowEnabled());
        assertFalse(sticker.isUnderlineEnabled());
        tapRow(editor.listAndFontRecycler, 0);
        assertSame(serif, sticker.getTypeface());

        editor.findViewById(R.id.alignmentTab).performClick();
        editor.findViewById(R.id.alignLeft).performClick();
        assertEquals(Layout.Alignment.ALIGN_NORMAL, sticker.getTextAlign());
        editor.findViewById(R.id.alignRight).performClick();
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker.getTextAlign());

        editor.findViewById(R.id.colorTab).performClick();
        Host.idle(500);
        // getChildAt counts laid-out children, so child 5 is the sixth visible swatch. The idle
        // after the tab click gives the list those children.
        editor.textColorRecycler.getChildAt(5).findViewById(R.id.colorimg).performClick();
        assertEquals(Color.parseColor(AppControl.textColors[5]), sticker.getTextColor());
        // Whatever exact value the drag lands on, the sticker's alpha must equal the bar's
        // progress.
        Host.slide(editor.opacitySeekBar, 100);
        assertTrue(editor.opacitySeekBar.getProgress() < 110);
        assertEquals(editor.opacitySeekBar.getProgress(), sticker.getTextAlpha());
    }

    @Test
    public void aTappedStickerLoadsItsStyleAndCanBeDraggedZoomedAndDeleted() {
        TextSticker first = addText("First");
        editor.findViewById(R.id.listTab).performClick();
        tapRow(editor.listAndFontRecycler, 3);
        editor.findViewById(R.id.colorTab).performClick();
        Host.idle(500);
        Host.slide(editor.opacitySeekBar, 90);
        int opacity = first.getTextAlpha();
        assertTrue(opacity < 100);
        editor.findViewById(R.id.doneTab).performClick();
        TextSticker second = addText("Second");
        // the new sticker lies over the first: move it down
        touch(MotionEvent.ACTION_DOWN, 50, 40);
        touch(MotionEvent.ACTION_MOVE, 50, 240);
        touch(MotionEvent.ACTION_UP, 50, 240);
        float[] values = new float[9];
        second.getMatrix().getValues(values);
        // The drag runs 200 pixels down, from y 40 to 240. The expected translation of 212, within
        // 1 pixel, leaves 12 for where the sticker stood before.
        assertEquals(212, values[Matrix.MTRANS_Y], 1);
        editor.findViewById(R.id.doneTab).performClick();

        // A tap on the first sticker's spot, now clear, selects it. It must load its text,
        // underline and opacity back into the editor and leave the second sticker's text alone.
        touch(MotionEvent.ACTION_DOWN, 50, 40);
        touch(MotionEvent.ACTION_UP, 50, 40);
        assertEquals(1, editor.selectedStickerIndex);
        assertEquals("First", editor.currentText);
        assertTrue(editor.underlineEnabled);
        assertEquals(opacity, editor.opacitySeekBar.getProgress());
        assertEquals("Second", second.getText());
        assertEquals(View.VISIBLE, editor.textStickerOperationLayout.getVisibility());

        // two fingers spread apart: the sticker grows
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        // The action is ACTION_POINTER_DOWN with index 1 shifted into the pointer-index bits, so a
        // second finger lands while the first stays at 20, 20.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 20, 60, 20);
        touch(MotionEvent.ACTION_MOVE, 15, 20, 65, 20);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 15, 20, 65, 20);
        touch(MotionEvent.ACTION_UP, 15, 20);
        first.getMatrix().getValues(values);
        // The fingers go from 40 apart (20 to 60) to 50 apart (15 to 65), and 50 / 40 gives the
        // expected 1.25 scale.
        assertEquals(1.25f, values[Matrix.MSCALE_X], 0.01f);

        // the delete handle sits on the first corner
        float[] corners = first.getCorners();
        // getCorners gives the box before transformation. Mapping it through the sticker's matrix
        // puts the first corner where the zoomed sticker shows it on screen.
        first.getMatrix().mapPoints(corners);
        touch(MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(MotionEvent.ACTION_UP, corners[0], corners[1]);
        assertNotEquals(View.VISIBLE, editor.textStickerOperationLayout.getVisibility());
        // where it stood, a tap no longer finds a sticker
        touch(MotionEvent.ACTION_DOWN, 50, 40);
        touch(MotionEvent.ACTION_UP, 50, 40);
        assertNotEquals(View.VISIBLE, editor.textStickerOperationLayout.getVisibility());
    }
}
