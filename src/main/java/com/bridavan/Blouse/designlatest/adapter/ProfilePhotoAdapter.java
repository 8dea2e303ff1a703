/*
 * Shows a grid of ProfilePhotoModel items: each cell loads the original image from a fixed base
 * URL and shows its date, likes, title and downloads. The avatar letter comes from the "name"
 * preference read through the home activity, drawn on a randomly coloured circle. When
 * BloHomeActivity.legacyApi is set, the photo height is worked out from the screen width and
 * orientation.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.model.ProfilePhotoModel;

import java.util.List;
import java.util.Random;

public class ProfilePhotoAdapter extends RecyclerView.Adapter{
    private List<ProfilePhotoModel> profiles;
    private Context context;

   /**
    * Logs the list size, so a null list throws here during construction.
    */
   public ProfilePhotoAdapter(Context context, List<ProfilePhotoModel> profiles) {

        this.profiles = profiles;
       this.context=context;
       Log.d("BloProfilePhotoAdapter",""+profiles.size());
    }


      public PhotoViewHolder createProfileHolder(ViewGroup parent, int i) {
        // Inflated with a null root, so the row's own layout_ attributes are dropped and
        // RecyclerView applies default layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blo_grid_list_inflater, null);
        return new PhotoViewHolder(v);
    }

      public void bindProfile(PhotoViewHolder holder, int i) {
          // Uses the original image, not a thumbnail, appended to the fixed base URL.
          String urldisplay="http://www.images.example/App/BloUsDesApDS/photo/"+profiles.get(i).getImagesOriginal();
          Uri imageuri = Uri.parse(urldisplay);
          holder.photo.setImageURI(imageuri);
        holder.dateLabel.setText(profiles.get(i).getDate());
        holder.likeCount.setText(profiles.get(i).getLike());
        holder.userName.setText(profiles.get(i).getImgTitle());
          holder.downloadCount.setText(profiles.get(i).getTotalDownload());
          // Every cell shows the same initial, taken from the stored name; the empty default gives
          // an empty avatar text.
          String Name=BloHomeActivity.getInstance().prefs.getString("name", "");
          holder.userIcon.setText(Name.substring(0, Math.min(Name.length(), 1)));
          // Mutated so recolouring this cell's background leaves other cells untouched; each
          // channel is drawn from 0 to 254 on every bind.
          GradientDrawable bgShape = (GradientDrawable) holder.userIcon.getBackground().mutate();
          Random rnd = new Random();
          bgShape.setColor(Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)));
          // For a 1080-pixel-wide screen this gives (1080 - 20) / 2 = 530 in portrait and (1080 -
          // 20) / 4 = 265 in landscape; the cast needs context to be an Activity.
          if(BloHomeActivity.legacyApi){
              DisplayMetrics dm = new DisplayMetrics();
              ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
              int screenWidth = dm.widthPixels;

             // Orientation is read from the home activity's resources, not from the adapter's own
             // context.
             if(BloHomeActivity.getInstance().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
          holder.photo.getLayoutParams().height=(screenWidth-20)/2;

             }else {
                 holder.photo.getLayoutParams().height=(screenWidth-20)/4;
             }
        }

    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns PhotoViewHolder.
        bindProfile((PhotoViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createProfileHolder(viewGroup, i);
    }
}
