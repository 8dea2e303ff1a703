/*
 * Fills a grid of photo cards from a list of PhotoItem, each with a thumbnail, a letter avatar on
 * a random color, the shortened user name, like and download counts and a date, with a native ad
 * in place of the card at position 3. Tapping the photo is gated by a Toggle and, with ads
 * switched on in BloHomeActivity's preferences, sends some positions to a store page instead of
 * the full-screen viewer; tapping the header opens the user's page. The full list reaches the
 * viewer through the static AppState.photoItems field, while the intent carries only the position
 * and the tapped view's screen bounds.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewBlouseWallDbsActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewByUserName;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoGridViewHolder> {

    /**
     * Checked on each photo tap; while getEnabled() returns true the tap only logs and opens
     * nothing.
     */
    Toggle requestGuard;
    /**
     * Sent to the viewer as the recent extra and, together with the ads_display preference,
     * decides whether interval positions open the store.
     */
    boolean recent;
    private List<PhotoItem> photos;
    private Context context;

    public PhotoGridAdapter(Context context, List<PhotoItem> photos, Toggle requestGuard, boolean recent) {
        this.photos = photos;
        this.context = context;
        this.requestGuard = requestGuard;
        this.recent = recent;
    }

    @Override
    public PhotoGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.blo_grid_list_inflater, viewGroup, false);

        return new PhotoGridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PhotoGridViewHolder viewHolder, final int i) {
        final PhotoItem photo = photos.get(i);
        // The thumbnail address is a fixed host path with getImageThumb appended; the
        // SimpleDraweeView loads it from that URI.
        Uri uri = Uri.parse("http://www.photo-host.example/App/BloUsDesApDS/photo/" + this.photos.get(i).getImageThumb());
        viewHolder.photo.setImageURI(uri);
        // The avatar letter is the first character of the user name; Math.min caps the end at the
        // length, so an empty name gives empty text instead of an exception.
        viewHolder.userIcon.setText(photo.getUsername().substring(0, Math.min(photo.getUsername().length(), 1)));
        // mutate() gives this view its own copy of the background, so recoloring it leaves other
        // views sharing the drawable resource untouched; the background must be a GradientDrawable
        // or the cast fails.
        GradientDrawable drawable = (GradientDrawable) viewHolder.userIcon.getBackground().mutate();
        Random rand = new Random();
        // Each channel is drawn from 0 to 254, and a new color is picked on every bind, so the
        // avatar color changes whenever the row is rebound.
        drawable.setColor(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)));

        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!requestGuard.getEnabled()) {
                    Log.d("BloRecentFragment", "innerRequest");
                    // The store routing applies only when ads_display is exactly "yes" (the
                    // default is "no") and this adapter was built with recent true.
                    if (BloHomeActivity.getInstance().prefs.getString("ads_display", "no").equals("yes") && recent) {
                        Log.d("BloRecentFragment", "else part");
                        // With ads on, positions that are multiples of ads_interval, except 0,
                        // open the store page instead of the viewer. For example, with an interval
                        // of 5, positions 5 and 10 go to the store. With no interval stored (0),
                        // every position opens the viewer.
                        int interval = BloHomeActivity.getInstance().prefs.getInt("ads_interval", 0);
                        // For example, with an interval of 5, position 7 gives 7 % 5 = 2, which is
                        // not 0, so it opens the viewer.
                        if (interval == 0 || i % interval != 0 || i == 0) {
                            // The whole list is put in the static field before the viewer starts,
                            // so the position extra below indexes into this same list.
                            AppState.photoItems = photos;
                            Intent intent = new Intent(BloHomeActivity.getInstance(), BloViewBlouseWallDbsActivity.class);
                            // The photo's on-screen position and size are passed as left, top,
                            // width and height extras.
                            int[] screenLocation = new int[2];
                            viewHolder.photo.getLocationOnScreen(screenLocation);
                            intent.putExtra("left", screenLocation[0]);
                            intent.putExtra("top", screenLocation[1]);
                            intent.putExtra("width", viewHolder.photo.getWidth());
                            intent.putExtra("height", viewHolder.photo.getHeight());
                            intent.putExtra("position", i);
                            intent.putExtra("recent", recent);
                            context.startActivity(intent);
                        } else {
                            // The store page is addressed by the photo's id as the package id.
                            Uri uri = Uri.parse("market://details?id=" + photo.getId());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // These flags open the store in its own task and keep it out of the
                            // back history.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                context.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                Log.d("BloRecentFragment", "http://play.google.com/store/apps/details?id=" + photo.getId());
                                // When no app handles the market scheme, the same id is opened as
                                // a web store page instead.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + photo.getId())));
                            }
                        }
                    } else {
                        // This path is taken when ads are off or recent is false, and starts the
                        // viewer through BloHomeActivity's static instance rather than the
                        // adapter's context.
                        Log.d("BloRecentFragment", "else part");
                        AppState.photoItems = photos;
                        Intent intent = new Intent(BloHomeActivity.getInstance(), BloViewBlouseWallDbsActivity.class);
                        int[] screenLocation = new int[2];
                        viewHolder.photo.getLocationOnScreen(screenLocation);
                        intent.putExtra("left", screenLocation[0]);
                        intent.putExtra("top", screenLocation[1]);
                        intent.putExtra("width", viewHolder.photo.getWidth());
                        intent.putExtra("height", viewHolder.photo.getHeight());
                        intent.putExtra("position", i);
                        intent.putExtra("recent", recent);
                        BloHomeActivity.getInstance().startActivity(intent);
                    }
                } else {
                    Log.d("BloRecentFragment", "outerRequest");
                }
            }
        });

        // The header opens BloViewByUserName, putting the photo's title under user_id with the
        // user name and icon as the other extras.
        viewHolder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BloViewByUserName.class);
                intent.putExtra("user_id", photo.getTitle());
                intent.putExtra("user_name", photo.getUsername());
                intent.putExtra("user_photo", photo.getUserIcon());
                context.startActivity(intent);
            }
        });

        String name = "";
        // Names longer than 15 characters are cut to 15 plus "...": a 20-character name shows as
        // 18 characters, while a name of exactly 15 is shown whole.
        if (photo.getUsername().length() > 15) {
            name = photo.getUsername().substring(0, Math.min(photo.getUsername().length(), 15)) + "...";
        } else {
            name = photo.getUsername();
        }
        viewHolder.userName.setText(name);
        viewHolder.downloadCount.setText(photo.getTotalDownload());
        // Concatenating with an empty string turns the like count into text.
        viewHolder.likeCount.setText(photo.getLike() + "");
        viewHolder.dateLabel.setText(photo.getDate());

        // Only when BloHomeActivity.legacyApi is set are photo heights set from the display width;
        // context must then be an Activity or the cast throws.
        if (BloHomeActivity.legacyApi) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            if (BloHomeActivity.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // With a 1080 px wide portrait display the height is (1080 - 20) / 2 = 530 px; a
                // 1920 px landscape width gives (1920 - 20) / 4 = 475 px.
                viewHolder.photo.getLayoutParams().height = (width - 20) / 2;
            } else {
                viewHolder.photo.getLayoutParams().height = (width - 20) / 4;
            }
        }


        // Only position 3 carries an ad. Each bind of that position replaces the holder's earlier
        // ad container and ad, so the slot holds one.
        if (i == 3) {
            viewHolder.adInflater = LayoutInflater.from(context);
            // Passing the container as parent gives the inflated layout its LayoutParams, while
            // attachToRoot false lets the old content be removed before it is added.
            viewHolder.adContainer = (LinearLayout) viewHolder.adInflater.inflate(R.layout.native_ads, viewHolder.nativeAdContainer, false);
            viewHolder.nativeAdContainer.removeAllViews();
            viewHolder.nativeAdContainer.addView(viewHolder.adContainer);
            // Cleared so onAdLoaded builds a new AdChoices view inside the freshly inflated
            // container.
            viewHolder.adChoicesView = null;
            // The previous ad of this holder is destroyed before the field is replaced, so it is
            // not lost while still loaded.
            if (viewHolder.nativeAd != null) {
                viewHolder.nativeAd.destroy();
            }
            viewHolder.nativeAd = new NativeAd(context, context.getString(R.string.fb_native_ad_unit_id));
            viewHolder.nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Any exception while filling the ad views is caught and dropped, leaving the
                    // ad partly filled rather than ending the app.
                    try {
                        // Releases views from any earlier registration of this ad before
                        // registering them again below.
                        if (viewHolder.nativeAd != null) {
                            viewHolder.nativeAd.unregisterView();
                        }
                        // AdChoicesView is created once per ad container, bound to its ad.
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

                        nativeAdTitle.setText(viewHolder.nativeAd.getAdvertiserName());
                        nativeAdBody.setText(viewHolder.nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(viewHolder.nativeAd.getAdSocialContext());
                        // INVISIBLE keeps the button's space so the ad layout does not shift when
                        // there is no call to action.
                        nativeAdCallToAction.setVisibility(viewHolder.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(viewHolder.nativeAd.getAdCallToAction());
                        sponsoredLabel.setText(viewHolder.nativeAd.getSponsoredTranslation());

                        // Only the title and the call-to-action button are clickable
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        // Hands the container, media view and icon view to the SDK and limits tap
                        // handling to the title and button.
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
            });
            // Loading is asynchronous; the views are filled later in onAdLoaded, and
            // MediaCacheFlag.ALL asks the SDK to pre-cache the ad's media.
            viewHolder.nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            // Within this branch i is 3, so the photo card at position 3 is hidden and the ad
            // container shown in its place.
            if (i == 3) {
                viewHolder.cardContainer.setVisibility(View.GONE);
                viewHolder.nativeAdContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nativeAdContainer.setVisibility(View.GONE);
                viewHolder.cardContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Holders are recycled, so a holder that showed the ad at position 3 gets its card
            // back and the ad hidden when bound to another position.
            viewHolder.nativeAdContainer.setVisibility(View.GONE);
            viewHolder.cardContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per photo, including position 3, whose cell shows the ad.
        return photos.size();
    }


    /**
     * Each row is its own click listener, but onClick is empty, so taps act only through the photo
     * and header listeners set in onBindViewHolder.
     */
    public class PhotoGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView photo;
        public TextView userName;
        public TextView likeCount;
        public TextView downloadCount;
        public TextView dateLabel;
        public TextView userIcon;
        public LinearLayout nativeAdContainer;
        public LinearLayout cardContainer;

        /**
         * Package-private; the adapter sets the user page listener on it.
         */
        LinearLayout header;
        /**
         * Ad fields are set only when the holder is bound at position 3 and stay on the holder
         * after it is recycled.
         */
        public LayoutInflater adInflater;
        public NativeAd nativeAd;
        public LinearLayout adContainer;
        public AdChoicesView adChoicesView;


        public PhotoGridViewHolder(View itemView) {
            super(itemView);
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
}
