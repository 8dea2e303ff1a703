/*
 * Shows the server's featured categories in a vertical list and fetches them again on demand.
 * initViews wires the views and an adapter that holds the shared AppState.categories list itself,
 * then starts the first load. loadFeaturedImages must only run after that, since it uses the
 * progress bar, the retry layout and the adapter. Each load empties the shared list and sends a
 * GET through the home activity's Volley queue. The response turns each JSON category into a
 * Category with PhotoItem entries, each carrying its SubCategory tags, and then the adapter
 * redraws. A parse or network failure hides the progress bar and shows the retry layout, and
 * tapping that layout runs the load again.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.utility.AppState;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagFragment extends Fragment {

    /**
     * All five views are looked up in initViews, so they are null until onCreateView has run.
     */
    RecyclerView recyclerView;
    /**
     * Built over AppState.categories itself, so it shows whatever that shared list holds at the
     * last notifyDataSetChanged.
     */
    com.bridavan.Blouse.designlatest.adapter.FeaturedAdapter adapter;
    GoogleProgressBar progressBar;
    RelativeLayout noInternetLayout;
    ImageView refreshButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blo_fragment_tag, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rvList);
        progressBar = (GoogleProgressBar) view.findViewById(R.id.google_progress_for_first_time);
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) view.findViewById(R.id.ivRefreshButton);
        // Tapping anywhere on the retry layout starts a fresh load.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFeaturedImages();
            }
        });
        // Takes the application context from the home activity singleton, so that activity must
        // exist before this view is built.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(BloHomeActivity.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(manager);

        adapter = new com.bridavan.Blouse.designlatest.adapter.FeaturedAdapter(AppState.categories);
        // The adapter is wrapped twice, so each row both fades in (inner wrapper) and scales in
        // (outer wrapper); only the outer wrapper is set on the list.
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        // false makes rows animate each time they are bound, not only when they first appear.
        scaleInAnimationAdapter.setFirstOnly(false);

        // Integer division gives a duration of 5.
        scaleInAnimationAdapter.setDuration(500 / 100);
        recyclerView.setAdapter(scaleInAnimationAdapter);
        // The first load runs as soon as the views are wired.
        loadFeaturedImages();

    }

    public void loadFeaturedImages() {
        // A retry starts by hiding the retry layout.
        if (noInternetLayout.getVisibility() == View.VISIBLE) {
            noInternetLayout.setVisibility(View.GONE);
        }
        // The shared list is emptied before the request is sent, so after clear() the isEmpty
        // check always passes and the progress bar is always shown.
        AppState.categories.clear();
        if (AppState.categories.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The URL takes no parameters, so every load fetches the whole featured list.
        StringRequest request = new StringRequest(Request.Method.GET, "http://www.appserver.example/App/BloUsDesApDS/New_services/get_featured.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("BloTagFragment", "Response" + response);

                try {
                    // The body must be a top-level JSON array of categories; anything else throws
                    // and goes to the catch below.
                    JSONArray parentArray = new JSONArray(response);
                    Log.d("Total categories", "" + parentArray.length());

                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject parentObject = parentArray.getJSONObject(i);

                        com.bridavan.Blouse.designlatest.model.Category category = new com.bridavan.Blouse.designlatest.model.Category();
                        // getString throws on a missing key, so any absent field stops parsing at
                        // that point.
                        category.setId(parentObject.getString("id"));
                        category.setName(parentObject.getString("name"));

                        JSONArray array = parentObject.getJSONArray("images");
                        List<com.bridavan.Blouse.designlatest.model.PhotoItem> modelList = new ArrayList<>();

                        for (int q = 0; q < array.length(); q++) {

                            com.bridavan.Blouse.designlatest.model.PhotoItem item = new com.bridavan.Blouse.designlatest.model.PhotoItem();
                            JSONObject imgObject = array.getJSONObject(q);

                            item.setId(imgObject.getString("id"));
                            item.setImageTitle(imgObject.getString("img_title"));
                            item.setUsername(imgObject.getString("username"));
                            item.setDescription(imgObject.getString("description"));
                            item.setImagesOriginal(imgObject.getString("imagesoriginal"));
                            item.setTotalDownload(imgObject.getString("totaldownload"));
                            item.setImageThumb(imgObject.getString("imagethum"));
                            item.setCategoriesId(imgObject.getString("categories_id"));

                            // Each image needs a "Tags" array, even an empty one; a missing key
                            // throws.
                            JSONArray tagJsonArray = imgObject.getJSONArray("Tags");
                            item.setDate(imgObject.getString("date"));
                            item.setUserIcon(imgObject.getString("userIcon"));
                            // The title is filled from the "userId" key.
                            item.setTitle(imgObject.getString("userId"));
                            // getInt throws if "like" is missing or is not a number.
                            item.setLike(imgObject.getInt("like"));
                            Log.d("total tag", "" + tagJsonArray.length());

                            List<com.bridavan.Blouse.designlatest.model.SubCategory> tags = new ArrayList<>();

                            for (int s = 0; s < tagJsonArray.length(); s++) {
                                com.bridavan.Blouse.designlatest.model.SubCategory tag = new com.bridavan.Blouse.designlatest.model.SubCategory();
                                JSONObject tagObject = tagJsonArray.getJSONObject(s);

                                tag.setId(tagObject.getString("id"));
                                tag.setSubcategoriesId(tagObject.getString("subcategories_id"));
                                tag.setTitle(tagObject.getString("name"));
                                tags.add(tag);
                            }

                            item.setTags(tags);
                            modelList.add(item);
                        }

                        category.setImages(modelList);
                        // A category is added only after all its images have parsed, so a
                        // half-read category never reaches the list.
                        AppState.categories.add(category);
                    }

                    // One redraw after all categories are added, not one per category.
                    adapter.notifyDataSetChanged();
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // What was read before the bad part is shown, with the retry view.
                    adapter.notifyDataSetChanged();
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (noInternetLayout.getVisibility() == View.GONE) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network or server error the shared list stays empty from the clear
                // above, and the retry layout takes over.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (noInternetLayout.getVisibility() == View.GONE) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The timeout is 50 * 2500 = 125000 ms with 0 retries, so the backoff multiplier never
        // comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, which lets them change views
        // directly.
        BloHomeActivity.getInstance().requestQueue.add(request);
    }

}
