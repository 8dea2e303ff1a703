/*
 * Supplies grid cells that each show one local image file, loaded by path through Glide into an
 * ImageView whose height is set from the screen width and orientation. getItem and getItemId both
 * just return the position, and the list of paths is the only data kept.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;

import java.io.File;
import java.util.List;

//Helping class for generate viewgroup for gridview

public class LocalImageGridAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so every instance shares it and each constructor call reassigns it.
     */
    private static LayoutInflater inflater = null;

    private List<String> imagePaths;



    public LocalImageGridAdapter(Activity activity, List<String> imagePaths, List<String> imageNames) {


        this.activity = activity;

        this.imagePaths =imagePaths;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // One cell per path.
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused. A new one is inflated only when convertView is null, and with
        // no parent, so the layout's root params are not applied.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.blo_gridview_item, null);


        ImageView image = (ImageView) convertView.findViewById(R.id.image);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        BloHomeActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int actualWidth;

        // Image height is set to the column width: two columns in portrait and four in landscape
        // after 20 px of spacing, for example (1080 - 20) / 2 = 530 px.
        if (BloHomeActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            actualWidth = (width - 20) / 2;
            image.getLayoutParams().height = actualWidth;
        } else {
            actualWidth = (width - 20) / 4;
            image.getLayoutParams().height = actualWidth;
        }

        String imagePath = this.imagePaths.get(position);


        // The path is turned into a file URI so Glide loads it from local storage.
        Uri imageUri = Uri.fromFile(new File(imagePath));

        Glide.with(BloHomeActivity.getInstance()).load(imageUri).into(image);


        return convertView;
    }

}
