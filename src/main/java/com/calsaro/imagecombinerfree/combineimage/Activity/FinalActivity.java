/*
 * Shows the combined bitmap held in AppControl.resultBitmap and lets the user save it as a JPEG,
 * share it, or turn it into a one-page PDF. Saving and PDF writing run in AsyncTasks that show a
 * loading dialog while they work. Three flags chain these tasks. imageSaved marks a finished
 * write. shareRequested makes the save task open a share chooser when it ends. pdfPending makes it
 * start the PDF task. Two interstitial ads are requested in onCreate and shown, if ready, after
 * the save and convert clicks. Finishing after a save clears the shared selection and closes the
 * earlier picker screens.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import app.picker.utils.ImageToPdfConverter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;
import com.calsaro.imagecombinerfree.combineimage.utils.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FinalActivity extends AppCompatActivity {
    ImageView previewImage;
    /**
     * Path of the last JPEG written by SaveImageTask. Sharing and the compressed PDF path both
     * read it, so it is only meaningful after a save.
     */
    File imageFile;
    RadioButton compressRadio, originalRadio;
    Button convertButton, saveImageButton;
    File pdfFile;
    /**
     * Set when a PDF is requested before any save. SaveImageTask's onPostExecute consumes it, on
     * success or failure.
     */
    boolean pdfPending = false;
    /**
     * Becomes true after the first successful save and is never reset here. Later share and
     * convert clicks then reuse imageFile instead of saving again.
     */
    boolean imageSaved = false;
    ImageView finishImage, shareImage;
    /**
     * Read by SaveImageTask after a successful write to decide whether to open the share chooser.
     * It is cleared only there.
     */
    boolean shareRequested = false;
    /**
     * Output of ImageToPdfConverter.compressImage. It is used only as the image source for a
     * compressed PDF.
     */
    File compressedImageFile;
    private final String TAG = MainActivity.class.getSimpleName();
    private InterstitialAd firstInterstitial, secondInterstitial;

    /**
     * Deletes MainActivity's crop and filter working folders through AppControl.deleteDir and logs
     * each result. Boolean.valueOf returns the cached TRUE/FALSE instances, so the == checks match
     * every result.
     */
    private void logDeleteResults() {
        File cropFolder = new File(MainActivity.cropDir.getAbsolutePath());
        Boolean cropDeleted = Boolean.valueOf(AppControl.deleteDir(cropFolder));
        if (cropDeleted == Boolean.TRUE) {
            Log.d("ddddddddddddd", "success");

        } else if (cropDeleted == Boolean.FALSE) {
            Log.d("ddddddddddddd", "failed");

        }
        File filterFolder = new File(MainActivity.filterDir.getAbsolutePath());
        Boolean filterDeleted = Boolean.valueOf(AppControl.deleteDir(filterFolder));
        if (filterDeleted == Boolean.TRUE) {
            Log.d("ddddddddddddd", "success");

        } else if (filterDeleted == Boolean.FALSE) {
            Log.d("ddddddddddddd", "failed");

        }
    }

    /**
     * Shows the first interstitial only if it was created, has loaded and is not invalidated.
     * Otherwise nothing happens. No new ad is requested afterwards.
     */
    private void showFirstInterstitial() {

        if (firstInterstitial != null && firstInterstitial.isAdLoaded()) {
            if (firstInterstitial.isAdInvalidated()) {

                return;
            }
            firstInterstitial.show();
        }
    }

    /**
     * Same checks as showFirstInterstitial, applied to the ad used by the PDF button.
     */
    private void showSecondInterstitial() {

        if (secondInterstitial != null && secondInterstitial.isAdLoaded()) {
            if (secondInterstitial.isAdInvalidated()) {

                return;
            }
            secondInterstitial.show();
        }
    }

    /**
     * Creates the first interstitial from a string-resource placement ID and requests it. The
     * listener only logs, so a load failure just leaves isAdLoaded() false.
     */
    public void loadFirstInterstitial() {
        this.firstInterstitial = new InterstitialAd(this, getResources().getString(R.string.fbintertital1));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
                Log.d(FinalActivity.this.TAG, "Interstitial ad clicked!");
            }

            public void onError(Ad ad, AdError adError) {
                Log.e(FinalActivity.this.TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            public void onLoggingImpression(Ad ad) {
                Log.d(FinalActivity.this.TAG, "Interstitial ad impression logged!");
            }

            public void onAdLoaded(Ad ad) {
                Log.d(FinalActivity.this.TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            public void onInterstitialDismissed(Ad ad) {
                Log.e(FinalActivity.this.TAG, "Interstitial ad dismissed.");
            }

            public void onInterstitialDisplayed(Ad ad) {
                Log.e(FinalActivity.this.TAG, "Interstitial ad displayed.");
            }
        };
        this.firstInterstitial.loadAd(this.firstInterstitial.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Same as loadFirstInterstitial but with a second placement ID. This ad is shown after the
     * convert click.
     */
    public void loadSecondInterstitial() {
        this.secondInterstitial = new InterstitialAd(this, getResources().getString(R.string.fbintertital5));
        InterstitialAdListener adListener = new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
                Log.d(FinalActivity.this.TAG, "Interstitial ad clicked!");
            }

            public void onError(Ad ad, AdError adError) {
                Log.e(FinalActivity.this.TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            public void onLoggingImpression(Ad ad) {
                Log.d(FinalActivity.this.TAG, "Interstitial ad impression logged!");
            }

            public void onAdLoaded(Ad ad) {
                Log.d(FinalActivity.this.TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            public void onInterstitialDismissed(Ad ad) {
                Log.e(FinalActivity.this.TAG, "Interstitial ad dismissed.");
            }

            public void onInterstitialDisplayed(Ad ad) {
                Log.e(FinalActivity.this.TAG, "Interstitial ad displayed.");
            }
        };
        this.secondInterstitial.loadAd(this.secondInterstitial.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Closes this screen. After a save it also ends the whole pick-and-combine flow.
     */
    class FinishClickListener implements View.OnClickListener {
        FinishClickListener() {
        }

        public void onClick(View view) {
            // The result bitmap is dropped on every finish path, saved or not.
            AppControl.resultBitmap = null;
            if (FinalActivity.this.imageSaved) {

                // Resets the shared selection so that the next flow starts empty.
                AppControl.selectedImages.clear();
                AppControl.selectedCount = 0;
                AppControl.selectedImagePaths.clear();

                // Both static instance fields are dereferenced directly, so MainActivity and
                // ImagePicker must still have set them when a saved result is finished.
                MainActivity.instance.finish();
                com.calsaro.imagecombinerfree.combineimage.Activity.ImagePicker.instance.finish();
                FinalActivity.this.finish();
                return;
            }
            FinalActivity.this.finish();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        ShareClickListener() {
        }

        public void onClick(View view) {
            // Set before the check so that, if nothing is saved yet, the SaveImageTask started
            // below opens the chooser when it finishes.
            FinalActivity.this.shareRequested = true;
            if (FinalActivity.this.imageSaved) {
                // Shares the already-written JPEG as a file URI through the system chooser without
                // writing it again.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(FinalActivity.this.imageFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                FinalActivity.this.startActivity(Intent.createChooser(intent, "Choose an app"));
                return;
            }
            new SaveImageTask().execute(new Void[0]);
        }
    }

    /**
     * Writes a one-page PDF containing the result image, choosing the compressed or original
     * source from the radio buttons.
     */
    @SuppressLint("StaticFieldLeak")
    private class SavePdfTask extends AsyncTask<Void, String, Boolean> {
        Image pdfImage;

        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(FinalActivity.this);
        }

        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            LoadingDialog.dismiss();
            if (!saved) {
                Toast.makeText(FinalActivity.this.getApplicationContext(), "PDF not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(FinalActivity.this.getApplicationContext(), "PDF Saved Successfully in " + FinalActivity.this.getResources().getString(R.string.app_name) + "/MYPDF/", Toast.LENGTH_SHORT).show();
        }

        protected Boolean doInBackground(Void... params) {
            try {


                // The target folder is <external storage root>/<app_name>/MYPDF/. The success
                // toast quotes the same relative path.
                File pdfDir = new File(Environment.getExternalStorageDirectory() + "/" + FinalActivity.this.getResources().getString(R.string.app_name) + "/MYPDF/");
                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }
                // The millisecond timestamp gives each PDF its own name, for example
                // pdf-<millis>.pdf.
                FinalActivity.this.pdfFile = new File(pdfDir, "pdf-" + System.currentTimeMillis() + ".pdf");
                Log.d("dirpathhhhhh", "oo>> " + FinalActivity.this.pdfFile);

                // The compressed branch starts from the saved JPEG in imageFile.
                // ConvertPdfClickListener runs this task only after a successful save, so
                // imageFile is set by then.
                if (FinalActivity.this.compressRadio.isChecked()) {

                    ImageToPdfConverter imageToPdfConverter = new ImageToPdfConverter(FinalActivity.this);
                    FinalActivity.this.compressedImageFile = imageToPdfConverter.compressImage(FinalActivity.this.imageFile);
                    Log.d("dirpathhhhhh", "cc>> " + FinalActivity.this.compressedImageFile);
                    this.pdfImage = Image.getInstance(FinalActivity.this.compressedImageFile.getAbsolutePath());
                } else {
                    // The original branch re-encodes the in-memory bitmap as PNG. PNG is lossless,
                    // so the quality value 100 has no effect on it.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    AppControl.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    this.pdfImage = Image.getInstance(byteArrayOutputStream.toByteArray());
                    Log.d("dirpathhhhhh", "original>> " + this.pdfImage);

                }
                Log.d("dirpathhhhhh", "final");
                // The page is sized to the image's own dimensions. A 1080×1920 image gives a
                // 1080×1920-point page.
                Document document = new Document(new Rectangle(this.pdfImage.getWidth(), this.pdfImage.getHeight()));
                PdfWriter.getInstance(document, new FileOutputStream(FinalActivity.this.pdfFile));
                document.open();
                this.pdfImage.setAlignment(Image.MIDDLE);
                // Placing the image at the origin on a page of its own size makes it fill the page
                // exactly.
                this.pdfImage.setAbsolutePosition(0.0f, 0.0f);
                document.add(this.pdfImage);
                document.close();
            } catch (Exception ignored) {
                return false;
            }
            return true;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveImageTask extends AsyncTask<Void, String, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(FinalActivity.this);
        }

        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            LoadingDialog.dismiss();
            // A failed write shares nothing and starts no PDF.
            if (!saved) {
                // Clearing the flag here stops a later, unrelated save from starting a PDF that
                // was never asked for.
                FinalActivity.this.pdfPending = false;
                Toast.makeText(FinalActivity.this.getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Set only when the image was written.
            FinalActivity.this.imageSaved = true;
            // The crop and filter working folders are deleted only after the final image exists on
            // disk.
            FinalActivity.this.logDeleteResults();
            Toast.makeText(FinalActivity.this.getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            if (FinalActivity.this.shareRequested) {
                // Reset before sharing so that the next save does not open the chooser again by
                // itself.
                FinalActivity.this.shareRequested = false;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(FinalActivity.this.imageFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                FinalActivity.this.startActivity(Intent.createChooser(intent, "Choose an app"));
            }
            if (FinalActivity.this.pdfPending) {
                // Chains the PDF after the save. This is what lets a compressed PDF read the JPEG
                // that was just written.
                FinalActivity.this.pdfPending = false;
                new SavePdfTask().execute(new Void[0]);
            }
        }

        protected Boolean doInBackground(Void... params) {
            try {


                // Images go directly under <external storage root>/<app_name>/. The result of
                // mkdirs is not checked; a missing folder shows up as a failed stream open below.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + FinalActivity.this.getResources().getString(R.string.app_name));
                if (!file.exists()) {
                    file.mkdirs();
                }
                Bitmap bitmap = AppControl.resultBitmap;
                // Each save creates a new timestamped file, so repeated saves never overwrite
                // earlier images.
                FinalActivity.this.imageFile = new File(file, "Image-" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(FinalActivity.this.imageFile);
                    // Compressed mode writes JPEG quality 55 and original mode writes quality 100.
                    // Both are lossy JPEG.
                    if (FinalActivity.this.compressRadio.isChecked()) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 55, fileOutputStream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    }
                    // Registers the new file's path with the gallery through AppControl.
                    AppControl.addToGallery(FinalActivity.this.imageFile.getAbsolutePath(), FinalActivity.this.getApplicationContext());
                    Log.d("Imageeee", "Saved....");
                    fileOutputStream.close();
                } catch (Exception e) {
                    Log.e("SAVE_IMAGE", e.getMessage(), e);
                    return false;
                }
            } catch (Exception ignored) {
                return false;
            }
            return true;
        }
    }

    /**
     * Keeps the two radio buttons mutually exclusive by hand. Each selection writes a new
     * full-quality file and then shares it.
     */
    class OriginalCheckListener implements View.OnClickListener {
        OriginalCheckListener() {
        }

        public void onClick(View view) {
            FinalActivity.this.originalRadio.setChecked(true);
            FinalActivity.this.compressRadio.setChecked(false);
            FinalActivity.this.shareRequested = true;
            new SaveImageTask().execute(new Void[0]);
        }
    }

    /**
     * Like OriginalCheckListener but for quality 55. Every tap saves and shares another new file.
     */
    class CompressCheckListener implements View.OnClickListener {
        CompressCheckListener() {
        }

        public void onClick(View view) {
            FinalActivity.this.compressRadio.setChecked(true);
            FinalActivity.this.originalRadio.setChecked(false);
            FinalActivity.this.shareRequested = true;
            new SaveImageTask().execute(new Void[0]);
        }
    }

    class SaveImageClickListener implements View.OnClickListener {
        SaveImageClickListener() {
        }

        /**
         * The interstitial is shown right after the task starts, so it can appear while the save
         * is still running in the background.
         */
        public void onClick(View view) {
            FinalActivity.this.shareRequested = true;
            new SaveImageTask().execute(new Void[0]);
            FinalActivity.this.showFirstInterstitial();
        }
    }

    class ConvertPdfClickListener implements View.OnClickListener {
        ConvertPdfClickListener() {
        }

        /**
         * After a save the PDF is written straight away. Otherwise pdfPending hands the PDF step
         * to the save task's completion.
         */
        public void onClick(View view) {
            if (FinalActivity.this.imageSaved) {
                new SavePdfTask().execute(new Void[0]);
                return;
            }
            FinalActivity.this.pdfPending = true;
            new SaveImageTask().execute(new Void[0]);
            FinalActivity.this.showSecondInterstitial();
        }
    }

    /**
     * Leaves the flow for MainActivity3 with task-clearing flags, then finishes this activity.
     */
    public void onBackPressed() {
        // The selection is cleared here as after a save; the other AppControl state stays as it is.
        AppControl.selectedImages.clear();
        AppControl.selectedCount = 0;
        AppControl.selectedImagePaths.clear();
        Intent intent = new Intent(this, MainActivity3.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_final);
        // Both ads are requested as the screen opens so that they have time to load before the
        // first button tap.
        loadFirstInterstitial();
        loadSecondInterstitial();
        this.previewImage = findViewById(R.id.scImage);
        this.finishImage = findViewById(R.id.finish);
        this.shareImage = findViewById(R.id.share);
        this.convertButton = findViewById(R.id.btn_convertToPDF);
        this.compressRadio = findViewById(R.id.compress_rb);
        this.originalRadio = findViewById(R.id.original_rb);
        this.saveImageButton = findViewById(R.id.btn_saveImage);
        // Original quality is the default until the user picks the compressed option.
        this.originalRadio.setChecked(true);
        this.compressRadio.setChecked(false);
        // The preview relies on the previous screen having set AppControl.resultBitmap before
        // starting this one.
        this.previewImage.setImageBitmap(AppControl.resultBitmap);
        this.convertButton.setOnClickListener(new ConvertPdfClickListener());
        this.compressRadio.setOnClickListener(new CompressCheckListener());
        this.originalRadio.setOnClickListener(new OriginalCheckListener());
        this.finishImage.setOnClickListener(new FinishClickListener());
        this.shareImage.setOnClickListener(new ShareClickListener());
        this.saveImageButton.setOnClickListener(new SaveImageClickListener());
    }
}
