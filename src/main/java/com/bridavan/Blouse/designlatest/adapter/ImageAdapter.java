/*
 * onCreateViewHolder inflates one card layout per row and ImageViewHolder keeps its four views;
 * onBindViewHolder then decodes the asset's bytes into the image and attaches the same click
 * action to two views. The Context passed to the constructor starts those activities, while
 * BloCatNewActivity's static instance supplies a fallback directory when external storage is not
 * mounted.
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

/**
 * Shows each ImageAsset as a card with its name and an image decoded from its in-memory bytes;
 * a tap on the card or its button opens the item's type string as a URI.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public List<ImageAsset> items;
    public Context context;

    public ImageAdapter(Context context, List<ImageAsset> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * True only when the state string equals MEDIA_MOUNTED; a read-only mount or absent storage
     * gives false.
     */
    public static boolean isExternalStorageMounted() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.blo_ads_item3, viewGroup, false);

        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, int i) {
        final ImageAsset item = items.get(i);
        Log.d("images_diratoryname", Environment.getExternalStorageDirectory() + "/tem123/" + item.getBytes());
        String extraDirectoryName = Environment.getExternalStorageDirectory() + "/tem123/" + item.getBytes();
        // Uses the external storage root when it is mounted and otherwise the internal files
        // directory of BloCatNewActivity's static instance, naming a tem123 folder under either.
        String mydir = isExternalStorageMounted() ? Environment.getExternalStorageDirectory().toString() : BloCatNewActivity.getInstance().getFilesDir().toString();
        File extraDirectory = new File(mydir, "tem123");
        viewHolder.title.setText(item.getName());
        // getBytes must not return null, since the stream would throw on it; bytes that are not a
        // decodable image make decodeStream return null, which clears the ImageView.
        byte[] bytes = item.getBytes();
        ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes);
        Bitmap bm = BitmapFactory.decodeStream(imageStream);
        viewHolder.image.setImageBitmap(bm);
        // The card and its button open the same thing: an ACTION_VIEW intent on item.getLink()
        // parsed as a URI, started from the adapter's context.
        viewHolder.card.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getLink()));
                        context.startActivity(intent);

                    }
                }
        );
        viewHolder.button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getLink()));
                        context.startActivity(intent);
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the title, image, card and button found once per inflated row, so binding does no
     * repeated lookups.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public CardView card;
        public Button button;

        public ImageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvappname123);
            image = (ImageView) itemView.findViewById(R.id.ivads123);
            card = (CardView) itemView.findViewById(R.id.cv1);
            button = (Button) itemView.findViewById(R.id.btn_click);
        }
    }
}
