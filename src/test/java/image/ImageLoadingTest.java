package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import image.aware.NonViewAware;
import image.display.SimpleBitmapDisplayer;
import image.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private static String redPicture() throws Exception {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + f.getAbsolutePath();
    }

    @Test
    public void theApplicationConfiguresTheLoaderWhichScalesDown() throws Exception {
        assertTrue(ImageLoader.getInstance().isInited());
        Bitmap b = ImageLoader.getInstance().loadImageSync(redPicture(), new ImageSize(100, 100));
        assertTrue(b.getWidth() + "x" + b.getHeight(), b.getWidth() <= 200 && b.getWidth() >= 100);
        assertEquals(b.getWidth() * 3 / 4, b.getHeight());
        assertEquals(Color.RED, b.getPixel(5, 5));
    }

    @Test
    public void aTargetWithoutAViewGetsTheImageThroughTheSimpleDisplayer() throws Exception {
        final Bitmap[] got = new Bitmap[1];
        DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer()).build();
        String uri = redPicture();
        ImageLoader.getInstance().displayImage(uri, new NonViewAware(uri, new ImageSize(50, 50), ViewScaleType.CROP),
                options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        got[0] = loadedImage;
                    }
                });
        // the loader decodes on its own threads and hands the result over on the main looper
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(got[0]);
        assertTrue(got[0].getWidth() < 400);
    }
}
