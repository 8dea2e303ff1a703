/*
 * Builds one read-only ViewPager page per ProfilePhotoModel, showing the full-size image, title,
 * description, like and download counts, and the photo's publishing status with its description.
 * Each page is inflated, filled and added to the container in instantiateItem. The same view is
 * returned as the key for isViewFromObject and destroyItem, so the layout root must be a
 * CoordinatorLayout.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.storage.FavouriteDbHelper;
import com.bridavan.Blouse.designlatest.model.ProfilePhotoModel;
import com.bridavan.Blouse.designlatest.utility.BloWrapContentDraweeView;

import java.util.List;

public class PhotoStatusPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    List<ProfilePhotoModel> items;
    FavouriteDbHelper favoriteStore;


    public PhotoStatusPagerAdapter(Context context, List<ProfilePhotoModel> items)
    {
        this.context = context;

        favoriteStore 	= new FavouriteDbHelper(context);

        this.items = items;

        inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the page the pager is discarding; the cast matches the view returned by
        // instantiateItem.
        container.removeView((CoordinatorLayout) object);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == ((CoordinatorLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // attachToRoot is false because the view is added to the container explicitly just before
        // returning.
        View itemView = inflater.inflate(R.layout.blo_inflate_layout_for_use_photo_view, container, false);


        final BloWrapContentDraweeView ivPhotoSimpleDraweeView  = (BloWrapContentDraweeView)itemView.findViewById(R.id.ivPhotoSimpleDraweeView);

        ProfilePhotoModel photo = items.get(position);


        // The image URL is the fixed photo base path plus the original file name, the same pattern
        // the blouse detail pages use.
        Uri uri = Uri.parse("http://www.photohost.example/App/BloUsDesApDS/photo/"+photo.getImagesOriginal());
        ivPhotoSimpleDraweeView.setImageURI(uri);


        TextView tvTitle= (TextView)itemView.findViewById(R.id.tvTitle);
        TextView tvDescription= (TextView)itemView.findViewById(R.id.tvDescription);

        tvTitle.setText(photo.getImgTitle());
        tvDescription.setText(photo.getDescription());


        TextView tvTotalDownload= (TextView)itemView.findViewById(R.id.tvTotalDownload);
        TextView tvTotalLike= (TextView)itemView.findViewById(R.id.tvTotalLike);

        TextView tvStatus=(TextView)itemView.findViewById(R.id.tvStatus);
        TextView tvStatusDescription=(TextView)itemView.findViewById(R.id.tvStatusDescription);



        String totalDownload=photo.getTotalDownload();

        // Both counts are passed to setText exactly as the model returns them.
        tvTotalLike.setText(photo.getLike());


        tvTotalDownload.setText(totalDownload);


        /*publishing status*/
        tvStatus.setText(photo.getStatus());
        // The status and its description are written to the debug log as well as shown on the
        // page.
        Log.d("Status", photo.getStatus());
        Log.d("Status description", photo.getStatusDescription());
        tvStatusDescription.setText(photo.getStatusDescription());




        container.addView(itemView);
        return itemView;
    }
}
