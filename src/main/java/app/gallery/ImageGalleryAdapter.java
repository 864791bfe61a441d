/*
 * Backs a grid of saved images from a list of file paths. Each cell loads its thumbnail with
 * Glide, opens a full-screen dialog when tapped, and offers a share and delete popup from its
 * overflow button. The overflow click stores its row in selectedPosition before the menu appears,
 * and the menu handler reads that field, so that order is required. The full-screen listeners in
 * this package reach dialog, imagePaths and activity directly through package access.
 */
package app.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.calsaro.imagecombinerfree.combineimage.Activity.AppUtils;
import com.calsaro.imagecombinerfree.combineimage.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class ImageGalleryAdapter extends BaseAdapter {

    /**
     * Full-screen dialog last opened by FullscreenClickListener; its share, wallpaper and delete
     * listeners dismiss it through this field.
     */
    Dialog dialog;
    /**
     * Holds the caller's list itself, not a copy, so deletions here also change the caller's list.
     */
    ArrayList<String> imagePaths;
    Activity activity;

    public ImageGalleryAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.imagePaths = paths;
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's two image views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView overflowButton;
        ImageView thumbnail;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and
        // tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.my_image_item, parent, false);
            itemHolder = new ViewHolder();
            itemHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imgIcon);
            itemHolder.overflowButton = (ImageView) convertView.findViewById(R.id.overflow);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder itemHolder2 = itemHolder;
        // Listeners are set again on every bind, recycled rows included, so they capture the
        // current position.
        itemHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Must be set before showItemMenu, because the menu handler reads selectedPosition
                // to find the image.
                selectedPosition = position;
                showItemMenu(itemHolder2.overflowButton);
            }
        });
        itemHolder.thumbnail.setOnClickListener(new FullscreenClickListener(this, position));
        // Glide decodes the file asynchronously into the thumbnail, tied to the activity's
        // lifecycle.
        Glide.with(activity).load(imagePaths.get(position)).into(itemHolder.thumbnail);
        System.gc();
        return convertView;
    }

    private void showItemMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_myalbum, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new ItemMenuClickListener());
        popupMenu.show();
    }

    /**
     * Row whose overflow button was tapped last; each new tap overwrites it.
     */
    private int selectedPosition;

    private class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem menuItem) {
            Intent iShare;
            // Shared file, deletion and return value all follow the menu item id.
            switch (menuItem.getItemId()) {
                case R.id.share_menu:
                    // Builds a send intent with a text line and the file as a stream, shown
                    // through a chooser.
                    iShare = new Intent("android.intent.action.SEND");
                    iShare.setType("image/*");
                    iShare.putExtra("android.intent.extra.TEXT", AppUtils.weddingCardMakerName + " Create By : " + AppUtils.developerUrl);
                    iShare.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(ImageGalleryAdapter.this.imagePaths.get(ImageGalleryAdapter.this.selectedPosition))));
                    ImageGalleryAdapter.this.activity.startActivity(Intent.createChooser(iShare, "Share Image using"));
                    break;
                // Same steps as ImageConfirmDeleteListener, but no full-screen dialog is open
                // here, so only the confirmation closes.
                case R.id.delete_menu:
                    final Dialog dialog = new Dialog(ImageGalleryAdapter.this.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.delete_confirmation);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);
                    ((TextView) dialog.findViewById(R.id.delete_yes)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            File file = new File(ImageGalleryAdapter.this.imagePaths.get(ImageGalleryAdapter.this.selectedPosition));
                            if (file.exists()) {
                                file.delete();
                            }
                            // Removing shifts later paths down by one, for example [a, b, c] minus
                            // index 0 gives [b, c].
                            ImageGalleryAdapter.this.imagePaths.remove(ImageGalleryAdapter.this.selectedPosition);
                            ImageGalleryAdapter.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(String.valueOf(file)))));
                            ImageGalleryAdapter.this.notifyDataSetChanged();
                            if (ImageGalleryAdapter.this.imagePaths.size() == 0) {
                                Toast.makeText(ImageGalleryAdapter.this.activity, "No Image Found..", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.delete_no)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    // Returning false leaves unknown menu items for other handlers.
                    return false;
            }
            return true;
        }
    }

    /**
     * Decodes the file at path in ARGB_8888 and sets it as the system wallpaper, then suggests
     * half the display size; on a 1080 by 1920 display that is 540 by 960. The toast shows only
     * when no IOException is thrown.
     */
    final void setWallpaper(String wallName, String path) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.activity);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the display size in pixels into displaymetrics for the suggested dimensions.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            myWallpaperManager.setBitmap(BitmapFactory.decodeFile(path, options));
            myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(this.activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
        } catch (IOException x) {
            x.printStackTrace();
        }
    }


}
