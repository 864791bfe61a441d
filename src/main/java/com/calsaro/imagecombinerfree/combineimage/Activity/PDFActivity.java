/*
 * Renders every page of one PDF to a bitmap with the Android port of PDFBox and adds each as an
 * ImageView to R.id.pages. The file is taken by index from PdfListFragment.pdfFiles, so that
 * static list must be filled before this screen starts.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.picker.fragments.PdfListFragment;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of the PDF at extra "position" of PdfListFragment.pdfFiles.
 */
public class PDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // With no "position" extra the first file is shown. An index outside the list throws here,
        // before any view is filled.
        File file = PdfListFragment.pdfFiles.get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.pdfName)).setText(file.getName());
        LinearLayout pages = findViewById(R.id.pages);
        // The loader has to be set up with the application context before PDDocument.load, so the
        // library can read its bundled resources.
        PDFBoxResourceLoader.init(getApplicationContext());
        // try-with-resources closes the document once every page is rendered. The bitmaps already
        // handed to the views stay usable.
        try (PDDocument document = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            // Pages render in order at the renderer's default scale. A one-page file gives one
            // ImageView.
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                Bitmap page = renderer.renderImage(i);
                ImageView view = new ImageView(this);
                view.setAdjustViewBounds(true);
                view.setImageBitmap(page);
                pages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException e) {
            // If loading or a later page fails, the pages already added stay on screen and a toast
            // names the file.
            Toast.makeText(this, "Cannot open " + file.getName(), Toast.LENGTH_LONG).show();
        }
    }
}
