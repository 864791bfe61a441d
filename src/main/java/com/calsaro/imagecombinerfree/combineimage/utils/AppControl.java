/*
 * Application subclass whose onCreate sets up the shared Universal Image Loader once per process.
 * It also holds app-wide static state that other screens read and write: a text colour palette,
 * image path lists, a selection count, a result bitmap and Glide request options, plus small
 * static helpers.
 */
package com.calsaro.imagecombinerfree.combineimage.utils;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import com.calsaro.imagecombinerfree.combineimage.R;

import java.io.File;
import java.util.ArrayList;

public class AppControl extends Application {

    public AppControl() {

    }
    /**
     * Hex strings for the text colour choices; some values appear more than once.
     */
    public static String[] textColors = new String[]{
            "#000000", "#008B8B", "#00FF00", "#48D1CC", "#556B2F",
            "#696969", "#6B8E23", "#8FBC8F", "#AFEEEE", "#B8860B",
            "#BDB76B", "#D8BFD8", "#DEB887", "#FFF0F5", "#EE82EE",
            "#DC143C", "#C0C0C0", "#9ACD32", "#FFFF00", "#F5F5F5",
            "#F5DEB3", "#EE82EE", "#40E0D0", "#008080", "#D2B48C",
            "#4682B4", "#6A5ACD", "#708090", "#A0522D", "#FFF5EE",
            "#2E8B57", "#F4A460", "#FA8072", "#663399", "#800080",
            "#DDA0DD", "#FFC0CB", "#CD853F", "#DB7093", "#AFEEEE",
            "#98FB98", "#DA70D6", "#FFA500", "#6B8E23", "#808000",
            "#000080", "#FFDEAD", "#800000", "#DAA520", "#FFD700",
            "#228B22", "#DCDCDC", "#1E90FF", "#696969", "#00BFFF",
            "#FF1493", "#9400D3", "#00CED1", "#483D8B", "#8FBC8F",
            "#E9967A", "#8B008B", "#BDB76B", "#B8860B", "#008B8B",
            "#FAEBD7", "#7FFFD4"
    };
    /**
     * These static lists live as long as the process and are shared by every screen that uses
     * them.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    public static ArrayList<String> selectedImagePaths = new ArrayList<String>();
    public static ArrayList<String> selectedImages = new ArrayList<String>();
    public static ArrayList<String> originalPaths = new ArrayList<String>();
    /**
     * Glide shows the empty drawable while loading and the no-image drawable when loading fails.
     */
    public static RequestOptions requestOptions = new RequestOptions()
        .placeholder(R.drawable.empty)
        .error(R.drawable.ic_gallery_image_none);

    /**
     * Adds a MediaStore row that points at an existing file path, always typed as JPEG and dated
     * now; the file itself is not written.
     */
    public static void addToGallery(String imgPath, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, imgPath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static int selectedCount = 0;
    public static boolean addingText = false;

    public static Bitmap resultBitmap = null;


    public void initImageLoader(Context context) {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        // Sets a connect timeout of 5 s and a read timeout of 20 s for downloads.
        config.imageDownloader(new BaseImageDownloader(context, 5000, 20000));
        config.threadPoolSize(3);
        // Files are cached in the app cache directory under MD5-hashed names.
        config.diskCache(new UnlimitedDiskCache(context.getCacheDir()));
        // Keeps only one decoded size of each image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

        config.diskCacheSize(100 * 1024 * 1024);

        // Builds the configuration and passes it to the shared instance returned by getInstance().
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.initImageLoader(getApplicationContext());
    }


    /**
     * Uses the system display density and truncates, so 3 dp at density 2.625 gives 7.875, which
     * becomes 7.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Deletes children depth-first before the directory itself and stops at the first failure,
     * leaving the rest in place. Returns whether the final delete succeeded.
     */
    public static boolean deleteDir(File path) {
        if (path.isDirectory()) {
            for (String child : path.list()) {
                if (!deleteDir(new File(path, child))) {

                    return false;
                }
            }
        }
        return path.delete();
    }
}
