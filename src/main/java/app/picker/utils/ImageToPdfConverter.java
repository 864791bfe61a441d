package app.picker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the smaller copy of a saved image that the compressed PDF is built from.
 */
public class ImageToPdfConverter {
    private final Context context;

    public ImageToPdfConverter(Context context) {
        this.context = context;
    }

    /**
     * Writes a JPEG copy at quality 50 into the cache folder and returns it.
     */
    public File compressImage(File image) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        // The name keeps the source's extension, e.g. "a.png" gives "compressed-a.png.jpg", so
        // compressing the same image again overwrites its earlier copy in the cache.
        File compressed = new File(context.getCacheDir(), "compressed-" + image.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        }
        return compressed;
    }
}
