/*
 * Caches the views of one photo card row, looked up once by id, using the same ids as
 * PhotoGridAdapter's nested holder but without any ad state.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bridavan.Blouse.designlatest.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public SimpleDraweeView photo;
    public TextView userName;
    public TextView likeCount;
    public TextView downloadCount;
    public TextView dateLabel;
    public TextView userIcon;
    public LinearLayout nativeAdContainer;
    public LinearLayout cardContainer;
    /**
     * Package-private, so only classes in this package can reach the header to attach its
     * listener.
     */
    LinearLayout header;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        // The holder becomes the row's click listener, but onClick below is empty, so taps act
        // only through listeners an adapter sets on child views.
        itemView.setOnClickListener(this);

        photo = (SimpleDraweeView) itemView.findViewById(R.id.ivPhotoSimpleDraweeView);
        userName = (TextView) itemView.findViewById(R.id.tvUserName);
        likeCount = (TextView) itemView.findViewById(R.id.tvTotalLike);
        downloadCount = (TextView) itemView.findViewById(R.id.tvTotalDownload);
        dateLabel = (TextView) itemView.findViewById(R.id.tvDate);
        header = (LinearLayout) itemView.findViewById(R.id.llPhotoHeader);
        userIcon = (TextView) itemView.findViewById(R.id.tvUsetIcon);
        cardContainer = (LinearLayout) itemView.findViewById(R.id.linarlayout1);
        nativeAdContainer = (LinearLayout) itemView.findViewById(R.id.nativeAdContainer);

    }

    @Override
    public void onClick(View view) {

    }
}
