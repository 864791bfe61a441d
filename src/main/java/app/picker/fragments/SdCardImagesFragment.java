/*
 * Shows images from the app's folder on external storage in a grid, or an empty-state image when
 * there are none. The paths live in the static AppUtils.imagePaths, which loadImages empties and
 * then passes to AppUtils.collectImages. The adapter is bound to that same list, so a reload
 * followed by notifyDataSetChanged updates the grid. The permission request uses code 5 through
 * the fragment, and its callback loads and refreshes.
 */
package app.picker.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.gallery.ImageGalleryAdapter;

import com.calsaro.imagecombinerfree.combineimage.Activity.AppUtils;
import com.calsaro.imagecombinerfree.combineimage.R;

import java.io.File;
import java.util.Collections;

public class SdCardImagesFragment extends Fragment {


    private ImageGalleryAdapter adapter;
    GridView gridView;
    private ImageView emptyImage;

    private void loadImages() {
        // The list is emptied before each scan, so it holds only what collectImages puts in it on
        // this call.
        AppUtils.imagePaths.clear();
        AppUtils.collectImages(new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.appName + "/"));
    }

    private void checkPermissionAndLoad() {
        // Below API 23 the permission is granted at install, so loading starts at once; otherwise
        // requestPermissions on the fragment sends the answer to this fragment's
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23 || getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
    }

    public SdCardImagesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fragementforimage, container, false);
        gridView = (GridView) rootView.findViewById(R.id.lstList);
        emptyImage = rootView.findViewById(R.id.novideoimg);
        checkPermissionAndLoad();
        // Visibility follows the list as it stands now; while a request is pending no scan has
        // run, so the list keeps whatever it held before.
        if (AppUtils.imagePaths.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        // Sorting and then reversing gives descending order: "a", "c", "b" becomes "c", "b", "a".
        Collections.sort(AppUtils.imagePaths);
        Collections.reverse(AppUtils.imagePaths);
        adapter = new ImageGalleryAdapter(getActivity(), AppUtils.imagePaths);
        gridView.setAdapter(adapter);
        // The callback's loadImages fills the same list the adapter holds and refreshes the views
        // after it.
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // Request code 5 matches the one passed in checkPermissionAndLoad; a denial asks
                // again while the permission is still missing and the system still shows the
                // request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImages();
                    Collections.sort(AppUtils.imagePaths);
                    Collections.reverse(AppUtils.imagePaths);
                    // There is no else branch, so an empty result leaves the empty state as
                    // onCreateView set it.
                    if (AppUtils.imagePaths.size() > 0) {
                        emptyImage.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
                break;
        }
    }
}
