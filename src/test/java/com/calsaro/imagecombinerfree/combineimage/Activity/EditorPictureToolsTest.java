/*
 * Drives the editor's per-picture tools through Robolectric: filter, crop, replace, delete and
 * add-more. Each test opens the editor on two solid pictures, red 400x300 then green 300x400, taps
 * one grid cell so its tools show, uses a tool, and checks AppControl's shared path lists, the
 * files written under the editor's filter or crop folder, and the adapter's decoded bitmaps.
 * Activity results go back through the shadow's receiveResult, so each tool needs this order:
 * click, fetch the started intent, deliver the result, then let the looper run.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorPictureToolsTest {
    /**
     * Rebuilt before each test; red and green go to openEditor in that order, and the tests expect
     * grid position 0 to hold red and position 1 to hold green.
     */
    File album;
    File red;
    File green;
    MainActivity editor;

    @Before
    public void openEditor() throws Exception {
        album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures");
        // Landscape red and portrait green, so width and height checks can tell the two apart
        // after a crop or replace.
        red = Host.picture(album, "red.jpg", 400, 300, Color.RED);
        green = Host.picture(album, "green.jpg", 300, 400, Color.GREEN);
        editor = Host.openEditor(album, red, green);
    }

    /**
     * Clicks the cell at that layout index, waits for the posted work, and asserts rel11Layout is
     * visible; the tests call this before pressing filter, crop, replace or delete.
     */
    private void tapPicture(int position) {
        editor.imageGrid.getChildAt(position).performClick();
        Host.idle(500);
        assertEquals(View.VISIBLE, editor.rel11Layout.getVisibility());
    }

    /**
     * Samples half width and three-quarter height, not the true centre: for a 400x300 picture that
     * is (200, 225). It decodes the file on disk, not the shown bitmap.
     */
    private static int centre(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        return b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4);
    }

    /** The pick the phone's gallery answers with: the image store's Uri of the picture. */
    private Uri storeUri(File picture) {
        ContentValues values = new ContentValues();
        // Records the file's absolute path as DATA, which is what later lets the path lists
        // compare equal to the file's getAbsolutePath.
        values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
        return editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void eachFilterTileFiltersTheTappedPictureAndTheFirstRestoresIt() {
        tapPicture(0);
        editor.findViewById(R.id.filter).performClick();
        Host.idle(500);
        assertEquals(View.VISIBLE, editor.filterLayout.getVisibility());
        assertEquals(20, editor.filterRecycler.getAdapter().getItemCount());
        // tile 8 is invert: red turns cyan
        editor.filterRecycler.scrollToPosition(8);
        Host.idle(500);
        // clickTile waits until path 0 changes, so the filtered file exists before it is decoded.
        clickTile(8);
        String filtered = AppControl.imagePaths.get(0);
        // The filtered copy goes under filterDir while originalPaths keeps the untouched file.
        assertTrue(filtered.startsWith(MainActivity.filterDir.getAbsolutePath()));
        assertTrue(Host.near(Color.CYAN, centre(filtered)));
        assertEquals(red.getAbsolutePath(), AppControl.originalPaths.get(0));

        editor.filterRecycler.scrollToPosition(0);
        Host.idle(500);
        // Tile 0 brings the red picture back and leaves originalPaths as it was for both pictures.
        clickTile(0);
        assertTrue(Host.near(Color.RED, centre(AppControl.imagePaths.get(0))));
        assertEquals(Arrays.asList(red.getAbsolutePath(), green.getAbsolutePath()), AppControl.originalPaths);
    }

    /**
     * Matches tiles by adapter position, since after scrolling the child index no longer equals
     * the position; only attached tiles are searched, hence the scrollToPosition first. It then
     * waits for path 0 to change, so it suits only tiles that change picture 0 and fails if the
     * path stays the same.
     */
    private void clickTile(int position) {
        String before = AppControl.imagePaths.get(0);
        for (int i = 0; i < editor.filterRecycler.getChildCount(); i++) {
            View tile = editor.filterRecycler.getChildAt(i);
            if (editor.filterRecycler.getChildAdapterPosition(tile) == position) {
                tile.findViewById(R.id.backgroundimg).performClick();
            }
        }
        assertTrue(Host.waitFor(() -> !AppControl.imagePaths.get(0).equals(before)));
        Host.idle(100);
    }

    @Test
    public void cropReplacesThePictureWithTheFramedPart() {
        tapPicture(1);
        editor.findViewById(R.id.crop).performClick();
        // Robolectric records started activities without launching them, so the test builds
        // UCropActivity itself from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, request.requestCode);
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        // The frame is found by child index under the content root, so a change in the crop
        // screen's view tree moves these lookups.
        ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        View frame = screen.getChildAt(1);
        // Assumes the 300x400 picture fills the frame's height and is centred across; for an
        // 800x800 frame, scale is 2 and left is (800 - 600) / 2 = 100, putting the bottom-right
        // corner at (700, 800).
        float scale = frame.getHeight() / 400f;
        float left = (frame.getWidth() - 300 * scale) / 2;
        // the frame's bottom-right corner dragged up to the picture's middle
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 300 * scale, 400 * scale, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, left + 300 * scale, 200 * scale, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, left + 300 * scale, 200 * scale, 0));
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // Hands the crop's result intent back to the editor, which then writes the cropped file
        // under cropDir.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Host.idle(500);
        String cropped = AppControl.imagePaths.get(1);
        assertTrue(cropped.startsWith(MainActivity.cropDir.getAbsolutePath()));
        // Unlike a filter, a crop also becomes the picture's original path.
        assertEquals(cropped, AppControl.originalPaths.get(1));
        Bitmap b = BitmapFactory.decodeFile(cropped);
        // Raising the bottom edge from 400 to 200 keeps width 300 and halves the height, with 2
        // pixels allowed for rounding.
        assertEquals(300, b.getWidth());
        assertTrue(Math.abs(b.getHeight() - 200) <= 2);
        // The adapter's held bitmap must be reloaded to the new height, not left at the old one.
        assertEquals(b.getHeight(), MainActivity.imageAdapter.bitmaps.get(1).getHeight());
    }

    @Test
    public void replaceTakesThePictureThePhoneGalleryGives() throws Exception {
        File blue = Host.picture(album, "blue.jpg", 200, 200, Color.BLUE);
        // An add-more pick is cancelled first; the later path asserts show the cancel adds
        // nothing.
        editor.findViewById(R.id.add_more_images).performClick();
        ShadowActivity.IntentForResult cancelled = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        tapPicture(0);
        editor.findViewById(R.id.replace).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(storeUri(blue)));
        Host.idle(500);
        assertEquals(Arrays.asList(blue.getAbsolutePath(), green.getAbsolutePath()), AppControl.imagePaths);
        // Replace also sets the original path, so the two lists stay equal.
        assertEquals(AppControl.imagePaths, AppControl.originalPaths);
        assertEquals(200, MainActivity.imageAdapter.bitmaps.get(0).getWidth());
    }

    @Test
    public void deleteRemovesThePictureAfterTheConfirmationAndAddMoreAppends() throws Exception {
        tapPicture(0);
        editor.findViewById(R.id.delete).performClick();
        // Delete asks first; the removal is checked only after the positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(500);
        assertEquals(Arrays.asList(green.getAbsolutePath()), AppControl.imagePaths);
        assertEquals(1, MainActivity.imageAdapter.getItemCount());

        File blue = Host.picture(album, "blue.jpg", 200, 200, Color.BLUE);
        // Add-more appends after the remaining picture instead of filling the deleted slot.
        editor.findViewById(R.id.add_more_images).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(storeUri(blue)));
        Host.idle(500);
        assertEquals(Arrays.asList(green.getAbsolutePath(), blue.getAbsolutePath()), AppControl.imagePaths);
        assertEquals(AppControl.imagePaths, AppControl.originalPaths);
        // The grid relayouts after the adapter change, so its child count is polled with waitFor
        // rather than read once.
        assertTrue(Host.waitFor(() -> editor.imageGrid.getChildCount() == 2));
    }
}
