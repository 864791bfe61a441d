/*
 * Runs the collage editor. The images listed in AppControl.imagePaths are shown as a single-column
 * vertical grid or a single-row horizontal strip inside two nested scroll views. The user can drag
 * them into a new order, and can crop, filter, replace, delete or add images. Border spacing,
 * corner radius and shadow are adjustable, and the background can be a colour or a tiled texture.
 * Bitmap stickers (StickerView2 children of stickerContainer) and TextSticker items in stickerView
 * can be laid over the grid. AppControl.imagePaths holds the file shown in each slot and
 * AppControl.originalPaths holds its unfiltered source; both stay index-aligned with imageIndexes
 * and the adapter's bitmaps. onClick's switch opens one bottom panel at a time, scheduleLayoutSync
 * resizes stickerContainer to the grid once layout settles, and "done" renders the scroll content
 * into AppControl.resultBitmap before opening FinalActivity.
 */
package com.calsaro.imagecombinerfree.combineimage.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.recycler.drag.DragAdapter;
import app.recycler.drag.ForegroundDragShadow;
import app.sticker.StickerView2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.slidingtabs.SlidingTabLayout;
import com.calsaro.imagecombinerfree.combineimage.textstickerlib.Sticker;
import com.calsaro.imagecombinerfree.combineimage.textstickerlib.StickerView;
import com.calsaro.imagecombinerfree.combineimage.textstickerlib.TextSticker;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;
import com.calsaro.imagecombinerfree.combineimage.utils.LoadingDialog;
import com.calsaro.imagecombinerfree.combineimage.utils.RoundedCornerImage;
import com.calsaro.imagecombinerfree.combineimage.utils.ShadowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.alhazmy13.imagefilter.ImageFilter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Folder for uCrop output. onCreate sets it to a "croppedImages" folder under external storage
     * and creates it. The crop case writes each result there under a createTimestampName file
     * name. It is static, so it keeps the value from the latest onCreate.
     */
    public static File cropDir;
    /**
     * Always the adapter most recently built by setupImageRecycler or setupRecyclerForMode. Code
     * that holds it must read the field again after an orientation switch, because each switch
     * builds a new adapter.
     */
    public static ImageAdapter imageAdapter;
    /**
     * Folder that FilterTask writes each filtered JPEG into. Each file name gets a millisecond
     * timestamp, so results never overwrite each other. onCreate creates the folder.
     */
    public static File filterDir;
    @SuppressLint({"StaticFieldLeak"})
    public static HorizontalScrollView imageScroll;
    @SuppressLint({"StaticFieldLeak"})
    public static MainActivity instance;
    @SuppressLint({"StaticFieldLeak"})
    public static RelativeLayout bottomLayout;
    @SuppressLint({"StaticFieldLeak"})
    public static LinearLayout opacityLayout;
    /**
     * Screen height and width in pixels, read from the display metrics in onCreate. Grid cell
     * sizes, the horizontal strip's top margin and the sticker thumbnail size (a third of the
     * width) are derived from them.
     */
    public static int screenHeight;
    public static int screenWidth;
    @SuppressLint({"StaticFieldLeak"})
    public static RelativeLayout stickerOperationLayout;
    @SuppressLint("StaticFieldLeak")
    public static ScrollView verticalScroll;
    /**
     * Every bitmap sticker that StickerAdapter has added. onBackPressed and the finish button
     * clear this list, but they do not remove the views from stickerContainer.
     */
    public static ArrayList<StickerView2> stickerViews = new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    RelativeLayout addMoreImagesLayout;
    TextView imgDoneText;
    /**
     * screenshotLayout is the parent that stickerContainer gets added to, once. Its background
     * colour is set by ImageAdapter binding and by background picks.
     */
    RelativeLayout screenshotLayout, pLayout, addTextLayout, backgroundLayout,
            stickerAdapterLayout, toolBarLayout, seekbarLayout, stickerContainer, filterLayout, filterTab;
    LinearLayout adjustLayout;
    RelativeLayout addStickerLayout;
    public ViewPager stickerPager;
    public SlidingTabLayout categoryTabs;
    RelativeLayout addTextTab, alignmentTab, colorTab, alignLeftTab, alignCenterTab, alignRightTab, colorOpacityLayout,
            keyboardTab, listTab, fontStyleTab, doneTab, cropTab, deleteTab, replaceTab;
    RelativeLayout adjustTab;
    RelativeLayout backgroundTab;
    RelativeLayout rel11Layout;
    RelativeLayout orientationLayout;
    RelativeLayout stlcLayout, alignmentLayout, textStickerOperationLayout, etLayout;
    SeekBar borderSeekBar, radiusSeekBar, shadowSeekBar, opacitySeekBar;
    RecyclerView imageGrid, filterRecycler, bgColorRecycler, bgTempRecycler, listAndFontRecycler, textColorRecycler;
    TextView bgDoneText, doneText, adjustCancelText, adjustDoneText;
    TextView zoomLabel, radiusLabel, shadowLabel;
    ImageView finishButton, listIcon, fontStyleIcon, alignIcon, fontColorIcon, alignLeftIcon, alignCenterIcon,
            alignRightIcon, orientationIcon;
    TextView flipHorizontalView, flipVerticalView, stickOpacityView;
    TextView stickerTextView;
    ImageView closeEtButton, doneEtButton;
    EditText etText;
    SharedPreferences prefs;
    Animation slideDown, slideUp;
    Typeface fontPreviewTypeface;
    public Typeface baseTypeface;
    public Typeface currentTypeface;
    int backgroundIndex;
    ColorAdapter colorAdapter;
    /**
     * Snapshot of the adapter's spacing, radius and shadow, taken when the adjust panel opens.
     * adjust_cancel writes them back.
     */
    int savedBorder = 0;
    float savedRadius = 0.0F;
    int savedShadow = 0;
    ImageView stickerCancelButton;
    TextView addAnotherStickerText;
    Bitmap filteredBitmap;
    File tempFile;
    TextView stickDoneText;
    BackgroundAdapter backgroundAdapter;
    FilterAdapter filterAdapter;
    StickerPagerAdapter stickerPagerAdapter;
    public StickerView stickerView;
    /**
     * Unfiltered source path of the selected slot, read from originalPaths. FilterTask decodes
     * from it, so each filter starts from the source image.
     */
    String currentImagePath;
    FontAdapter fontAdapter;
    /**
     * Path of the image being edited. A grid tap sets it from the shown path, and the picker
     * result sets it too. The crop case hands it to uCrop as the input file.
     */
    String selectedImagePath;
    /**
     * onCreate assigns this the same list object as AppControl.imagePaths, so any change made
     * through either name is seen by both.
     */
    ArrayList<String> stickerSourcePaths = new ArrayList<>();
    int selectedColorIndex = 0;
    /**
     * Set by StickerPageFragment.onCreateView to the page whose view is being built.
     */
    int selectedPageIndex;
    int selectedTextureIndex = 0;
    /**
     * From onCreate on, exactly one of these two flags is true. The ohvLay case flips them.
     * Adapter binding, scheduleLayoutSync and OpenResultRunnable branch on them.
     */
    boolean verticalMode;
    boolean horizontalMode;
    /**
     * Position order must match the switch in FontAdapter's style click: 0 plain, 1 bold, 2
     * italic, 3 underline, 4 shadow, 5 bold-italic.
     */
    String[] styleNames = {"Normal", "Bold", "Italic", "Underline", "Shadow", "Bolditalic"};
    UCrop.Options cropOptions = new UCrop.Options();
    /**
     * add_more_images sets this true so the gallery result is appended. The replace case sets it
     * false so the result overwrites the selected slot. onActivityResult clears it after
     * appending.
     */
    boolean addingImage = false;
    /**
     * True from the moment add_text creates a sticker until done_et applies the typed text. While
     * it is true, close_et blanks that sticker's text to a single space.
     */
    boolean textPending = false;
    /**
     * onCreate loads it from the "alert" preference. The orientation tip dialog appears only while
     * it is false, and showing the dialog stores true.
     */
    public boolean alertShown = false;
    public boolean textChanged;
    private final String logTag = MainActivity.class.getSimpleName();
    private InterstitialAd interstitialAd3;
    private InterstitialAd interstitialAd4;
    private InterstitialAd interstitialAd6;
    /**
     * This field and the text fields below (currentText, currentTypeface, textOpacity, textColor,
     * shadowEnabled, underlineEnabled) hold the style that applyTextStyle writes onto a text
     * sticker. onStickerClicked reloads them from the tapped sticker.
     */
    public Layout.Alignment textAlignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Names of the subfolders under the "symbol" asset folder. add_sticker lists them, and each
     * sticker page takes the folder at its own position.
     */
    public String[] symbolFolders;
    /**
     * imagePaths is a copy of AppControl.imagePaths taken in onCreate; loadStickerBitmaps decodes
     * from it. fontFiles holds the asset paths from R.array.FontFamily, and entry 0 is the default
     * text font.
     */
    String[] imagePaths, fontFiles;
    List<String> fontNames;
    /**
     * Decoded grid images. ImageAdapter.bitmaps refers to this same list, and refreshImageList
     * clears and refills it in place rather than replacing it.
     */
    ArrayList<Bitmap> stickerBitmaps;
    DisplayMetrics displayMetrics;
    Uri pickedUri;
    public String currentText;
    /**
     * Text alpha from 0 (transparent) to 255 (opaque). It matches opacitySeekBar, whose max is
     * 255.
     */
    public int textOpacity;
    public int textColor = Color.BLACK;
    public boolean shadowEnabled = false;
    public boolean underlineEnabled = false;
    /**
     * Texture drawables by background-picker position. Picking position 0 turns texturing off
     * instead of tiling this first entry.
     */
    int[] textureIds = {
            R.drawable.no_textur, R.drawable.textur1, R.drawable.textur2, R.drawable.textur3,
            R.drawable.textur4, R.drawable.textur5, R.drawable.textur6, R.drawable.textur7, R.drawable.textur8,
            R.drawable.textur9, R.drawable.textur10, R.drawable.textur11, R.drawable.textur12,
            R.drawable.textur13, R.drawable.textur14, R.drawable.textur15, R.drawable.textur16,
            R.drawable.textur17, R.drawable.textur18
    };
    /**
     * True while a texture other than position 0 is chosen. Adapter binding re-tiles the texture
     * on every bind while it is set.
     */
    boolean textureEnabled = false;
    /**
     * Index into colorHexes of the picked background colour, or -1 when none is picked. Choosing a
     * texture resets it to -1, so the texture's paired colour is used instead.
     */
    int bgColorIndex = -1;
    /**
     * 46 background swatches. BackgroundAdapter positions and every backgroundColorIndexes entry
     * index into this array, and the largest of those entries, 42, is in range.
     */
    String[] colorHexes = {
            "#ffffff", "#F3EEE4", "#DFEADF", "#E8DFD3", "#FDA3A4", "#FC6256", "#FD786A", "#FC6848", "#FD8959", "#FDBC76",
            "#FEC675", "#FECC52", "#FED2AE", "#F1DFCC", "#FEEDB4", "#FFF7C9", "#FFFDE8", "#DBF4E2", "#C1E5AD", "#A4C5A5",
            "#BFEAA0", "#ADD577", "#78A3A3", "#5FAAA9", "#8DCED3", "#A5DBDC", "#97D9E6", "#63AEDD", "#ADADAD", "#8D8D8D",
            "#686868", "#444444", "#373737", "#675C67", "#967C83", "#5F708B", "#6E87AC", "#92ABC7", "#958AA4",
            "#E08C96", "#B0788B", "#C2ABC3", "#D6BED2", "#DEC3C3", "#CBDFE1", "#BAD1D7"
    };
    /**
     * Corner radius taken straight from radiusSeekBar's progress. The grid's rounded images and
     * their shadow outlines both use it.
     */
    float cornerRadius;
    /**
     * Next view id for a bitmap sticker. It starts at 1000 and goes up by one for each sticker, so
     * every sticker view gets its own id.
     */
    int nextViewId = 1000;
    /**
     * 20 filter thumbnails. A position here is also the case number passed to applyFilter: 0 keeps
     * the image, 1 to 19 apply a filter.
     */
    int[] filterIds = {
            R.drawable.original_img, R.drawable.softglow_filter, R.drawable.centerlight_filter, R.drawable.gray_filter,
            R.drawable.old_filter, R.drawable.lomo_filter, R.drawable.tv_filter, R.drawable.oil_filter, R.drawable.invert_filter,
            R.drawable.hdr_filter, R.drawable.gotham_filter, R.drawable.neon_filter, R.drawable.sharp_filter, R.drawable.block_filter,
            R.drawable.gaussian_blur, R.drawable.blur_filter, R.drawable.sketch_filter, R.drawable.motion_blur_filter, R.drawable.pixel_filter,
            R.drawable.rerlief_filter
    };
    /**
     * selectedImageIndex is -1 when no grid image is selected. selectedStickerIndex is a 1-based
     * position in textStickers, so every lookup subtracts one: index 1 reads textStickers.get(0).
     */
    int selectedFilterIndex = 0, selectedImageIndex = -1, selectedStickerIndex = 1;
    /**
     * Stable ids for the grid rows. Add and delete renumber them to 0..n-1, and canMove reorders
     * them together with the paths and bitmaps.
     */
    ArrayList<Integer> imageIndexes = new ArrayList<>();
    /**
     * Border spacing in pixels. It starts at 50 to match borderSeekBar's initial progress, and
     * each image gets half of it as a margin.
     */
    int borderWidth = 50;
    /**
     * Shadow size from shadowSeekBar, in the range 0..25.
     */
    int shadowRadius;
    /**
     * setupVerticalLayout and setupHorizontalLayout run on every orientation switch. Adding a view
     * that already has a parent throws IllegalStateException, so stickerContainer is added only on
     * the first run.
     */
    boolean stickerContainerAdded = false;
    /**
     * Label shown above the sticker pager for each page. Its 13 entries line up with the 13
     * tabIconIds, and the pager's page count is tabIconIds.length.
     */
    String[] categoryNames = new String[]{"Alphabet", "Animal", "Comic", "Cool", "Couple", "Emoticons", "Head", "Heart", "LifeStyle", "Meme", "Quotes", "Social", "Summer"};
    private int[] tabIconIds = {R.drawable.tab_drawable_a, R.drawable.tab_drawable_i, R.drawable.tab_drawable_b, R.drawable.tab_drawable_1, R.drawable.tab_drawable_2, R.drawable.tab_drawable_4, R.drawable.tab_drawable_h, R.drawable.tab_drawable_g, R.drawable.tab_drawable_d, R.drawable.tab_drawable_k, R.drawable.tab_drawable_e, R.drawable.tab_drawable_c, R.drawable.tab_drawable_f};
    /**
     * Every TextSticker created, in creation order. A sticker's index is its 1-based position in
     * this list.
     */
    ArrayList<TextSticker> textStickers = new ArrayList<>();
    // background colour index shown behind each texture
    int[] backgroundColorIndexes = {0, 10, 29, 4, 39, 23, 35, 41, 27, 29, 31, 8, 9, 20, 25, 37, 42, 19, 5};

    /**
     * Decodes an asset into a Bitmap. try-with-resources closes the stream on both paths, and an
     * IOException while opening gives null. Tapping a sticker thumbnail uses it to decode the
     * full-size sticker image.
     */
    public static Bitmap loadAssetBitmap(Context context, String filename) {
        try (InputStream in = context.getAssets().open(filename)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds the grid for horizontal mode. The strip's height is screenWidth and its top margin
     * centres it in the space left below the toolbar. For example, with screenHeight 2000,
     * screenWidth 1080 and dpToPx(110) at 330, the margin is (2000 - 1080 - 330) / 2 = 295. The
     * new RecyclerView has no adapter, so setupRecyclerForMode must run afterwards.
     */
    public void setupHorizontalLayout() {
        // The old grid is removed first so that stickerView holds only the new RecyclerView. Other
        // code finds the grid through the imageGrid field, which is reassigned here.
        stickerView.removeView(imageGrid);
        imageGrid = new RecyclerView(getApplicationContext());
        RelativeLayout.LayoutParams horscrollParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        int top = (screenHeight - screenWidth - AppControl.dpToPx(110)) / 2;
        horscrollParam.setMargins(0, top, 0, 0);
        horscrollParam.addRule(RelativeLayout.BELOW, R.id.layoutToolBar);
        FrameLayout.LayoutParams verticalParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageGrid.setLayoutParams(param);
        stickerView.addView(imageGrid);

        if (!stickerContainerAdded) {
            RelativeLayout.LayoutParams stickerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            stickerContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            screenshotLayout.addView(stickerContainer, stickerContainerParams);
            stickerContainerAdded = true;
        }
        // In horizontal mode the inner ScrollView wraps its width and fills the height, so the row
        // of images can grow sideways inside imageScroll.
        verticalScroll.setLayoutParams(verticalParam);
        imageScroll.setLayoutParams(horscrollParam);

    }

    /**
     * Rebuilds the grid for vertical mode. imageScroll becomes screenWidth minus 100dp wide and
     * sits between the toolbar and the bottom bar. The inner ScrollView fills the width and is
     * centred vertically. The -1 passed to addRule equals RelativeLayout.TRUE. setupImageRecycler
     * must run afterwards to attach an adapter.
     */
    public void setupVerticalLayout() {
        stickerView.removeView(imageGrid);
        imageGrid = new RecyclerView(getApplicationContext());
        RelativeLayout.LayoutParams verticalParam = new RelativeLayout.LayoutParams(screenWidth - AppControl.dpToPx(100), RelativeLayout.LayoutParams.MATCH_PARENT);
        verticalParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        verticalParam.addRule(RelativeLayout.BELOW, R.id.layoutToolBar);
        verticalParam.addRule(RelativeLayout.ABOVE, R.id.mainBottomLay);
        FrameLayout.LayoutParams horizontalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        horizontalParams.gravity = Gravity.CENTER_VERTICAL;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageGrid.setLayoutParams(param);
        stickerView.addView(imageGrid);
        if (!stickerContainerAdded) {

            RelativeLayout.LayoutParams stickerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            stickerContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            screenshotLayout.addView(stickerContainer, stickerContainerParams);
            stickerContainerAdded = true;
        }
        verticalScroll.setLayoutParams(horizontalParams);
        imageScroll.setLayoutParams(verticalParam);
    }

    /**
     * Attaches a vertical single-column grid and a new ImageAdapter that starts from the current
     * border, radius and shadow values. Stable ids are switched on before setAdapter, because
     * RecyclerView refuses the change once an adapter has observers. DragAdapter also finds rows
     * by these ids.
     */
    public void setupImageRecycler() {
        imageGrid.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.requestLayout();
        imageGrid.setLayoutManager(gridLayoutManager);
        imageGrid.setNestedScrollingEnabled(false);
        imageAdapter = new ImageAdapter(imageGrid, imageIndexes, borderWidth, cornerRadius, shadowRadius);
        imageAdapter.setHasStableIds(true);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Builds interstitial 3 from its string-resource placement id and starts loading it. onCreate
     * calls this so the ad can be ready when add_more_images calls showFbInterstitial3.
     */
    public void loadFbInterstitial3() {
        interstitialAd3 = new InterstitialAd(this, getResources().getString(R.string.fbintertital3));

        // The listener only logs each ad event; nothing in it shows the ad or loads it again.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Interstitial dismissed callback
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {

                // Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };

        interstitialAd3.loadAd(
                interstitialAd3.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Same flow as loadFbInterstitial3, for the ad shown when the sticker picker opens.
     */
    public void loadFbInterstitial4() {
        interstitialAd4 = new InterstitialAd(this, getResources().getString(R.string.fbintertital4));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Interstitial dismissed callback
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {

                // Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };

        interstitialAd4.loadAd(
                interstitialAd4.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Same flow as loadFbInterstitial3, for the ad shown when the done button starts the export.
     */
    public void loadFbInterstitial6() {
        interstitialAd6 = new InterstitialAd(this, getResources().getString(R.string.fbintertital6));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Interstitial dismissed callback
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {

                // Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };

        interstitialAd6.loadAd(
                interstitialAd6.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Shows interstitial 3 only when it exists, has finished loading and has not been invalidated.
     * Otherwise the call does nothing and the caller goes on without waiting.
     */
    private void showFbInterstitial3() {
        if (interstitialAd3 != null && interstitialAd3.isAdLoaded()) {
            if (interstitialAd3.isAdInvalidated()) {
                return;
            }
            // Show the ad
            interstitialAd3.show();
        }
    }

    private void showFbInterstitial4() {
        if (interstitialAd4 != null && interstitialAd4.isAdLoaded()) {
            if (interstitialAd4.isAdInvalidated()) {
                return;
            }
            // Show the ad
            interstitialAd4.show();
        }
    }

    private void showFbInterstitial6() {
        if (interstitialAd6 != null && interstitialAd6.isAdLoaded()) {
            if (interstitialAd6.isAdInvalidated()) {
                return;
            }
            // Show the ad
            interstitialAd6.show();
        }
    }

    /**
     * Maps a filterIds position to an ImageFilter call, and any index not listed (including 0)
     * returns the input bitmap unchanged. Case 2 centres the light on the image with a radius of
     * half the shorter side: a 750x900 bitmap gets centre (375, 450) and radius 375.
     */
    private Bitmap applyFilter(Bitmap bitmap, int filterIndex) {
        switch (filterIndex) {
            case 1:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SOFT_GLOW, 0.6);
            case 2:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LIGHT, bitmap.getWidth() / 2, bitmap.getHeight() / 2, Math.min(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            case 3:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GRAY);
            case 4:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.OLD);
            case 5:
                // The strength is computed in int arithmetic before it widens to double. A width
                // of 750 gives 375 * 95 = 35625, then 35625 / 100 = 356, so the strength is 356.0.
                double strength = (bitmap.getWidth() / 2) * 95 / 100;
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LOMO, strength);
            case 6:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.TV);
            case 7:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.OIL, 10);
            case 8:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.INVERT);
            case 9:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.HDR);
            case 10:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GOTHAM);
            case 11:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.NEON, 200, 50, 100);
            case 12:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SHARPEN);
            case 13:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.BLOCK);
            case 14:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GAUSSIAN_BLUR, 1.2);
            case 15:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.AVERAGE_BLUR, 9);
            case 16:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SKETCH);
            case 17:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.MOTION_BLUR, 5, 1);
            case 18:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.PIXELATE, 9);
            case 19:
                return ImageFilter.applyFilter(bitmap, ImageFilter.Filter.RELIEF);
            default:
                return bitmap;
        }
    }

    /**
     * Hides the handles of every StickerView2 child of stickerContainer. Text stickers live in
     * stickerView and are deselected separately through stickerView.deselectSticker().
     */
    public void clearStickerSelection() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView2) {
                ((StickerView2) stickerContainer.getChildAt(i)).hideControls();
            }
        }
    }

    /**
     * Turns a content Uri into a file path by reading the DATA column of the first row of the
     * query. When the query gives no cursor, the Uri's own path is returned; this is the case for
     * a file Uri such as the one uCrop returns.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null,
                null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Handles both result paths. A uCrop result replaces the selected slot in both path lists. A
     * gallery pick (request 1) either appends a slot or replaces the selected one, depending on
     * addingImage. Both paths then reload every bitmap and schedule a resync of the sticker
     * container's size.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            pickedUri = UCrop.getOutput(intent);
            selectedImagePath = getPathFromUri(pickedUri);
            if (selectedImagePath != null) {
                // The crop result goes into originalPaths as well as imagePaths, so it becomes the
                // new source, and later filters are applied to the cropped image.
                AppControl.imagePaths.set(selectedImageIndex, selectedImagePath);
                AppControl.originalPaths.set(selectedImageIndex, selectedImagePath);
                Log.d("uuuuuuuuuuuu", ">> " + AppControl.originalPaths);
                Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.imagePaths);
            }
            // Reloads every grid bitmap from imagePaths, so the cropped file appears in its slot.
            refreshImageList();
            LoadingDialog.show(this);
            imageAdapter.notifyDataSetChanged();
            scheduleLayoutSync();
        } else {
            int i = 0;
            if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
                String filePathColumn = MediaStore.Images.Media.DATA;
                String[] projection = {filePathColumn};
                Cursor cursor = getContentResolver().query(intent.getData(), projection, null, null, null);

                assert cursor != null;
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                selectedImagePath = cursor.getString(columnIndex);
                if (selectedImagePath != null) {
                    // Appending adds the path to both lists, clears the selection and closes the
                    // image panel, putting the normal bottom bar back.
                    if (addingImage) {
                        AppControl.imagePaths.add(selectedImagePath);
                        AppControl.originalPaths.add(selectedImagePath);
                        Log.d("uuuuuuuuuuuu", ">> " + AppControl.originalPaths);
                        Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.imagePaths);
                        addingImage = false;
                        selectedImageIndex = -1;

                        rel11Layout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);

                        imageScroll.animate().translationY(0);
                        toolBarLayout.animate().translationY(0);
                    } else {
                        AppControl.imagePaths.set(selectedImageIndex, selectedImagePath);
                        AppControl.originalPaths.set(selectedImageIndex, selectedImagePath);
                        Log.d("uuuuuuuuuuuu", ">> " + AppControl.originalPaths);
                        Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.imagePaths);

                    }
                }
                // After any pick the ids are renumbered to match positions. With three images and
                // one appended, imageIndexes becomes [0, 1, 2, 3], one id per bitmap.
                refreshImageList();
                imageIndexes.clear();
                while (i < AppControl.imagePaths.size()) {
                    imageIndexes.add(i);
                    ++i;
                }
                LoadingDialog.show(this);
                imageAdapter.notifyDataSetChanged();
                cursor.close();
                scheduleLayoutSync();
            }
        }
        // When a slot is still selected, currentImagePath is reloaded from originalPaths so the
        // next filter works on the new source.
        int s = selectedImageIndex;
        if (s != -1) {
            currentImagePath = AppControl.originalPaths.get(s);
            Log.d("uuuuuuuuuuuu", ">> " + AppControl.originalPaths);
            Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.imagePaths);
        }

    }

    private void refreshImageList() {
        imageAdapter.bitmaps.clear();
        for (String path : AppControl.imagePaths.toArray(new String[0])) {
            ImageSize size = new ImageSize(750, 900);
            Log.d("ppppppppp", "path:  " + path);

            imageAdapter.bitmaps.add(ImageLoader.getInstance().loadImageSync("file://" + path, size));
        }
    }

    /**
     * Back first clears every sticker and image selection. If bottomLayout is GONE, a panel is
     * open: the code closes each open panel, restores the toolbar and bottom bar, and stays on the
     * screen. Only when no panel is open does it leave the editor.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBackPressed() {
        stickerView.deselectSticker();
        clearStickerSelection();
        selectedImageIndex = -1;
        imageAdapter.notifyDataSetChanged();
        stickerViews.clear();
        if (bottomLayout.getVisibility() == View.GONE) {
            if (adjustLayout.getVisibility() == View.VISIBLE) {
                adjustLayout.startAnimation(slideDown);
                adjustLayout.setVisibility(View.INVISIBLE);
                toolBarLayout.animate().translationY(0);
                imageScroll.animate().translationY(0);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
            }
            if (backgroundLayout.getVisibility() == View.VISIBLE) {
                backgroundLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.startAnimation(slideDown);
                toolBarLayout.animate().translationY(0);
                imageScroll.animate().translationY(0);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
            }
            if (categoryTabs.getVisibility() == View.VISIBLE) {
                categoryTabs.setVisibility(View.INVISIBLE);
                stlcLayout.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                categoryTabs.startAnimation(slideDown);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
            }
            if (filterLayout.getVisibility() == View.VISIBLE) {
                filterLayout.setVisibility(View.GONE);
                filterLayout.startAnimation(slideDown);
            }
            if (opacityLayout.getVisibility() == View.VISIBLE) {
                opacityLayout.setVisibility(View.INVISIBLE);
                opacityLayout.startAnimation(slideDown);
            }
            if (rel11Layout.getVisibility() == View.VISIBLE) {
                rel11Layout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                imageScroll.animate().translationY(0);
                toolBarLayout.animate().translationY(0);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    if (selectedImageIndex != -1) {
                        AppControl.imagePaths.set(selectedImageIndex, currentImagePath);
                    }
                    refreshImageList();
                    imageAdapter.notifyDataSetChanged();
                }
            }
            if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
            }
            if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                textStickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                imageScroll.animate().translationY(0);
                toolBarLayout.animate().translationY(0);
            }
            return;
        }
        // Leaving the editor puts each original path back into imagePaths, so filters that were
        // never confirmed are dropped. The picker's count label is then refreshed to the current
        // number of images.
        for (int i = 0; i < AppControl.imagePaths.size(); ++i) {
            AppControl.imagePaths.set(i, AppControl.originalPaths.get(i));
        }
        AppControl.selectedCount = AppControl.imagePaths.size();
        ImagePicker.countView.setText("Selected Photos  (" + AppControl.selectedCount + ")");
        finish();
    }

    /**
     * Handles every click registered in initViews by switching on the view id. Most cases hide the
     * other panels before showing their own, so only one panel is visible at a time.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Reopens the sticker category picker over the sticker editing controls. The canvas
            // scrolls to the top-left corner, where a new sticker is placed.
            case R.id.add_another_sticker:
                stickerView.deselectSticker();
                clearStickerSelection();
                categoryTabs.startAnimation(slideUp);
                categoryTabs.setVisibility(View.VISIBLE);
                stlcLayout.setVisibility(View.VISIBLE);
                stickerAdapterLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.INVISIBLE);
                // The canvas scrolls to the top, where the new item is placed.
                verticalScroll.fullScroll(View.FOCUS_UP);
                imageScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                stickerOperationLayout.setVisibility(View.INVISIBLE);

                break;
            // The gallery picker is opened with addingImage false, so onActivityResult overwrites
            // the selected slot instead of appending a new one.
            case R.id.replace:
                filterLayout.setVisibility(View.GONE);
                addingImage = false;
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
            case R.id.stickerCancel:

                stlcLayout.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.startAnimation(slideDown);
                categoryTabs.startAnimation(slideDown);
                categoryTabs.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                break;
            // Closes in two steps. If the opacity slider is open over the sticker controls, only
            // the slider closes; the next tap closes the sticker controls and brings the bottom
            // bar back.
            case R.id.stickDone:
                if (opacityLayout.getVisibility() == View.VISIBLE && stickerOperationLayout.getVisibility() == View.VISIBLE) {
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityLayout.startAnimation(slideDown);
                } else {
                    stickerOperationLayout.setVisibility(View.INVISIBLE);
                    clearStickerSelection();
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(slideUp);
                }
                break;
            // With the filter strip open, Done closes the strip, returns to the image options and
            // reloads the bitmaps so the filtered file shows. Otherwise it ends image editing and
            // clears the selection.
            case R.id.imgDone:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    filterLayout.startAnimation(slideDown);
                    rel11Layout.bringToFront();
                    rel11Layout.setVisibility(View.VISIBLE);
                    refreshImageList();
                    imageAdapter.notifyDataSetChanged();
                } else {
                    rel11Layout.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    imgDoneText.setVisibility(View.INVISIBLE);
                    selectedImageIndex = -1;
                    imageAdapter.notifyDataSetChanged();
                    bottomLayout.startAnimation(slideUp);
                    imageScroll.animate().translationY(0);
                    toolBarLayout.animate().translationY(0);
                }

                scheduleLayoutSync();
                break;
            // Shows the filter strip with a new FilterAdapter each time it opens, and scrolls to
            // the last filter applied.
            case R.id.filter: {
                rel11Layout.bringToFront();
                if (filterLayout.getVisibility() == View.GONE) {
                    filterLayout.bringToFront();
                    filterLayout.setVisibility(View.VISIBLE);
                    filterLayout.startAnimation(slideUp);
                }
                filterRecycler.setHasFixedSize(true);
                LinearLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                manager.setOrientation(RecyclerView.HORIZONTAL);
                manager.requestLayout();
                filterRecycler.setLayoutManager(manager);
                filterAdapter = new FilterAdapter();
                filterRecycler.setAdapter(filterAdapter);
                filterRecycler.smoothScrollToPosition(selectedFilterIndex);
                break;
            }
            // Toggles the sticker category picker. The asset folder list is read again on every
            // tap, and the pager pages read it when they build their views. If listing fails,
            // symbolFolders keeps its previous value.
            case R.id.add_sticker:
                opacityLayout.removeAllViews();
                opacityLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.GONE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                stickerView.deselectSticker();
                adjustLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.setVisibility(View.INVISIBLE);
                if (categoryTabs.getVisibility() == View.VISIBLE) {
                    categoryTabs.startAnimation(slideDown);
                    categoryTabs.setVisibility(View.INVISIBLE);
                } else {
                    categoryTabs.startAnimation(slideUp);
                    categoryTabs.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
                try {
                    symbolFolders = getAssets().list("symbol");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stickerPager.setVisibility(View.VISIBLE);
                stickerAdapterLayout.setVisibility(View.VISIBLE);
                stlcLayout.setVisibility(View.VISIBLE);
                showFbInterstitial4();
                break;
            // Starts a new text item. The style resets to the defaults, and a TextSticker sized
            // from "Hello!" is added, stored at the next 1-based index and selected. The edit box
            // then opens with the keyboard forced up.
            case R.id.add_text: {
                AppControl.addingText = true;
                opacityLayout.removeAllViews();
                opacityLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.GONE);
                clearStickerSelection();
                adjustLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.setVisibility(View.INVISIBLE);
                categoryTabs.setVisibility(View.INVISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                stickerView.deselectSticker();
                bottomLayout.setVisibility(View.GONE);
                textStickerOperationLayout.setVisibility(View.VISIBLE);
                textStickerOperationLayout.startAnimation(slideUp);
                toolBarLayout.animate().translationY(-toolBarLayout.getHeight());
                imageScroll.animate().translationY(-toolBarLayout.getHeight());
                alignmentLayout.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.GONE);
                listAndFontRecycler.setVisibility(View.VISIBLE);
                fontAdapter = new FontAdapter(false);
                LinearLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                manager.setOrientation(RecyclerView.VERTICAL);
                manager.requestLayout();
                listAndFontRecycler.setLayoutManager(manager);
                listAndFontRecycler.setAdapter(fontAdapter);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignCenterIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignRightIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignLeftIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                currentText = "Hello!";
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[0]);
                textOpacity = 255;
                textAlignment = Layout.Alignment.ALIGN_CENTER;
                textColor = Color.BLACK;
                shadowEnabled = false;
                underlineEnabled = false;
                opacitySeekBar.setProgress(255);

                // This block always runs here, because AppControl.addingText is set true at the
                // top of this case.
                if (AppControl.addingText) {
                    stickerView.enableTextMode();
                    // "Hello!" is one line of 6 characters, so the sticker is 1 * 30 + 50 = 80
                    // high and 6 * 22 + 50 = 182 wide. Text with more than one line uses 3.5 px
                    // per character for the width instead.
                    int etHeight = countLines(currentText) * 30 + 50;
                    int etWidth;
                    if (countLines(currentText) > 1) {
                        etWidth = (int) (currentText.length() * 3.5f + 50);

                    } else {
                        etWidth = currentText.length() * 22 + 50;
                    }
                    TextSticker sticker = new TextSticker(this);
                    sticker.setStickerWidth(etWidth);
                    sticker.setStickerHeight(etHeight);
                    sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    sticker.setText(currentText);
                    sticker.setTextAlign(textAlignment);
                    sticker.setTypeface(currentTypeface);
                    sticker.setTextAlpha(textOpacity);
                    sticker.setTextColor(textColor);
                    sticker.resizeText();
                    stickerView.addSticker(sticker);
                    textStickers.add(sticker);
                    // The index equals the new list size, so the first sticker gets 1 and is
                    // stored at textStickers.get(0).
                    sticker.setIndex(textStickers.size());
                    selectedStickerIndex = sticker.getIndex();
                    verticalScroll.fullScroll(View.FOCUS_UP);
                    imageScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    scheduleLayoutSync();
                    textPending = true;
                }
                scheduleLayoutSync();

                etLayout.setVisibility(View.VISIBLE);
                etText.requestFocus();
                // The edit box is filled with the selected sticker's display text, and the cursor
                // is moved to its end.
                if (!(textStickers.size() == 0)) {
                    etText.setText(textStickers.get(selectedStickerIndex - 1).getDisplayText());
                    etText.setSelection(etText.getText().length());
                }

                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, 0);
                break;
            }
            // Same as add_text, but opened from inside the text panel. A sticker is created only
            // while AppControl.addingText is set.
            case R.id.addTextTab: {
                alignmentLayout.setVisibility(View.GONE);
                listAndFontRecycler.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                fontAdapter = new FontAdapter(false);
                LinearLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                manager.setOrientation(RecyclerView.VERTICAL);
                manager.requestLayout();
                listAndFontRecycler.setLayoutManager(manager);
                listAndFontRecycler.setAdapter(fontAdapter);
                textAlignment = Layout.Alignment.ALIGN_CENTER;
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[0]);
                stickerView.deselectSticker();
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignCenterIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignRightIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignLeftIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                currentText = "Hello!";
                currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[0]);
                textOpacity = 255;
                textAlignment = Layout.Alignment.ALIGN_CENTER;
                textColor = Color.BLACK;
                shadowEnabled = false;
                underlineEnabled = false;
                opacitySeekBar.setProgress(255);

                if (AppControl.addingText) {
                    stickerView.enableTextMode();
                    int etHeight = countLines(currentText) * 30 + 50;
                    int etWidth;
                    if (countLines(currentText) > 1) {
                        etWidth = (int) (currentText.length() * 3.5f + 50);
                    } else {
                        etWidth = currentText.length() * 22 + 50;
                    }
                    TextSticker sticker = new TextSticker(this);
                    sticker.setStickerWidth(etWidth);
                    sticker.setStickerHeight(etHeight);
                    sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    sticker.setText(currentText);
                    sticker.setTextAlign(textAlignment);
                    sticker.setTypeface(currentTypeface);
                    sticker.setTextColor(textColor);
                    sticker.setTextAlpha(textOpacity);
                    // Shadow and underline are switched off explicitly so the new sticker starts
                    // plain whatever the flags on the instance hold.
                    sticker.disableShadow();
                    sticker.disableUnderline();
                    sticker.resizeText();
                    stickerView.addSticker(sticker);
                    stickerView.bringToFront();
                    textStickers.add(sticker);
                    sticker.setIndex(textStickers.size());
                    selectedStickerIndex = sticker.getIndex();
                    stickerContainer.bringToFront();
                    verticalScroll.fullScroll(View.FOCUS_UP);
                    imageScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    textPending = true;
                }
                scheduleLayoutSync();

                etLayout.setVisibility(View.VISIBLE);
                etText.requestFocus();
                if (!(textStickers.size() == 0)) {
                    etText.setText(textStickers.get(selectedStickerIndex - 1).getDisplayText());
                    etText.setSelection(etText.getText().length());
                }

                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, 0);
                break;
            }
            // Opens the adjust panel after saving the adapter's current spacing, radius and
            // shadow, so that Cancel can restore them.
            case R.id.adjust:
                opacityLayout.removeAllViews();
                opacityLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.GONE);
                categoryTabs.setVisibility(View.INVISIBLE);
                stickerView.deselectSticker();
                clearStickerSelection();
                backgroundLayout.setVisibility(View.INVISIBLE);
                savedBorder = imageAdapter.spacing;
                savedRadius = imageAdapter.radius;
                savedShadow = imageAdapter.shadowSize;
                adjustLayout.startAnimation(slideUp);
                adjustLayout.setVisibility(View.VISIBLE);
                toolBarLayout.animate().translationY(-toolBarLayout.getHeight());
                imageScroll.animate().translationY(-toolBarLayout.getHeight());
                bottomLayout.setVisibility(View.GONE);
                break;
            // Opens the background panel with two strips, textures and colours. Each strip gets
            // its own layout manager, and afterwards the backgroundAdapter field points at the
            // colour adapter.
            case R.id.background:
                opacityLayout.removeAllViews();
                opacityLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.GONE);
                categoryTabs.setVisibility(View.INVISIBLE);
                stickerView.deselectSticker();
                clearStickerSelection();
                adjustLayout.setVisibility(View.INVISIBLE);
                categoryTabs.setVisibility(View.INVISIBLE);
                backgroundLayout.startAnimation(slideUp);
                backgroundLayout.setVisibility(View.VISIBLE);
                toolBarLayout.animate().translationY(-toolBarLayout.getHeight());
                imageScroll.animate().translationY(-toolBarLayout.getHeight());
                bottomLayout.setVisibility(View.GONE);
                bgTempRecycler.setHasFixedSize(true);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                gridLayoutManager.requestLayout();
                bgTempRecycler.setLayoutManager(gridLayoutManager);
                backgroundAdapter = new BackgroundAdapter(false, true);
                bgTempRecycler.setAdapter(backgroundAdapter);
                bgTempRecycler.smoothScrollToPosition(selectedTextureIndex);

                bgColorRecycler.setHasFixedSize(true);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                gridLayoutManager.requestLayout();
                bgColorRecycler.setLayoutManager(gridLayoutManager);
                backgroundAdapter = new BackgroundAdapter(true, false);
                bgColorRecycler.setAdapter(backgroundAdapter);

                bgColorRecycler.smoothScrollToPosition(selectedColorIndex);
                break;
            // Writes the snapshot back into the adapter. SeekBar.setProgress also calls
            // onProgressChanged whenever the value changes, so the three seek listeners reset
            // borderWidth, cornerRadius and shadowRadius too.
            case R.id.adjust_cancel:
                imageAdapter.spacing = savedBorder;
                imageAdapter.radius = savedRadius;
                imageAdapter.shadowSize = savedShadow;
                imageAdapter.notifyDataSetChanged();

                borderSeekBar.setProgress(savedBorder);
                radiusSeekBar.setProgress((int) savedRadius);
                shadowSeekBar.setProgress(savedShadow);
                adjustLayout.startAnimation(slideDown);
                adjustLayout.setVisibility(View.INVISIBLE);
                toolBarLayout.animate().translationY(0);
                imageScroll.animate().translationY(0);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                break;
            case R.id.adjust_done:
                adjustLayout.startAnimation(slideDown);
                adjustLayout.setVisibility(View.INVISIBLE);
                toolBarLayout.animate().translationY(0);
                imageScroll.animate().translationY(0);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                break;
            case R.id.bg_done:
                backgroundLayout.startAnimation(slideDown);
                backgroundLayout.setVisibility(View.INVISIBLE);
                toolBarLayout.animate().translationY(0);
                imageScroll.animate().translationY(0);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                break;
            // addingImage is set right after the picker starts. The result arrives later in
            // onActivityResult, which then appends the image.
            case R.id.add_more_images:
                Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, 1);
                addingImage = true;
                showFbInterstitial3();
                break;
            // Clears every image and sticker selection first, so no borders or handles are drawn
            // into the capture. After 1500 ms OpenResultRunnable renders the canvas and opens the
            // result screen.
            case R.id.done:
                selectedImageIndex = -1;
                imageAdapter.notifyDataSetChanged();
                clearStickerSelection();
                opacityLayout.removeAllViews();
                opacityLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.setVisibility(View.INVISIBLE);
                stickerView.deselectSticker();
                LoadingDialog.show(this);
                Handler handler = new Handler();
                handler.postDelayed(new OpenResultRunnable(), 1500);

                showFbInterstitial6();
                break;
            // The finish button runs the same steps as onBackPressed: it closes the open panel if
            // there is one, and otherwise restores the original paths and leaves the editor.
            case R.id.finish:
                stickerView.deselectSticker();
                clearStickerSelection();
                selectedImageIndex = -1;
                imageAdapter.notifyDataSetChanged();
                stickerViews.clear();
                if (bottomLayout.getVisibility() == View.GONE) {
                    if (adjustLayout.getVisibility() == View.VISIBLE) {
                        adjustLayout.startAnimation(slideDown);
                        adjustLayout.setVisibility(View.INVISIBLE);
                        toolBarLayout.animate().translationY(0);
                        imageScroll.animate().translationY(0);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(slideUp);
                    }
                    if (backgroundLayout.getVisibility() == View.VISIBLE) {
                        backgroundLayout.setVisibility(View.INVISIBLE);
                        backgroundLayout.startAnimation(slideDown);
                        toolBarLayout.animate().translationY(0);
                        imageScroll.animate().translationY(0);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(slideUp);
                    }
                    if (categoryTabs.getVisibility() == View.VISIBLE) {
                        categoryTabs.setVisibility(View.INVISIBLE);
                        stlcLayout.setVisibility(View.INVISIBLE);
                        stickerAdapterLayout.setVisibility(View.INVISIBLE);
                        categoryTabs.startAnimation(slideDown);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(slideUp);
                    }
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.setVisibility(View.GONE);
                        filterLayout.startAnimation(slideDown);
                    }
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.INVISIBLE);
                        opacityLayout.startAnimation(slideDown);
                    }
                    if (rel11Layout.getVisibility() == View.VISIBLE) {
                        rel11Layout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(slideUp);
                        imageScroll.animate().translationY(0);
                        toolBarLayout.animate().translationY(0);
                        if (filterLayout.getVisibility() == View.VISIBLE) {
                            filterLayout.setVisibility(View.GONE);
                            if (selectedImageIndex != -1) {
                                AppControl.imagePaths.set(selectedImageIndex, currentImagePath);
                            }
                            refreshImageList();
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
                        stickerOperationLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(slideUp);
                    }
                    if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                        textStickerOperationLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.startAnimation(slideUp);
                        imageScroll.animate().translationY(0);
                        toolBarLayout.animate().translationY(0);
                    }
                } else {
                    for (int i = 0; i < AppControl.imagePaths.size(); ++i) {
                        AppControl.imagePaths.set(i, AppControl.originalPaths.get(i));
                    }
                    AppControl.selectedCount = AppControl.imagePaths.size();
                    ImagePicker.countView.setText("Selected Photos  (" + AppControl.selectedCount + ")");
                    finish();
                }
                break;

            // Shows the font list (FontAdapter with styleMode false) and highlights the font-style
            // icon.
            case R.id.fontStyleTab: {
                alignmentLayout.setVisibility(View.GONE);
                listAndFontRecycler.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                fontAdapter = new FontAdapter(false);
                LinearLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                manager.setOrientation(RecyclerView.VERTICAL);
                manager.requestLayout();
                listAndFontRecycler.setLayoutManager(manager);
                listAndFontRecycler.setAdapter(fontAdapter);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                break;
            }
            // Shows the style list (FontAdapter with styleMode true): plain, bold, italic,
            // underline, shadow and bold-italic.
            case R.id.listTab: {
                alignmentLayout.setVisibility(View.GONE);
                listAndFontRecycler.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                fontAdapter = new FontAdapter(true);
                LinearLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                manager.setOrientation(RecyclerView.VERTICAL);
                manager.requestLayout();
                listAndFontRecycler.setLayoutManager(manager);
                listAndFontRecycler.setAdapter(fontAdapter);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                break;
            }
            // Shows the text colour strip with a new ColorAdapter, so its highlight starts at the
            // first colour.
            case R.id.colorTab: {
                alignmentLayout.setVisibility(View.GONE);
                listAndFontRecycler.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.VISIBLE);
                colorAdapter = new ColorAdapter();
                LinearLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                manager.setOrientation(RecyclerView.HORIZONTAL);
                manager.requestLayout();
                textColorRecycler.setLayoutManager(manager);
                textColorRecycler.setAdapter(colorAdapter);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                break;
            }
            // Shows the left, centre and right alignment buttons and hides the other text
            // sub-panels.
            case R.id.alignmentTab:
                alignmentLayout.setVisibility(View.VISIBLE);
                listAndFontRecycler.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.GONE);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                break;
            // Closes the text panel and clears every selection, then resyncs the sticker
            // container's size.
            case R.id.doneTab:
                stickerView.deselectSticker();
                clearStickerSelection();
                textStickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                toolBarLayout.animate().translationY(0);
                imageScroll.animate().translationY(0);
                scheduleLayoutSync();
                break;
            // Reopens the edit box for the selected text sticker, filled with its text, and forces
            // the keyboard up.
            case R.id.keyBoardTab:
                etLayout.setVisibility(View.VISIBLE);
                etText.requestFocus();
                if (!(textStickers.size() == 0)) {
                    etText.setText(textStickers.get(selectedStickerIndex - 1).getDisplayText());
                    etText.setSelection(etText.getText().length());
                }
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, 0);
                break;
            // ALIGN_OPPOSITE places the text at the end edge, which is the right side in
            // left-to-right text; the style is applied to the selected sticker at once.
            case R.id.alignRight:
                textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                alignLeftIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignCenterIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignRightIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                break;
            case R.id.alignCenter:
                textAlignment = Layout.Alignment.ALIGN_CENTER;
                applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                alignLeftIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignCenterIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignRightIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                break;
            case R.id.alignLeft:
                textAlignment = Layout.Alignment.ALIGN_NORMAL;
                applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                alignLeftIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignCenterIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignRightIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

                break;
            // Blank input is refused through trim(). Otherwise the keyboard is hidden and, 100 ms
            // later, the typed text is written onto the selected sticker, which ends the pending
            // state.
            case R.id.done_et:
                if (etText.getText().toString().trim().isEmpty()) {
                    etText.setError(getString(R.string.et_errorr));
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentText = etText.getText().toString();
                            applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                            textPending = false;
                            etLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                }
                break;
            // Closes the edit box. If the sticker just created is still pending, its text becomes
            // a single space and the text panel closes.
            case R.id.close_et:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);

                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etLayout.setVisibility(View.INVISIBLE);
                    }
                }, 100);

                if (textPending) {
                    currentText = " ";
                    applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                    textPending = false;
                    stickerView.deselectSticker();
                    clearStickerSelection();
                    textStickerOperationLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(slideUp);
                    toolBarLayout.animate().translationY(0);
                    imageScroll.animate().translationY(0);
                    scheduleLayoutSync();
                }
                break;
            // Asks for confirmation. Yes removes the selected slot from both path lists, rebuilds
            // the bitmaps, lowers the selected count and renumbers the ids to 0..n-1.
            case R.id.delete:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Are you sure you want to remove this Image?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppControl.imagePaths.remove(selectedImageIndex);
                        AppControl.originalPaths.remove(selectedImageIndex);
                        Log.d("uuuuuuuuuuuu", ">> " + AppControl.originalPaths);
                        Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.imagePaths);
                        LoadingDialog.show(MainActivity.this);
                        refreshImageList();
                        --AppControl.selectedCount;
                        selectedImageIndex = -1;
                        rel11Layout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        imageScroll.animate().translationY(0);
                        toolBarLayout.animate().translationY(0);
                        imageIndexes.clear();
                        for (int i = 0; i < AppControl.imagePaths.size(); ++i) {
                            imageIndexes.add(i);
                        }
                        imageAdapter.notifyDataSetChanged();
                        scheduleLayoutSync();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setTitle("Remove Image").setIcon(android.R.drawable.ic_dialog_alert);
                alert.show();
                break;
            // Crops the selected file with uCrop into cropDir under a timestamp name. The result
            // comes back in onActivityResult as UCrop.REQUEST_CROP.
            case R.id.crop:
                filterLayout.setVisibility(View.GONE);
                UCrop.of(Uri.fromFile(new File(selectedImagePath)), Uri.fromFile(new File(cropDir.getAbsolutePath() + "/" + createTimestampName() + ".jpg"))).withOptions(cropOptions).start(this);
                break;
            // Toggles the layout. Horizontal to vertical switches at once. Vertical to horizontal
            // shows a tip dialog the first time and switches when the user chooses to continue.
            // Each switch rebuilds the grid and its adapter, then resizes stickerContainer to the
            // grid after 1000 ms.
            case R.id.ohvLay:
                if (!verticalMode) {
                    verticalMode = true;
                    horizontalMode = false;
                    StickerView.horizontalMode = false;
                    opacityLayout.removeAllViews();
                    opacityLayout.setVisibility(View.INVISIBLE);
                    stickerView.deselectSticker();
                    clearStickerSelection();
                    orientationIcon.setImageResource(R.drawable.ic_ori_vertical);
                    setupVerticalLayout();
                    setupImageRecycler();
                    LoadingDialog.show(this);
                    Handler handler3 = new Handler();
                    handler3.postDelayed(new ResetLayoutRunnable(), 1000);

                } else {
                    if (!horizontalMode) {
                        if (!alertShown) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("Changing the orientation may affect the placement of stickers and text.\n\nSo decide the orientation first , then add stickers and text.");
                            builder.setTitle("Tip!!");
                            builder.setPositiveButton(R.string.cont, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    horizontalMode = true;
                                    verticalMode = false;
                                    StickerView.horizontalMode = true;
                                    orientationIcon.setImageResource(R.drawable.ic_ori_horizontal);
                                    opacityLayout.removeAllViews();
                                    opacityLayout.setVisibility(View.INVISIBLE);
                                    stickerView.deselectSticker();
                                    clearStickerSelection();
                                    imageGrid.setNestedScrollingEnabled(false);
                                    setupHorizontalLayout();
                                    setupRecyclerForMode();
                                    LoadingDialog.show(MainActivity.this);
                                    Handler handler2 = new Handler();
                                    handler2.postDelayed(new ContinueRunnable(), 1000);
                                }

                                // Runs 1000 ms after the switch, once the new strip has its size.
                                // It gives stickerContainer the grid's width and height and then
                                // dismisses the loading dialog.
                                class ContinueRunnable implements Runnable {
                                    @Override
                                    public void run() {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
                                        params.height = imageGrid.getHeight();
                                        params.width = imageGrid.getWidth();
                                        stickerContainer.setLayoutParams(params);
                                        LoadingDialog.dismiss();
                                    }
                                }
                            });

                            builder.setNegativeButton(getString(R.string.cancel), new NoOpDialogListener());
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            alertShown = true;
                            // The preference is written as soon as the dialog is shown, so the tip
                            // appears only once even if the user cancels.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("alert", true);
                            editor.apply();

                        } else {
                            horizontalMode = true;
                            verticalMode = false;
                            StickerView.horizontalMode = true;
                            orientationIcon.setImageResource(R.drawable.ic_ori_horizontal);
                            opacityLayout.removeAllViews();
                            opacityLayout.setVisibility(View.INVISIBLE);
                            stickerView.deselectSticker();
                            clearStickerSelection();
                            imageGrid.setNestedScrollingEnabled(false);
                            setupHorizontalLayout();
                            setupRecyclerForMode();
                            LoadingDialog.show(this);
                            Handler handler1 = new Handler();
                            handler1.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
                                    params.height = imageGrid.getHeight();
                                    params.width = imageGrid.getWidth();
                                    stickerContainer.setLayoutParams(params);
                                    LoadingDialog.dismiss();
                                }
                            }, 1000);

                        }
                    }
                }
                pLayout.invalidate();
                pLayout.postInvalidate();
                break;
        }
    }

    /**
     * Horizontal counterpart of setupImageRecycler: a single-row grid that scrolls sideways, with
     * a new ImageAdapter built from the current adjust values.
     */
    public void setupRecyclerForMode() {
        imageGrid.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);

        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        gridLayoutManager.requestLayout();
        imageGrid.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAdapter(imageGrid, imageIndexes, borderWidth, cornerRadius, shadowRadius);
        imageAdapter.setHasStableIds(true);

        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * The regex character class [\n|\r] splits on a newline, a carriage return or a literal "|".
     * "Hi\nthere" gives 2 and "a|b" also gives 2. "a\r\nb" gives 3, because the empty string
     * between the two breaks is kept. Trailing empty parts are dropped, so "Hi\n" gives 1.
     */
    public int countLines(String str) {
        String[] lines = str.split("[\n|\r]");
        return lines.length;
    }

    /**
     * Order matters here. initViews binds the views and prefs before anything reads them.
     * stickerBitmaps is created and filled before setupImageRecycler, because the adapter's item
     * count reads that list. The ads start loading early so they can be ready when their buttons
     * are tapped.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.final_new_act_main);

        loadFbInterstitial3();
        loadFbInterstitial4();
        loadFbInterstitial6();

        initViews();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        alertShown = prefs.getBoolean("alert", false);
        slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // stickerSourcePaths becomes the AppControl list itself, while imagePaths is a copy of it
        // that loadStickerBitmaps decodes from.
        imagePaths = (stickerSourcePaths = AppControl.imagePaths).toArray(new String[0]);

        stickerBitmaps = new ArrayList<>();
        loadStickerBitmaps();
        StickerView.horizontalMode = false;
        verticalMode = true;
        horizontalMode = false;
        opacityLayout.removeAllViews();
        opacityLayout.setVisibility(View.INVISIBLE);
        stickerView.deselectSticker();
        clearStickerSelection();
        orientationIcon.setImageResource(R.drawable.ic_ori_vertical);
        setupVerticalLayout();
        setupImageRecycler();
        scheduleLayoutSync();

        imageGrid.setBackgroundColor(Color.WHITE);
        // The ids are added after the adapter exists. The adapter holds this same list, so the new
        // entries are visible to it.
        for (int i = 0; i < AppControl.imagePaths.size(); ++i) {
            imageIndexes.add(i);
        }
        // The border label shows progress / 5, so the initial 50 displays as 10 and the maximum of
        // 100 as 20.
        zoomLabel.setText("" + borderWidth / 5);
        borderSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        borderSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        borderSeekBar.setProgress(50);
        borderSeekBar.setMax(100);
        borderSeekBar.setOnSeekBarChangeListener(new MainActivity.BorderSeekListener());
        radiusSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        radiusSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        radiusSeekBar.setOnSeekBarChangeListener(new MainActivity.RadiusSeekListener());
        shadowSeekBar.setMax(25);
        shadowSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        shadowSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        shadowSeekBar.setOnSeekBarChangeListener(new MainActivity.ShadowSeekListener());


        // Both branches build the same two folder paths under external storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cropDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/croppedImages");
            filterDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/filteredImages");
        } else {
            cropDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/croppedImages");
            filterDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/filteredImages");
        }

        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }
        if (!filterDir.exists()) {
            filterDir.mkdirs();
        }
        cropOptions.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        cropOptions.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        cropOptions.setActiveWidgetColor(ContextCompat.getColor(this, R.color.black));
        cropOptions.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));

        // fontNames copies the font asset paths, and the font list uses its size as its item
        // count.
        fontFiles = getResources().getStringArray(R.array.FontFamily);
        fontNames = new ArrayList<>(Arrays.asList(fontFiles));
        currentText = "Hello!";
        currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[0]);
        textOpacity = 255;
        textAlignment = Layout.Alignment.ALIGN_CENTER;
        textColor = Color.BLACK;
        underlineEnabled = false;
        shadowEnabled = false;

        stickerView.setOnStickerOperationListener(new StickerOperationListener());
        opacitySeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        opacitySeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        opacitySeekBar.setMax(255);
        // textStickers is still empty at this point, so the slider keeps the 255 set just before.
        if (!(textStickers.size() == 0)) {
            opacitySeekBar.setProgress(textStickers.get(selectedStickerIndex - 1).getTextAlpha());
        }
        opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener());

        // Base font that the Bold, Italic and Bold-italic style entries are derived from. Picking
        // a font in the font list replaces it.
        baseTypeface = Typeface.createFromAsset(getAssets(), fontFiles[0]);
        stickerTextView.setText(categoryNames[0]);

        categoryTabs.setOnPageChangeListener(new PageChangeListener());

    }

    /**
     * Binds every view and stores this activity in instance. stickerContainer is created in code
     * here, not in the layout; a setup*Layout call adds it later. categoryTabs is bound before
     * setupTabs runs, because setupTabs configures it.
     */
    private void initViews() {
        instance = this;
        imageGrid = findViewById(R.id.imageGrid);

        screenshotLayout = findViewById(R.id.screenshotlayout);
        doneText = findViewById(R.id.done);
        finishButton = findViewById(R.id.finish);
        verticalScroll = findViewById(R.id.verticalScroll);
        pLayout = findViewById(R.id.p);
        addMoreImagesLayout = findViewById(R.id.add_more_images);
        adjustTab = (RelativeLayout) findViewById(R.id.adjust);
        backgroundTab = (RelativeLayout) findViewById(R.id.background);
        addTextLayout = findViewById(R.id.add_text);
        addStickerLayout = findViewById(R.id.add_sticker);
        adjustLayout = findViewById(R.id.adjustLayout);
        backgroundLayout = findViewById(R.id.backgroundLayout);

        borderSeekBar = findViewById(R.id.borderSeekbar);
        radiusSeekBar = findViewById(R.id.radiusSeekbar);
        shadowSeekBar = findViewById(R.id.shadowSeekbar);

        bgColorRecycler = findViewById(R.id.bgColorRecyclerView);
        bgTempRecycler = findViewById(R.id.bgTempRecyclerView);

        stickerPager = findViewById(R.id.stickerRecyclerview);
        categoryTabs = findViewById(R.id.categoryRecyclerView);

        seekbarLayout = findViewById(R.id.seekbarlayout);
        stickerAdapterLayout = findViewById(R.id.stickerAdapterLayout);

        stickerView = findViewById(R.id.str);

        imageScroll = findViewById(R.id.h_scrollview);


        // stickerContainer overlays the grid and holds the bitmap stickers. scheduleLayoutSync and
        // the orientation runnables keep its size equal to the grid's.
        stickerContainer = new RelativeLayout(getApplicationContext());
        opacityLayout = findViewById(R.id.opacity_seekbar_layout);
        rel11Layout = (RelativeLayout) findViewById(R.id.rel11);
        bottomLayout = (RelativeLayout) findViewById(R.id.mainBottomLay);
        cropTab = (RelativeLayout) findViewById(R.id.crop);
        filterTab = (RelativeLayout) findViewById(R.id.filter);
        replaceTab = (RelativeLayout) findViewById(R.id.replace);
        deleteTab = (RelativeLayout) findViewById(R.id.delete);
        filterLayout = (RelativeLayout) findViewById(R.id.filterRElativeLay);
        filterRecycler = (RecyclerView) findViewById(R.id.filterRecyclerView);
        stickerOperationLayout = (RelativeLayout) findViewById(R.id.stickerOperationLayout);
        flipHorizontalView = (TextView) findViewById(R.id.flipHorizontal);
        flipVerticalView = (TextView) findViewById(R.id.flipVertical);
        stickOpacityView = (TextView) findViewById(R.id.stickOpacity);
        orientationIcon = findViewById(R.id.ori_h_v);
        toolBarLayout = findViewById(R.id.layoutToolBar);
        adjustCancelText = (TextView) findViewById(R.id.adjust_cancel);
        adjustDoneText = (TextView) findViewById(R.id.adjust_done);
        bgDoneText = (TextView) findViewById(R.id.bg_done);
        stlcLayout = (RelativeLayout) findViewById(R.id.stlc);
        stickerCancelButton = (ImageView) findViewById(R.id.stickerCancel);
        addAnotherStickerText = (TextView) findViewById(R.id.add_another_sticker);
        zoomLabel = (TextView) findViewById(R.id.tvb);
        radiusLabel = (TextView) findViewById(R.id.tvr);
        shadowLabel = (TextView) findViewById(R.id.tvs);
        imgDoneText = (TextView) findViewById(R.id.imgDone);
        textStickerOperationLayout = (RelativeLayout) findViewById(R.id.textStickerOperationLayout);
        keyboardTab = (RelativeLayout) findViewById(R.id.keyBoardTab);
        listTab = (RelativeLayout) findViewById(R.id.listTab);
        fontStyleTab = (RelativeLayout) findViewById(R.id.fontStyleTab);
        alignmentTab = (RelativeLayout) findViewById(R.id.alignmentTab);
        colorTab = (RelativeLayout) findViewById(R.id.colorTab);
        addTextTab = (RelativeLayout) findViewById(R.id.addTextTab);
        doneTab = (RelativeLayout) findViewById(R.id.doneTab);
        listAndFontRecycler = (RecyclerView) findViewById(R.id.rvListandFont);
        alignLeftTab = (RelativeLayout) findViewById(R.id.alignLeft);
        alignCenterTab = (RelativeLayout) findViewById(R.id.alignCenter);
        alignRightTab = (RelativeLayout) findViewById(R.id.alignRight);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekBar);
        textColorRecycler = (RecyclerView) findViewById(R.id.textColorGridRecyclerview);
        etLayout = (RelativeLayout) findViewById(R.id.etLayout);
        closeEtButton = (ImageView) findViewById(R.id.close_et);
        doneEtButton = (ImageView) findViewById(R.id.done_et);
        etText = (EditText) findViewById(R.id.et_Text);
        alignmentLayout = (RelativeLayout) findViewById(R.id.alignmentLayout);
        colorOpacityLayout = (RelativeLayout) findViewById(R.id.colorOpacityLayout);
        stickDoneText = (TextView) findViewById(R.id.stickDone);
        listIcon = (ImageView) findViewById(R.id.img_list);
        fontStyleIcon = (ImageView) findViewById(R.id.img_fontStyle);
        alignIcon = (ImageView) findViewById(R.id.img_align);
        fontColorIcon = (ImageView) findViewById(R.id.img_font_color);

        alignCenterIcon = (ImageView) findViewById(R.id.img_aC);
        alignLeftIcon = (ImageView) findViewById(R.id.img_aL);
        alignRightIcon = (ImageView) findViewById(R.id.img_aR);
        orientationLayout = (RelativeLayout) findViewById(R.id.ohvLay);
        stickerTextView = (TextView) findViewById(R.id.stickerText);


        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setupTabs(stickerPager);
        doneText.setOnClickListener(this);
        adjustTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cropTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
        replaceTab.setOnClickListener(this);
        deleteTab.setOnClickListener(this);
        keyboardTab.setOnClickListener(this);
        listTab.setOnClickListener(this);
        fontStyleTab.setOnClickListener(this);
        alignmentTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        addTextTab.setOnClickListener(this);
        doneTab.setOnClickListener(this);
        closeEtButton.setOnClickListener(this);
        doneEtButton.setOnClickListener(this);
        alignRightTab.setOnClickListener(this);
        alignCenterTab.setOnClickListener(this);
        alignLeftTab.setOnClickListener(this);
        adjustCancelText.setOnClickListener(this);
        adjustDoneText.setOnClickListener(this);
        bgDoneText.setOnClickListener(this);
        stickerCancelButton.setOnClickListener(this);
        addMoreImagesLayout.setOnClickListener(this);
        addAnotherStickerText.setOnClickListener(this);
        pLayout.setOnClickListener(this);
        imgDoneText.setOnClickListener(this);
        stickDoneText.setOnClickListener(this);
        orientationLayout.setOnClickListener(this);

    }

    /**
     * Attaches a pager with one page per tab icon. The tabs are spread evenly, use the custom_view
     * layout and have a transparent indicator.
     */
    private void setupTabs(ViewPager p) {
        p.setAdapter(stickerPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), tabIconIds, tabIconIds.length, this));
        categoryTabs.setDistributeEvenly(true);
        categoryTabs.setCustomTabView(R.layout.custom_view, 0);
        categoryTabs.setViewPager(stickerPager);
        categoryTabs.setSelectedIndicatorColors(Color.TRANSPARENT);
    }

    /**
     * Builds a crop file name from the current time. The pattern joins the date and time parts
     * with no separator, so names within the same second collide.
     */
    private String createTimestampName() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy" + "HH.mm.ss", Locale.getDefault());
        String timeName = format.format(new Date());
        return timeName;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap, which needs 4 bytes per pixel: 1080x3000 takes
     * 12,960,000 bytes. When the view has a background, drawColor fills the whole canvas on top of
     * it with the picked colour, or else with the texture's paired colour. Without a background
     * the canvas is white when any adjust value is nonzero, and otherwise R.color.act_bgc. The
     * view itself is drawn last.
     */
    private Bitmap captureView(View v, int heightView, int widthView) {
        Bitmap b;
        b = Bitmap.createBitmap(widthView, heightView, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable d = v.getBackground();
        if (d != null) {
            d.draw(c);
            if (bgColorIndex != -1) {
                c.drawColor(Color.parseColor(colorHexes[bgColorIndex]));
            }
            if (textureEnabled && bgColorIndex == -1) {
                c.drawColor(Color.parseColor(colorHexes[backgroundColorIndexes[backgroundIndex]]));
            }
        } else {
            if (cornerRadius != 0 || shadowRadius != 0 || borderWidth != 0) {
                c.drawColor(Color.WHITE);
            } else {
                c.drawColor(getResources().getColor(R.color.act_bgc));
            }
        }

        v.draw(c);
        return b;
    }

    /**
     * Dialog listener that does nothing; it serves as the tip dialog's Cancel action.
     */
    class NoOpDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Runs after the done button's delay. It renders verticalScroll at the grid's current size
     * into AppControl.resultBitmap, where FinalActivity picks it up, then dismisses the loading
     * dialog.
     */
    class OpenResultRunnable implements Runnable {

        @Override
        public void run() {
            try {
                if (verticalMode) {
                    AppControl.resultBitmap = captureView(verticalScroll, imageGrid.getHeight(), imageGrid.getWidth());
                }
                if (horizontalMode) {
                    AppControl.resultBitmap = captureView(verticalScroll, imageGrid.getHeight(), imageGrid.getWidth());
                }
                startActivity(new Intent(getApplicationContext(), FinalActivity.class));
                LoadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs after the switch to vertical mode. It gives stickerContainer the grid's laid-out width
     * and height and then dismisses the loading dialog.
     */
    class ResetLayoutRunnable implements Runnable {
        @Override
        public void run() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
            params.height = imageGrid.getHeight();
            params.width = imageGrid.getWidth();
            stickerContainer.setLayoutParams(params);
            LoadingDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog and, 250 ms later, matches stickerContainer to the grid along the
     * scroll axis: the height in vertical mode and the width in horizontal mode. The wait lets the
     * grid lay out after its data has changed, so stickers can be placed anywhere on it.
     */
    private void scheduleLayoutSync() {
        LoadingDialog.show(this);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (verticalMode) {
                    ViewGroup.LayoutParams params = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
                    params.height = imageGrid.getHeight();
                    stickerContainer.setLayoutParams(params);
                    LoadingDialog.dismiss();
                }
                if (horizontalMode) {
                    ViewGroup.LayoutParams params = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
                    params.width = imageGrid.getWidth();
                    stickerContainer.setLayoutParams(params);
                    LoadingDialog.dismiss();
                }
            }
        }, 250);
    }

    /**
     * Writes the current style fields onto a sticker and tells stickerView to replace it. The size
     * is recomputed from currentText: "Hi\nthere" has 2 lines and 8 characters, so it is 2 * 30 +
     * 50 = 110 high and (int)(8 * 3.5 + 50) = 78 wide.
     */
    private void applyTextStyle(TextSticker sticker) {
        int etHeight = countLines(currentText) * 30 + 50;
        int etWidth;
        if (countLines(currentText) > 1) {
            etWidth = (int) (currentText.length() * 3.5f + 50);
        } else {
            etWidth = currentText.length() * 22 + 50;
        }
        sticker.setStickerHeight(etHeight);
        sticker.setStickerWidth(etWidth);
        sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        sticker.setText(currentText);
        sticker.setTextAlign(textAlignment);
        sticker.setTextAlpha(textOpacity);
        // The "Shadow" style entry sets shadowEnabled, and isShadowEnabled reads it back when a
        // sticker is clicked.
        if (shadowEnabled) {
            sticker.enableShadow();
        } else {
            sticker.disableShadow();
        }
        if (underlineEnabled) {
            sticker.enableUnderline();
        } else {
            sticker.disableUnderline();
        }
        sticker.setTypeface(currentTypeface);
        sticker.setTextColor(textColor);
        sticker.resizeText();
        stickerView.replaceSticker(sticker);
    }

    /**
     * Decodes each path in the imagePaths copy synchronously at an 800x900 target and appends it
     * to stickerBitmaps, in list order.
     */
    private void loadStickerBitmaps() {
        for (String path : imagePaths) {
            ImageSize size = new ImageSize(800, 900);
            Log.d("ppppppppp", "path:  " + path);
            stickerBitmaps.add(ImageLoader.getInstance().loadImageSync("file://" + path, size));

        }
    }

    private void onStickerAdded(StickerView2 v) {
        // intentionally empty
    }

    /**
     * One page of the sticker pager. The page index passed to the constructor selects the asset
     * folder in instance.symbolFolders. The page reaches the activity only through the static
     * instance field.
     */
    @SuppressLint("ValidFragment")
    public static class StickerPageFragment extends Fragment {
        StickerAdapter stickerAdapter;
        RecyclerView stickerRecycler;
        int pageIndex = 0;

        public StickerPageFragment(int index) {

            pageIndex = index;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View pageView = inflater.inflate(R.layout.fragment_one, container, false);
            stickerRecycler = (RecyclerView) pageView.findViewById(R.id.stickerstoAdd);
            // Records which page is being built, hides any sticker handles, and makes sure the
            // sticker list is visible and the seek bar layout is hidden.
            instance.selectedPageIndex = pageIndex;
            instance.clearStickerSelection();
            instance.stickerAdapterLayout.setVisibility(View.VISIBLE);
            if (instance.seekbarLayout.getVisibility() == View.VISIBLE) {
                instance.seekbarLayout.setVisibility(View.INVISIBLE);
            }
            try {
                LinearLayoutManager manager = new GridLayoutManager(getContext(), 3);
                manager.setOrientation(RecyclerView.VERTICAL);
                stickerRecycler.setLayoutManager(manager);
                // Lists the files under symbol/<folder> and shows them in a three-column grid. Any
                // exception while listing or building the adapter is caught, and the page is left
                // without an adapter.
                stickerAdapter = new StickerAdapter(instance.symbolFolders[pageIndex], getContext().getAssets().list("symbol/" + instance.symbolFolders[pageIndex]));
                stickerRecycler.setAdapter(stickerAdapter);

            } catch (Exception e) {
            }
            return pageView;

        }

    }

    /**
     * FragmentPagerAdapter for the sticker pages. Its page count comes from the constructor, and
     * only that count is stored.
     */
    public class StickerPagerAdapter extends FragmentPagerAdapter {
        Drawable tabDrawable;
        ImageSpan tabSpan;
        SpannableString tabTitle;
        public Map<Integer, String> fragmentTags = new HashMap<>();
        public int pageCount;

        public StickerPagerAdapter(FragmentManager fragmentManager, int[] iconIds, int pageCount, Context context) {
            super(fragmentManager);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Wraps the tab icon in an ImageSpan so it draws as the tab's title. The drawable's bounds
         * are set to its intrinsic size first, because an ImageSpan draws a drawable within its
         * bounds.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is a single space carrying an ImageSpan of the tab icon.
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), tabIconIds[position]);
            tabDrawable = drawable;
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), tabDrawable.getIntrinsicHeight());
            tabTitle = new SpannableString(" ");
            ImageSpan span = tabSpan = new ImageSpan(tabDrawable, ImageSpan.ALIGN_BOTTOM);
            tabTitle.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d("qqqqqqqqqq", "calleedd..");
            return tabTitle;
        }

        /**
         * Records the tag of each page fragment under its position, so a page's fragment can be
         * found later by position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof Fragment) {
                fragmentTags.put(position, fragment.getTag());
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return new StickerPageFragment(position);
        }

        /**
         * Returns the tab icon drawable id for a page position.
         */
        public int getTabIcon(int position) {
            return tabIconIds[position];
        }
    }

    /**
     * Keeps textOpacity in step with opacitySeekBar. The value runs from 0 to 255 because onCreate
     * sets the slider's max to 255.
     */
    class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            textOpacity = progress;
            // Only a drag restyles: the code's own resets (a new text) must not touch the last one.
            if (textStickers.size() != 0 && fromUser) {
                applyTextStyle(textStickers.get(selectedStickerIndex - 1));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Callbacks from the text-sticker StickerView. They clear the grid selection when a sticker is
     * selected, and they stop the scroll views from taking over a sticker gesture.
     */
    class StickerOperationListener implements StickerView.OnStickerOperationListener {
        @Override
        public void onStickerSelected(Sticker sticker) {
            // Selecting a text sticker clears the image selection and the bitmap sticker controls,
            // and sets the opacity slider to the current textOpacity.
            selectedImageIndex = -1;
            stickerOperationLayout.setVisibility(View.INVISIBLE);
            clearStickerSelection();
            rel11Layout.setVisibility(View.INVISIBLE);
            opacityLayout.setVisibility(View.INVISIBLE);
            opacityLayout.removeAllViews();
            opacityLayout.invalidate();
            imageAdapter.notifyDataSetChanged();
            opacitySeekBar.setProgress(textOpacity);


        }

        /**
         * Both scroll views are told not to intercept touches, so the drag moves the sticker
         * instead of scrolling the canvas. The zoom and move callbacks below do the same.
         */
        @Override
        public void onStickerDragged(Sticker sticker) {
            imageScroll.requestDisallowInterceptTouchEvent(true);
            verticalScroll.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
        }

        @Override
        public void onBackgroundTouched() {
            if (opacityLayout.getVisibility() == View.VISIBLE) {
                opacityLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * When a sticker is deleted, the opacity slider closes and, if the text panel is open, the
         * normal bottom bar returns.
         */
        @Override
        public void onStickerDeleted(Sticker sticker) {

            if (opacityLayout.getVisibility() == View.VISIBLE) {
                opacityLayout.setVisibility(View.INVISIBLE);
            }
            if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                textStickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
                imageScroll.animate().translationY(0);
                toolBarLayout.animate().translationY(0);
            }
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerZoomed(Sticker sticker) {
            imageScroll.requestDisallowInterceptTouchEvent(true);
            verticalScroll.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onStickerMoved(Sticker sticker) {
            imageScroll.requestDisallowInterceptTouchEvent(true);
            verticalScroll.requestDisallowInterceptTouchEvent(true);
        }

        /**
         * Makes the tapped sticker the current one and loads its text, font, colour, alpha,
         * alignment, shadow and underline into the style fields. Later style edits therefore start
         * from what the sticker already shows. The text panel then opens on the font-style tab.
         */
        @Override
        public void onStickerClicked(Sticker sticker) {
            selectedImageIndex = -1;
            selectedStickerIndex = sticker.getIndex();
            rel11Layout.setVisibility(View.INVISIBLE);
            opacityLayout.setVisibility(View.INVISIBLE);
            opacityLayout.removeAllViews();
            opacityLayout.invalidate();
            imageAdapter.notifyDataSetChanged();
            bottomLayout.setVisibility(View.GONE);
            textStickerOperationLayout.setVisibility(View.VISIBLE);
            textStickerOperationLayout.startAnimation(slideUp);
            toolBarLayout.animate().translationY(-toolBarLayout.getHeight());
            imageScroll.animate().translationY(-toolBarLayout.getHeight());

            listAndFontRecycler.setVisibility(View.VISIBLE);
            colorOpacityLayout.setVisibility(View.GONE);
            alignmentLayout.setVisibility(View.GONE);
            TextSticker textSticker = textStickers.get(selectedStickerIndex - 1);
            textOpacity = textSticker.getTextAlpha();
            currentText = textSticker.getText();
            textChanged = false;
            currentTypeface = textSticker.getTypeface();
            textColor = textSticker.getTextColor();
            textAlignment = textSticker.getTextAlign();
            shadowEnabled = textSticker.isShadowEnabled();
            underlineEnabled = textSticker.isUnderlineEnabled();
            opacitySeekBar.setProgress(textOpacity);
            listIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            fontStyleIcon.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
            alignIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            fontColorIcon.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
        }
    }

    /**
     * Strip of filter thumbnails for the selected image. A tap records the filter and runs
     * FilterTask in the background.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        /**
         * Filter position that FilterTask applies; it stays -1 until the user taps a thumbnail.
         */
        int selectedIndex = -1;

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.for_background, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Position 0 is the unfiltered entry, and it also shows the "none" label.
            holder.filterImage.setImageResource(filterIds[position]);
            if (position == 0) {
                holder.noneText.setVisibility(View.VISIBLE);
            } else {
                holder.noneText.setVisibility(View.GONE);
            }

            if (selectedFilterIndex == position) {
                holder.selection.setVisibility(View.VISIBLE);
                holder.selection.setImageResource(R.drawable.image_border);
            } else {
                holder.selection.setVisibility(View.INVISIBLE);
            }

            // The tap stores the position both here and in the activity, rebinds every row so the
            // highlight moves, and then starts a new FilterTask.
            holder.filterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    selectedFilterIndex = position;
                    notifyDataSetChanged();
                    new FilterTask().execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterIds.length;
        }

        /**
         * Decodes the selected image's source at a 750x900 target, applies the chosen filter and
         * saves the result to filterDir as JPEG at quality 100. The loading dialog stays up from
         * onPreExecute until onPostExecute.
         */
        @SuppressLint("StaticFieldLeak")
        class FilterTask extends AsyncTask<Void, String, Void> {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + currentImagePath, new ImageSize(750, 900));
                    filteredBitmap = applyFilter(bitmap, selectedIndex);
                    tempFile = new File(filterDir, "filterSample" + System.currentTimeMillis() + ".jpg");
                    // The JPEG is compressed into memory first and then written to the file in one
                    // call. try-with-resources closes the file even if the write fails.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                        fos.write(stream.toByteArray());
                        fos.flush();
                    }
                    // Only imagePaths gets the filtered file. originalPaths keeps the source, so
                    // the next filter is applied to the unfiltered image and never to an earlier
                    // filter result. The bitmaps the grid binds from are reloaded on the UI thread.
                    AppControl.imagePaths.set(selectedImageIndex, tempFile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Back on the UI thread, every bitmap is reloaded from imagePaths so the grid shows
             * the filtered file, and the loading dialog closes.
             */
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                refreshImageList();
                imageAdapter.notifyDataSetChanged();
                LoadingDialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDialog.show(MainActivity.this);
            }
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView selection, filterImage;
            TextView noneText;

            FilterViewHolder(View itemView) {
                super(itemView);
                filterImage = (ImageView) itemView.findViewById(R.id.backgroundimg);
                selection = (ImageView) itemView.findViewById(R.id.selection);
                RelativeLayout bg = (RelativeLayout) itemView.findViewById(R.id.rel);
                noneText = (TextView) itemView.findViewById(R.id.tvnone);
            }
        }
    }

    /**
     * Grid of sticker thumbnails for one asset folder. Tapping a thumbnail decodes the full image
     * into a new StickerView2 on stickerContainer and binds the shared flip and opacity buttons to
     * it.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        StickerView2 selectedSticker;
        String[] symbolFiles;
        String folder;

        StickerAdapter(String folder, String[] symbolArray) {
            this.symbolFiles = symbolArray;
            this.folder = folder;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stickeradapter, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            DisplayMetrics metrics = new DisplayMetrics();
            MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            InputStream is = null;
            try {
                is = MainActivity.instance.getAssets().open("symbol/" + folder + "/" + this.symbolFiles[position]);
                Log.d("sticker", "....." + is);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each cell is a square a third of the screen wide: screenWidth 1080 gives 360x360 px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 3,
                    screenWidth / 3);

            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.layout.setLayoutParams(lp);

            holder.image.setImageBitmap(BitmapFactory.decodeStream(is));
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    instance.stickerAdapterLayout.setVisibility(View.INVISIBLE);
                    instance.stickerAdapterLayout.startAnimation(instance.slideDown);
                    instance.categoryTabs.setVisibility(View.INVISIBLE);
                    instance.categoryTabs.startAnimation(instance.slideDown);
                    // Before the new sticker is added, stickerContainer is resized to cover the
                    // whole screenshotLayout.
                    instance.stickerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                            instance.screenshotLayout.getWidth(),
                            instance.screenshotLayout.getHeight()));

                    final StickerView2 stickerView = new StickerView2(instance, loadAssetBitmap(instance, "symbol/" + folder + "/" + symbolFiles[position]));
                    instance.stickerContainer.addView(stickerView);
                    instance.stickerContainer.bringToFront();
                    // Gives the sticker its own view id and increments the counter for the next
                    // one.
                    stickerView.setId(instance.nextViewId++);
                    instance.onStickerAdded(stickerView);
                    stickerViews.add(stickerView);
                    // The sticker the flip and opacity buttons act on. A tap on any sticker from
                    // this adapter makes that sticker the target again.
                    selectedSticker = stickerView;
                    instance.stickerContainer.invalidate();
                    instance.stickerContainer.requestLayout();
                    instance.stickerContainer.postInvalidate();
                    instance.stlcLayout.setVisibility(View.INVISIBLE);
                    verticalScroll.fullScroll(View.FOCUS_UP);
                    imageScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    stickerOperationLayout.bringToFront();
                    stickerOperationLayout.setVisibility(View.VISIBLE);
                    // Rebinds the shared flip and opacity buttons to this adapter's listeners, so
                    // they act on the sticker just added or tapped.
                    bindControls();
                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            instance.clearStickerSelection();
                            selectedSticker = stickerView;
                            instance.stickerView.deselectSticker();
                            opacityLayout.removeAllViews();
                            opacityLayout.setVisibility(View.INVISIBLE);
                            stickerOperationLayout.bringToFront();
                            stickerOperationLayout.setVisibility(View.VISIBLE);
                            instance.adjustLayout.setVisibility(View.INVISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            instance.backgroundLayout.setVisibility(View.INVISIBLE);
                            instance.categoryTabs.setVisibility(View.INVISIBLE);
                            instance.textStickerOperationLayout.setVisibility(View.GONE);
                            imageScroll.animate().translationY(0);
                            instance.toolBarLayout.animate().translationY(0);

                            bindControls();
                        }
                    });
                }

                // The three buttons belong to the activity and are shared by all stickers. Setting
                // new listeners replaces the old ones, so only the latest selection is affected.
                private void bindControls() {
                    instance.flipHorizontalView.setOnClickListener(new FlipHorizontalListener());
                    instance.flipVerticalView.setOnClickListener(new FlipVerticalListener());
                    instance.stickOpacityView.setOnClickListener(new OpacityButtonListener());
                }

                // Builds an opacity row in code, with a label and a 0..255 slider set from the
                // selected sticker's opacity. It replaces whatever opacityLayout held before and
                // slides the layout up.
                class OpacityButtonListener implements View.OnClickListener {
                    class StickerOpacityListener implements SeekBar.OnSeekBarChangeListener {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // The slider value is scaled to a 0..1 opacity: 128 / 255 gives about
                            // 0.502.
                            selectedSticker.setOpacity(progress / 255f);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    }

                    @Override
                    public void onClick(View v) {

                        opacityLayout.removeAllViews();
                        opacityLayout.invalidate();
                        opacityLayout.bringToFront();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                opacityLayout.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        opacityLayout.setLayoutParams(layoutParams);

                        LinearLayout seekbarVerticalLayout = new LinearLayout(instance);
                        seekbarVerticalLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        seekbarVerticalLayout.setLayoutParams(rowParams);
                        seekbarVerticalLayout.setGravity(Gravity.CENTER);
                        TextView textView = new TextView(instance);
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(instance.getResources().getString(R.string.opacity));
                        textView.setTextColor(Color.WHITE);
                        labelParams.leftMargin = AppControl.dpToPx(10);
                        textView.setLayoutParams(labelParams);

                        seekbarVerticalLayout.addView(textView);
                        SeekBar opacitySeekbar = new SeekBar(instance);
                        LinearLayout.LayoutParams seekbarParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        rowParams.gravity = Gravity.CENTER;
                        final float opacity = selectedSticker.getOpacity();
                        Log.d("stickerOpacity", "op: " + opacity);
                        opacitySeekbar.setLayoutParams(seekbarParams);
                        opacitySeekbar.setMax(255);
                        opacitySeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                        opacitySeekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        // The opacity is scaled back to slider units and truncated: 0.5 * 255 =
                        // 127.5 gives 127.
                        opacitySeekbar.setProgress((int) (opacity * 255));
                        opacitySeekbar.setOnSeekBarChangeListener(new StickerOpacityListener());
                        seekbarVerticalLayout.addView(opacitySeekbar);
                        opacityLayout.addView(seekbarVerticalLayout);
                        opacityLayout.setVisibility(View.VISIBLE);
                        opacityLayout.startAnimation(instance.slideUp);
                        opacityLayout.invalidate();

                    }


                }

                class FlipVerticalListener implements View.OnClickListener {
                    @Override
                    public void onClick(View v) {
                        selectedSticker.flipVertical();

                    }
                }

                class FlipHorizontalListener implements View.OnClickListener {
                    @Override
                    public void onClick(View v) {
                        selectedSticker.flipHorizontal();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return this.symbolFiles.length;
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout layout;

            StickerViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.categoryimg22);
                layout = (RelativeLayout) view.findViewById(R.id.rel);
            }
        }
    }

    /**
     * Drag-and-drop adapter for the grid. Each row draws one bitmap with the current spacing,
     * radius and shadow, and it tracks the selected image and the row being dragged. Row ids come
     * from the shared imageIndexes list, so positions and ids stay matched.
     */
    public class ImageAdapter extends DragAdapter<ImageAdapter.GridViewHolder> {
        /**
         * This is the list object that AppControl.imagePaths pointed to when the adapter was
         * built. Row taps read the displayed path from it.
         */
        ArrayList<String> paths = AppControl.imagePaths;
        private ArrayList<Integer> ids;
        int spacing;
        float radius;
        ArrayList<Bitmap> bitmaps;
        int shadowSize;

        ImageAdapter(RecyclerView recyclerView, ArrayList<Integer> ids, int borderWidth, float radius, int shadowRadius) {
            super(recyclerView);
            this.ids = ids;
            this.spacing = borderWidth;
            this.radius = radius;
            this.bitmaps = stickerBitmaps;
            this.shadowSize = shadowRadius;
        }

        /**
         * Finds the position of a stable id with List.indexOf, which returns -1 for an id that is
         * not in the list.
         */
        @Override
        public int getPosition(long id) {
            return ids.indexOf((int) id);
        }

        @Override
        public int getItemCount() {
            // The row count comes from bitmaps, while ids supply each row's id, so the two lists
            // must always have the same length.
            return this.bitmaps.size();
        }

        @Override
        public long getItemId(int index) {
            return this.ids.get(index);
        }

        /**
         * DragAdapter calls this for each move during a drag. It closes every panel and moves the
         * entry at fromPosition to toPosition in each position-indexed list. Moving 0 to 2 in [A,
         * B, C] removes A, leaving [B, C], and reinserts it to give [B, C, A]. Returning true
         * accepts the move.
         */
        @Override
        public boolean canMove(int fromPosition, int toPosition) {
            selectedImageIndex = -1;
            notifyDataSetChanged();
            rel11Layout.setVisibility(View.INVISIBLE);
            categoryTabs.setVisibility(View.INVISIBLE);
            stlcLayout.setVisibility(View.INVISIBLE);
            stickerAdapterLayout.setVisibility(View.INVISIBLE);
            backgroundLayout.setVisibility(View.INVISIBLE);
            adjustLayout.setVisibility(View.INVISIBLE);
            textStickerOperationLayout.setVisibility(View.GONE);
            stickerOperationLayout.setVisibility(View.INVISIBLE);
            filterLayout.setVisibility(View.GONE);
            if (bottomLayout.getVisibility() == View.GONE) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(slideUp);
            }
            imageScroll.animate().translationY(0);
            toolBarLayout.animate().translationY(0);
            // Every list that is indexed by grid position is moved the same way here: ids, both
            // path lists and the bitmaps, each once. stickerSourcePaths and paths are the same list
            // as AppControl.imagePaths, so they move with it. If one of them is left out, or moved
            // twice, later lookups by position fetch another image's path or bitmap.
            ids.add(toPosition, ids.remove(fromPosition));
            AppControl.imagePaths.add(toPosition, AppControl.imagePaths.remove(fromPosition));
            AppControl.originalPaths.add(toPosition, AppControl.originalPaths.remove(fromPosition));
            Log.d("uuuuuuuuuuuu", ">> " + AppControl.originalPaths);
            Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.imagePaths);

            bitmaps.add(toPosition, bitmaps.remove(fromPosition));

            notifyDataSetChanged();

            return true;
        }

        @Override
        public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_demo, parent, false);
            GridViewHolder holder = new GridViewHolder(this, v);
            v.setOnLongClickListener(holder);
            v.setOnClickListener(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(GridViewHolder holder, final int position) {
            final int id = ids.get(position);

            if (filteredBitmap != null && selectedImageIndex == position) {
                holder.image.setImageBitmap(filteredBitmap);
            }
            Bitmap b = (new Bitmap[]{bitmaps.get(position)})[0];
            holder.image.setImageBitmap(b);

            holder.image.resetCorners();
            holder.image.setRadius(radius);

            holder.shadow.setCornerRadius(radius);
            // The shadow radius and the image's inset are both shadowSize / 1.2. A shadowSize of
            // 25 gives a radius of 20.83 and an inset truncated to 20 px on every side.
            holder.shadow.setShadowRadius(shadowSize / 1.2F);
            holder.shadow.refreshShadow();
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            p.setMargins((int) (shadowSize / 1.2F), (int) (shadowSize / 1.2F), (int) (shadowSize / 1.2F), (int) (shadowSize / 1.2F));

            holder.image.setLayoutParams(p);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.shadow.getLayoutParams();
            // Each row gets half the spacing on its top, left and right, and only the last row
            // also gets a bottom margin. With spacing 50 every gap and edge is 25 px. Horizontal
            // mode does the same with the right margin in place of the bottom.
            if (verticalMode) {
                params.setMargins(spacing / 2, spacing / 2, spacing / 2, 0);
                if (position == bitmaps.size() - 1) {
                    params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2
                    );
                }
            }
            if (horizontalMode) {
                params.setMargins(spacing / 2, spacing / 2, 0, spacing / 2);
                if (position == bitmaps.size() - 1) {
                    params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2
                    );
                }
            }
            holder.shadow.setLayoutParams(params);

            // The row being dragged is hidden while the drag shadow stands in for it, and is shown
            // again once it is no longer the dragging id.
            holder.imageLayout.setVisibility(getDraggingId() == id ? View.INVISIBLE : View.VISIBLE);
            holder.imageLayout.postInvalidate();
            // The selected row gets margins on all four sides, 2 px of padding and the border
            // drawable, so a frame shows around it.
            if (selectedImageIndex == position) {
                if (horizontalMode) {
                    params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
                    holder.imageLayout.setPadding(2, 2, 2, 2);
                    holder.shadow.setLayoutParams(params);
                }
                if (verticalMode) {
                    params.setMargins(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
                    holder.imageLayout.setPadding(2, 2, 2, 2);
                    holder.shadow.setLayoutParams(params);
                }
                holder.imageLayout.setBackgroundResource(R.drawable.image_border);
            } else {
                holder.imageLayout.setPadding(0, 0, 0, 0);
                holder.imageLayout.setBackgroundColor(0);
            }

            // While a texture is active, it is decoded and tiled onto the grid background again on
            // every bind.
            if (textureEnabled) {
                BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), textureIds[backgroundIndex]));
                bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                imageGrid.setBackgroundDrawable(bg);
            }
            // With spacing, shadow and radius all at zero, both backgrounds become transparent and
            // the images meet edge to edge. Otherwise, without a texture the outer layout is set
            // white and the picked colour stays on imageGrid. With a texture and no picked colour,
            // the outer layout shows the texture's paired colour.
            if (spacing == 0 && shadowSize == 0 && radius == 0) {
                screenshotLayout.setBackgroundColor(Color.TRANSPARENT);
                imageGrid.setBackgroundColor(Color.TRANSPARENT);
                scheduleLayoutSync();
            } else {
                if (bgColorIndex != -1) {
                    screenshotLayout.setBackgroundColor(Color.parseColor(colorHexes[bgColorIndex]));
                }
                if (!textureEnabled) {
                    screenshotLayout.setBackgroundColor(Color.WHITE);
                } else if (bgColorIndex == -1) {
                    screenshotLayout.setBackgroundColor(Color.parseColor(colorHexes[backgroundColorIndexes[backgroundIndex]]));
                }
            }

        }

        /**
         * The row's size is fixed when the holder is created: screenWidth high in horizontal mode,
         * or screenWidth minus 100dp wide in vertical mode. An orientation switch builds a new
         * adapter, so new holders are created at the new size.
         */
        class GridViewHolder extends DragAdapter.DragViewHolder implements View.OnLongClickListener, View.OnClickListener {
            RoundedCornerImage image;
            RelativeLayout imageLayout;
            ShadowLayout shadow;

            GridViewHolder(DragAdapter adapter, View itemView) {
                super(adapter, itemView);
                image = (RoundedCornerImage) itemView.findViewById(R.id.gridImage);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.gridimageLayout);
                shadow = (ShadowLayout) itemView.findViewById(R.id.shadow);
                if (horizontalMode) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, screenWidth);
                    imageLayout.setLayoutParams(param);
                }
                if (verticalMode) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth - AppControl.dpToPx(100), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    imageLayout.setLayoutParams(param);
                }

            }

            @Override
            public View.DragShadowBuilder createDragShadow(View v, Point touchPoint) {
                return new ForegroundDragShadow(v, touchPoint);
            }

            /**
             * A long press starts the drag, and returning true consumes the event so no click
             * follows it.
             */
            @Override
            public boolean onLongClick(View view) {
                beginDrag();
                return true;
            }

            /**
             * Selects the tapped image and opens the crop, filter, replace and delete panel.
             * selectedImagePath takes the shown file, which is what the crop reads.
             * currentImagePath takes the unfiltered source, which is what FilterTask reads.
             */
            @Override
            public void onClick(View view) {
                selectedImageIndex = getAdapterPosition();
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                imgDoneText.setVisibility(View.VISIBLE);
                rel11Layout.startAnimation(slideUp);
                rel11Layout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.INVISIBLE);
                adjustLayout.setVisibility(View.INVISIBLE);
                filterLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.INVISIBLE);
                categoryTabs.setVisibility(View.INVISIBLE);
                selectedImagePath = paths.get(selectedImageIndex);
                imageScroll.animate().translationY(-toolBarLayout.getHeight());
                toolBarLayout.animate().translationY(-toolBarLayout.getHeight());
                clearStickerSelection();
                stickerView.deselectSticker();
                if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                    textStickerOperationLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.startAnimation(slideUp);
                    imageScroll.animate().translationY(0);
                    toolBarLayout.animate().translationY(0);
                }
                ImageAdapter.this.notifyDataSetChanged();
                currentImagePath = AppControl.originalPaths.get(selectedImageIndex);
                Log.d("uuuuuuuuuuuu", ">> " + AppControl.originalPaths);
                Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.imagePaths);
                scheduleLayoutSync();
            }
        }
    }

    /**
     * Updates the category label above the sticker pager when a page is selected.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onPageSelected(int position) {

            stickerTextView.setText(categoryNames[position]);
        }
    }

    /**
     * Border seek bar. Every change updates the spacing and rebinds the grid. The label shows
     * progress / 5, so 50 reads 10 and 100 reads 20. Releasing the thumb resyncs the sticker
     * container's size to the grid.
     */
    class BorderSeekListener implements SeekBar.OnSeekBarChangeListener {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            borderWidth = progress;
            zoomLabel.setText("" + borderWidth / 5);
            imageAdapter.spacing = borderWidth;
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scheduleLayoutSync();
        }
    }

    /**
     * Radius seek bar. The label is the radius divided by 5 and truncated, so 37 reads 7. Each
     * change rebinds the grid with the new corner radius.
     */
    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            cornerRadius = progress;

            radiusLabel.setText("" + (int) (cornerRadius / 5.0F));

            imageAdapter.radius = cornerRadius;
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Shadow seek bar, with a max of 25. The label is progress * 4 / 10 in int arithmetic, so 25
     * reads 10 and 13 reads 5.
     */
    class ShadowSeekListener implements SeekBar.OnSeekBarChangeListener {

        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            shadowRadius = progress;
            shadowLabel.setText("" + shadowRadius * 4 / 10);
            imageAdapter.shadowSize = shadowRadius;
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Text list with two modes: the style names, or the fonts from fontFiles. A new adapter is
     * built each time its tab opens, so the highlight starts at row 0. A tap updates the style
     * fields and restyles the selected text sticker.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        int selectedIndex = 0;
        boolean styleMode;

        FontAdapter(boolean styleMode) {
            this.styleMode = styleMode;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.font_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final FontViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            if (selectedIndex == position) {
                holder.selection.setVisibility(View.VISIBLE);
            } else {
                holder.selection.setVisibility(View.INVISIBLE);
            }
            if (styleMode) {
                holder.fontText.setText(styleNames[position]);
                holder.fontText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bold, Italic and Bold-italic derive from baseTypeface, or from
                        // Typeface.DEFAULT when it is null, and they clear shadow and underline.
                        // Underline keeps the current typeface. Shadow sets only the shadow flag,
                        // so a chosen underline or font is kept.
                        switch (position) {
                            case 0:
                                shadowEnabled = false;
                                underlineEnabled = false;
                                currentTypeface = baseTypeface;
                                break;
                            case 1:
                                shadowEnabled = false;
                                underlineEnabled = false;
                                currentTypeface = Typeface.create(baseTypeface != null ? baseTypeface : Typeface.DEFAULT, Typeface.BOLD);
                                break;
                            case 2:
                                shadowEnabled = false;
                                underlineEnabled = false;
                                currentTypeface = Typeface.create(baseTypeface != null ? baseTypeface : Typeface.DEFAULT, Typeface.ITALIC);
                                break;
                            case 3:
                                underlineEnabled = true;
                                shadowEnabled = false;
                                break;
                            case 4:
                                shadowEnabled = true;
                                break;
                            case 5:
                                shadowEnabled = false;
                                underlineEnabled = false;
                                currentTypeface = Typeface.create(baseTypeface != null ? baseTypeface : Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                                break;
                        }

                        selectedIndex = position;
                        applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                        notifyDataSetChanged();
                    }
                });
                // Style rows stop here, so only font rows go on to load a typeface preview.
                return;
            }
            // Each font row loads its typeface from assets and draws its own text in that font as
            // the preview.
            fontPreviewTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            holder.fontText.setTypeface(fontPreviewTypeface);
            holder.fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's typeface becomes the new base, so a later Bold or Italic
                    // pick derives from the chosen font.
                    baseTypeface = holder.fontText.getTypeface();
                    currentTypeface = baseTypeface;
                    selectedIndex = position;
                    applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                    notifyDataSetChanged();

                }
            });
        }

        /**
         * Returning the position as the view type gives every row its own type, so RecyclerView
         * never recycles a holder across positions.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getItemCount() {
            if (styleMode) {
                return styleNames.length;
            }
            return fontNames.size();
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            ImageView selection;
            TextView fontText;

            FontViewHolder(View itemView) {
                super(itemView);
                RelativeLayout lay = (RelativeLayout) itemView.findViewById(R.id.lay);
                selection = (ImageView) itemView.findViewById(R.id.image);
                fontText = (TextView) itemView.findViewById(R.id.textStyle);
            }
        }
    }

    /**
     * Background picker that works in colour mode or texture mode. Colour picks set the grid or
     * outer background. Texture picks tile a drawable onto the grid and set its paired colour on
     * the outer layout, keeping bgColorIndex, backgroundIndex and both highlights in step.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        boolean colorMode;
        boolean textureMode;

        BackgroundAdapter(boolean colorMode, boolean textureMode) {
            this.colorMode = colorMode;
            this.textureMode = textureMode;
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.for_background, parent, false));
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Colour rows fill the swatch with their colour; the highlighted row also gets 20 px
            // of padding on its selection view.
            if (colorMode) {
                holder.backgroundImage.setBackgroundColor(Color.parseColor(colorHexes[position]));
                if (selectedColorIndex == position) {

                    holder.selection.setPadding(20, 20, 20, 20);
                    holder.selection.setVisibility(View.VISIBLE);

                } else {
                    holder.selection.setVisibility(View.INVISIBLE);
                }

            } else if (textureMode) {
                holder.backgroundImage.setBackgroundColor(Color.parseColor(colorHexes[backgroundColorIndexes[position]]));
                holder.backgroundImage.setImageDrawable(getResources().getDrawable(textureIds[position]));
                if (selectedTextureIndex == position) {
                    holder.selection.setVisibility(View.VISIBLE);
                    holder.selection.setImageResource(R.drawable.image_border);
                    holder.selection.setPadding(0, 0, 0, 0);
                } else {
                    holder.selection.setVisibility(View.INVISIBLE);
                }
            }
            holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a texture active, the picked colour goes to the outer layout behind the
                    // textured grid; otherwise it fills the grid background itself.
                    if (colorMode) {
                        selectedColorIndex = position;
                        bgColorIndex = position;
                        if (textureEnabled) {
                            screenshotLayout.setBackgroundColor(Color.parseColor(colorHexes[position]));
                        } else imageGrid.setBackgroundColor(Color.parseColor(colorHexes[position]));
                    } else if (textureMode) {
                        textureEnabled = true;
                        bgColorIndex = -1;
                        backgroundIndex = position;

                        selectedColorIndex = position;

                        selectedTextureIndex = position;
                        if (position == 0) {
                            textureEnabled = false;
                            imageGrid.setBackgroundColor(Color.parseColor(colorHexes[position]));
                            bgColorRecycler.smoothScrollToPosition(0);
                        } else {
                            BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), textureIds[position]));
                            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            imageGrid.setBackgroundDrawable(bg);
                            screenshotLayout.setBackgroundColor(Color.parseColor(colorHexes[backgroundColorIndexes[position]]));
                            bgColorRecycler.smoothScrollToPosition(backgroundColorIndexes[position]);
                            selectedColorIndex = backgroundColorIndexes[position];
                        }

                    } else {
                        // An adapter in neither mode ignores taps and does not rebind.
                        return;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getItemCount() {
            // Texture mode lists 19 items, colour mode lists 46, and an adapter in neither mode
            // lists none.
            if (textureMode) {
                return textureIds.length;
            } else if (colorMode) {
                return colorHexes.length;
            }
            return 0;
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView backgroundImage, selection;

            BackgroundViewHolder(View itemView) {
                super(itemView);
                backgroundImage = (ImageView) itemView.findViewById(R.id.backgroundimg);
                selection = (ImageView) itemView.findViewById(R.id.selection);
                RelativeLayout bg = (RelativeLayout) itemView.findViewById(R.id.rel);
            }
        }
    }

    /**
     * Strip of text colours from AppControl.textColors. A tap sets textColor, moves the highlight
     * and restyles the selected text sticker.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        int selectedIndex = 0;

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.font_color_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.colorImage.setBackgroundColor(Color.parseColor(AppControl.textColors[position]));
            if (selectedIndex == position) {
                holder.selectionImage.setBackgroundResource(R.drawable.image_border);
            } else {
                holder.selectionImage.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textColor = Color.parseColor(AppControl.textColors[position]);
                    selectedIndex = position;
                    applyTextStyle(textStickers.get(selectedStickerIndex - 1));
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getItemCount() {

            return AppControl.textColors.length;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView colorImage, selectionImage;

            ColorViewHolder(View itemView) {
                super(itemView);
                colorImage = (ImageView) itemView.findViewById(R.id.colorimg);
                selectionImage = (ImageView) itemView.findViewById(R.id.simg);
            }
        }
    }
}
