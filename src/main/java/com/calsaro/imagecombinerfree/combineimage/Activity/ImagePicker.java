/*
 * Hosts the photo-picking screen. A fresh start puts a BucketListFragment into R.id.frame, and the
 * activity publishes itself and its count label through static fields. Next copies
 * AppControl.selectedImagePaths into both AppControl.imagePaths and AppControl.originalPaths, then
 * starts MainActivity.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.picker.fragments.BucketListFragment;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

/**
 * Picks the photos: the albums, then an album's pictures, in R.id.frame; the picked ones show in
 * the strip below. Next takes them to the editor.
 */
public class ImagePicker extends AppCompatActivity {
    /**
     * Set in onCreate and kept after the activity goes, so other screens can reach the newest
     * picker instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImagePicker instance;
    /**
     * The label that shows the number picked; it is static so code outside this activity can
     * change the text.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView countView;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker);
        instance = this;
        countView = findViewById(R.id.countText);
        // The text is built from two string resources plus AppControl.selectedCount, so a count
        // kept from an earlier visit shows as soon as the screen opens.
        countView.setText(getString(R.string.select_) + " " + getString(R.string.photo) + " (" + AppControl.selectedCount + ")");
        // Only on a first start. After a recreation the fragment manager restores the fragment
        // already in the frame, and adding another would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new BucketListFragment()).commit();
        }
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each list is cleared before the copy, so pressing Next twice replaces the paths
                // instead of appending. Both lists start out equal to the current selection.
                AppControl.imagePaths.clear();
                AppControl.imagePaths.addAll(AppControl.selectedImagePaths);
                AppControl.originalPaths.clear();
                AppControl.originalPaths.addAll(AppControl.selectedImagePaths);
                startActivity(new Intent(ImagePicker.this, MainActivity.class));
            }
        });
    }
}
