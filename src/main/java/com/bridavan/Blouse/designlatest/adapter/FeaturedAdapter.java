/*
 * Renders one row per Category: the category name, a horizontally scrolling strip of its photos, a
 * More button and a native ad slot. onCreateViewHolder inflates the row and FeaturedViewHolder
 * looks up its views once. onBindViewHolder builds a fresh photo adapter and layout manager and
 * requests a new ad on every bind. The ad views are filled later in the listener's onAdLoaded,
 * which reads the ad and its container from the holder, so the holder's ad fields are shared
 * between the bind and that callback.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewBlouseDDBTag;
import com.bridavan.Blouse.designlatest.model.Category;
import com.bridavan.Blouse.designlatest.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.FeaturedViewHolder> {

    /**
     * Backing list supplied by the caller; positions and getItemCount both read it directly, so
     * changes to it need a matching notify call on this adapter.
     */
    List<Category> categories;
    /**
     * Taken from BloHomeActivity's static instance when the adapter object is created, so that
     * activity is used for inflating and loading ads whichever screen hosts the list.
     */
    Context context = BloHomeActivity.getInstance();
    public FeaturedAdapter(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public FeaturedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.blo_featured_inflater, viewGroup, false);

        return new FeaturedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FeaturedViewHolder viewHolder, int i) {

        final Category category = categories.get(i);
        List<PhotoItem> imageItems = category.getImages();

        viewHolder.title.setText(category.getName());
        // A new inner adapter is built on every bind, so a recycled row never keeps the previous
        // category's photos.
        HorizontalUserAdapter adapter = new HorizontalUserAdapter(imageItems, false, false);
        viewHolder.horizontalList.setHasFixedSize(true);
        // The inner adapter is wrapped twice, alpha first and scale outside it, so photos fade and
        // grow in together.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        // With firstOnly off, items animate each time they are bound while scrolling, not only on
        // first display; each animation lasts 120 ms.
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(120);
        viewHolder.horizontalList.setAdapter(animationAdapter);

        // A RecyclerView can be attached to only one layout manager, so a new one is built on each
        // bind rather than shared between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(BloHomeActivity.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        viewHolder.horizontalList.setLayoutManager(layoutManager);

        // More opens BloViewBlouseDDBTag for the category bound here, passing its id and name as
        // the id and cat_name extras.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BloHomeActivity.getInstance(), BloViewBlouseDDBTag.class);
                intent.putExtra("id",category.getId());
                intent.putExtra("cat_name",category.getName());
                BloHomeActivity.getInstance().startActivity(intent);
            }
        });


        // On every bind the slot's earlier ad container and ad are let go and a new ad is
        // requested, so a recycled row holds one container.
        viewHolder.adInflater = LayoutInflater.from(context);
        // Passing the container as parent gives the inflated layout its LayoutParams, while
        // attachToRoot false lets the next two lines clear the old content before adding it.
        viewHolder.adContainer = (LinearLayout) viewHolder.adInflater.inflate(R.layout.native_ads, viewHolder.nativeAdContainer, false);
        viewHolder.nativeAdContainer.removeAllViews();
        viewHolder.nativeAdContainer.addView(viewHolder.adContainer);
        // Cleared so onAdLoaded builds a new AdChoices view inside the freshly inflated container.
        viewHolder.adChoicesView = null;
        if (viewHolder.nativeAd != null) {
            viewHolder.nativeAd.destroy();
        }
        viewHolder.nativeAd = new NativeAd(context, context.getString(R.string.fb_native_ad_unit_id));
        viewHolder.nativeAd.setAdListener(new NativeAdListener() {

            // On a load error nothing is filled, so the row keeps the empty ad layout.
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Any exception while filling the ad views is caught and dropped, so a failure
                // here leaves the ad partly filled instead of ending the app.
                try {
                    if (viewHolder.nativeAd != null) {
                        // Releases views from any earlier registration of this ad before
                        // registerViewForInteraction is called again below.
                        viewHolder.nativeAd.unregisterView();
                    }
                    // The AdChoices view is created once per ad container.
                    if (viewHolder.adChoicesView == null) {
                        LinearLayout adChoicesContainer = (LinearLayout) viewHolder.adContainer.findViewById(R.id.ad_choices_container);
                        viewHolder.adChoicesView = new AdChoicesView(context, viewHolder.nativeAd, true);
                        adChoicesContainer.addView(viewHolder.adChoicesView, 0);
                    }


                    AdIconView nativeAdIcon = (AdIconView) viewHolder.adContainer.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) viewHolder.adContainer.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) viewHolder.adContainer.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) viewHolder.adContainer.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) viewHolder.adContainer.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = (TextView) viewHolder.adContainer.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = (Button) viewHolder.adContainer.findViewById(R.id.native_ad_call_to_action);

                    // Setting the Text.
                    nativeAdTitle.setText(viewHolder.nativeAd.getAdvertiserName());
                    nativeAdBody.setText(viewHolder.nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(viewHolder.nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift when an ad has no call to action.
                    nativeAdCallToAction.setVisibility(
                            viewHolder.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(viewHolder.nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(viewHolder.nativeAd.getSponsoredTranslation());

                    // Only the title and the call-to-action button are clickable
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Hands the container, media view and icon view to the SDK and limits tap
                    // handling to the two views in the list.
                    viewHolder.nativeAd.registerViewForInteraction(viewHolder.adContainer, nativeAdMedia, nativeAdIcon, clickableViews);

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) { }
        });

        // Loading is asynchronous and the listener above fills the views when the ad arrives;
        // MediaCacheFlag.ALL asks the SDK to pre-cache the ad's media.
        viewHolder.nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }




    /**
     * The four ad fields start null, are set by onBindViewHolder and are then read by the ad
     * listener.
     */
    public class FeaturedViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public Button moreButton;
        public RecyclerView horizontalList;
        public LinearLayout nativeAdContainer;

        public LayoutInflater adInflater;
        /**
         * Kept on the holder so the next bind of this row can destroy it before requesting
         * another.
         */
        public NativeAd nativeAd;
        public LinearLayout adContainer;
        public AdChoicesView adChoicesView;

        public FeaturedViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tvFeturedTitle);
            moreButton = (Button) itemView.findViewById(R.id.btnFeturedMore);
            horizontalList = (RecyclerView) itemView.findViewById(R.id.rvHorizontal);
            nativeAdContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_container);
        }
    }
}
