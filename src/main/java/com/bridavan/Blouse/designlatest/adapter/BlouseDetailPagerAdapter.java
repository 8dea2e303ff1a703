/*
 * Builds one swipeable detail page per PhotoItem for a ViewPager. Each page shows the full image,
 * title, description, counters, uploader, tag buttons, a horizontal strip of photos from a
 * "Similar" category and a native ad block. Button taps are passed to the wall activity singleton
 * (toggleFavorite, toggleLike, handleAction) or start other activities, and favorite, like and
 * download taps also request interstitial ads. The fbInterstitialAd and gmsInterstitialAd fields
 * are shared by all pages, so each new request replaces the one before it; this adapter is itself
 * the listener that shows the Facebook interstitial once it loads. When ads are turned on, pages
 * at the configured ad interval hide the photo controls and show an install button instead.
 */
package com.bridavan.Blouse.designlatest.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewBlouseDDBTag;
import com.bridavan.Blouse.designlatest.activity.BloViewBlouseWallDbsActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewByUserName;
import com.bridavan.Blouse.designlatest.activity.BloZoomActivity;
import com.bridavan.Blouse.designlatest.storage.FavouriteDbHelper;
import com.bridavan.Blouse.designlatest.model.Category;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bridavan.Blouse.designlatest.utility.BloWrapContentDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class BlouseDetailPagerAdapter extends PagerAdapter implements InterstitialAdListener {

    Context context;
    LayoutInflater inflater;
    List<PhotoItem> items;
    /**
     * Read once per page to set the first favorite and like button states; toggling later goes
     * through the wall activity, which receives the button itself.
     */
    FavouriteDbHelper favoriteStore;
    /**
     * Holds the most recent Facebook interstitial request; a favorite or like tap replaces it, and
     * onAdLoaded shows it.
     */
    public InterstitialAd fbInterstitialAd;
    /**
     * Holds the most recent Mobile Ads interstitial, created on each download tap;
     * loadInterstitialAd needs it to be set first.
     */
    public com.google.android.gms.ads.InterstitialAd gmsInterstitialAd;

    public BlouseDetailPagerAdapter(Context context, List<PhotoItem> items)
    {
        this.context = context;

        favoriteStore 	= new FavouriteDbHelper(context);

        this.items = items;

        inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * Loads into whatever gmsInterstitialAd currently holds, using a default request. The download
     * tap calls it right after creating the ad, and onAdClosed calls it again so a fresh ad is
     * loading after each dismissal.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        gmsInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The object returned by instantiateItem is the page root, so this cast needs that
        // layout's root to be a CoordinatorLayout; removing it lets the pager drop pages that have
        // scrolled out of range.
        container.removeView((CoordinatorLayout) object);
    }

    @Override
    public int getCount()
    {
        // One page per item. The list is kept by reference, so a caller that changes it has to
        // notify the pager.
        return items.size();
    }

    /**
     * Shared by all pages. The AdChoices icon is only created while this is null, so it is added
     * once per adapter, to the first page whose native ad loads.
     */
    public AdChoicesView adChoicesView;
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The page view itself is the key object, so a plain identity comparison is enough.
        return view == ((CoordinatorLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        // attachToRoot is false because the view is added to the container explicitly at the end
        // of this method.
        final View itemView = inflater.inflate(R.layout.blo_view_blouse_pager_item, container, false);

        final BloWrapContentDraweeView ivPhotoSimpleDraweeView  = (BloWrapContentDraweeView)itemView.findViewById(R.id.ivPhotoSimpleDraweeView);

        final PhotoItem photo = items.get(position);

        final FloatingActionButton favoriteButton = (FloatingActionButton)itemView.findViewById(R.id.fabFavirite);
        final FloatingActionButton likeButton = (FloatingActionButton)itemView.findViewById(R.id.fabLike);
        // Raising both buttons keeps them drawn above sibling views that overlap them in the
        // layout.
        favoriteButton.bringToFront();
        likeButton.bringToFront();




        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloViewBlouseWallDbsActivity.getInstance().toggleFavorite(photo, favoriteButton);
                // The request is made after the toggle so the state change is not held up by the
                // ad. onAdLoaded in this class shows the ad as soon as it arrives; an ad asked for
                // by an earlier tap is let go first.
                if (fbInterstitialAd != null) {
                    fbInterstitialAd.destroy();
                }
                fbInterstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_ad_unit_id));
                fbInterstitialAd.setAdListener(BlouseDetailPagerAdapter.this);
                fbInterstitialAd.loadAd();

            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloViewBlouseWallDbsActivity.getInstance().toggleLike(photo, likeButton);
                // Same flow as the favorite button, so taps on either button share and replace one
                // pending interstitial.
                if (fbInterstitialAd != null) {
                    fbInterstitialAd.destroy();
                }
                fbInterstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial_ad_unit_id));
                fbInterstitialAd.setAdListener(BlouseDetailPagerAdapter.this);
                fbInterstitialAd.loadAd();
            }
        });


        // The starting state comes from the local store when the page is built; it is not re-read
        // while the page stays alive.
        if(favoriteStore.isFavourite(photo.getId()))
        {
            favoriteButton.setImageResource(R.mipmap.ic_favirite);
            // The "on" state uses the same tint as the tag button text, and the "off" state uses
            // white.
            favoriteButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#105778")));
        }
        else
        {
            favoriteButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
            favoriteButton.setImageResource(R.mipmap.ic_not_favirite);
        }

        // Same two-state styling as the favorite button, keyed on the liked flag instead.
        if(favoriteStore.isLiked(photo.getId()))
        {
            likeButton.setImageResource(R.mipmap.ic_thumb_white);
            likeButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#105778")));

        }
        else
        {
            likeButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
            likeButton.setImageResource(R.mipmap.ic_thumb);
        }





        Button btnMainDownload=(Button)itemView.findViewById(R.id.btnMainDownload);
        Button btnSetAsWallPaper=(Button)itemView.findViewById(R.id.btnSetAsWallPaper);

        Button btnMainShare=(Button)itemView.findViewById(R.id.btnShare);

        btnMainShare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Button share", "share activity");

                // Share, download and set-wallpaper all call handleAction with the photo and a
                // fixed action string naming the action.
                BloViewBlouseWallDbsActivity.getInstance().handleAction(photo, "share");
            }
        });
        btnMainDownload.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // handleAction runs first; the interstitial below is only created and requested
                // after it.
                BloViewBlouseWallDbsActivity.getInstance().handleAction(photo, "download");


                //Admob listener
                gmsInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
                // set the ad unit ID
                gmsInterstitialAd.setAdUnitId(context.getString(R.string.intertial_ad_unit_id));
                // After the ad is closed, another load starts on the same object so a later show
                // has an ad ready.
                gmsInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitialAd();
                    }
                });
                // Load ads into Interstitial Ads
                loadInterstitialAd();
                // Shows the ad only if it finished loading within 3000 ms of the tap; an ad that
                // finishes later is not shown by this runnable.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (gmsInterstitialAd.isLoaded()) {
                            gmsInterstitialAd.show();
                        }

                        else {
                            Log.d("Ads", "not loaded");
                        }
                    }
                }, 3000);

            }
        });
        btnSetAsWallPaper.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                BloViewBlouseWallDbsActivity.getInstance().handleAction(photo, "setWallpaper");

            }
        });

        // Receives one button per tag, added in tag order.
        GridLayout gridLayout = (GridLayout) itemView.findViewById(R.id.mygridLayout);

        String similarCategoryName = "";

        // getTags() is read on every pass, so it must not be null; an empty list adds no buttons
        // and leaves the Similar choice to the default category.
        for(int i=0;i<photo.getTags().size();i++)
        {
            Log.d("Forloopkatalivarfare", ""+ i);
            Button btn = new Button(BloViewBlouseWallDbsActivity.getInstance());
            btn.setText(photo.getTags().get(i).getTitle());
            // Replaced by tag_button_border further down; the later call wins.
            btn.setBackgroundResource(R.drawable.gridlayout);
            gridLayout.addView(btn);
            // These params are filled in below and applied with setLayoutParams at the end of the
            // pass, after the button has already been added to the grid.
            GridLayout.LayoutParams param =new GridLayout.LayoutParams();

            param.setMargins(5, 10, 5, 10);

           btn.setPadding(0, 0, 0, 0);
           btn.setTextSize(12);


            // On the last tag, one of all the tags is picked at random to choose the "Similar"
            // category. With no tags this block never runs, so similarCategoryName stays empty.
            if(i==photo.getTags().size()-1)
            {
                Random rand= new Random();
                // Fallback title if the pick fails. nextInt(size) returns 0 to size-1, for example
                // 0 to 2 for three tags, so any tag can be chosen, not only the last one.
                similarCategoryName = "#Regular";
                try {
                    int randomIndex = rand.nextInt(photo.getTags().size());
                    similarCategoryName = photo.getTags().get(randomIndex).getTitle();
                }
                catch (Exception e)
                {

                }
            }


            // Copied into a final local so each listener opens the tag it was built for, not the
            // loop's last value.
            final int tagIndex=i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Opens the photo list for this tag, passing its id and title as the "id" and
                    // "cat_name" extras.
                    Intent intent = new Intent(BloViewBlouseWallDbsActivity.getInstance(), BloViewBlouseDDBTag.class);
                    intent.putExtra("id", photo.getTags().get(tagIndex).getId());
                    intent.putExtra("cat_name", photo.getTags().get(tagIndex).getTitle());
                    BloViewBlouseWallDbsActivity.getInstance().startActivity(intent);

                }
            });

            //start static button size
            param.width=(BloViewBlouseWallDbsActivity.getInstance().getResources().getDisplayMetrics().widthPixels-110)/3;
            // Width divides the screen into three columns after 110 px for margins, for example
            // (1080 - 110) / 3 = 323 px on a screen 1080 px wide. Height is a fixed 65 px, not
            // scaled by density.
            param.height=65;
            //end static button size

            btn.setTextColor(Color.parseColor("#105778"));//button text color
            btn.setBackgroundResource(R.drawable.tag_button_border);//button border

            btn.setAllCaps(false);
            btn.setLayoutParams(param);

        }
        // END : custom button sizegaridview

        //similar blouse based on any category.
        Category category=null;
        // Picks the category for the Similar strip. The first category is the default, and it is
        // replaced by any category whose name equals the randomly chosen tag title; with several
        // matches the last one wins. Example: tag "Net" chosen and categories [Silk, Net] gives
        // Net; with no match it stays Silk.
        if (AppState.categories.size() > 0) {
            category = AppState.categories.get(0);
            if (!similarCategoryName.equals("")) {
                for (int i = 0; i < AppState.categories.size(); i++) {

                    if (AppState.categories.get(i).getName().equals(similarCategoryName)) {
                        category = AppState.categories.get(i);
                    }
                }
            }
        }
        // Header and More button of the Similar strip, filled in further down.
        TextView title = (TextView) itemView.findViewById(R.id.tvFeturedTitle);
        Button btnMore = (Button) itemView.findViewById(R.id.btnFeturedMore);



        //user section
        TextView tvUserIcon=(TextView)itemView.findViewById(R.id.tvUsetIcon);
        LinearLayout llUserNameWithPhoto=(LinearLayout)itemView.findViewById(R.id.llUserNameWithPhoto);


        //shows the blouses of the uploader
        llUserNameWithPhoto.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extras take user_id from the photo's title, and user_name and user_photo
                // from its username and icon.
                Intent intent = new Intent(BloHomeActivity.getInstance(), BloViewByUserName.class);
                intent.putExtra("user_id", photo.getTitle());
                intent.putExtra("user_name", photo.getUsername());
                intent.putExtra("user_photo", photo.getUserIcon());
                BloViewBlouseWallDbsActivity.getInstance().startActivity(intent);

            }
        });

        // Shows the username's first character, or an empty string when the name is empty.
        tvUserIcon.setText(photo.getUsername().substring(0, Math.min(photo.getUsername().length(), 1)));
        // mutate() gives this view its own drawable state, so the random color does not spread to
        // other views that share the same background resource.
        GradientDrawable drawable = (GradientDrawable)tvUserIcon.getBackground().mutate();
        Random r = new Random();

        // nextInt(255) gives 0 to 254 for each channel, so a new random circle color is picked
        // every time a page is built.
        int red=r.nextInt(255 - 0)+0;
        int green=r.nextInt(255 - 0)+0;
        int blue=r.nextInt(255 - 0)+0;

        drawable.setColor(Color.rgb(red, green, blue));

        //user section ending







        RecyclerView rvHorizontal = (RecyclerView) itemView.findViewById(R.id.rvHorizontal);

        // The strip gets an adapter only when categories exist. In that case category is non-null
        // because of the fallback above. The layout manager below is set either way.
        if (AppState.categories.size() > 0) {
            // Only the chosen category's images fill the strip. category is non-null here because
            // this branch needs a non-empty category list.
            HorizontalUserAdapter adapter = new HorizontalUserAdapter(category.getImages(), true, true);

            rvHorizontal.setHasFixedSize(true);
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
            // Items fade and scale in over 120 ms every time they appear, not only the first time,
            // because setFirstOnly is false.
            scaleInAnimationAdapter.setFirstOnly(false);
            scaleInAnimationAdapter.setDuration(120);
            rvHorizontal.setAdapter(scaleInAnimationAdapter);

        }
        // Set even when no adapter was attached, so the strip always lays out horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(BloHomeActivity.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        rvHorizontal.setLayoutManager(layoutManager);


        title.setText("Similar");
        //set action for more button

        final Category featuredCategory = category;

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (featuredCategory == null) {
                    return;
                }
                Intent intent = new Intent(BloHomeActivity.getInstance(), BloViewBlouseDDBTag.class);
                intent.putExtra("id", featuredCategory.getId());
                intent.putExtra("cat_name", featuredCategory.getName());
                BloViewBlouseWallDbsActivity.getInstance().startActivity(intent);
            }
        });



        // The full-size image URL is a fixed base path plus the photo's original file name; the
        // same string is built again below for the zoom screen.
        Log.d("Image Url", "http://www.photohost.example/App/BloUsDesApDS/photo/"+photo.getImagesOriginal());

        Uri uri = Uri.parse("http://www.photohost.example/App/BloUsDesApDS/photo/"+photo.getImagesOriginal());

        ivPhotoSimpleDraweeView.setImageURI(uri);






        ivPhotoSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the zoom screen with the full-size URL in the "url" extra.
                Intent intent = new Intent(BloViewBlouseWallDbsActivity.getInstance(), BloZoomActivity.class);
                intent.putExtra("url", "http://www.photohost.example/App/BloUsDesApDS/photo/"+photo.getImagesOriginal());
                BloViewBlouseWallDbsActivity.getInstance().startActivity(intent);
            }
        });


        TextView tvTitle= (TextView)itemView.findViewById(R.id.tvTitle);
        TextView tvDescription= (TextView)itemView.findViewById(R.id.tvDescription);

        tvTitle.setText(photo.getImageTitle());
        tvDescription.setText(photo.getDescription());


        TextView tvTotalDownload= (TextView)itemView.findViewById(R.id.tvTotalDownload);
        TextView tvTotalLike= (TextView)itemView.findViewById(R.id.tvTotalLike);



        // The download count comes as a string and is shown as it is, while the like count is an
        // int turned into text by string concatenation.
        String totalDownload=photo.getTotalDownload();

        int likeCount =photo.getLike();
        tvTotalLike.setText(""+likeCount);


        tvTotalDownload.setText(totalDownload);


        TextView tvUserUploadedName=(TextView)itemView.findViewById(R.id.tvUserUploaded);
        tvUserUploadedName.setText("Uploaded by "+photo.getUsername());



        ImageView ivDownloadIcon=(ImageView)itemView.findViewById(R.id.ivDownloadIcon);
        ImageView ivLikeIcon=(ImageView)itemView.findViewById(R.id.ivLikeIcon);

        //Coustom Ads with button behaviours

        Button btnInstall=(Button)itemView.findViewById(R.id.btnInstall);




        // This card is hidden together with the photo controls on ad pages.
        CardView cv=(CardView)itemView.findViewById(R.id.cv);


        // Ad pages require the "ads_display" preference to be exactly "yes" and ads to be enabled
        // on the wall activity. The "ads_interval" preference then picks every Nth position, for
        // example 0, 5 and 10 for an interval of 5; with none stored (0) no page is an ad.
        if( (BloHomeActivity.getInstance().prefs.getString("ads_display", "0").equals("yes") ) && ( BloViewBlouseWallDbsActivity.getInstance().adsEnabled == true) )
        {
            int interval = BloHomeActivity.getInstance().prefs.getInt("ads_interval",0);
            if( interval != 0 && (position % interval) == 0)
            {
                if(position!=0) //ads will not display on first (zero) position
                {


                    // On an ad page, the photo's actions, counters and uploader details are hidden
                    // and the install button is shown; the image, title and description stay
                    // visible.
                    favoriteButton.setVisibility(View.GONE);
                    likeButton.setVisibility(View.GONE);
                    btnMainDownload.setVisibility(View.GONE);
                    btnSetAsWallPaper.setVisibility(View.GONE);
                    tvUserUploadedName.setVisibility(View.GONE);
                    tvTotalDownload.setVisibility(View.GONE);
                    ivDownloadIcon.setVisibility(View.GONE);
                    tvUserUploadedName.setVisibility(View.GONE);
                    tvTotalLike.setVisibility(View.GONE);

                    btnInstall.setVisibility(View.VISIBLE);


                    btnMainShare.setVisibility(View.GONE);
                    ivLikeIcon.setVisibility(View.GONE);
                    tvUserIcon.setVisibility(View.GONE);
                    cv.setVisibility(View.GONE);


                }
            }
        }

        btnInstall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds a store link from the item's id. If no app handles the market scheme,
                // ActivityNotFoundException is caught and the web store page for the same id is
                // opened instead.
                Uri marketUri = Uri.parse("market://details?id="+items.get(position).getId());
                Log.d("BloRecentFragment", items.toString());
                Log.d("BloRecentFragment", items.get(position).toString());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                // The flags keep the store out of this app's back stack and open it as a separate
                // document task.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    BloViewBlouseWallDbsActivity.getInstance().startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Log.d("BloRecentFragment", "http://play.google.com/store/apps/details?id="+items.get(position).getId());
                    BloViewBlouseWallDbsActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+items.get(position).getId())));
                }
            }
        });



        //facebook ads
        NativeAd nativeAd;

        // Each page inflates its own ad view into native_ad_container and makes its own NativeAd
        // request.
        LinearLayout nativeAdContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_container);

        LinearLayout adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.native_ads, nativeAdContainer, false);
        nativeAdContainer.addView(adView);


        // Create a native ad request.
         nativeAd = new NativeAd(context, context.getString(R.string.fb_native_ad_unit_id));

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            // Fills the inflated ad view from the loaded ad and registers the title and
            // call-to-action as click targets. Any exception is swallowed, which leaves the ad
            // views as inflated.
            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // Unregister last ad
                    if (nativeAd != null) {
                        // Clears any earlier registration of this same NativeAd before it is
                        // registered again below.
                        nativeAd.unregisterView();
                    }

                    // Add the AdChoices icon
                    if (adChoicesView == null) {
                        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                        adChoicesView = new AdChoicesView(context, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);

                    }

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // The call-to-action stays in the layout but is made invisible when the ad has
                    // none.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // The media view and icon view are passed separately so the library can render
                    // the ad's media and icon into them.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                }
                catch (Exception e)
                {
                //not need to do anything
                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

        //facebook ad loading ending here


        nativeAdContainer.setVisibility(View.VISIBLE);
            // The page is added here, and the same view is returned as the key that
            // isViewFromObject compares and destroyItem removes.
            container.addView(itemView);
        return itemView;
    }

    @Override
    public void onAdLoaded(Ad ad) {

        // Shows whatever interstitial the field holds now, which is the latest request from a
        // favorite or like tap; earlier requests were destroyed when it replaced them.
        fbInterstitialAd.show();

    }

    /**
     * Load failures and the other interstitial events are ignored, and nothing is retried.
     */
    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }
}
