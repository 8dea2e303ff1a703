/*
 * Shows the photos uploaded by the user whose id is stored in preferences, and opens a detail
 * screen when one is tapped. initViews finds the views, loads the avatar with Glide and builds the
 * grid and adapter over the photos list. It then calls fetchUserPhotos, which sends a Volley GET
 * with that id. On success, parsed models are appended to photos and the adapter is notified. On
 * error, a no-connection panel appears, and tapping it retries the fetch. The empty-state text and
 * the add button are always shown or hidden together.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloUserUplodedView;
import com.bridavan.Blouse.designlatest.adapter.ProfilePhotoAdapter;
import com.bridavan.Blouse.designlatest.model.ProfilePhotoModel;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bridavan.Blouse.designlatest.utility.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    RecyclerView photoGrid;
    public ProfilePhotoAdapter photoAdapter;
    /**
     * Created once in initViews and only appended to afterwards. The adapter reads it, and a tap
     * copies the reference into AppState.profilePhotos.
     */
    List<ProfilePhotoModel> photos;
    private GridLayoutManager layoutManager;
    ImageView addPhotoButton;
    RelativeLayout noInternetLayout;
    TextView noDataText;
    ImageView userIcon;

    public void fetchUserPhotos() {
        // Hidden before each attempt, so a retry from the panel starts hidden; the error listener
        // may show it again.
        if (noInternetLayout.getVisibility() == View.VISIBLE)
            noInternetLayout.setVisibility(View.GONE);
        // Falls back to the literal "not_found" when no id is stored, and that value is still
        // sent.
        String id = BloHomeActivity.getInstance().prefs.getString("user_id", "not_found");
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                "https://www.photo-service.example/App/BloUsDesApDS/New_services/get_user_photo.php?user_id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("ViewImageActivity", response);
                        try {
                            // The body must be a JSON array. Anything else throws JSONException
                            // and goes to the catch below.
                            JSONArray jsonArray = new JSONArray(response);
                            // Each response item becomes one model.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString throws when any of the nine keys is missing, which
                                // ends the loop. Items parsed before that stay in photos. The list
                                // is not cleared first, so a second successful fetch adds to the
                                // earlier items.
                                ProfilePhotoModel photoItem = new ProfilePhotoModel();
                                JSONObject object = jsonArray.getJSONObject(i);
                                photoItem.setUserId(object.getString("user_id"));
                                photoItem.setImgTitle(object.getString("img_title"));
                                photoItem.setDescription(object.getString("description"));
                                photoItem.setImagesOriginal(object.getString("imagesoriginal"));
                                photoItem.setTotalDownload(object.getString("totaldownload"));
                                photoItem.setLike(object.getString("like"));
                                photoItem.setStatus(object.getString("status"));
                                photoItem.setStatusDescription(object.getString("status_desc"));
                                photoItem.setDate(object.getString("date"));
                                photos.add(photoItem);
                            }
                            refreshAdapter();
                            // An empty array leaves the list empty, so the no-data text and the
                            // add button both appear.
                            if (photos.isEmpty()) {
                                noDataText.setVisibility(View.VISIBLE);
                                addPhotoButton.setVisibility(View.VISIBLE);
                            } else {
                                noDataText.setVisibility(View.GONE);
                                addPhotoButton.setVisibility(View.GONE);
                            }
                            Log.d("size of array ", photos.size() + "");

                        } catch (JSONException e) {
                            // Applies the same visibility rule as the success path, based on
                            // whatever photos already holds.
                            if (photos.isEmpty()) {
                                noDataText.setVisibility(View.VISIBLE);
                                addPhotoButton.setVisibility(View.VISIBLE);
                            } else {
                                noDataText.setVisibility(View.GONE);
                                addPhotoButton.setVisibility(View.GONE);
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The panel appears only when nothing has been loaded yet. With photos
                        // already shown, it stays hidden.
                        if (photos.isEmpty())
                            noInternetLayout.setVisibility(View.VISIBLE);
                        else
                            noInternetLayout.setVisibility(View.GONE);
                    }
                }
        );
        // Sets a 125000 ms timeout with 0 retries, so a stalled request reaches the error listener
        // after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(125000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, and both listeners run later on the main thread.
        BloHomeActivity.instance.requestQueue.add(stringRequest);
    }

    /**
     * Handles touches the same way as the favourites grid. Each event over a child goes to the
     * gesture detector. The lift of a single tap calls onItemClick, and a held press calls
     * onItemLongClick. Returning false leaves scrolling and child clicks to RecyclerView.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickCallback callback;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback callback) {
            this.callback = callback;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && callback != null) {
                        callback.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && callback != null && gestureDetector.onTouchEvent(e)){
                callback.onItemClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }


    }

    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void initViews(View view) {
        addPhotoButton = (ImageView) view.findViewById(R.id.ivAddNewPhoto);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the home activity to show the fragment with index 3.
                BloHomeActivity.getInstance().showFragment(3);
            }
        });
        userIcon = (ImageView) view.findViewById(R.id.ivUserIcon);
        photoGrid = (RecyclerView) view.findViewById(R.id.rvForGridPhotos);
        photos = new ArrayList<ProfilePhotoModel>();
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.rlNoInternetConnection);
        noInternetLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchUserPhotos();
                    }
                }
        );
        // Uses the stored photo_url, or a fixed default image when none is saved.
        Glide.with(BloHomeActivity.getInstance()).load(BloHomeActivity.getInstance().prefs.getString("photo_url", "http://photo-service.example/media/production/photo/defoult.png")).into(userIcon);
        // Portrait gives 2 columns. Any other orientation gives 4.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 2);
        } else {
            layoutManager = new GridLayoutManager(BloHomeActivity.getInstance(), 4);
        }
        photoGrid.setHasFixedSize(true);
        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);
        layoutManager.setSmoothScrollbarEnabled(true);
        photoGrid.setLayoutManager(layoutManager);
        photoGrid.addItemDecoration(new GridSpacingDecoration(layoutManager.getSpanCount(), 1, true));
        // Must exist before fetchUserPhotos runs, because the success callback calls
        // refreshAdapter.
        photoAdapter = new ProfilePhotoAdapter(BloHomeActivity.getInstance(), photos);
        fetchUserPhotos();
        photoGrid.setAdapter(photoAdapter);
        // Assigned after the request is queued. The response callbacks run later on the main
        // thread, so by then this field is set.
        noDataText = (TextView) view.findViewById(R.id.tvNoDataFoundProfile);
        photoGrid.addOnItemTouchListener(new RecyclerItemClickListener(BloHomeActivity.getInstance().getApplicationContext(), photoGrid, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the whole list to the next screen through AppState rather than through
                // the intent.
                AppState.profilePhotos = photos;
                // Each grid item must contain this view as a SimpleDraweeView, or the cast fails.
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.ivPhotoSimpleDraweeView);
                Intent intent = new Intent(BloHomeActivity.getInstance(), BloUserUplodedView.class);
                // getLocationOnScreen fills x then y. For example, an image drawn at 40,300 sends
                // left=40 and top=300, along with its width and height.
                int[] screenLocation = new int[2];
                imageView.getLocationOnScreen(screenLocation);
                intent.putExtra("left", screenLocation[0]);
                intent.putExtra("top", screenLocation[1]);
                intent.putExtra("width", imageView.getWidth());
                intent.putExtra("height", imageView.getHeight());
                intent.putExtra("position", position);
                intent.putExtra("recent", true);
                BloHomeActivity.getInstance().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Called from the success callback after new models are appended, so the grid shows them.
     */
    public void refreshAdapter() {
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blo_fragment_profile, container, false);
        initViews(view);
        return view;
    }
}
