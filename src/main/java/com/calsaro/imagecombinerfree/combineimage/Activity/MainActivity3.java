/*
 * Home screen with two buttons that each start another activity: start opens ImagePicker and my
 * creations opens CreationActivity. It keeps no state of its own.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calsaro.imagecombinerfree.combineimage.R;

/**
 * The home screen: start picks photos to combine, my creations lists what was saved.
 */
public class MainActivity3 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        // This screen is not finished, so it stays under the started activity and back returns to
        // it.
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity3.this, ImagePicker.class));
            }
        });
        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity3.this, CreationActivity.class));
            }
        });
    }
}
