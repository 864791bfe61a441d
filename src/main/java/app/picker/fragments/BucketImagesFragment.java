/*
 * Shows the images of one media bucket in a four-column grid and keeps a horizontal strip of
 * picked images in step with the shared selection state in AppControl. onCreateView queries
 * MediaStore for the bucket's file paths, sizes the grid cells from the screen width, and puts a
 * new strip adapter on a RecyclerView that lives in the hosting activity's layout. Tapping a grid
 * cell appends its path to both AppControl selection lists and raises the count, up to ten.
 * Tapping a strip thumbnail removes that index from both lists. Each change refreshes the strip
 * through the static adapter and rewrites the label of ImagePicker.countView.
 */
package app.picker.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.calsaro.imagecombinerfree.combineimage.Activity.ImagePicker;
import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

import java.util.ArrayList;
import java.util.List;

public class BucketImagesFragment extends Fragment {

    GridView bucketGrid;
    int bucketId, itemWidth;
    List<String> imagePaths;
    LinearLayoutManager layoutManager;
    RecyclerView horizontalRecycler;
    @SuppressLint("StaticFieldLeak")
    public static HorizontalImageAdapter horizontalAdapter;
    int horizontalItemWidth;

    /**
     * bucketId is kept in the arguments, so a fragment the system recreates shows the same bucket.
     */
    public static BucketImagesFragment newInstance(int bucketId) {
        BucketImagesFragment fragment = new BucketImagesFragment();
        Bundle args = new Bundle();
        args.putInt("bucketId", bucketId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the DATA paths of the bucket's images whose DATE_TAKEN is not negative, newest
     * DATE_ADDED first; it gives null when the resolver returns no cursor and an empty list when
     * no row matches.
     */
    public List<String> queryImagePaths(Context ctx, int bucketId) {
        Cursor cursor = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.Media.BUCKET_ID + " = '" + bucketId + "' and " + MediaStore.Images.Media.DATE_TAKEN + " >= 0", null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

        ArrayList<String> imgPaths = null;
        if (cursor != null) {
            // Sized to the row count up front, since every row adds exactly one path.
            imgPaths = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    imgPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return imgPaths;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_recycler_item, container, false);
        bucketId = requireArguments().getInt("bucketId");
        imagePaths = queryImagePaths(getContext(), bucketId);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Four columns share the screen width, so on a 1080px-wide display each square cell is
        // 270px.
        itemWidth = displaymetrics.widthPixels / 4;

        bucketGrid = view.findViewById(R.id.gridbucket);
        bucketGrid.setNumColumns(4);
        // The cast holds because queryImagePaths builds an ArrayList.
        GridImageAdapter gridImageAdapter = new GridImageAdapter(getContext(), (ArrayList<String>) imagePaths);
        bucketGrid.setAdapter(gridImageAdapter);
        // The strip is looked up in the activity, not in this fragment's view, so the activity
        // layout must contain horizontal_recycler_view.
        horizontalRecycler = getActivity().findViewById(R.id.horizontal_recycler_view);
        horizontalRecycler.setHasFixedSize(true);
        horizontalRecycler.setHorizontalScrollBarEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        horizontalRecycler.setLayoutManager(layoutManager);
        horizontalAdapter = new HorizontalImageAdapter(getContext());
        horizontalRecycler.setAdapter(horizontalAdapter);

        return view;
    }

    /**
     * Strip rows come from AppControl's selection lists; the code here always adds to and removes
     * from both lists together, so the same index names the same image in each.
     */
    public class HorizontalImageAdapter extends RecyclerView.Adapter<HorizontalImageAdapter.HorizontalViewHolder> {
        Context context;

        HorizontalImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The row count comes from selectedImages while binding reads selectedImagePaths,
            // which relies on the two lists having equal length.
            return AppControl.selectedImages.size();
        }

        @Override
        public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_item_view, parent, false);
            return new HorizontalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HorizontalViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Measured at each bind, when the strip is laid out; 620px gives (620-20)/6 = 100px
            // thumbnails.
            horizontalItemWidth = (horizontalRecycler.getWidth() - 20) / 6;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(horizontalItemWidth, horizontalItemWidth);
            holder.image.setLayoutParams(layoutParams);
            RequestBuilder<Drawable> photo = Glide.with(context).load("file://" + AppControl.selectedImagePaths.get(position));
            photo.apply(AppControl.requestOptions);
            photo.into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // Removes by the bound position from both lists; notifyDataSetChanged then
                    // rebinds every row, so each listener captures its shifted position again.
                    AppControl.selectedCount--;
                    AppControl.selectedImages.remove(position);
                    AppControl.selectedImagePaths.remove(position);
                    Log.d("uuuuuuuuuuuu", ">> " + AppControl.selectedImagePaths);
                    Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.selectedImages);
                    horizontalAdapter.notifyDataSetChanged();
                    ImagePicker.countView.setText(context.getString(R.string.select_) + " " + context.getString(R.string.photo) + " (" + AppControl.selectedCount + ")");
                }
            });
        }

        class HorizontalViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            HorizontalViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.recycleimg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the strip from the shared lists whenever the fragment comes back to the front,
        // such as after back navigation.
        horizontalAdapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter over the bucket's paths, one square cell per path; cells are recycled through
     * the holder stored in the view tag.
     */
    class GridImageAdapter extends BaseAdapter {

        protected Context context;
        LayoutInflater inflater;
        ArrayList<String> paths;

        GridImageAdapter(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            GridViewHolder holder;

            // New cells are inflated and tagged with a holder; recycled cells reuse the holder
            // found in their tag.
            if (view == null) {
                view = inflater.inflate(R.layout.albumlist, null);

                holder = new GridViewHolder();
                holder.image = view.findViewById(R.id.albumimages);


                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }

            // Every cell gets the itemWidth square computed in onCreateView.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            holder.image.setLayoutParams(layoutParams);
            RequestBuilder<Drawable> photo = Glide.with(context).load(paths.get(position));
            photo.apply(AppControl.requestOptions);
            photo.into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls before adding, to the index the new item will take: with three
                    // picked, it lands at index 3.
                    horizontalRecycler.scrollToPosition(AppControl.selectedImages.size());
                    // A tap is accepted while the count is 0 to 9; with nine picked the tap makes
                    // ten, and the next tap only shows the toast.
                    if (AppControl.selectedCount < 10) {
                        AppControl.selectedCount++;
                        // imagePaths is the same list this adapter holds as paths, so position
                        // picks the tapped cell's path.
                        AppControl.selectedImages.add(imagePaths.get(position));
                        AppControl.selectedImagePaths.add(imagePaths.get(position));
                        Log.d("uuuuuuuuuuuu", ">> " + AppControl.selectedImagePaths);
                        Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.selectedImages);
                        horizontalAdapter.notifyDataSetChanged();
                        ImagePicker.countView.setText(getActivity().getResources().getString(R.string.select_) + " " + getString(R.string.photo) + " (" + AppControl.selectedCount + ")");
                    } else {
                        Toast.makeText(getContext(), "You can select only 10 images.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }

        class GridViewHolder {
            ImageView image;
        }
    }
}
