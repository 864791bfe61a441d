/*
 * Finds PDF files under the app's MYPDF folder on external storage and shows them in a list;
 * tapping one opens PDFActivity with the tapped index. Loading needs READ_EXTERNAL_STORAGE, which
 * checkPermissionAndLoad checks on view creation and onResume checks again until an adapter
 * exists. findPdfs walks the folder tree and fills the shared static list, which the adapter shows
 * directly.
 */
package app.picker.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.gallery.PdfFileAdapter;

import com.calsaro.imagecombinerfree.combineimage.Activity.AppUtils;
import com.calsaro.imagecombinerfree.combineimage.Activity.PDFActivity;
import com.calsaro.imagecombinerfree.combineimage.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists PDF files found under the app's MYPDF folder; the list is static so it outlives this
 * fragment, and each load fills it anew.
 */
public class PdfListFragment extends Fragment {

    public static ArrayList<File> pdfFiles = new ArrayList<>();
    private File pdfDirectory;
    PdfFileAdapter adapter;
    private ListView listView;
    public static int requestCode = 1;
    private Intent intent;

    /**
     * Without the permission, it asks only when no rationale is due, through the activity with
     * requestCode 1, so the answer goes to the activity's callback; with it, it empties the static
     * list, rescans and binds a new adapter.
     */
    private void checkPermissionAndLoad() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            pdfFiles.clear();
            findPdfs(pdfDirectory);
            adapter = new PdfFileAdapter(getActivity(), pdfFiles);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Walks folders depth first and adds files ending in ".pdf", a case-sensitive match, so
     * "a.PDF" is skipped. A null or empty listing, as for a missing folder, adds nothing.
     */
    public ArrayList<File> findPdfs(File pdfDirectory) {
        File[] list = pdfDirectory.listFiles();

        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    findPdfs(list[i]);
                } else {
                    if (list[i].getName().endsWith(".pdf")) {
                        // skip files whose name is already in the list
                        boolean duplicate = false;
                        // Files are compared by name only, so with a/x.pdf and b/x.pdf only the
                        // first one listFiles yields is kept.
                        for (int j = 0; j < pdfFiles.size(); j++) {
                            if (pdfFiles.get(j).getName().equals(list[i].getName())) {
                                duplicate = true;
                            }
                        }
                        if (!duplicate) {
                            pdfFiles.add(list[i]);
                        }
                    }
                }
            }
        }
        return pdfFiles;
    }

    public PdfListFragment() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragmentforpdf, container, false);
        listView = view.findViewById(R.id.list);
        // The scan root is external storage, then the app name, then MYPDF.
        pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.appName + "/MYPDF/");
        checkPermissionAndLoad();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getActivity(), PDFActivity.class);
                // The row position equals the index into pdfFiles, because the adapter is built on
                // that list.
                intent.putExtra("position", position);
                Log.e("position", position + "");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The images tab asks for storage at the same time, so the system answers on its prompt;
        // a grant made there loads this list when the screen comes back from that prompt.
        if (adapter == null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkPermissionAndLoad();
        }
    }
}
