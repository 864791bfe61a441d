package com.calsaro.imagecombinerfree.combineimage.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;
import com.calsaro.imagecombinerfree.combineimage.utils.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediastore.ImageStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the phone gives the app under Robolectric: the image store with pictures, the storage
 * permissions, time for background work, and a look at a screen.
 */
public final class Host {
    private Host() {
    }

    /**
     * Registers the image store with the pictures under each folder, grants storage and clears
     * what earlier tests left in the app's shared lists and its shared loading dialog.
     */
    public static ImageStoreProvider start(File... folders) {
        // Static fields outlive a test, so the shared dialog is cleared by reflection. The null
        // receiver is allowed because the field is static.
        try {
            Field dialog = LoadingDialog.class.getDeclaredField("dialog");
            dialog.setAccessible(true);
            dialog.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppControl.imagePaths.clear();
        AppControl.originalPaths.clear();
        AppControl.selectedImages.clear();
        AppControl.selectedImagePaths.clear();
        AppControl.selectedCount = 0;
        AppControl.resultBitmap = null;
        // Registering under the "media" authority sends image store queries to this provider.
        ImageStoreProvider store = Robolectric.setupContentProvider(ImageStoreProvider.class, "media");
        for (File folder : folders) {
            store.addFolder(folder);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return store;
    }

    /**
     * Writes a w by h picture of one colour, with a black bar across its top fifth.
     */
    public static File picture(File folder, String name, int w, int h, int color) throws IOException {
        folder.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        Paint bar = new Paint();
        bar.setColor(Color.BLACK);
        // The bar is h / 5 high: a 400x300 picture gets a 60 px black bar at its top.
        new Canvas(b).drawRect(0, 0, w, h / 5, bar);
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A name ending in .png gives PNG. Anything else gives JPEG at quality 95.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    /**
     * Runs the main looper, letting background loaders finish, until done says so (or 10 s).
     */
    public static boolean waitFor(BooleanSupplier done) {
        // 500 rounds with a 20 ms real sleep is about 10 s, which gives background threads time.
        // The looper runs before each check, so a condition already met returns at once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /**
     * Home, start, the album, a tap on each picture in the given order, next: the editor.
     */
    public static MainActivity openEditor(File album, File... pictures) {
        start(album);
        ImagePicker picker = openPicker();
        openAlbum(picker, album.getName());
        for (File picture : pictures) {
            tapPicture(picker, picture);
        }
        picker.findViewById(R.id.next).performClick();
        // The editor is built from the intent the picker started.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, shadowOf(picker).getNextStartedActivity())
                .setup().get();
        // Waits until each picture has a child in the grid, then gives 2000 ms for delayed work.
        waitFor(() -> editor.imageGrid.getChildCount() == pictures.length);
        idle(2000);
        return editor;
    }

    public static ImagePicker openPicker() {
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        home.findViewById(R.id.start).performClick();
        return Robolectric.buildActivity(ImagePicker.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    public static void openAlbum(ImagePicker picker, String name) {
        ListView list = picker.findViewById(R.id.bucketlist);
        // Matches the album by its shown name. Only laid-out rows are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.bucketName)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        waitFor(() -> picker.findViewById(R.id.gridbucket) != null
                && ((GridView) picker.findViewById(R.id.gridbucket)).getChildCount() > 0);
    }

    public static void tapPicture(ImagePicker picker, File picture) {
        GridView grid = picker.findViewById(R.id.gridbucket);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Grid items are absolute path strings. Only laid-out cells can be tapped.
            if (grid.getAdapter().getItem(i).equals(picture.getAbsolutePath())) {
                grid.getChildAt(i).findViewById(R.id.albumimages).performClick();
            }
        }
        // Runs what the tap posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags the bar's thumb to where progress lies, as a finger would.
     */
    public static void slide(SeekBar bar, int progress) {
        // The thumb's x is the left padding plus the track width times progress / max. For
        // example, width 200, padding 16 on each side, max 100 and progress 50 give 16 + 168 * 0.5
        // = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The same colour but for what JPEG and scaling change.
     */
    public static boolean near(int expected, int actual) {
        // Each of red, green and blue must differ by less than 12. Alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    /**
     * Lets the given time pass on the main looper, running what falls due in it.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Draws the view as the screen would show it.
     */
    public static Bitmap draw(View view) {
        // The view must already be laid out, since a zero width or height cannot make a bitmap.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    public static File save(View view, String name) throws IOException {
        // Writes a PNG of the view under target/screens, relative to the working folder, so a
        // screen can be looked at.
        File f = new File("target/screens", name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
