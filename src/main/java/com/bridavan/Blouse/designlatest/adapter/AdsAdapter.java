/*
 * Shows ImageAsset ads in a RecyclerView. Each row gets the asset's name as its title and its byte
 * array decoded into a bitmap. Tapping either the card or the button opens the asset's link
 * through an ACTION_VIEW intent. onCreateViewHolder and onBindViewHolder hand off to
 * createAdHolder and bindAd, and the item count is the size of the list given to the constructor.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloCatNewActivity;
import com.bridavan.Blouse.designlatest.model.ImageAsset;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores the caller's list itself, not a copy, so later changes to it show up
     * once the caller notifies the adapter.
     */
    public List<ImageAsset> ads;
    public Context context;

    public AdsAdapter(Context context, List<ImageAsset> ads) {
        this.ads = ads;
        this.context = context;
    }

    /**
     * Returns true only when the state string equals MEDIA_MOUNTED, so a read-only mount, which
     * reports a separate state, gives false.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public AdsViewHolder createAdHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies layout params for the row's root view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blo_ads_item, parent, false);

        return new AdsViewHolder(v);
    }

    public void bindAd(AdsViewHolder holder, int i) {
        // Declared final so the two click listeners created below can capture the asset bound to
        // this row.
        final ImageAsset image = ads.get(i);


        Log.d("images_diratoryname",  Environment.getExternalStorageDirectory() + "/tem123/" + image.getBytes());
        String ImageDirectoryName = Environment.getExternalStorageDirectory() + "/tem123/" + image.getBytes();
        String state=Environment.getExternalStorageState ();
        String gallerypath;
        if(Environment.MEDIA_MOUNTED.equals(state))
            gallerypath = Environment.getExternalStorageDirectory ().toString ();
        else
            gallerypath = BloCatNewActivity.getInstance().getFilesDir ().toString ();

        File directory = new File (gallerypath, "tem123");

        holder.titleView.setText(image.getName());
        byte[] bytes = image.getBytes();
        ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes);
        // decodeStream returns null when the bytes are not a decodable image, and
        // setImageBitmap(null) then leaves the view empty; a null array throws when the stream is
        // built.
        Bitmap theImage = BitmapFactory.decodeStream(imageStream);
        holder.imageView.setImageBitmap(theImage);
        // Each bind replaces the previous listener, so a recycled row always opens the link of the
        // asset now bound to it.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link string is parsed as given; if no installed app handles the resulting
                // URI, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getType() is parsed as the URI to view, so it must hold a URL that some
                // installed app can open.
                intent.setData(Uri.parse(image.getLink()));
                // Starts through the constructor's context with no FLAG_ACTIVITY_NEW_TASK, so that
                // context should be an Activity.
                context.startActivity(intent);
            }
        });

        // The button repeats the card's action, so both targets lead to the same link.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(image.getLink()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns AdsViewHolder instances.
        bindAd((AdsViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAdHolder(viewGroup, i);
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not repeat findViewById.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView imageView;
        public CardView cardView;
        public Button actionButton;

        public AdsViewHolder(View adsView) {
            super(adsView);
            titleView = (TextView) adsView.findViewById(R.id.tvappname1);
            imageView = (ImageView) adsView.findViewById(R.id.ivads1);
            cardView = (CardView) adsView.findViewById(R.id.cv1);

            actionButton = (Button) adsView.findViewById(R.id.btn_click);

        }
    }

}
