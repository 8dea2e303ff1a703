/*
 * Works like the other ad list but inflates the blo_ads_item1 layout, whose title and image carry
 * their own ids. Each ImageAsset becomes a row with its name, its bytes decoded into a bitmap, and
 * a card and button that both open the asset's link with ACTION_VIEW. The RecyclerView callbacks
 * hand off to createAltAdHolder and bindAltAd, and the item count is the size of the list passed
 * in.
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

public class AltAdsAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is stored itself, not a copy, so later edits reach the adapter only after
     * the caller notifies it.
     */
    public List<ImageAsset> ads;
    public Context context;

    public AltAdsAdapter(Context context, List<ImageAsset> ads) {
        this.ads = ads;
        this.context = context;
    }

    /**
     * True only for the exact MEDIA_MOUNTED state; read-only or absent storage returns false.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public AltAdsViewHolder createAltAdHolder(ViewGroup parent, int i) {
        // Inflated without attaching, so RecyclerView can place the row while parent still
        // provides its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blo_ads_item1, parent, false);

        return new AltAdsViewHolder(v);
    }

    public void bindAltAd(AltAdsViewHolder holder, int i) {
        // Final so the listeners below capture this position's asset rather than one read later.
        final ImageAsset image = ads.get(i);


        Log.d("images_diratoryname", Environment.getExternalStorageDirectory() + "/tem123/" + image.getBytes());
        String ImageDirectoryName = Environment.getExternalStorageDirectory() + "/tem123/" + image.getBytes();
        String state = Environment.getExternalStorageState();
        String gallerypath;
        if (Environment.MEDIA_MOUNTED.equals(state))
            gallerypath = Environment.getExternalStorageDirectory().toString();
        else
            gallerypath = BloCatNewActivity.getInstance().getFilesDir().toString();

        File directory = new File(gallerypath, "tem123");

        // Listeners are set before the content here; order does not matter because they run only
        // on a tap, by which time the row is fully bound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link is parsed without checks; with no app to handle it, startActivity
                // throws ActivityNotFoundException.
                intent.setData(Uri.parse(image.getLink()));
                // No new-task flag is added, so the stored context should be an Activity.
                context.startActivity(intent);
            }
        });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(image.getLink()));
                context.startActivity(intent);
            }
        });

        holder.titleView.setText(image.getName());
        byte[] bytes = image.getBytes();
        ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes);
        // A null bitmap comes back when the bytes cannot be decoded, which leaves the image view
        // blank.
        Bitmap theImage = BitmapFactory.decodeStream(imageStream);
        holder.imageView.setImageBitmap(theImage);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Safe to cast because onCreateViewHolder only ever creates AltAdsViewHolder.
        bindAltAd((AltAdsViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAltAdHolder(viewGroup, i);
    }

    public class AltAdsViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView imageView;
        public CardView cardView;
        public Button actionButton;

        public AltAdsViewHolder(View altadsView) {
            super(altadsView);
            // The title and image ids differ from the other ad row layout, while the card and
            // button ids are shared.
            titleView = (TextView) altadsView.findViewById(R.id.tvappname12);
            imageView = (ImageView) altadsView.findViewById(R.id.ivads12);
            cardView = (CardView) altadsView.findViewById(R.id.cv1);

            actionButton = (Button) altadsView.findViewById(R.id.btn_click);

        }
    }

}
