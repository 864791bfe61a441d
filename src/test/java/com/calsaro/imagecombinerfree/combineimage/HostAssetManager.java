package com.calsaro.imagecombinerfree.combineimage;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists a file in a subfolder of assets as "folder/file"; a phone lists "folder".
 * Named in robolectric.properties, this makes the listing the phone's.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class HostAssetManager extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] listed = ShadowArscAssetManager14.nativeList(ptr, path);
        if (listed == null) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        for (String name : listed) {
            names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        }
        return names.toArray(new String[0]);
    }
}
