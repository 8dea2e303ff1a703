/*
 * Shows categories fetched from a backend as JSON in a vertical RecyclerView with entry animations
 * and opens BloCategoriesListActivity for a tapped entry. initViews creates the shared categories
 * list, starts loadCategories and binds an adapter to that same list; the response later appends
 * parsed items and notifies the adapter. A failed request swaps the list for a no-internet panel,
 * and tapping that panel calls loadCategories again, which swaps the views back before retrying.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.content.Intent;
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
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloCategoriesListActivity;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.adapter.CategoriesAdapter;
import com.bridavan.Blouse.designlatest.model.GalleryItem;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bridavan.Blouse.designlatest.fragment.RecentPhotosFragment.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {

    RecyclerView recyclerView;
    CategoriesAdapter adapter;
    List<GalleryItem> categories;
    RelativeLayout noInternetLayout;
    ImageView refreshButton;

    private void initViews(View v) {
        // Must exist before loadCategories, because the response listener appends to this field
        // and the adapter wraps the same instance.
        categories = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        noInternetLayout = (RelativeLayout) v.findViewById(R.id.rlNoInternetConnection);
        refreshButton = (ImageView) v.findViewById(R.id.ivRefreshButton);
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("hello sam", "click");
                loadCategories();
            }
        });
        // The request is asynchronous, so the adapter below is in place before any response
        // arrives.
        loadCategories();
        adapter = new CategoriesAdapter(categories);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        BloHomeActivity.getInstance().fab.attachToRecyclerView(recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BloHomeActivity.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Replaces the plain adapter set above: items fade in through AlphaInAnimationAdapter,
        // wrapped by ScaleInAnimationAdapter; setFirstOnly(false) animates every bind, not just
        // the first appearance, each over 120 ms.
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        scaleInAnimationAdapter.setFirstOnly(false);
        scaleInAnimationAdapter.setDuration(120);
        recyclerView.setAdapter(scaleInAnimationAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(BloHomeActivity.getInstance(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes categories, so the list itself is handed over through
                // AppState.galleryItems and only the index goes in the intent.
                AppState.galleryItems = categories;
                Intent intent = new Intent(BloHomeActivity.getInstance(), BloCategoriesListActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    public void loadCategories() {

        // On a retry the list is shown again before the request starts, so the error listener's
        // visibility check can fire once more.
        if (noInternetLayout.getVisibility() == View.VISIBLE) {
            noInternetLayout.setVisibility(View.GONE);
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.backend-host.example/App/BloUsDesApDS/New_services/get_categories_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseCategories(response);
                    }

                    // Expects a JSON array of objects carrying all seven keys read below;
                    // getString throws JSONException on a missing key, ending the loop with
                    // earlier items already added.
                    private void parseCategories(String response) {
                        Log.d("response", response);
                        try {
                            JSONArray jsonResult = new JSONArray(response);
                            Log.d("Total categories", jsonResult.length() + "");
                            for (int i = 0; i < jsonResult.length(); i++) {
                                JSONObject jsonObject = jsonResult.getJSONObject(i);
                                GalleryItem galleryItem = new GalleryItem();
                                galleryItem.setId(jsonObject.getString("id"));
                                galleryItem.setTitle(jsonObject.getString("title"));
                                galleryItem.setImages(jsonObject.getString("images"));
                                galleryItem.setDate(jsonObject.getString("date"));
                                galleryItem.setNumberRecord(jsonObject.getString("number_record"));
                                galleryItem.setHighImage(jsonObject.getString("high_image"));
                                galleryItem.setLabel(jsonObject.getString("new_cat"));
                                // Items are appended without clearing categories, so each
                                // successful call adds to what earlier loads put there.
                                categories.add(galleryItem);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Notifying on the failure path too displays the items added before
                            // the bad entry.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The swap happens only while the list is visible, so a repeated failure leaves
                // the panel as it is.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Waits up to 125 seconds with zero retries; the backoff multiplier has no effect
        // without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(125000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, which lets them touch views directly.
        BloHomeActivity.getInstance().requestQueue.add(stringRequest);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.blo_fragment_categories, container, false);
        initViews(v);
        return v;
    }

    /**
     * Narrows RecentPhotosFragment.OnItemClickListener to the two callbacks passed to
     * RecyclerItemClickListener above; long presses do nothing here.
     */
    public interface ItemClickListener extends RecentPhotosFragment.OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
