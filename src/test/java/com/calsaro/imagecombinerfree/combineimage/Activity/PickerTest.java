/*
 * Checks the home screen and the image picker under Robolectric. Three pictures are written into
 * two folders: Holiday with red and green, and Family with blue. Each test registers some of these
 * with Host.start before driving the picker. The checks read album rows, the album grid, the strip
 * of picked pictures, the count label, toasts and AppControl's shared path lists, and see which
 * screen each button starts.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mediastore.ImageStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    File holiday;
    File family;
    File red;
    File green;
    File blue;

    @Before
    public void pictures() throws Exception {
        // Both albums sit under one root in the app cache. The list test expects Host.start(root)
        // to register both of them, while Host.start(holiday) registers one.
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures");
        holiday = new File(root, "Holiday");
        family = new File(root, "Family");
        red = Host.picture(holiday, "red.jpg", 400, 300, Color.RED);
        green = Host.picture(holiday, "green.jpg", 300, 400, Color.GREEN);
        blue = Host.picture(family, "blue.png", 200, 200, Color.BLUE);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeScreenOpensThePickerAndMyCreations() {
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        Button start = home.findViewById(R.id.start);
        Button creations = home.findViewById(R.id.my_creations);
        assertEquals("Start", start.getText().toString());
        assertEquals("My creations", creations.getText().toString());
        start.performClick();
        // Each getNextStartedActivity call takes one intent, so clicks and checks must alternate
        // in this order.
        assertEquals(ImagePicker.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        creations.performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomeScreenSavesItsStateAndIsRecreatedWithItsButtons() {
        ActivityController<MainActivity3> home = Robolectric.buildActivity(MainActivity3.class).setup();
        home.recreate();
        assertEquals("Start", ((Button) home.get().findViewById(R.id.start)).getText().toString());
    }

    @Test
    public void thePickerListsEachFolderWithItsCoverAndCount() {
        Host.start(holiday.getParentFile());
        ImagePicker picker = Host.openPicker();
        ListView list = picker.findViewById(R.id.bucketlist);
        // Rows are compared as a map because the test does not fix the order of the albums.
        Map<String, String> counts = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            counts.put(text(list.getChildAt(i), R.id.bucketName), text(list.getChildAt(i), R.id.imageCount));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("Holiday", "(2)");
        expected.put("Family", "(1)");
        assertEquals(expected, counts);
        // With two rows, Family is whichever of them carries that name.
        int familyRow = text(list.getChildAt(0), R.id.bucketName).equals("Family") ? 0 : 1;
        ImageView cover = list.getChildAt(familyRow).findViewById(R.id.bucketImage);
        assertTrue(Host.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable));
        android.graphics.Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // Each picture's top fifth is a black bar, so the sample at three quarters of the height
        // must fall in the blue.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4));
        assertEquals("Select Photos (0)", ((TextView) picker.findViewById(R.id.countText)).getText().toString());
    }

    @Test
    public void withNoPicturesTheListIsEmpty() {
        Host.start();
        ImagePicker picker = Host.openPicker();
        // With no folders registered, the adapter holds zero albums.
        assertEquals(0, ((ListView) picker.findViewById(R.id.bucketlist)).getAdapter().getCount());
    }

    @Test
    public void anAlbumShowsItsPicturesNewestFirstAndBackReturnsToTheList() throws Exception {
        ImageStoreProvider store = Host.start(holiday);
        // the store dates additions in seconds
        Thread.sleep(1100);
        File newer = Host.picture(holiday, "newer.jpg", 100, 100, Color.YELLOW);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, newer.getAbsolutePath());
        // A DATE_TAKEN of 1 is far older than the other pictures, yet newer must still come first.
        // The expected order therefore follows when the store added each picture, not when it was
        // taken.
        values.put(MediaStore.Images.Media.DATE_TAKEN, 1L);
        store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ImagePicker picker = Host.openPicker();
        Host.openAlbum(picker, "Holiday");
        GridView grid = picker.findViewById(R.id.gridbucket);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(0));
        // Red and green were added in the same second, so either may come last.
        assertTrue(Arrays.asList(red.getAbsolutePath(), green.getAbsolutePath()).contains(grid.getAdapter().getItem(2)));

        picker.onBackPressed();
        Host.waitFor(() -> picker.findViewById(R.id.gridbucket) == null);
        // Back closes the grid and returns to the list, which holds the one registered album.
        assertEquals(1, ((ListView) picker.findViewById(R.id.bucketlist)).getAdapter().getCount());
    }

    @Test
    public void tappedPicturesGoIntoTheStripUpToTenAndLeaveItWhenTapped() {
        Host.start(holiday);
        ImagePicker picker = Host.openPicker();
        Host.openAlbum(picker, "Holiday");
        Host.tapPicture(picker, red);
        Host.tapPicture(picker, green);
        RecyclerView strip = picker.findViewById(R.id.horizontal_recycler_view);
        TextView count = picker.findViewById(R.id.countText);
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 2));
        assertEquals("Select Photos (2)", count.getText().toString());
        assertEquals(Arrays.asList(red.getAbsolutePath(), green.getAbsolutePath()), AppControl.selectedImagePaths);

        // Tapping a strip item removes it, so red leaves and green becomes the only entry.
        strip.getChildAt(0).findViewById(R.id.recycleimg).performClick();
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 1));
        assertEquals("Select Photos (1)", count.getText().toString());
        assertEquals(Arrays.asList(green.getAbsolutePath()), AppControl.selectedImagePaths);

        // Nine more taps on red each add it again as a new entry, taking the count from 1 to 10.
        // The same picture may be picked more than once.
        for (int i = 0; i < 9; i++) {
            Host.tapPicture(picker, red);
        }
        assertEquals("Select Photos (10)", count.getText().toString());
        // The eleventh tap is refused with a toast and changes neither the list nor the label.
        Host.tapPicture(picker, green);
        assertEquals("You can select only 10 images.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, AppControl.selectedImagePaths.size());
        assertEquals("Select Photos (10)", count.getText().toString());
    }

    @Test
    public void aRecreatedAlbumShowsItsPicturesAndSizesTheStripFromItsWidth() {
        Host.start(holiday);
        ActivityController<ImagePicker> controller = Robolectric.buildActivity(ImagePicker.class).setup();
        Host.openAlbum(controller.get(), "Holiday");
        // recreate rebuilds the activity, and the album grid must come back with both pictures.
        controller.recreate();
        ImagePicker picker = controller.get();
        assertTrue(Host.waitFor(() -> ((GridView) picker.findViewById(R.id.gridbucket)).getChildCount() == 2));
        Host.tapPicture(picker, red);
        RecyclerView strip = picker.findViewById(R.id.horizontal_recycler_view);
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 1));
        // Each strip image is (width − 20) / 6 wide in integer division, so a 320-pixel strip
        // gives 50.
        assertEquals((strip.getWidth() - 20) / 6, strip.getChildAt(0).findViewById(R.id.recycleimg).getLayoutParams().width);
    }

    @Test
    public void nextOpensTheEditorWithThePickedPaths() {
        Host.start(holiday);
        ImagePicker picker = Host.openPicker();
        Host.openAlbum(picker, "Holiday");
        Host.tapPicture(picker, green);
        Host.tapPicture(picker, red);
        // Tap order is kept, green then red, and originalPaths starts out equal to imagePaths.
        picker.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(green.getAbsolutePath(), red.getAbsolutePath()), AppControl.imagePaths);
        assertEquals(AppControl.imagePaths, AppControl.originalPaths);
    }
}
