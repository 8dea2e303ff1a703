/*
 * Shows one user's photos in a paged grid, with the user's name as the collapsing toolbar title
 * and their photo, blurred, in the header. onCreate reads user_id, user_photo and user_name from
 * the intent extras, then initViews builds the grid, starts an interstitial ad and calls
 * loadPhotos for the first page. loadPhotos asks the server for a JSON array of photos starting at
 * pageStart, appends them to the static items list that the adapter displays, and advances
 * pageStart. The scroll listener calls loadPhotos again as the bottom nears. A network or parse
 * failure shows a no-internet panel whose refresh button repeats the request.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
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
import com.bridavan.Blouse.designlatest.utility.BlurTransformation;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloViewByUserName extends AppCompatActivity {

    /**
     * Static, so it outlives this activity instance; initViews replaces it with a fresh list on
     * each create. The adapter is given this same list, so new photos appear by appending to it
     * and then notifying the adapter.
     */
    static List<PhotoItem> items;
    PhotoGridAdapter adapter;
    public RequestQueue requestQueue;
    /**
     * Set to true in initViews when running below API 18 and never cleared here, so once set it
     * stays set for the rest of the process.
     */
    public static boolean useLegacyLayout = false;

    RecyclerView recyclerView;
    ImageView refreshButton;
    LinearLayout progressLayout;
    GoogleProgressBar firstLoadProgress;

    /**
     * Refreshed on every scroll callback and read only by the load check that follows it in
     * onScrolled.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Static handle to the most recently created instance, reassigned in initViews.
     */
    public static BloViewByUserName instance;
    RelativeLayout noInternetLayout;
    InterstitialAd interstitialAd;

    private GridLayoutManager gridLayoutManager;
    public static Context activityContext;
    private Tracker tracker;
    Toggle loadingFooter;

    ImageView centerImage;
    ImageView fullImage;

    String userId;
    String userPhoto;
    String userName;

    /**
     * isLoading is true from the start of loadPhotos until either callback ends it, while
     * isFetching is cleared only after a successful parse, so it stays true after an error.
     */
    boolean isLoading = false;
    /**
     * pageStart is the offset sent as start and grows by one per received item, so after a first
     * page of 10 photos the next request asks for start=10&limit=10.
     */
    int pageStart = 0, pageLimit = 10;
    boolean isFetching = false;
    /**
     * waitingForMore and lastTotalItems act as a latch so one scroll position requests only one
     * page. See onScrolled.
     */
    private int lastTotalItems = 0;
    private boolean waitingForMore = true;
    /**
     * How close the bottom may come, counted as items below the visible range, before the next
     * page is requested.
     */
    private int visibleThreshold = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_view_by_user_name);

        // Each extra is read once here and later used by initViews for the title and header image,
        // and by loadPhotos for the query.
        this.userId = getIntent().getExtras().getString("user_id");
        this.userPhoto = getIntent().getExtras().getString("user_photo");
        this.userName = getIntent().getExtras().getString("user_name");

        Log.d("BloViewByUserName", "user id=" + userId + " user_photo=" + userPhoto + " User name=" + userName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set before initViews so the static context already points at this activity while the
        // views and adapter are built.
        BloViewByUserName.activityContext = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tracker = ((BloMyApplication) getApplication()).getTracker();

        initViews();

    }

    private void initViews() {

        // Both statics are reset on every create, so a recreated activity starts with an empty
        // list and pageStart back at 0 on the new instance.
        instance = this;
        items = new ArrayList<>();
        loadingFooter = new Toggle();
        // The footer starts enabled; loadPhotos enables it again on every request and both
        // callbacks disable it when a request ends.
        loadingFooter.setEnabled(true);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(this.userName);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        centerImage = (ImageView) findViewById(R.id.ivCenterCategoriesImage);
        fullImage = (ImageView) findViewById(R.id.ivFullCategoriesImage);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertial_ad_unit_id));
        // Reloading when an ad closes keeps one ready for later. The delayed runnable below shows
        // an ad only if loading finished within 2000 ms of create; otherwise it logs and shows
        // nothing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("Ads", "not loaded");
                }
            }
        }, 2000);


        // Portrait gets 2 columns, and landscape or any other orientation gets 4. The span count
        // also feeds GridSpacingDecoration, so the spacing matches the column count.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.gridLayoutManager = new GridLayoutManager(this, 2);
        } else {
            this.gridLayoutManager = new GridLayoutManager(this, 4);
        }

        // Loads the userPhoto URL into the header image, blurred, with the animated placeholder
        // shown while it loads and the default image shown on failure.
        Glide.with(this)
                .load(this.userPhoto)
                .bitmapTransform(new BlurTransformation(this, 5, 0))
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.default_placeholder)
                .into(centerImage);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            useLegacyLayout = true;
        }

        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        firstLoadProgress = (GoogleProgressBar) findViewById(R.id.google_progress_for_first_time);

        recyclerView = (RecyclerView) findViewById(R.id.rvForGridPhotos);
        noInternetLayout = (RelativeLayout) findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) findViewById(R.id.ivRefreshButton);

        // A refresh asks again with the current pageStart, so after an error it retries from where
        // loading stopped instead of starting over.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhotos();
            }
        });

        recyclerView.setHasFixedSize(true);
        this.gridLayoutManager.offsetChildrenHorizontal(5);
        this.gridLayoutManager.offsetChildrenVertical(5);
        this.gridLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(this.gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridLayoutManager.getSpanCount(), 1, true));

        //loading photos..........
        loadPhotos();

        //scroll Listener to the bottom of the screen
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts the attached child views, which includes rows that are only partly on
                // screen.
                visibleItemCount = BloViewByUserName.this.recyclerView.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                // The first scroll after the total has grown past the last recorded total opens
                // the latch.
                if (waitingForMore && totalItemCount > lastTotalItems) {
                    waitingForMore = false;
                    lastTotalItems = totalItemCount;
                }

                // Load when the items left below the visible ones are within the threshold.
                // Example: total 10, 6 visible, first visible 0: 10 - 6 = 4 <= 0 + 5, so load.
                // Setting waitingForMore back to true blocks another load until the total grows
                // again.
                if (!waitingForMore && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    loadPhotos();
                    Log.i("Yaeye!", "end called");
                    waitingForMore = true;
                }
            }
        });

        //request queue and adapter are created here.......
        requestQueue = Volley.newRequestQueue(this);
        // The adapter is attached after the first loadPhotos call. Volley delivers the response
        // later on the main thread, after initViews has returned, so adapter is already set when
        // the callback uses it.
        adapter = new PhotoGridAdapter(this, items, loadingFooter, false);
        recyclerView.setAdapter(adapter);
        // Both callbacks are empty, so taps and long presses on grid items currently do nothing on
        // this screen.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Hides the no-internet panel and shows a progress indicator, then sends one GET for pageLimit
     * photos from pageStart on. The success and error listeners undo the progress and footer
     * state.
     */
    private void loadPhotos() {
        isLoading = true;
        loadingFooter.setEnabled(true);

        if (noInternetLayout.getVisibility() == View.VISIBLE) {
            noInternetLayout.setVisibility(View.GONE);
        }

        isFetching = true;
        // An empty list means this is the first page, so the centered first-load spinner is used;
        // later pages use the progressLayout bar instead.
        if (items.isEmpty())
            firstLoadProgress.setVisibility(View.VISIBLE);
        else if (progressLayout.getVisibility() == View.GONE)
            progressLayout.setVisibility(View.VISIBLE);

        // userId goes through Uri.encode so that reserved characters in it cannot break the query
        // string; start and limit are plain ints.
        String url = "http://www.backend.example/App/BloUsDesApDS/New_services/get_by_username.php?user_id="+Uri.encode(this.userId)+"&start=" + this.pageStart + "&limit=" + this.pageLimit;
        Log.d("BloViewByUserName", "Url=" + url);
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("BloViewByUserName", response);
                        try {
                            // The body must be a JSON array of photo objects; an object or a
                            // non-JSON body throws here and ends in the catch block with no items
                            // added.
                            JSONArray photoArray = new JSONArray(response);
                            Log.d("Total categories", "" + photoArray.length());

                            for (int i = 0; i < photoArray.length(); i++) {
                                // the start offset advances by one per received item
                                BloViewByUserName.this.pageStart++;
                                JSONObject photoObject = photoArray.getJSONObject(i);
                                PhotoItem photoItem = new PhotoItem();
                                // JSON key names and setter names do not pair one to one (for
                                // example "userId" goes to setTitle). Keep each pair as it is,
                                // because other code reads the model through these setters. A
                                // missing key throws and ends the loop.
                                photoItem.setId(photoObject.getString("id"));
                                photoItem.setImageTitle(photoObject.getString("img_title"));
                                photoItem.setUsername(photoObject.getString("username"));
                                photoItem.setDescription(photoObject.getString("description"));
                                photoItem.setImagesOriginal(photoObject.getString("imagesoriginal"));
                                photoItem.setTotalDownload(photoObject.getString("totaldownload"));
                                photoItem.setImageThumb(photoObject.getString("imagethum"));
                                photoItem.setCategoriesId(photoObject.getString("categories_id"));
                                // The tag array is required. Each tag object in it needs id,
                                // subcategories_id and title, or parsing of the page stops.
                                JSONArray tagArray = photoObject.getJSONArray("tag");
                                photoItem.setDate(photoObject.getString("date"));
                                photoItem.setUserIcon(photoObject.getString("userIcon"));
                                photoItem.setTitle(photoObject.getString("userId"));
                                // like is read as an int, so a non-numeric value throws
                                // JSONException like a missing key does.
                                photoItem.setLike(photoObject.getInt("like"));

                                Log.d("total tag", "" + tagArray.length());

                                List<SubCategory> subCategories = new ArrayList<>();

                                for (int j = 0; j < tagArray.length(); j++) {
                                    SubCategory subCategory = new SubCategory();
                                    JSONObject tagObject = tagArray.getJSONObject(j);
                                    subCategory.setId(tagObject.getString("id"));
                                    subCategory.setSubcategoriesId(tagObject.getString("subcategories_id"));
                                    subCategory.setTitle(tagObject.getString("title"));
                                    subCategories.add(subCategory);
                                }
                                photoItem.setTags(subCategories);
                                // Items are appended in the server's order, after those of earlier
                                // pages.
                                items.add(photoItem);
                            }

                            // Reached only when every item in the array has parsed.
                            isFetching = false;
                            adapter.notifyDataSetChanged();

                            if (progressLayout.getVisibility() == View.VISIBLE)
                                progressLayout.setVisibility(View.GONE);
                            if (firstLoadProgress.getVisibility() == View.VISIBLE)
                                firstLoadProgress.setVisibility(View.GONE);

                            isLoading = false;
                            loadingFooter.setEnabled(false);

                        } catch (JSONException e) {
                            // A parse error hides the spinners, shows what was read and the
                            // no-internet layout, whose refresh asks on from there.
                            e.printStackTrace();
                            if (progressLayout.getVisibility() == View.VISIBLE)
                                progressLayout.setVisibility(View.GONE);
                            if (firstLoadProgress.getVisibility() == View.VISIBLE)
                                firstLoadProgress.setVisibility(View.GONE);
                            isLoading = false;
                            loadingFooter.setEnabled(false);
                            // Items added before the failing one stay in the list and are shown.
                            // pageStart was already incremented for the failing item before it was
                            // parsed, so a refresh asks from the item after it.
                            adapter.notifyDataSetChanged();
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No items are added and pageStart is unchanged, so a refresh re-requests the same
                // page.
                isLoading = false;
                loadingFooter.setEnabled(false);
                if (progressLayout.getVisibility() == View.VISIBLE)
                    progressLayout.setVisibility(View.GONE);
                if (firstLoadProgress.getVisibility() == View.VISIBLE)
                    firstLoadProgress.setVisibility(View.GONE);
                if (noInternetLayout.getVisibility() == View.GONE)
                    noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
        // 125000 ms timeout, 0 retries, so one slow attempt and no resend.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(125000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes to BloHomeActivity's requestQueue, not this activity's own queue.
        // Stopping this activity's queue in onDestroy therefore does not cancel it.
        BloHomeActivity.getInstance().requestQueue.add(stringRequest);
    }

    private void loadAd() {
        // Each call builds a fresh default AdRequest. It is used both at start-up and after every
        // closed ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Turns raw touches on the RecyclerView into item click and long-click callbacks. It finds the
     * child view under the touch and passes that child and its adapter position to the listener.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private ItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView view, final ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is resolved to the child under the press point; presses between
                    // items report nothing.
                    View child = view.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, view.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent e) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            View child = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // Because of the && order, the detector sees only events that land on a child while a
            // listener is set. A tap is reported for the child under the finger on the up event.
            if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(child, view.getChildPosition(child));
            }
            // Returning false never claims the gesture, so the RecyclerView keeps scrolling and
            // its children still receive touches.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        }
    }

    @Override
    protected void onDestroy() {
        // Stops only this activity's queue, which initViews created, before the activity is torn
        // down.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Log.i("coming", "comming");

        // Only the up arrow is handled. Returning true marks every menu item as consumed,
        // including ones this code ignores.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
