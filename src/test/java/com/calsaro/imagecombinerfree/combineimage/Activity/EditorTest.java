/*
 * Covers the editor's screen-wide controls on two pictures, red 400x300 then green 300x400: grid
 * layout and orientation toggle, the adjust panel, backgrounds, the done export and back. Many
 * checks read static state shared with the rest of the app, namely AppControl's path lists and
 * resultBitmap, MainActivity.imageAdapter and ImagePicker.countView, besides views and pixels
 * drawn with Host.draw. Tests call Host.idle or poll with Host.waitFor before checking what a
 * click changed.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Rebuilt before each test; red is expected at grid position 0 and green at position 1.
     */
    File album;
    File red;
    File green;
    MainActivity editor;

    @Before
    public void openEditor() throws Exception {
        album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures");
        red = Host.picture(album, "red.jpg", 400, 300, Color.RED);
        green = Host.picture(album, "green.jpg", 300, 400, Color.GREEN);
        editor = Host.openEditor(album, red, green);
    }

    /**
     * Reads the left margin of a cell's shadow view; border 50 gives 25, 80 gives 40 and 0 gives
     * 0.
     */
    private static int margin(RecyclerView grid, int item) {
        return ((RelativeLayout.LayoutParams) grid.getChildAt(item).findViewById(R.id.shadow).getLayoutParams()).leftMargin;
    }

    @Test
    public void thePicturesShowAsOneVerticalStripOnWhiteWithBorder50() {
        RecyclerView grid = editor.imageGrid;
        assertEquals(RecyclerView.VERTICAL, ((GridLayoutManager) grid.getLayoutManager()).getOrientation());
        assertEquals(25, margin(grid, 0));
        // Draws the whole screenshot layout so border and pictures are sampled in one bitmap.
        Bitmap shot = Host.draw(editor.screenshotLayout);
        int w = grid.getChildAt(0).getWidth();
        int firstTop = grid.getChildAt(0).getTop();
        int secondTop = grid.getChildAt(1).getTop();
        // Row 10 above the first cell and column 10 beside it fall in the 25 pixel border, so both
        // read white.
        assertEquals(Color.WHITE, shot.getPixel(w / 2, 10));
        assertEquals(Color.WHITE, shot.getPixel(10, firstTop + 60));
        // Ten pixels above the second cell is still red and 40 above the grid's end is green, so
        // the strip runs top to bottom; packed colours are compared loosely for JPEG decoding.
        assertTrue(Math.abs(shot.getPixel(w / 2, secondTop - 10) - Color.RED) < 0x030303);
        assertTrue(Math.abs(shot.getPixel(w / 2, grid.getHeight() - 40) - Color.GREEN) < 0x030303);
        assertEquals(Arrays.asList(red.getAbsolutePath(), green.getAbsolutePath()), AppControl.imagePaths);
    }

    @Test
    public void theOrientationToggleShowsTheTipOnceThenSwitchesBothWays() {
        // The first toggle shows a tip and has already stored alert=true in MyPrefs before any
        // button is pressed; the orientation is checked after the positive button.
        editor.findViewById(R.id.ohvLay).performClick();
        AlertDialog tip = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(editor.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("alert", false));
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1500);
        assertEquals(RecyclerView.HORIZONTAL, ((GridLayoutManager) editor.imageGrid.getLayoutManager()).getOrientation());
        // Horizontal mode puts the second cell to the right of the first once both are laid out.
        assertTrue(Host.waitFor(() -> editor.imageGrid.getChildCount() == 2));
        assertTrue(editor.imageGrid.getChildAt(1).getLeft() > editor.imageGrid.getChildAt(0).getLeft());

        // With the pref set, later toggles switch both ways without pressing any dialog button.
        editor.findViewById(R.id.ohvLay).performClick();
        Host.idle(1500);
        assertEquals(RecyclerView.VERTICAL, ((GridLayoutManager) editor.imageGrid.getLayoutManager()).getOrientation());
        editor.findViewById(R.id.ohvLay).performClick();
        Host.idle(1500);
        assertEquals(RecyclerView.HORIZONTAL, ((GridLayoutManager) editor.imageGrid.getLayoutManager()).getOrientation());
    }

    @Test
    public void adjustChangesBorderRadiusAndShadowThenCancelPutsThemBackAndDoneKeepsThem() {
        editor.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, editor.adjustLayout.getVisibility());
        editor.borderSeekBar.setProgress(80);
        editor.radiusSeekBar.setProgress(40);
        editor.shadowSeekBar.setProgress(20);
        Host.idle(500);
        assertEquals("16", editor.zoomLabel.getText().toString());
        assertEquals("8", editor.radiusLabel.getText().toString());
        assertEquals("8", editor.shadowLabel.getText().toString());
        // Border 80 gives an inset of 40, half the progress.
        assertEquals(40, margin(editor.imageGrid, 0));
        // Cancel puts back the values the panel opened with: border 50, inset 25, radius 0, and
        // shows bottomLayout.
        editor.findViewById(R.id.adjust_cancel).performClick();
        Host.idle(500);
        assertEquals(25, margin(editor.imageGrid, 0));
        assertEquals(50, editor.borderSeekBar.getProgress());
        assertEquals(0, editor.radiusSeekBar.getProgress());
        assertEquals(View.VISIBLE, editor.bottomLayout.getVisibility());

        editor.findViewById(R.id.adjust).performClick();
        editor.borderSeekBar.setProgress(0);
        // Done keeps border 0, so both the cell inset and the adapter's spacing become 0.
        editor.findViewById(R.id.adjust_done).performClick();
        Host.idle(500);
        assertEquals(0, margin(editor.imageGrid, 0));
        assertEquals(0, MainActivity.imageAdapter.spacing);
    }

    @Test
    public void aColourRecoloursTheBackgroundATextureTilesItAndTheFirstTextureClearsIt() {
        editor.findViewById(R.id.background).performClick();
        Host.idle(500);
        // Colour tile 4 paints the grid background with colorHexes[4].
        editor.bgColorRecycler.getChildAt(4).findViewById(R.id.backgroundimg).performClick();
        assertEquals(Color.parseColor(editor.colorHexes[4]), ((ColorDrawable) editor.imageGrid.getBackground()).getColor());

        // Texture tile 2 sets a repeating bitmap on the grid and paints the screenshot layout with
        // the colour that backgroundColorIndexes[2] points to.
        editor.bgTempRecycler.getChildAt(2).findViewById(R.id.backgroundimg).performClick();
        Host.idle(500);
        BitmapDrawable tiles = (BitmapDrawable) editor.imageGrid.getBackground();
        assertEquals(android.graphics.Shader.TileMode.REPEAT, tiles.getTileModeX());
        assertEquals(Color.parseColor(editor.colorHexes[editor.backgroundColorIndexes[2]]),
                ((ColorDrawable) editor.screenshotLayout.getBackground()).getColor());

        // Texture tile 0 returns the grid to plain white.
        editor.bgTempRecycler.getChildAt(0).findViewById(R.id.backgroundimg).performClick();
        Host.idle(500);
        assertEquals(Color.WHITE, ((ColorDrawable) editor.imageGrid.getBackground()).getColor());
    }

    @Test
    public void doneDrawsTheStripIntoTheResultAndOpensTheFinalScreen() {
        editor.findViewById(R.id.done).performClick();
        // The test expects FinalActivity to start later than 1000 ms and within 1600 ms after the
        // click.
        Host.idle(1000);
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        Host.idle(600);
        Bitmap result = AppControl.resultBitmap;
        RecyclerView grid = editor.imageGrid;
        // resultBitmap has the grid's size, white at its corner from the border, and red just
        // above the second cell.
        assertEquals(grid.getWidth(), result.getWidth());
        assertEquals(grid.getHeight(), result.getHeight());
        assertEquals(Color.WHITE, result.getPixel(5, 5));
        assertTrue(Host.near(Color.RED, result.getPixel(grid.getWidth() / 2, grid.getChildAt(1).getTop() - 10)));
        assertEquals(FinalActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backRestoresTheOriginalPathsAndReturnsToThePickerWithItsCount() {
        editor.imageGrid.getChildAt(0).performClick();
        editor.findViewById(R.id.filter).performClick();
        Host.idle(500);
        // Filter tile 3 applied to picture 0 moves its path away from red's file.
        editor.filterRecycler.getChildAt(3).findViewById(R.id.backgroundimg).performClick();
        assertTrue(Host.waitFor(() -> !AppControl.imagePaths.get(0).equals(red.getAbsolutePath())));
        // The first back must not finish the editor; the second restores imagePaths from the
        // originals, sets the picker's count label to the two pictures and finishes.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertEquals(Arrays.asList(red.getAbsolutePath(), green.getAbsolutePath()), AppControl.imagePaths);
        assertEquals("Selected Photos  (2)", ImagePicker.countView.getText().toString());
        assertTrue(editor.isFinishing());
    }
}
