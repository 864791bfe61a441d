/*
 * Robolectric tests of the "My creations" screen. Each test starts from two PNGs saved in the
 * app's folder on external storage, with PDFs made from them by a local helper. The tests cover
 * listing newest name first and the empty picture, the full-screen dialog and overflow menu
 * actions, and the PDF tab's share, delete and open. Storage permission is denied in some tests to
 * check the request and the listing after it is granted. Shared files are read back from the
 * chooser intent the activity starts.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.picker.fragments.PdfListFragment;

import com.calsaro.imagecombinerfree.combineimage.HostWallpaperManager;
import com.calsaro.imagecombinerfree.combineimage.R;
import com.google.android.material.tabs.TabLayout;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    File folder;
    File older;
    File newer;

    /** Saves where the final screen saves: images in the app's folder, PDFs in its MYPDF. */
    @Before
    public void savedWork() throws Exception {
        Host.start();
        // pdfFiles is a static list and would still hold entries from an earlier test.
        PdfListFragment.pdfFiles.clear();
        folder = new File(Environment.getExternalStorageDirectory(), "CombinedPhotos");
        // Sizes and colours differ so a test can tell which image reached a wallpaper or PDF. The
        // higher number in Image-2000 is what puts it first in the list.
        older = Host.picture(folder, "Image-1000.png", 120, 90, Color.GREEN);
        newer = Host.picture(folder, "Image-2000.png", 90, 120, Color.BLUE);
    }

    /**
     * One page exactly the size of the picture, with the picture at the origin. A 120-point-wide
     * page renders 120 px wide at the renderer's default 72 dpi.
     */
    private File pdf(String name, File picture) throws Exception {
        File pdf = new File(new File(folder, "MYPDF"), name);
        pdf.getParentFile().mkdirs();
        Image image = Image.getInstance(picture.getAbsolutePath());
        Document document = new Document(new Rectangle(image.getWidth(), image.getHeight()));
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        image.setAbsolutePosition(0, 0);
        document.add(image);
        document.close();
        return pdf;
    }

    private CreationActivity open() {
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        // Runs work the activity posted while starting, such as filling its lists.
        shadowOf(Looper.getMainLooper()).idle();
        return creations;
    }

    /**
     * The activity wraps ACTION_SEND in a chooser, so the real intent sits in EXTRA_INTENT.
     * getNextStartedActivity consumes the entry, so each call reads the next one.
     */
    private static File sharedFile(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    private static void confirmDelete() {
        // The confirmation is the most recent dialog; its yes button completes a delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
    }

    @Test
    public void theImagesTabShowsTheSavedImagesNewestNameFirstOrTheEmptyPicture() {
        CreationActivity creations = open();
        TabLayout tabs = creations.findViewById(R.id.tabs);
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("PDF File", tabs.getTabAt(1).getText().toString());
        GridView grid = creations.findViewById(R.id.lstList);
        // Cells are built after layout, so the test waits until every adapter item has one.
        Host.waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), AppUtils.imagePaths);
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.imgIcon);
        // The thumbnail loads asynchronously, so the test waits for the bitmap to be set.
        assertTrue(Host.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable));

        older.delete();
        newer.delete();
        // A new screen over the emptied folder must show the empty picture in place of the grid.
        CreationActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lstList).getVisibility());
    }

    @Test
    public void anImageOpensFullScreenToShareSetAsWallpaperOrDelete() {
        CreationActivity creations = open();
        GridView grid = creations.findViewById(R.id.lstList);
        Host.waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
        // Position 1 is the older image, because the newest name comes first.
        grid.getChildAt(1).findViewById(R.id.imgIcon).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        full.findViewById(R.id.imgShare).performClick();
        // peek leaves the intent queued, so sharedFile below still reads it.
        assertEquals("image/*", ((Intent) shadowOf(creations).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(older, sharedFile(creations));

        grid.getChildAt(1).findViewById(R.id.imgIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgSetAs).performClick();
        Bitmap wallpaper = ((HostWallpaperManager) Shadow.extract(WallpaperManager.getInstance(creations))).wallpaper;
        assertEquals(120, wallpaper.getWidth());
        // Only the older image is 120 wide and green, so the wallpaper came from the tapped cell.
        assertTrue(Host.near(Color.GREEN, wallpaper.getPixel(60, 70)));

        grid.getChildAt(0).findViewById(R.id.imgIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgDelete).performClick();
        confirmDelete();
        assertFalse(newer.exists());
        assertEquals(Arrays.asList(older.getAbsolutePath()), AppUtils.imagePaths);
        // The adapter drops the deleted row as well as the path.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void inAScrolledGridACellActsOnTheImageItShows() throws Exception {
        // i from 10 to 21 makes Image-1000.png to Image-2100.png. That overwrites both images from
        // savedWork with red ones and leaves twelve images in the folder.
        for (int i = 10; i < 22; i++) {
            Host.picture(folder, "Image-" + i + "00.png", 90, 90, Color.RED);
        }
        CreationActivity creations = open();
        GridView grid = creations.findViewById(R.id.lstList);
        Host.waitFor(() -> grid.getChildCount() > 0);
        // More images than cells, so scrolling makes the grid reuse cell views.
        assertTrue(grid.getChildCount() < grid.getAdapter().getCount());
        grid.scrollListBy(grid.getHeight() * 3);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(grid.getChildCount() - 1);
        // The expected file comes from the grid's position for this cell, not from its place on
        // screen, so a reused cell that acts on stale data would fail.
        File shown = new File(AppUtils.imagePaths.get(grid.getPositionForView(cell)));
        cell.findViewById(R.id.imgIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgShare).performClick();
        assertEquals(shown, sharedFile(creations));
        menu(creations, cell, 0);
        assertEquals(shown, sharedFile(creations));
    }

    private void menu(CreationActivity creations, View row, int item) {
        row.findViewById(R.id.overflow).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the list itself or a container whose first child is the
        // list.
        ListView items = popup instanceof ListView ? (ListView) popup : (ListView) popup.getChildAt(0);
        items.performItemClick(items.getChildAt(item), item, item);
    }

    @Test
    public void theOverflowMenuSharesAndDeletesItsImage() {
        CreationActivity creations = open();
        GridView grid = creations.findViewById(R.id.lstList);
        Host.waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
        // Menu item 0 shares.
        menu(creations, grid.getChildAt(1), 0);
        assertEquals(older, sharedFile(creations));
        // Menu item 1 asks for confirmation, then deletes.
        menu(creations, grid.getChildAt(1), 1);
        confirmDelete();
        assertFalse(older.exists());
        assertEquals(Arrays.asList(newer.getAbsolutePath()), AppUtils.imagePaths);
    }

    private ListView pdfList(CreationActivity creations) {
        ((androidx.viewpager.widget.ViewPager) creations.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : creations.getSupportFragmentManager().getFragments()) {
            if (f instanceof PdfListFragment) {
                ListView list = f.getView().findViewById(R.id.list);
                // Without permission there is no adapter, so the test stops waiting at once.
                Host.waitFor(() -> list.getAdapter() == null || list.getChildCount() == list.getAdapter().getCount());
                return list;
            }
        }
        return null;
    }

    @Test
    public void thePdfTabListsSharesDeletesAndOpensThePdfs() throws Exception {
        File first = pdf("pdf-1000.pdf", older);
        File second = pdf("pdf-2000.pdf", newer);
        CreationActivity creations = open();
        ListView list = pdfList(creations);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not rely on the list's order; it picks the row whose item is the first
        // PDF.
        View row = list.getChildAt(list.getAdapter().getItem(0).equals(first) ? 0 : 1);
        assertEquals("pdf-1000.pdf", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.share).performClick();
        assertEquals(first, sharedFile(creations));

        row.findViewById(R.id.view).performClick();
        Intent view = shadowOf(creations).getNextStartedActivity();
        // The viewer is started with the exact intent the view button sent, so its position extra
        // is the one under test.
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, view).setup().get();
        assertEquals("pdf-1000.pdf", ((TextView) viewer.findViewById(R.id.pdfName)).getText().toString());
        LinearLayout pages = viewer.findViewById(R.id.pages);
        assertEquals(1, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // 120 px matches the page width of the older image's PDF, and the green pixel shows that
        // image was drawn.
        assertEquals(120, page.getWidth());
        assertTrue(Host.near(Color.GREEN, page.getPixel(60, 70)));

        int other = list.getAdapter().getItem(0).equals(second) ? 0 : 1;
        list.performItemClick(list.getChildAt(other), other, other);
        // A row click opens the viewer with that row's index as "position".
        assertEquals(other, shadowOf(creations).getNextStartedActivity().getIntExtra("position", -1));

        row.findViewById(R.id.delete).performClick();
        confirmDelete();
        assertFalse(first.exists());
        // Deleting removes the file and its entry in the static list the viewer indexes.
        assertEquals(Arrays.asList(second), PdfListFragment.pdfFiles);
    }

    @Test
    public void withoutStorageThePdfTabAsksForItAndListsOnceItIsGranted() throws Exception {
        pdf("pdf-1000.pdf", older);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class).setup();
        ListView list = pdfList(controller.get());
        // No adapter is set until permission is granted.
        assertEquals(null, list.getAdapter());
        assertTrue(Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        // the system's prompt covers the screen, is granted and goes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and resuming is what the granted prompt leaves behind; the tab lists the PDFs on
        // resume.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theImagesTabShowsThePicturesOnceStorageIsGrantedAndStopsAskingWhenRefused() {
        // collectImages only appends to this static list, so earlier tests' paths are cleared
        // first.
        AppUtils.imagePaths.clear();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CreationActivity creations = open();
        Fragment images = creations.getSupportFragmentManager().getFragments().get(0);
        GridView grid = creations.findViewById(R.id.lstList);
        assertEquals(View.GONE, grid.getVisibility());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(creations).getLastRequestedPermission();
        images.onRequestPermissionsResult(5, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal sends no new request: the last request is still the same object.
        assertSame(asked, shadowOf(creations).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        images.onRequestPermissionsResult(5, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // After the grant both saved images are shown, newest name first.
        assertEquals(2, grid.getChildCount());
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), AppUtils.imagePaths);
    }

    @Test
    public void backReturnsToTheHomeScreen() {
        CreationActivity creations = open();
        creations.findViewById(R.id.back).performClick();
        // Back starts the home screen explicitly, as a new activity.
        assertEquals(MainActivity3.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }
}
