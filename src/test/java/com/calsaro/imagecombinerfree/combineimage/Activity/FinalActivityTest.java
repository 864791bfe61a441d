/*
 * Checks the screen that follows the editor. Each test combines one red picture in the editor,
 * presses done, and builds FinalActivity from the intent the editor started. Tests press save,
 * share, compress, convert to PDF, finish and back, then read the files under CombinedPhotos in
 * external storage, the image store, toasts, started intents and AppControl's shared state.
 * Background work is awaited with Host.waitFor, and saved files are found by name prefix through
 * saved.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    MainActivity editor;
    FinalActivity screen;
    File folder;
    /**
     * A second picture in the same album, left unpicked until the back test picks it on its own.
     */
    File green;

    @Before
    public void openFromTheEditor() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures");
        green = Host.picture(album, "green.jpg", 300, 400, Color.GREEN);
        editor = Host.openEditor(album, Host.picture(album, "red.jpg", 400, 300, Color.RED));
        editor.findViewById(R.id.done).performClick();
        // 1600 ms lets the editor build the combined bitmap and start the next screen before that
        // intent is read.
        Host.idle(1600);
        screen = Robolectric.buildActivity(FinalActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        folder = new File(Environment.getExternalStorageDirectory(), "CombinedPhotos");
    }

    private File saved(String prefix) {
        // Names starting with pdf are looked for in the MYPDF subfolder, and everything else in
        // the folder itself. listFiles gives null when the folder is missing or is a file, which
        // counts as no files. With several matches, the one returned follows listFiles order,
        // which is not fixed.
        File[] files = (prefix.startsWith("pdf") ? new File(folder, "MYPDF") : folder).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().startsWith(prefix)) {
                return f;
            }
        }
        return null;
    }

    private File sharedFile() {
        // Each call takes the next started intent off the queue, so calls must follow the order in
        // which the screen started them.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void thePreviewShowsTheCombinedPictureWithOriginalChecked() {
        assertSame(AppControl.resultBitmap, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.scImage)).getDrawable()).getBitmap());
        assertTrue(((RadioButton) screen.findViewById(R.id.original_rb)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.compress_rb)).isChecked());
    }

    @Test
    public void saveWritesTheImageAddsItToTheStoreClearsTheWorkFoldersAndShares() throws Exception {
        // Before saving, the editor's crop folder exists. A successful save must remove it along
        // with the filter folder.
        assertTrue(MainActivity.cropDir.exists());
        screen.findViewById(R.id.btn_saveImage).performClick();
        assertTrue(Host.waitFor(() -> screen.imageSaved));
        File image = saved("Image-");
        assertTrue(image.getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(image)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data and not
            // just a .jpg name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap back = BitmapFactory.decodeFile(image.getAbsolutePath());
        assertEquals(AppControl.resultBitmap.getWidth(), back.getWidth());
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.cropDir.exists());
        assertFalse(MainActivity.filterDir.exists());
        // Exactly one image-store row must carry the saved file's path in its DATA column.
        try (Cursor row = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{image.getAbsolutePath()}, null)) {
            assertEquals(1, row.getCount());
        }
        // Saving starts a share of the same file by itself, and the share button then shares it
        // again.
        assertEquals(image, sharedFile());

        screen.findViewById(R.id.share).performClick();
        assertEquals(image, sharedFile());

        // compress saves again, at quality 55
        screen.findViewById(R.id.compress_rb).performClick();
        // Compress writes a new file, so imageFile changes first. Its nonzero length and the
        // second toast show the write has finished before the sizes are compared.
        assertTrue(Host.waitFor(() -> !screen.imageFile.equals(image)));
        Host.waitFor(() -> screen.imageFile.length() > 0 && ShadowToast.shownToastCount() == 2);
        assertTrue(screen.imageFile.length() < image.length());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndSharesNothing() throws Exception {
        // a file stands where the app's folder would be
        AppControl.deleteDir(folder);
        assertTrue(folder.createNewFile());
        screen.findViewById(R.id.btn_saveImage).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // With nothing written, imageSaved stays false and no chooser is started.
        assertFalse(screen.imageSaved);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the folder is back, but a file stands where its PDF folder would be
        folder.delete();
        // mkdirs restores the folder, and the empty MYPDF file blocks the PDF folder, so only the
        // PDF step fails.
        assertTrue(folder.mkdirs() && new File(folder, "MYPDF").createNewFile());
        screen.findViewById(R.id.btn_convertToPDF).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("PDF")));
        assertEquals("PDF not saved", ShadowToast.getTextOfLatestToast());
    }

    private static Rectangle pageOf(File pdf) throws Exception {
        // PdfReader reads the whole file. Pages are numbered from 1, and the test demands exactly
        // one.
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        assertEquals(1, reader.getNumberOfPages());
        return reader.getPageSize(1);
    }

    @Test
    public void convertSavesTheImageFirstThenWritesAOnePagePdfOfItsSize() throws Exception {
        screen.findViewById(R.id.btn_convertToPDF).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("PDF")));
        // Converting saves the image first, so an Image- file exists beside the PDF.
        assertTrue(saved("Image-").exists());
        Rectangle page = pageOf(saved("pdf-"));
        // The page size in PDF units must equal the bitmap's pixels within half a unit each way.
        assertEquals(AppControl.resultBitmap.getWidth(), page.getWidth(), 0.5f);
        assertEquals(AppControl.resultBitmap.getHeight(), page.getHeight(), 0.5f);
        assertEquals("PDF Saved Successfully in CombinedPhotos/MYPDF/", ShadowToast.getTextOfLatestToast());

        File first = saved("pdf-");
        screen.findViewById(R.id.compress_rb).performClick();
        // Choosing compress saves a compressed copy. The test waits for its Image toast before
        // converting again, so the next PDF is built from that copy.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Image"));
        screen.findViewById(R.id.btn_convertToPDF).performClick();
        assertTrue(Host.waitFor(() -> !screen.pdfFile.equals(first) && ShadowToast.getTextOfLatestToast().startsWith("PDF")));
        File compressed = screen.pdfFile;
        assertEquals(AppControl.resultBitmap.getWidth(), pageOf(compressed).getWidth(), 0.5f);
        // the compressed page holds the JPEG copy, the original one the PNG of the bitmap
        assertTrue(new String(Files.readAllBytes(compressed.toPath()), StandardCharsets.ISO_8859_1).contains("/DCTDecode"));
        assertFalse(new String(Files.readAllBytes(first.toPath()), StandardCharsets.ISO_8859_1).contains("/DCTDecode"));
    }

    @Test
    public void finishAfterASaveClosesEditorAndPickerAndBackGoesHome() {
        screen.findViewById(R.id.finish).performClick();
        // Finishing before any save closes only this screen and leaves the editor open.
        assertTrue(screen.isFinishing());
        assertFalse(editor.isFinishing());

        // This screen is built without an intent and given a 10 by 10 bitmap to save. Its finish
        // must then close the editor and the picker and empty the shared selection and result.
        FinalActivity again = Robolectric.buildActivity(FinalActivity.class).setup().get();
        AppControl.resultBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        again.findViewById(R.id.btn_saveImage).performClick();
        assertTrue(Host.waitFor(() -> again.imageSaved));
        again.findViewById(R.id.finish).performClick();
        assertTrue(again.isFinishing());
        assertTrue(editor.isFinishing());
        assertTrue(ImagePicker.instance.isFinishing());
        assertEquals(0, AppControl.selectedCount);
        assertTrue(AppControl.selectedImagePaths.isEmpty());
        assertNull(AppControl.resultBitmap);

        FinalActivity third = Robolectric.buildActivity(FinalActivity.class).setup().get();
        // Back starts the home screen, MainActivity3, and closes this one.
        third.onBackPressed();
        Intent home = shadowOf(third).getNextStartedActivity();
        assertEquals(MainActivity3.class.getName(), home.getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void backClearsThePicksSoTheNextPickHoldsOnlyItsOwnPicture() {
        // Back here clears the shared picks. The next trip through the picker then leaves
        // AppControl.imagePaths holding only the green picture, not red plus green.
        screen.onBackPressed();
        ImagePicker picker = Host.openPicker();
        Host.openAlbum(picker, "Pictures");
        Host.tapPicture(picker, green);
        picker.findViewById(R.id.next).performClick();
        assertEquals(Arrays.asList(green.getAbsolutePath()), AppControl.imagePaths);
    }
}
