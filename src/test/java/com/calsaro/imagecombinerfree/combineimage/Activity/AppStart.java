package com.calsaro.imagecombinerfree.combineimage.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as this host runs it (see the README): the image store over the folder named by
 * -Dpictures, storage granted, the home screen built and saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Without -Dpictures the host starts with no folder given; a given path is made absolute,
        // so a relative one resolves against the working directory.
        String pictures = System.getProperty("pictures", "");
        if (pictures.isEmpty()) {
            Host.start();
        } else {
            Host.start(new File(pictures).getAbsoluteFile());
        }
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        // Printing the PNG's path tells the person running the test where the home screen was
        // saved.
        System.out.println("The home screen: " + Host.save(home.getWindow().getDecorView(), "home").getAbsolutePath());
    }
}
