/*
 * Lists image folders (MediaStore buckets) with a cover thumbnail, a name and an image count, and
 * opens a BucketImagesFragment for the tapped folder. queryBuckets groups image rows by BUCKET_ID
 * through the selection string and builds one Bucket per group, and onCreateView hands that list
 * to BucketAdapter. A tap runs the query again and takes the row at the tapped index, so the shown
 * order and the new query's order have to agree.
 */
package app.picker.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

import java.util.ArrayList;
import java.util.List;

public class BucketListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public List<Bucket> queryBuckets() {
        // the selection closes the WHERE clause early so rows are grouped per bucket
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        "COUNT(1) AS count"},
                "0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID,
                null,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
        );

        // A null result reaches the adapter as a null list, which getCount reports as zero rows.
        if (cursor == null) return null;
        List<Bucket> buckets = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                // coverPath is the DATA of whichever row the database returns for the group.
                buckets.add(new Bucket(
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)),
                        cursor.getInt(cursor.getColumnIndex("count"))));
            } while (cursor.moveToNext());
        }


        cursor.close();
        return buckets;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        ((ListView) view.findViewById(R.id.bucketlist)).setAdapter(new BucketAdapter(queryBuckets()));
        ((ListView) view.findViewById(R.id.bucketlist)).setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replaces the frame's content and adds the step to the back stack, so Back returns to
        // this list.
        ft.replace(R.id.frame, BucketImagesFragment.newInstance(queryBuckets().get(i).bucketId));
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("tag1");
        ft.commit();
    }

    class BucketViewHolder {
        ImageView coverImage;
        TextView countText;
        TextView nameText;
    }

    /**
     * One folder row: display name, the path used as its cover, its bucket id and its image count.
     */
    public class Bucket {
        String name;
        public String coverPath;
        int bucketId, count;

        Bucket(int id, String coverPath, int bucketId, String name, int count) {
            this.coverPath = coverPath;
            this.bucketId = bucketId;
            this.name = name;
            this.count = count;
        }
    }

    public class BucketAdapter extends BaseAdapter {
        private List<Bucket> buckets;

        BucketAdapter(List<Bucket> buckets) {
            this.buckets = buckets;
        }

        /**
         * An index outside the list prints the stack trace and returns null instead of throwing.
         */
        Bucket getBucket(int i) {
            try {
                return buckets.get(i);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give zero rows.
            return buckets != null && !buckets.isEmpty() ? buckets.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return getBucket(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            BucketViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.listfragmentadapteritem, null);
                holder = new BucketViewHolder();

                holder.coverImage = view.findViewById(R.id.bucketImage);
                holder.nameText = view.findViewById(R.id.bucketName);
                holder.countText = view.findViewById(R.id.imageCount);

                view.setTag(holder);
            } else
                holder = (BucketViewHolder) view.getTag();

            final Bucket bucket = buckets.get(position);
            holder.nameText.setText(bucket.name);
            holder.countText.setText("(" + bucket.count + ")");

            // With no cover path the drawable is cleared, so a recycled row does not keep the
            // previous folder's thumbnail.
            if (bucket.coverPath == null) holder.coverImage.setImageDrawable(null);
            else {
                RequestBuilder<Drawable> photo = Glide.with(getActivity()).load("file://" + buckets.get(position).coverPath);
                // Glide first shows a half-size version while the full image loads.
                photo.thumbnail(0.5f);
                photo.apply(AppControl.requestOptions);
                photo.into(holder.coverImage);
            }
            return view;
        }
    }
}
