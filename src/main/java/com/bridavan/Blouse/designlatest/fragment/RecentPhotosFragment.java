/*
 * Shows a grid of recent photos fetched from a server in pages of ten, and asks for the next page
 * as the user scrolls near the end. onCreateView inflates the layout and passes it to initViews,
 * which resets the paging state, builds the grid, wires tap-to-retry and a scroll listener, and
 * requests the first page. loadRecentPhotos sends a Volley GET for the page at offset, turns the
 * JSON array into PhotoItem objects appended to the photos list the adapter also holds, and
 * notifies the adapter. offset, previousTotal and waitingForMore are shared between the loader and
 * the scroll listener.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class RecentPhotosFragment extends Fragment {

    /**
     * Built in initViews with two or four spans; the scroll listener reads counts and positions
     * from it.
     */
    private GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    PhotoGridAdapter adapter;
    /**
     * This instance's own list; initViews replaces it with a new empty list.
     */
    List<PhotoItem> photos;
    public RequestQueue requestQueue;
    /**
     * offset is the start index sent to the server and grows by one per parsed array element, so
     * after one full page the next request asks for start=10&limit=10.
     */
    int offset = 0, pageLimit = 10;
    int firstVisiblePosition, visibleItemCount, totalItemCount;
    boolean loadingMore = false;
    /**
     * previousTotal is the item count last seen to grow, waitingForMore blocks loads from
     * scrolling until the count passes it, and visibleThreshold sets how close to the end a load
     * starts.
     */
    private int previousTotal = 0;
    private boolean waitingForMore = true;
    private int visibleThreshold = 5;
    /**
     * Set true when a page request starts and back to false in the success, parse-failure and
     * error callbacks.
     */
    boolean requestInFlight = false;

    /**
     * The adapter receives this same instance, so switching it here while a page loads is seen
     * there.
     */
    Toggle loadingState;
    /**
     * progressLayout shows while a later page loads, firstLoadProgress while the list is empty,
     * and noInternetLayout after a network error, when tapping it retries.
     */
    LinearLayout progressLayout;
    GoogleProgressBar firstLoadProgress;
    RelativeLayout noInternetLayout;
    ImageView refreshButton;
    private void loadRecentPhotos(){
        // Enabled before the request goes out; each callback path below disables it again.
        loadingState.setEnabled(true);
        requestInFlight = true;
        Log.d("BloRandomFragment", "Loading :"+waitingForMore);
        // A retry from the no-connection panel hides it while loading; the error listener shows it
        // again if this attempt fails too.
        if (noInternetLayout.getVisibility() == View.VISIBLE)
            noInternetLayout.setVisibility(View.GONE);

        loadingMore = true;
        // An empty list shows the full-size spinner; otherwise the smaller bar shows and the
        // loaded photos stay visible.
        if(photos.isEmpty()){
            firstLoadProgress.setVisibility(View.VISIBLE);
        }else {
            if (progressLayout.getVisibility() == View.GONE)
                progressLayout.setVisibility(View.VISIBLE);
        }
        // The page is chosen by offset and pageLimit; with offset 30 the query ends in
        // start=30&limit=10.
        String url = "http://www.photo-api.example/App/BloUsDesApDS/New_services/resent.php?start=" + offset + "&limit=" + pageLimit;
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
                        // The JSON key userId goes to the title; the adapter depends on this
                        // mapping.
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
                        List<SubCategory> tags = new ArrayList<SubCategory>();
                        for (int j=0; j<tagsArray.length(); j++){
                            SubCategory tag = new SubCategory();
                            JSONObject tagObj = tagsArray.getJSONObject(j);
                            tag.setId(tagObj.getString("id"));
                            tag.setSubcategoriesId(tagObj.getString("subcategories_id"));
                            tag.setTitle(tagObj.getString("title"));
                            tags.add(tag);
                        }
                        item.setTags(tags);
                        // Added to the list the adapter shares, but the grid learns of new items
                        // only from the notify after the loop.
                        photos.add(item);
                    }
                    loadingMore =false;
                    adapter.notifyDataSetChanged();
                    loadingState.setEnabled(false);
                    if(progressLayout.getVisibility() == View.VISIBLE)
                        progressLayout.setVisibility(View.GONE);

                    if(firstLoadProgress.getVisibility() == View.VISIBLE)
                        firstLoadProgress.setVisibility(View.GONE);
                    requestInFlight = false;
                } catch (JSONException e) {
                    loadingState.setEnabled(false);
                    e.printStackTrace();
                    // The items read before the bad one stay, so the grid is told of them.
                    adapter.notifyDataSetChanged();
                    if(progressLayout.getVisibility() == View.VISIBLE)
                        progressLayout.setVisibility(View.GONE);

                    if(firstLoadProgress.getVisibility() == View.VISIBLE)
                        firstLoadProgress.setVisibility(View.GONE);
                    requestInFlight = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingState.setEnabled(false);
                if(progressLayout.getVisibility() == View.VISIBLE)
                    progressLayout.setVisibility(View.GONE);

                if(firstLoadProgress.getVisibility() == View.VISIBLE)
                    firstLoadProgress.setVisibility(View.GONE);
                requestInFlight = false;
                // Tapping this panel calls loadRecentPhotos through the listener set in initViews.
                if(noInternetLayout.getVisibility() == View.GONE)
                    noInternetLayout.setVisibility(View.VISIBLE);
            }
        });

        // DefaultRetryPolicy takes the timeout in milliseconds, the retry count and the backoff
        // multiplier; 125000 ms with zero retries gives one attempt that may wait up to 125
        // seconds.
        int socketTimeout = 125000;//125 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Sent on the activity's shared queue, which the requestQueue field holds too.
        BloHomeActivity.getInstance().requestQueue.add(request);
    }
    /**
     * Builds everything from the inflated view and starts the first load; it replaces loadingState
     * and photos, so the adapter made below must come after both.
     */
    private void initViews(View v){
        loadingState = new Toggle();
        loadingState.setEnabled(false);

        photos = new ArrayList<PhotoItem>();
        // A new list pages from its start.
        offset = 0;
        previousTotal = 0;
        waitingForMore = true;

        // Two columns in portrait and four otherwise; the spacing decoration takes its span count
        // from here.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 2);

        } else {
            // In landscape
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 4);
        }

        // These ids must be in blo_fragment_recent; a missing one gives a null view and the
        // listener calls below fail.
        progressLayout = (LinearLayout) v.findViewById(R.id.llProgressBar);
        firstLoadProgress = (GoogleProgressBar) v.findViewById(R.id.google_progress_for_first_time);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvForGridPhotos);
        noInternetLayout = (RelativeLayout) v.findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) v.findViewById(R.id.ivRefreshButton);
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecentPhotos();
            }
        });

        recyclerView.setHasFixedSize(true);

        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager.getSpanCount(), 1, true));
        // The first page is requested before adapter is assigned further down, and its callbacks
        // call adapter.notifyDataSetChanged, so the response must not arrive before this method
        // finishes.
        loadRecentPhotos();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount counts laid-out children, partly visible rows included.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                Log.d("BloRandomFragment", "visibleitemCount: " + visibleItemCount);
                Log.d("BloRandomFragment", "TotalItemCout: " + totalItemCount);
                Log.d("BloRandomFragment", "firstvisible " + firstVisiblePosition);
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
                    loadRecentPhotos();
                    Log.i("Yaeye!", "end called");

                    // Blocks further loads from scrolling until the item count grows past
                    // previousTotal; an empty page never grows it, so scrolling then asks for no
                    // more.
                    waitingForMore = true;

                }
            }
        });
        requestQueue = BloHomeActivity.getInstance().requestQueue;
        // Gets the same photos list and loadingState instance this fragment updates, so changes
        // here reach the grid after a notify.
        adapter = new PhotoGridAdapter(BloHomeActivity.getInstance(), photos, loadingState, true);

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
        View v = inflater.inflate(R.layout.blo_fragment_recent, container, false);

        // Runs each time the view is created, resetting the list and paging and requesting the
        // first page again.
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
