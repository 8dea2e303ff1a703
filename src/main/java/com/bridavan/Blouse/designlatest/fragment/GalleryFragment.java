/*
 * Lists every file in the app's download folder and shows them in a 2- or 4-column grid.
 * loadImages uses a folder under external storage when it is mounted, and one under the app's
 * private files directory otherwise. It fills the public static path and name lists in file order
 * and attaches an adapter over them. A tap opens the slider screen with only the tapped position,
 * which indexes those same lists.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewGallaryImageSliderActivity;
import com.bridavan.Blouse.designlatest.adapter.LocalImageGridAdapter;
import com.bridavan.Blouse.designlatest.utility.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    // Grid view
    GridView gridView;

    private File[] files;
    public static List<String> imagePaths, imageNames;
    public static LocalImageGridAdapter galleryAdapter;
    /**
     * Read once when the class loads, so later changes to AppState.appTitle do not change the
     * folder.
     */
    private static String folderName = AppState.appTitle;

    private void loadImages(View v) {
        // Finding the file source.
        String basePath;
        if (isExternalStorageMounted()) {
            basePath = Environment.getExternalStorageDirectory().toString();
        } else {
            basePath = BloHomeActivity.getInstance().getFilesDir().toString();
        }
        // Directory holding the downloaded images.
        File saveDirectory = new File(basePath, folderName);
        // If the folder does not exist, nothing is shown and no adapter or click listener is set.
        if (saveDirectory.isDirectory()) {
            // Creating a list of file in the saved directory.
            files = saveDirectory.listFiles();
            if (files != null) {
                try {
                    // creating empty ArrayList for image paths and names.
                    imagePaths = new ArrayList<>();
                    imageNames = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        imagePaths.add(files[i].getAbsolutePath());
                        imageNames.add(files[i].getName());
                    }
                    gridView = (GridView) v.findViewById(R.id.gridview);

                    galleryAdapter = new LocalImageGridAdapter(BloHomeActivity.getInstance(), imagePaths, imageNames);
                    gridView.setAdapter(galleryAdapter);
                    // Portrait gives 2 columns. Any other orientation gives 4.
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(4);
                    }
                    gridView.setOnItemClickListener(this);
                } catch (NullPointerException e) {
                    Log.d("BloGallaryFragment", "Null Pointer Exception");
                }
            } else {
                Toast.makeText(BloHomeActivity.getInstance(), "No download Found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns whether external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blo_fragment_gallary, container, false);
        loadImages(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(BloHomeActivity.getInstance(), BloViewGallaryImageSliderActivity.class);
        // The position is also the index into imagePaths and imageNames.
        i.putExtra("position", position);
        startActivity(i);
    }

}
