/*
 * Shows a grid of photos for one category, fetched page by page as JSON with Volley and appended
 * to a shared list that the grid adapter displays. setupViews reads the category id and name from
 * the intent, builds the grid, starts the first page request and attaches a scroll listener that
 * requests the next page near the end of the list. Each request moves the offset forward by the
 * items it returned and toggles the spinners and the retry layout. After the first successful
 * page, a random thumbnail fills the collapsing header. A Facebook interstitial is shown as soon
 * as it loads, and its error or dismissal starts an AdMob interstitial that is shown after two
 * seconds if ready.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.application.BloMyApplication;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.SubCategory;
import com.bridavan.Blouse.designlatest.utility.BloMovingImageView;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloViewBlouseDDBTag extends AppCompatActivity implements InterstitialAdListener {

    public static boolean isActivityVisible = false;
    GoogleProgressBar progressBar;


    /**
     * Static fields assigned in setupViews, so each time setupViews runs they point to the most
     * recently created instance of this screen.
     */
    public static Context activityContext;

    public static BloViewBlouseDDBTag instance = null;
    /**
     * Created and loaded at the end of setupViews; this activity is its listener, so onAdLoaded,
     * onError and onInterstitialDismissed below all react to it.
     */
    public com.facebook.ads.InterstitialAd fbInterstitial;
    ImageView refreshButton;
    private GridLayoutManager gridLayoutManager;
    String categoryName;

    List<PhotoItem> photoList;

    PhotoGridAdapter adapter;


    /**
     * Created in onCreate before setupViews, because setupViews already calls loadTags, which adds
     * to this queue.
     */
    public RequestQueue requestQueue;
    /**
     * Overwritten in setupViews by the intent's "id" extra and sent as the id query parameter.
     */
    String categoryId = "0";

    /**
     * Index of the next item to ask the server for. It grows by one for each parsed array element,
     * so it equals the number of items received so far.
     */
    int offset = 0;
    /**
     * Sent as the limit parameter; the scroll listener only compares item counts and does not read
     * this value.
     */
    int pageLimit = 10;
    RecyclerView recyclerView;

    boolean isLoading = false;
    InterstitialAd admobInterstitial;
    Toggle loadingIndicator;
    BloMovingImageView fullCategoryImage;

    private Tracker tracker;

    RelativeLayout noInternetLayout;
    LinearLayout progressBarLayout;

    //Pagination
    private int visibleThreshold = 5;
    /**
     * Item count at the last time the scroll listener saw the list grow. A new page may be
     * requested only after the count rises above this.
     */
    private int previousTotal = 0;
    /**
     * True while a page is pending or the list has not grown yet. It starts true, so the first
     * page must arrive before any scroll can trigger another load.
     */
    private boolean waitingForMore = true;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    /**
     * Cleared on the first successful response, so the header image is chosen once only.
     */
    boolean isFirstPage = true;
    boolean isRequesting = false;

    /**
     * Math.random() is in [0, 1), so the result is in [min, max): randomInt(0, 10) gives 0 to 9.
     * With max equal to min it returns min.
     */
    public static int randomInt(int min, int max) {
        return (int) (Math.random() * (max - min)) + min;
    }

    /**
     * The order matters: photoList and the views are created before loadTags reads them. The
     * adapter is assigned after loadTags is called; Volley delivers the response on the main
     * thread after this method returns, so adapter is set by the time the response handler uses
     * it.
     */
    private void setupViews() {

        loadingIndicator = new Toggle();
        loadingIndicator.setEnabled(false);
        // photoList is this instance's own. It is made here so each opening of this screen
        // starts from an empty list.
        photoList = new ArrayList<>();
        // The launching intent must carry an extras bundle with "id" and "cat_name"; getExtras()
        // returns null when the intent has no extras.
        categoryId = getIntent().getExtras().getString("id");
        categoryName = getIntent().getExtras().getString("cat_name");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        activityContext = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tracker = ((BloMyApplication) getApplication()).getTracker();


        instance = this;


        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_tag);
        collapsingToolbar.setTitle(categoryName);
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        fullCategoryImage = (BloMovingImageView) findViewById(R.id.ivFullCategoriesImage);

        // 2 columns in portrait, 4 in landscape
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new GridLayoutManager(this, 2);
        } else {
            gridLayoutManager = new GridLayoutManager(this, 4);
        }
        progressBarLayout = (LinearLayout) findViewById(R.id.llProgressBar);

        progressBar = (GoogleProgressBar) findViewById(R.id.google_progress_for_first_time);

        recyclerView = (RecyclerView) findViewById(R.id.rvForGridPhotos);


        // Retry layout shown when the request fails

        noInternetLayout = (RelativeLayout) findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) findViewById(R.id.ivRefreshButton);
        // Retries with the current offset, so after a failure the same page is requested again.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadTags();

            }
        });

        // Tells the RecyclerView that its own size does not change with the adapter's contents, so
        // item changes do not force it to be measured again.
        recyclerView.setHasFixedSize(true);

        gridLayoutManager.offsetChildrenHorizontal(5);
        gridLayoutManager.offsetChildrenVertical(5);
        gridLayoutManager.setSmoothScrollbarEnabled(true);


        recyclerView.setLayoutManager(gridLayoutManager);

        // The span count given to the decoration matches the 2 or 4 columns chosen above.
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridLayoutManager.getSpanCount(), 1, true));


        // Starts the first page (offset 0) while the full-screen progress bar is shown, since
        // photoList is still empty.
        loadTags();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getChildCount counts only the item views laid out on screen, while getItemCount
                // counts everything the adapter reports.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                // Unlocks loading once the list has grown. Example: after a first page of 10,
                // totalItemCount 10 is greater than previousTotal 0, so waitingForMore becomes
                // false and previousTotal becomes 10. If a page comes back empty or fails, the
                // count does not grow and scrolling never unlocks another load; only the refresh
                // button asks again.
                if (waitingForMore) {
                    if (totalItemCount > previousTotal) {
                        waitingForMore = false;
                        previousTotal = totalItemCount;
                    }
                }

                if (!waitingForMore) {
                    // Loads when the last item is within visibleThreshold items of the screen.
                    // Example: 10 items, 6 visible, first visible 0 gives 10 - 6 = 4, which is at
                    // most 0 + 5, so the next page is requested.
                    if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        loadTags();
                        Log.i("Yaeye!", "end called");
                        // Locked again right away, so further scroll events cannot send a second
                        // request for the same offset.
                        waitingForMore = true;
                    }
                }

            }
        });


        // photoList is the list the response handler appends to; after each append the handler
        // calls notifyDataSetChanged on this adapter.
        adapter = new PhotoGridAdapter(BloViewBlouseDDBTag.this, photoList, loadingIndicator, false);

        recyclerView.setAdapter(adapter);
        // Both callbacks do nothing, so taps and long presses on grid items have no effect from
        // this screen.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        /*
        *   Loads Facebook Interstitial Ad
        * */
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial_ad_unit_id));
        fbInterstitial.setAdListener(this);
        // When this loads, onAdLoaded shows it; on failure onError starts the AdMob fallback.
        fbInterstitial.loadAd();


    }

    /**
     * admobInterstitial is assigned only in onError and onInterstitialDismissed, which both set it
     * up before calling this.
     */
    private void loadInterstitialAd() {
        // Request for Ads
        // Load ads into Interstitial Ads
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }


    /*
    *
    * Loads tags and images for the current offset and pageLimit
    *
    * Also shows the retry layout when the request fails
    * */
    private void loadTags() {
        // Hides the retry layout first, so a retry from the refresh button clears it while the
        // request runs.
        isRequesting = true;
        loadingIndicator.setEnabled(true);
        if (noInternetLayout.getVisibility() == View.VISIBLE) {
            noInternetLayout.setVisibility(View.GONE);
        }
        isLoading = true;

        // An empty list means the first page, which gets the central progress bar; later pages get
        // the smaller progress layout instead.
        if (photoList.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressBarLayout.getVisibility() == View.GONE) {
                progressBarLayout.setVisibility(View.VISIBLE);

            }
        }


        // The query is built from categoryId, offset and pageLimit, e.g. id=5&start=10&limit=10
        // for the second page of category 5.
        StringRequest categoryRequest = new StringRequest(Request.Method.GET, "http://www.api-server.example/App/BloUsDesApDS/New_services/get_Tags_and_images.php" + "?id=" + categoryId + "&start=" + offset + "&limit=" + pageLimit,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // parsing json
                        try {
                            // The body must be a top-level JSON array; anything else throws
                            // JSONException and goes to the catch block.
                            JSONArray photoArray = new JSONArray(response);
                            Log.d("Total categories", photoArray.length() + "");

                            // Example: offset 10 and a response of 10 elements leaves offset at
                            // 20, the start of the next request.
                            for (int i = 0; i < photoArray.length(); i++) {
                                // Increment the offset on each loop
                                offset++;

                                JSONObject object = photoArray.getJSONObject(i);
                                final PhotoItem photoItem = new PhotoItem();

                                // Every listed key, including "tag", must be present; getString or
                                // getInt throws JSONException for a missing key, which ends the
                                // loop at that element.
                                photoItem.setId(object.getString("id"));
                                photoItem.setImageTitle(object.getString("img_title"));
                                photoItem.setUsername(object.getString("username"));
                                photoItem.setDescription(object.getString("description"));
                                photoItem.setImagesOriginal(object.getString("imagesoriginal"));
                                photoItem.setTotalDownload(object.getString("totaldownload"));
                                photoItem.setImageThumb(object.getString("imagethum"));
                                photoItem.setCategoriesId(object.getString("categories_id"));
                                photoItem.setLike(object.getInt("like"));
                                photoItem.setDate(object.getString("date"));
                                photoItem.setUserIcon(object.getString("userIcon"));
                                // The title field is filled from the "userId" key, not from
                                // "img_title".
                                photoItem.setTitle(object.getString("userId"));

                                JSONArray tagsArray = object.getJSONArray("tag");

                                Log.d("total tag", tagsArray.length() + "");

                                List<SubCategory> tagList = new ArrayList<>();

                                // Each tag needs "id", "subcategories_id" and "title"; an empty
                                // tag array gives the photo an empty tag list.
                                for (int j = 0; j < tagsArray.length(); j++) {
                                    final SubCategory subCategory = new SubCategory();
                                    final JSONObject tagObject = tagsArray.getJSONObject(j);

                                    subCategory.setId(tagObject.getString("id"));
                                    subCategory.setSubcategoriesId(tagObject.getString("subcategories_id"));
                                    subCategory.setTitle(tagObject.getString("title"));

                                    tagList.add(subCategory);
                                }

                                photoItem.setTags(tagList);

                                photoList.add(photoItem);

                            }

                            // Reached only after the whole array parsed; the grid is refreshed
                            // once per page rather than per item.
                            isLoading = false;
                            isRequesting = false;
                            loadingIndicator.setEnabled(false);
                            adapter.notifyDataSetChanged();

                            // The flag is cleared before the call, so an empty first page leaves
                            // the header without an image from then on.
                            if (isFirstPage) {
                                isFirstPage = false;
                                loadBackgroundImage();
                            }

                            if (progressBarLayout.getVisibility() == View.VISIBLE) {
                                progressBarLayout.setVisibility(View.GONE);
                            }

                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }

                            progressBarLayout.setVisibility(View.GONE);


                        } catch (JSONException e) {
                            // Clears the request state and spinners as the success path does, but
                            // leaves isLoading as it was.
                            e.printStackTrace();
                            isRequesting = false;
                            loadingIndicator.setEnabled(false);
                            if (progressBarLayout.getVisibility() == View.VISIBLE) {
                                progressBarLayout.setVisibility(View.GONE);
                            }

                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // What was read is shown, and the retry layout asks on from there.
                            adapter.notifyDataSetChanged();
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // offset is not changed here, so the refresh button repeats the same page.
                // isLoading also stays true.
                loadingIndicator.setEnabled(false);

                if (progressBarLayout.getVisibility() == View.VISIBLE) {
                    progressBarLayout.setVisibility(View.GONE);
                }

                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (noInternetLayout.getVisibility() == View.GONE) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }

                isRequesting = false;

            }

        });

        // Timeout of 125 seconds, no retries, default backoff multiplier: a slow or failed request
        // goes straight to the error listener.
        categoryRequest.setRetryPolicy(new DefaultRetryPolicy(125 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        requestQueue.add(categoryRequest);


    }

    /**
     * Uses only items already in photoList, so it must run after a page has been added.
     */
    private void loadBackgroundImage() {
        // Nothing to pick from when the first page is empty
        if (photoList.isEmpty()) {
            return;
        }

        // Get random image name
        int randomIndex = randomInt(0, photoList.size());
        // The placeholder is also used on error.
        Glide.with(BloViewBlouseDDBTag.this).load("http://www.api-server.example/App/BloUsDesApDS/photo/" + photoList.get(randomIndex).getImageThumb())
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .into(fullCategoryImage);
    }

    /**
     * Shows the Facebook interstitial as soon as it finishes loading, with no delay.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        // The ad has been loaded

        // Show the ad
        fbInterstitial.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_view_blouse_tag);
        // The queue must exist before setupViews, which sends the first request.
        requestQueue = Volley.newRequestQueue(BloViewBlouseDDBTag.this);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so requests still waiting in the queue are not sent
        // for a destroyed screen.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Falls back to AdMob: creates a new interstitial, reloads it each time it is closed, and
     * starts the first load.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        // Action to be taken on error
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.intertial_ad_unit_id));
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

        });
        loadInterstitialAd();

        // The handler posts to the main thread's looper; after 2000 ms the ad is shown only if
        // loading has finished, otherwise nothing is shown and a log line is written.
        Handler handler = new Handler();

        final Runnable r = new Runnable() {
            public void run() {
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else {
                    Log.d("Ads", "not loaded");
                }
            }
        };

        handler.postDelayed(r, 2000);
    }

    /**
     * Starts the same AdMob setup as onError after the Facebook ad is closed, so a second
     * full-screen ad may follow the first.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.intertial_ad_unit_id));
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

        });
        loadInterstitialAd();

        Handler handler = new Handler();

        final Runnable r = new Runnable() {
            public void run() {
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                } else {
                    Log.d("Ads", "not loaded");
                }
            }
        };

        handler.postDelayed(r, 2000);


    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    /*
    *
    * Handles item clicks, both short and long clicks
    * */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private ItemClickCallback listener;
        private GestureDetector gestureDetector;

        /**
         * Touch listener for short and long clicks
         *
         * @param context  activity context
         * @param listener click listener
         */
        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback listener) {
            // Long presses reach the listener through the GestureDetector callback; taps are
            // detected in onInterceptTouchEvent.
            this.listener = listener;

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report a completed tap,
                    // which onInterceptTouchEvent uses to fire onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                    // Finds the item under the press point; pressing on spacing between items
                    // gives null and no callback.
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

            // Every touch event is fed to the detector, but onItemClick fires only on the event
            // that completes a tap over an item.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildPosition(child));
            }

            // Never claims the touch, so scrolling and the item views still receive every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        }
    }

    /**
     * Item click listener
     */
    public static interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item acts as back; the only item set up here is the home/up arrow enabled in
        // setupViews.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
