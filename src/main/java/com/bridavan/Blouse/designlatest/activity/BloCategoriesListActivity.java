/*
 * Shows one gallery category as a paged photo grid under a collapsing header that pans a full-size
 * image behind a blurred thumbnail. onCreate picks the category from AppState.galleryItems by the
 * "position" extra, then setupViews builds the views, starts an interstitial ad shown as soon as
 * it loads, and requests the first page. loadCategoryPhotos fetches limit items from offset,
 * parses the JSON array into PhotoItem objects appended to photoList, and refreshes the
 * PhotoGridAdapter wrapping that list. A scroll listener requests the next page near the grid's
 * end.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.Tracker;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.application.BloMyApplication;
import com.bridavan.Blouse.designlatest.model.GalleryItem;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.SubCategory;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bridavan.Blouse.designlatest.utility.BloMovingImageView;
import com.bridavan.Blouse.designlatest.utility.BlurTransformation;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloCategoriesListActivity extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Created in setupViews and stopped in onDestroy; the photo requests themselves are added to
     * BloHomeActivity's queue, not this one.
     */
    public RequestQueue requestQueue;
    /**
     * This instance's own list, made in onCreate, so each new instance starts paging from an
     * empty list.
     */
    List<PhotoItem> photoList;
    /**
     * Static references to the latest instance; each new instance overwrites them and nothing here
     * clears them on destroy.
     */
    public static Context activityContext;
    public static BloCategoriesListActivity instance;
    public InterstitialAd interstitialAd;
    /**
     * Google Analytics tracker
     */
    private Tracker tracker;
    /**
     * Item count seen when the last page arrived; the scroll listener waits for the count to rise
     * above this before it allows another load.
     */
    private int previousTotal = 0;
    /**
     * True while a page is expected. It starts true, so the first scroll that sees items from the
     * initial page records their count and clears it.
     */
    private boolean awaitingLoad = true;
    /**
     * How close, in items, the first visible position may come to the end of the grid before the
     * next page is requested.
     */
    private int visibleThreshold = 5;
    public Toggle loadingHelper;
    ImageView centerImage, refreshButton;
    BloMovingImageView fullImage;
    RecyclerView recyclerView;
    public static boolean legacyDevice = false;

    private GridLayoutManager layoutManager;
    LinearLayout progressLayout;
    RelativeLayout noInternetLayout;
    GoogleProgressBar progressBar;
    GalleryItem category;
    PhotoGridAdapter adapter;
    int visibleItemCount, totalItemCount, firstVisiblePosition, position = 0;
    boolean isLoading = false;
    /**
     * offset is the start index sent to the server and grows by one for each array element read
     * from a response; limit is the page size sent with every request.
     */
    int offset = 0, limit = 10;
    boolean isRequesting = false;


    /**
     * Starts up the views
     */
    private void setupViews() {
        //Initial View setup

        instance = this;
        // The Toggle is handed to PhotoGridAdapter below and starts disabled; loadCategoryPhotos
        // enables it for the length of each request.
        loadingHelper = new Toggle();
        loadingHelper.setEnabled(false);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(category.getTitle());
        collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        centerImage = (ImageView) findViewById(R.id.ivCenterCategoriesImage);
        fullImage = (BloMovingImageView) findViewById(R.id.ivFullCategoriesImage);
        // The full image pans slowly at speed 30, easing out with a decelerating interpolator.
        fullImage.getMovingAnimator().setInterpolator(new DecelerateInterpolator());
        fullImage.getMovingAnimator().setSpeed(30);
        fullImage.getMovingAnimator().addCustomMovement().addMovement().start();
        //////////FB//////////////
        interstitialAd = new InterstitialAd(this,getString(R.string.fb_interstitial_ad_unit_id));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        /////////FB//////////////

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            layoutManager = new GridLayoutManager(this, 4);
        }

        // The header's center image is the category thumbnail, blurred, and the placeholder stands
        // in both while loading and on failure.
        Glide.with(this).load("http://www.designs-api.example/App/BloUsDesApDS/photo/" + category.getImages())
                .bitmapTransform(new BlurTransformation(this,5,0))
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(centerImage);
        Glide.with(this).load("http://www.designs-api.example/App/BloUsDesApDS/photo/" + category.getHighImage())
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(fullImage);

        // Marks the device as legacy through a static flag that stays set for the process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            legacyDevice = true;
        }

        Log.d("full image path", "http://www.designs-api.example/App/BloUsDesApDS/photo/" + category.getHighImage());
        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        progressBar = (GoogleProgressBar) findViewById(R.id.google_progress_for_first_time);
        recyclerView = (RecyclerView) findViewById(R.id.rvForGridPhotos);
        noInternetLayout = (RelativeLayout) findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) findViewById(R.id.ivRefreshButton);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategoryPhotos();
            }
        });

        // RecyclerView setup
        recyclerView.setHasFixedSize(true);
        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager.getSpanCount(), 1, true));
        // The first page is requested before the scroll listener and adapter are set up; this
        // works because Volley delivers the response later on the main thread, after setupViews
        // has assigned adapter.
        loadCategoryPhotos();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // Example: after the first page, totalItemCount 10 exceeds previousTotal 0, so the
                // wait ends and previousTotal becomes 10. With 6 items visible from position 0, 10
                // - 6 = 4 is at most 0 + 5, so the next page is requested and awaitingLoad stays
                // true until the count passes 10. An empty page leaves the count at 10, so
                // scrolling requests nothing more.
                if (awaitingLoad && totalItemCount > previousTotal) {
                    awaitingLoad = false;
                    previousTotal = totalItemCount;
                }
                if (!awaitingLoad && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                    loadCategoryPhotos();
                    Log.i("Yaeye!", "end called");
                    awaitingLoad = true;

                }
            }
        });

        requestQueue = Volley.newRequestQueue(this);
        // The adapter wraps photoList itself, so items appended in loadCategoryPhotos appear after
        // notifyDataSetChanged without handing over a new list.
        adapter = new PhotoGridAdapter(this, photoList, loadingHelper, false);
        recyclerView.setAdapter(adapter);
        // Both callbacks are empty, so taps and long presses on grid items have no effect here.
        recyclerView.addOnItemTouchListener(
                new RecyclerTapListener(getApplicationContext(), recyclerView, new OnTapListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        //do nothing
                    }
                })
        );

    }


    /* Touch listener that reports taps and long presses on grid items */
    public static class RecyclerTapListener implements RecyclerView.OnItemTouchListener {
        private OnTapListener listener;
        private GestureDetector gestureDetector;

        /**
         * Taps reach onItemClick from onInterceptTouchEvent when the detector reports a single tap
         * up; long presses reach onItemLongClick from the detector's onLongPress. A touch outside
         * any child, or a null listener, reports nothing.
         */
        public RecyclerTapListener(Context context, final RecyclerView recyclerView, OnTapListener listener) {
            this.listener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildPosition(child));
            }
            // Returning false never claims the gesture, so the touched item and the list still
            // receive the events.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Custom interface for RecyclerView click listener
     */
    public interface OnTapListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Loads the next page of photos for the category
     */
    private void loadCategoryPhotos() {
        // Flags and progress views are set before the request is queued; the success,
        // parse-failure and error paths below all turn loadingHelper and both progress views off
        // again.
        isLoading = true;

        loadingHelper.setEnabled(true);

        if(noInternetLayout.getVisibility() == View.VISIBLE){
            noInternetLayout.setVisibility(View.GONE);
        }

        isRequesting = true;
        // An empty list shows the large first-load progress bar; later pages show progressLayout
        // instead.
        if(photoList.isEmpty())
            progressBar.setVisibility(View.VISIBLE);
        else{
            if(progressLayout.getVisibility() == View.GONE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        // The query asks for limit items of this category starting at offset.
        StringRequest photoRequest = new StringRequest(Request.Method.GET, "http://www.designs-api.example/App/BloUsDesApDS/New_services/get_Subcategory_All.php?id="+category.getId()+"&start="+offset+"&limit="+limit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response);
                        try {
                            // The response must be a JSON array of photo objects, each with a tag
                            // array; a missing key or wrong type throws JSONException and ends the
                            // loop, leaving items already appended in the list.
                            JSONArray array = new JSONArray(response);
                            Log.d("Total categories", "" + array.length());
                            JSONObject jsonObject = null;
                            for (int i = 0; i <array.length(); i++) {
                                ++offset;
                                jsonObject = array.getJSONObject(i);
                                PhotoItem photoItem = new PhotoItem();
                                photoItem.setId(jsonObject.getString("id"));
                                photoItem.setImageTitle(jsonObject.getString("img_title"));
                                photoItem.setUsername(jsonObject.getString("username"));
                                photoItem.setDescription(jsonObject.getString("description"));
                                photoItem.setImagesOriginal(jsonObject.getString("imagesoriginal"));
                                photoItem.setTotalDownload(jsonObject.getString("totaldownload"));
                                photoItem.setImageThumb(jsonObject.getString("imagethum"));
                                photoItem.setCategoriesId(jsonObject.getString("categories_id"));
                                // Tags are read into SubCategory objects in server order and
                                // attached to the photo before it is appended.
                                JSONArray tagArray = jsonObject.getJSONArray("tag");
                                photoItem.setDate(jsonObject.getString("date"));
                                photoItem.setUserIcon(jsonObject.getString("userIcon"));
                                photoItem.setTitle(jsonObject.getString("userId"));
                                photoItem.setLike(jsonObject.getInt("like"));

                                Log.d("total tag",""+ tagArray.length());
                                List<SubCategory> imageTags = new ArrayList<SubCategory>();
                                for (int j = 0; j < tagArray.length(); j++) {
                                    SubCategory imageTag = new SubCategory();
                                    JSONObject tagObject = tagArray.getJSONObject(j);
                                    imageTag.setId(tagObject.getString("id"));
                                    imageTag.setSubcategoriesId(tagObject.getString("subcategories_id"));
                                    imageTag.setTitle(tagObject.getString("title"));
                                    imageTags.add(imageTag);
                                }
                                photoItem.setTags(imageTags);
                                photoList.add(photoItem);
                            }
                            isRequesting = false;
                            loadingHelper.setEnabled(false);
                            adapter.notifyDataSetChanged();
                            if(progressLayout.getVisibility() == View.VISIBLE) {
                                progressLayout.setVisibility(View.GONE);
                            }
                            if(progressBar.getVisibility() == View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                            isLoading = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(progressLayout.getVisibility() == View.VISIBLE) {
                                progressLayout.setVisibility(View.GONE);
                            }
                            if(progressBar.getVisibility() == View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                            isLoading = false;
                            loadingHelper.setEnabled(false);
                            // What was read is shown, and the refresh button asks on from there.
                            adapter.notifyDataSetChanged();
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLoading = false;
                        loadingHelper.setEnabled(false);
                        if(progressLayout.getVisibility() == View.VISIBLE) {
                            progressLayout.setVisibility(View.GONE);
                        }
                        if(progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                        // Network or server errors show the no-connection view, whose refresh
                        // button retries the same offset.
                        if(noInternetLayout.getVisibility() == View.GONE){
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        // A 125-second timeout with zero retries, so a slow or failed request ends in
        // onErrorResponse instead of being sent again.
        photoRequest.setRetryPolicy(new DefaultRetryPolicy(125000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requires BloHomeActivity to have been created first, since its static instance supplies
        // the queue.
        BloHomeActivity.getInstance().requestQueue.add(photoRequest);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The ad is shown the moment it finishes loading, with no further condition.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_blouse_categories_list);
        // photoList must exist before setupViews, which hands it to the adapter and reads it in
        // loadCategoryPhotos.
        photoList  = new ArrayList<>();
        // The starting intent must carry an int "position" extra that indexes
        // AppState.galleryItems; getExtras returns null when the intent has no extras at all.
        position = getIntent().getExtras().getInt("position");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        activityContext = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Obtain the shared Tracker instance.
        tracker = ((BloMyApplication) getApplication()).getTracker();
        category = AppState.galleryItems.get(position);
        setupViews();
    }


    @Override
    protected void onDestroy() {
        // Releases the ad and stops this activity's own queue; requests already added to
        // BloHomeActivity's queue are not cancelled here.
        interstitialAd.destroy();
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.i("coming", "comming");
        // The toolbar's up arrow behaves like back; the method returns true for every item, so
        // none falls through to the default handling.
        if (id == android.R.id.home)
            onBackPressed();
        return true;
    }
}
