package com.calsaro.imagecombinerfree.combineimage;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own wallpaper shadow names a class of a later Android and cannot load on SDK 35.
 * Named in robolectric.properties, this one keeps the wallpaper that the app sets.
 */
@Implements(value = WallpaperManager.class, isInAndroidSdk = false)
public class HostWallpaperManager {
    public Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
    }
}
