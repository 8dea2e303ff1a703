/*
 * Binds GalleryItem categories to rows that show a title, a record count, a blurred remote image
 * and a "new" badge. The image URL is a fixed base URL followed by the item's image name, and
 * Glide loads it with a blur transformation, a loading placeholder and an error drawable.
 * onCreateViewHolder and onBindViewHolder hand off to createCategoryHolder and bindCategory.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.model.GalleryItem;
import com.bridavan.Blouse.designlatest.utility.BlurTransformation;
import com.bridavan.Blouse.designlatest.utility.BloCustomImageView;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the item count follows this list's current size.
     */
    List<GalleryItem> categories;

    public CategoriesAdapter(List<GalleryItem> categories) {
        this.categories = categories;
    }


    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int i) {
        // Not attached to parent, because RecyclerView adds the row; parent only supplies layout
        // params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blo_categories_list_inflater, parent, false);

        return new CategoryViewHolder(v);
    }

    public void bindCategory(CategoryViewHolder holder, int i) {
        GalleryItem category = categories.get(i);
        holder.titleView.setText(category.getTitle());
        // The image name is appended without encoding; a name such as cat1.jpg simply follows the
        // base path.
        String urldisplay="http://www.images.example/App/BloUsDesApDS/photo/"+category.getImages();
        Uri imageuri = Uri.parse(urldisplay);
       // Glide ties the request to the home activity's lifecycle, shows the animation while
       // loading and default_placeholder on failure, and a new into() on a recycled view replaces
       // its earlier request.
       Glide.with(BloHomeActivity.getInstance()).load(urldisplay)
                .bitmapTransform(new BlurTransformation(BloHomeActivity.getInstance(), 10, 0))
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.default_placeholder)
                .into(holder.imageView);

        holder.subtitleView.setText(category.getNumberRecord());
        // The exact, case-sensitive string "no" hides the badge, any other value shows it, and a
        // null label throws; both branches set visibility so a recycled row never keeps the last
        // item's state.
        if (category.getLabel().equals("no"))
            holder.newBadge.setVisibility(View.GONE);
        else
            holder.newBadge.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Cast holds since onCreateViewHolder only ever returns CategoryViewHolder.
        bindCategory((CategoryViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryHolder(viewGroup, i);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView newBadge;
        public TextView titleView;
        public TextView subtitleView;
        BloCustomImageView imageView;

        public CategoryViewHolder(View categoryView) {
            super(categoryView);
            newBadge = (ImageView) categoryView.findViewById(R.id.ivCategoriesNew);
            titleView = (TextView) categoryView.findViewById(R.id.tvCategoriesTitle);
            subtitleView = (TextView) categoryView.findViewById(R.id.tvSubCatData);
            imageView = (BloCustomImageView) categoryView.findViewById(R.id.ivCategoriesImage);
        }
    }

}
