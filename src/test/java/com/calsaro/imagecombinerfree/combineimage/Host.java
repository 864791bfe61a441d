package com.calsaro.imagecombinerfree.combineimage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
     * what earlier tests left in the app's shared lists.
     */
    public static ImageStoreProvider start(File... folders) {
        AppControl.imagePaths.clear();
        AppControl.originalPaths.clear();
        AppControl.selectedImages.clear();
        AppControl.selectedImagePaths.clear();
        AppControl.selectedCount = 0;
        AppControl.resultBitmap = null;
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
        new Canvas(b).drawRect(0, 0, w, h / 5, bar);
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    /**
     * Runs the main looper, letting background loaders finish, until done says so (or 10 s).
     */
    public static boolean waitFor(BooleanSupplier done) {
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
     * Draws the view as the screen would show it.
     */
    public static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    public static File save(View view, String name) throws IOException {
        File f = new File("target/screens", name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
