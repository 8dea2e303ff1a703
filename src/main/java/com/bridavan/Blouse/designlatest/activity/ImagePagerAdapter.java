/*
 * Pager adapter for a saved-image slider whose pages come from GalleryFragment's static imageNames
 * and imagePaths lists. The two lists must stay index-aligned, and each page decodes the file at
 * its path and offers share, set-as-wallpaper and delete buttons. Share and wallpaper are handed
 * to the static BloViewGallaryImageSliderActivity.instance. Delete removes the file and both list
 * entries, refreshes both adapters, and closes the slider once no paths remain.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.fragment.GalleryFragment;

import java.io.File;

public class ImagePagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    Context context;

    public ImagePagerAdapter(Context context){
        this.context=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The count comes from imageNames while images come from imagePaths, so both lists must
        // have the same size.
        return GalleryFragment.imageNames.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page root is inflated as a LinearLayout, and destroyItem relies on the same cast.
        return view==((LinearLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        View layout=inflater.inflate(R.layout.blo_gallary_pager_item,container,false);
        ImageView imageView= (ImageView) layout.findViewById(R.id.imageView);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
        // the ImageView blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(GalleryFragment.imagePaths.get(position)));
        Button btnShare=(Button)layout.findViewById(R.id.btnGallaryShare);
        Button btnSetAsWallpaper= (Button) layout.findViewById(R.id.btnGallarySetAsWallPaper);
        Button btnDelete= (Button) layout.findViewById(R.id.btnGallaryDelete);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the page is built, so it indexes into the lists as
                // they were at that moment.
                BloViewGallaryImageSliderActivity.instance.sharePhoto(GalleryFragment.imagePaths.get(position));
            }
        });
        btnSetAsWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloViewGallaryImageSliderActivity.instance.cropImage( GalleryFragment.imagePaths.get(position));
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File( GalleryFragment.imagePaths.get(position));
                Log.d("BloViewGallaryPagerAdapter",GalleryFragment.imagePaths.size()+"");
                // The lists and adapters change only if the file was actually deleted; otherwise
                // an error toast shows.
                if(file.delete()){
                    Toast.makeText(context,"Delete Successfully",Toast.LENGTH_LONG).show();
                    // remove(int) drops entries by index, shifting later entries down by one in
                    // both lists alike.
                    GalleryFragment.imageNames.remove(position);
                    GalleryFragment.imagePaths.remove(position);
                    Log.d("BloViewGallaryPagerAdapter",GalleryFragment.imagePaths.size()+"");
                    GalleryFragment.galleryAdapter.notifyDataSetChanged();
                    BloViewGallaryImageSliderActivity.refreshAdapter();
                    // Finishing requires the context passed to the constructor to be the slider
                    // activity, since it is cast to it here.
                    if (GalleryFragment.imagePaths.size() == 0) {
                         ((BloViewGallaryImageSliderActivity)context).finish();
                    }
                }else {
                    Toast.makeText(context,"Some thing is wrong",Toast.LENGTH_LONG).show();
                }
            }
        });
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page on each data change, so
        // listeners capture fresh positions after a delete.
        return POSITION_NONE;
    }
}
