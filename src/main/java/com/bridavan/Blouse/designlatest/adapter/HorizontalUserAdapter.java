/*
 * Fills a horizontal strip of PhotoItem rows: a shortened username, an initial on a randomly
 * coloured circle, like and download counts, and a thumbnail loaded from a URL. Tapping the photo
 * stores the whole list in AppState and opens the wall screen. That intent also carries the
 * photo's on-screen rectangle and its position. Tapping the user area opens that user's page. When
 * inWallView is set, either tap finishes the current wall activity right after starting the next
 * screen.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewBlouseWallDbsActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewByUserName;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.utility.AppState;

import java.util.List;
import java.util.Random;

public class HorizontalUserAdapter extends RecyclerView.Adapter {

    List<PhotoItem> users;
    /**
     * When true, each tap finishes the BloViewBlouseWallDbsActivity instance after starting the
     * next activity.
     */
    boolean inWallView;
    /**
     * When true, every thumbnail is forced to a fixed square size; the flag is set once per
     * adapter, so all rows agree.
     */
    boolean compactSize;


    public HorizontalUserAdapter(List<PhotoItem> users, boolean inWallView, boolean compactSize) {
        this.users = users;
        this.inWallView = inWallView;
        this.compactSize = compactSize;
    }


    public HorizontalUserViewHolder createHorizontalHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blo_inflate_for_horizontal, parent, false);

        return new HorizontalUserViewHolder(v);
    }

    public void bindHorizontal(HorizontalUserViewHolder holder, int i) {
        final PhotoItem photoItem = users.get(i);
        String uname=photoItem.getUsername();
        // Names longer than 12 characters keep their first 12 plus "..."; a 15-letter name
        // abcdefghijklmno shows as abcdefghijkl... .
        if(photoItem.getUsername().length()>12){
            int endindex = Math.min(photoItem.getUsername().length(), 12);
            uname  =photoItem.getUsername().substring(0,endindex)+"...";
        }
        holder.userNameView.setText(uname);
        // Concatenating with "" turns the like count into text, so setText shows it rather than
        // treating it as a resource id.
        holder.likesView.setText(photoItem.getLike() + "");
        holder.downloadsView.setText(photoItem.getTotalDownload());
        // The thumbnail, not the full image, is appended to the fixed base URL and handed to the
        // drawee view as a URI.
        String urldisplay="http://www.images.example/App/BloUsDesApDS/photo/"+photoItem.getImageThumb();
        Uri imageuri = Uri.parse(urldisplay);
        holder.photoView.setImageURI(imageuri);
        // Gives the first character, or an empty string when the username is empty, so substring
        // never goes out of range.
        holder.avatarLetter.setText(photoItem.getUsername().substring(0, Math.min(photoItem.getUsername().length(), 1)));



        // mutate() gives this row's background its own state, so recolouring it does not change
        // other rows drawn from the same drawable.
        GradientDrawable bgShape = (GradientDrawable) holder.avatarLetter.getBackground().mutate();
        Random rnd = new Random();
        // Each channel is drawn from 0 to 254, and a new colour is picked on every bind, so a row
        // changes colour when it is rebound.
        bgShape.setColor(Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)));

        if (compactSize) {
            // The 175 is in pixels, not dp, so the on-screen size varies with screen density.
            holder.photoView.getLayoutParams().height = 175;
            holder.photoView.getLayoutParams().width = 175;
        }


        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wall activity reads the list from AppState, and the position extra indexes
                // into it, so both must refer to the same list.
                AppState.photoItems=users;
                Intent intent = new Intent(BloHomeActivity.getInstance(), BloViewBlouseWallDbsActivity.class);

                int[] screenLocation = new int[2];
                // The photo's screen position and size go into the intent so the next screen
                // receives where the tapped thumbnail was drawn.
                holder.photoView.getLocationOnScreen(screenLocation);
                intent.putExtra("left", screenLocation[0]);
                intent.putExtra("top", screenLocation[1]);
                intent.putExtra("width", holder.photoView.getWidth());
                intent.putExtra("height", holder.photoView.getHeight());
                // i is the position captured when this row was bound.
                intent.putExtra("position", i);
                intent.putExtra("recent", false);

                BloHomeActivity.getInstance().startActivity(intent);

                // Finishing comes after startActivity so the wall screen being left is closed once
                // the new one has been launched.
                if (inWallView)
                    BloViewBlouseWallDbsActivity.getInstance().finish();

            }
        });



        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BloHomeActivity.getInstance(), BloViewByUserName.class);
                // The user_id extra is filled from the item's title field, and the name and icon
                // go alongside it.
                intent.putExtra("user_id",photoItem.getTitle());
                intent.putExtra("user_name",photoItem.getUsername());
                intent.putExtra("user_photo",photoItem.getUserIcon());
                BloHomeActivity.getInstance().startActivity(intent);
                if (inWallView)
                    BloViewBlouseWallDbsActivity.getInstance().finish();
            }
        });


    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates HorizontalUserViewHolder.
        bindHorizontal((HorizontalUserViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHorizontalHolder(viewGroup, i);
    }

    public class HorizontalUserViewHolder extends RecyclerView.ViewHolder {

        public TextView avatarLetter;
        public TextView userNameView;
        public TextView likesView;
        public TextView downloadsView;
        public SimpleDraweeView photoView;
        public TextView dateView;
        LinearLayout userInfoLayout;

          public HorizontalUserViewHolder(View horizontalView) {
            super(horizontalView);
              userInfoLayout = (LinearLayout) horizontalView.findViewById(R.id.llUserPhotoName);
              avatarLetter = (TextView) horizontalView.findViewById(R.id.tvUsetIcon);
            photoView = (SimpleDraweeView) horizontalView.findViewById(R.id.ivHorizontalPhoto);
              userNameView = (TextView) horizontalView.findViewById(R.id.tvUserName);
              downloadsView = (TextView) horizontalView.findViewById(R.id.tvTotalDownload);
            likesView = (TextView) horizontalView.findViewById(R.id.tvTotalLike);
              dateView = (TextView) horizontalView.findViewById(R.id.tvDate);
        }
    }

}
