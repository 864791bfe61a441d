package com.calsaro.imagecombinerfree.combineimage.Activity;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved images that "My creations" shows, and the words of the share texts.
 */
public class AppUtils {
    /**
     * The folder the final screen saves into: the app_name string.
     */
    public static String appName = "CombinedPhotos";
    /**
     * This copies appName's value once, when the class loads; a later change to appName is not
     * followed here.
     */
    public static String weddingCardMakerName = appName;
    public static String developerUrl = "this app";
    /**
     * Each collectImages call appends, and nothing in this class clears the list, so scanning a
     * folder twice lists its images twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Adds the image files that lie in the folder itself; its working subfolders are left out.
     */
    public static void collectImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Lower-cased so ".JPG" and ".Png" match too.
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                imagePaths.add(f.getAbsolutePath());
            }
        }
    }
}
