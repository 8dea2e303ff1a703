/*
 * Shows a grid of photos fetched from a server in pages of ten, and asks for more as the user
 * nears the end. onCreateView inflates the layout and hands it to initViews, which builds the
 * grid, wires swipe-to-refresh, tap-to-retry and a scroll listener, then asks for the first page.
 * loadRandomPhotos sends a Volley GET for the page at offset, turns the JSON array into PhotoItem
 * objects appended to the photos list the adapter also holds, and then notifies the adapter.
 * offset, previousTotal, waitingForMore and requestInFlight are shared by the loader, the scroll
 * listener and the refresh handler.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.adapter.PhotoGridAdapter;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.SubCategory;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;
import com.bridavan.Blouse.designlatest.utility.Toggle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandomPhotosFragment extends Fragment {

    /**
     * Built in initViews with two or four spans; the scroll listener reads the item count and
     * first visible position from it, and its span count sizes the spacing decoration.
     */
    private GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    PhotoGridAdapter adapter;
    /**
     * This instance's own list; each call to initViews replaces it with a new empty list.
     */
    List<PhotoItem> photos;
    public RequestQueue requestQueue;
    /**
     * offset is the start index sent to the server and grows by one per parsed array element, so
     * after one full page the next request asks for start=10&limit=10. pageLimit is sent as limit.
     */
    int offset = 0, pageLimit = 10;
    /**
     * Written by the scroll listener on each onScrolled call and used in that call's end-of-list
     * test.
     */
    int firstVisiblePosition, visibleItemCount, totalItemCount;
    boolean loadingMore = false;
    /**
     * previousTotal is the item count last seen to grow, waitingForMore blocks new loads from
     * scrolling until the count passes it, and visibleThreshold sets how close to the end a load
     * starts.
     */
    private int previousTotal = 0;
    private boolean waitingForMore = true;
    private int visibleThreshold = 5;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set when a page request is queued and cleared by the success, parse-failure and error
     * callbacks and by a refresh.
     */
    boolean requestInFlight = false;

    /**
     * The adapter receives this same instance, so switching it here while a page loads is seen
     * there; it is enabled when a page is requested and disabled again by each callback.
     */
    Toggle loadingState;
    /**
     * progressLayout is the bar shown while a later page loads, firstLoadProgress the spinner
     * shown while the list is empty, and noInternetLayout the panel shown after a network error,
     * which retries when tapped.
     */
    LinearLayout progressLayout;
    GoogleProgressBar firstLoadProgress;
    RelativeLayout noInternetLayout;
    ImageView refreshButton;
    /**
     * Starts one page request from the current offset, unless one is still on its way: a second
     * call would ask for the same offset again.
     */
    private void loadRandomPhotos(){
        if (requestInFlight) return;
        requestInFlight = true;
        loadingState.setEnabled(true);
        Log.d("BloRandomFragment", "Loading :"+waitingForMore);
        // A retry started from the no-connection panel hides it while the page loads; the error
        // listener shows it again if this attempt fails too.
        if (noInternetLayout.getVisibility() == View.VISIBLE)
            noInternetLayout.setVisibility(View.GONE);

        loadingMore = true;
        // An empty list, as on the first load or right after a refresh, shows the full-size
        // spinner; otherwise the smaller bar shows and the loaded photos stay visible.
        if(photos.isEmpty()){
            firstLoadProgress.setVisibility(View.VISIBLE);
        }else {
            if (progressLayout.getVisibility() == View.GONE)
                progressLayout.setVisibility(View.VISIBLE);
        }
        // The page is chosen by offset and pageLimit; with offset 20 the query ends in
        // start=20&limit=10.
        String url = "http://www.photo-api.example/App/BloUsDesApDS/New_services/get_randam.php?start=" + offset + "&limit=" + pageLimit;
        Log.d("BloRandomFragment",url);
        StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    // The body must be a top-level JSON array; any other body throws JSONException
                    // and goes to the catch below. An empty array adds nothing and leaves offset
                    // as it was.
                    JSONArray array = new JSONArray(response);
                    Log.d("Total categories", array.length() + "");
                    for (int i = 0; i < array.length(); i++) {
                        // offset moves before the element is read, so if reading the element at
                        // index 2 throws, offset has grown by 3 while only 2 items were added.
                        offset++;
                        JSONObject photoObject = array.getJSONObject(i);
                        PhotoItem item = new PhotoItem();
                        // getString and getJSONArray throw when a key is absent, so every key read
                        // here must be in each element; getInt for like needs a number or a
                        // numeric string.
                        item.setId(photoObject.getString("id"));
                        // The server's field names and the setters do not all line up (userId
                        // goes to title). The adapter reads these setters, so keep the mapping as
                        // it is.
                        item.setImageTitle(photoObject.getString("img_title"));
                        item.setUsername(photoObject.getString("username"));
                        item.setDescription(photoObject.getString("description"));
                        item.setImagesOriginal(photoObject.getString("imagesoriginal"));
                        item.setTotalDownload(photoObject.getString("totaldownload"));
                        item.setImageThumb(photoObject.getString("imagethum"));
                        item.setCategoriesId(photoObject.getString("categories_id"));
                        JSONArray tagsArray = photoObject.getJSONArray("tag");
                        item.setDate(photoObject.getString("date"));
                        item.setUserIcon(photoObject.getString("userIcon"));
                        item.setTitle(photoObject.getString("userId"));
                        item.setLike(photoObject.getInt("like"));

                        Log.d("total tag",tagsArray.length()+"");
                        // Each tag object yields one SubCategory; an empty tag array gives an
                        // empty list, not null.
                        List<SubCategory> tags = new ArrayList<>();
                        for (int j=0; j<tagsArray.length(); j++){
                            SubCategory tag = new SubCategory();
                            JSONObject tagObj = tagsArray.getJSONObject(j);
                            tag.setId(tagObj.getString("id"));
                            tag.setSubcategoriesId(tagObj.getString("subcategories_id"));
                            tag.setTitle(tagObj.getString("title"));
                            tags.add(tag);
                        }
                        item.setTags(tags);
                        loadingState.setEnabled(false);
                        // Added to the list the adapter shares, but the grid learns of new items
                        // only from the notify after the loop.
                        photos.add(item);
                    }
                    loadingMore =false;
                    adapter.notifyDataSetChanged();
                    if(progressLayout.getVisibility() == View.VISIBLE)
                        progressLayout.setVisibility(View.GONE);

                    if(firstLoadProgress.getVisibility() == View.VISIBLE)
                        firstLoadProgress.setVisibility(View.GONE);

                    // Cleared after the spinners are hidden, so the next scroll or refresh can ask
                    // for the following page.
                    requestInFlight = false;
                    // Stops the pull-to-refresh spinner; when the load came from scrolling there
                    // is no spinner to stop.
                    swipeRefresh.setRefreshing(false);
                    loadingState.setEnabled(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The items read before the bad one stay, so the grid is told of them.
                    loadingMore = false;
                    adapter.notifyDataSetChanged();
                    if(progressLayout.getVisibility() == View.VISIBLE)
                        progressLayout.setVisibility(View.GONE);

                    if(firstLoadProgress.getVisibility() == View.VISIBLE)
                        firstLoadProgress.setVisibility(View.GONE);

                    // Cleared here too, so a failed parse does not block later loads.
                    requestInFlight = false;
                    loadingState.setEnabled(false);
                    swipeRefresh.setRefreshing(false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on timeout or network failure; no items are added and offset is
                // unchanged, so a retry asks for the same page again.
                if(progressLayout.getVisibility() == View.VISIBLE)
                    progressLayout.setVisibility(View.GONE);

                if(firstLoadProgress.getVisibility() == View.VISIBLE)
                    firstLoadProgress.setVisibility(View.GONE);
                // Tapping this panel calls loadRandomPhotos through the listener set in initViews.
                if(noInternetLayout.getVisibility() == View.GONE)
                    noInternetLayout.setVisibility(View.VISIBLE);

                requestInFlight = false;

                loadingState.setEnabled(false);
                swipeRefresh.setRefreshing(false);
            }
        });

        // DefaultRetryPolicy takes the timeout in milliseconds, the retry count and the backoff
        // multiplier; 125000 ms with zero retries gives one attempt that may wait up to 125
        // seconds, and the multiplier has no effect.
        int socketTimeout = 125000;//125 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Tagged with this fragment, so a refresh can drop a page still on its way.
        request.setTag(this);
        // Sent through BloHomeActivity.getInstance(), so that activity instance must already exist
        // when a page is requested.
        BloHomeActivity.getInstance().requestQueue.add(request);
    }
    /**
     * Must run after the view is inflated. It resets the photos list and so drops anything loaded
     * before.
     */
    private void initViews(View v){
        photos = new ArrayList<PhotoItem>();
        // Created before the adapter so the adapter receives the same Toggle that loadRandomPhotos
        // switches.
        loadingState = new Toggle();
        loadingState.setEnabled(false);

        // Two columns in portrait and four in landscape; the spacing decoration below follows.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 2);

        } else {
            // In landscape
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 4);
        }

        // These ids must be in blo_fragment_random; a missing one gives a null view and the
        // listener calls below fail.
        progressLayout = (LinearLayout) v.findViewById(R.id.llProgressBar);
        firstLoadProgress = (GoogleProgressBar) v.findViewById(R.id.google_progress_for_first_time);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvForGridPhotos);
        noInternetLayout = (RelativeLayout) v.findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) v.findViewById(R.id.ivRefreshButton);

        // The requestInFlight check in loadRandomPhotos ignores taps while a page is still
        // pending.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadRandomPhotos();
            }
        });
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops a page still on its way and resets the paging state to the same
                // values as a fresh start before clearing the list, so the scroll listener does
                // not compare against the old total.
                requestQueue.cancelAll(RandomPhotosFragment.this);
                // Cleared by hand because a cancelled Volley request delivers neither its response
                // nor its error, so no callback would reset it.
                requestInFlight = false;
                offset = 0;
                waitingForMore = true;
                previousTotal = 0;
                // With the list now empty, the load below shows the full-size first-load spinner.
                photos.clear();
                adapter.notifyDataSetChanged();
                loadRandomPhotos();
            }
        });
        recyclerView.setHasFixedSize(true);

        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The span count is passed so the spacing matches the two- or four-column grid.
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager.getSpanCount(), 1, true));
        // The first page is requested before adapter is assigned further down, and its callbacks
        // call adapter.notifyDataSetChanged, so the response must not arrive before this method
        // finishes.
        loadRandomPhotos();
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
                Log.d("BloRandomFragment", "visibleitemCount: " + visibleItemCount);
                Log.d("BloRandomFragment", "TotalItemCout: " + totalItemCount);
                Log.d("BloRandomFragment", "firstvisible " + firstVisiblePosition);
                // waitingForMore true means "waiting for the item count to grow". Once it grows, it
                // is recorded and a load near the end is allowed again.
                if (waitingForMore) {
                    if (totalItemCount > previousTotal) {
                        waitingForMore = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Loads when the items not on screen number at most visibleThreshold more than the
                // first visible position. With 20 items and 6 on screen, first visible 10 gives 14
                // <= 15 and loads; first visible 8 gives 14 <= 13 and does not.
                if (!waitingForMore && (totalItemCount - visibleItemCount) <= (firstVisiblePosition + visibleThreshold)) {
                    // End has been reached
                    loadRandomPhotos();
                    Log.i("Yaeye!", "end called");

                    // Blocks further loads from scrolling until the item count grows past
                    // previousTotal; an empty page never grows it, so scrolling asks for no more
                    // until a refresh resets previousTotal.
                    waitingForMore = true;

                }
            }
        });
        // The activity's shared queue, on which this fragment's pages are sent.
        requestQueue = BloHomeActivity.getInstance().requestQueue;
        // Gets the same photos list and loadingState instance this fragment updates, so changes
        // here reach the grid after a notify.
        adapter = new PhotoGridAdapter(BloHomeActivity.getInstance(), photos, loadingState, false);

        recyclerView.setAdapter(adapter);

        // Recycler Item click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(BloHomeActivity.getInstance().getApplicationContext(), recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view; container
        // only supplies layout params.
        View v = inflater.inflate(R.layout.blo_fragment_random, container, false);

        // Runs each time the view is created, and each run starts a new empty list and a new
        // first-page request.
        initViews(v);

        return v;

    }

    /**
     * Receives the touched child view and its position in the adapter.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the grid into tap and long-press callbacks with a GestureDetector,
     * while scrolling stays with the RecyclerView.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the
                    // finger-up of a single tap, which is what triggers onItemClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Null when the press lands on spacing between items, and then no callback is
                    // made.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Every event goes to the detector, and a click is reported only on the event where it
            // recognizes a tap over a child.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, view.getChildPosition(childView));
            }
            // Returning false means the RecyclerView never hands the gesture to this listener and
            // keeps scrolling normally.
            return false;
        }

        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }
    }

}
