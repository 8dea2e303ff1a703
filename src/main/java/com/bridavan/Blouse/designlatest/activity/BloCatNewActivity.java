/*
 * Shows an exit prompt that fills three grids with random picks from the local image store: six
 * items in three columns, four in four columns and ten in a single column, each grid with its own
 * adapter. The back key is swallowed, so the prompt is left through its buttons: yes closes it, no
 * opens BloHomeActivity and then closes it, and rate us opens the app's store page.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.adapter.AdsAdapter;
import com.bridavan.Blouse.designlatest.adapter.AltAdsAdapter;
import com.bridavan.Blouse.designlatest.adapter.ImageAdapter;
import com.bridavan.Blouse.designlatest.storage.PersonsDbHelper;
import com.bridavan.Blouse.designlatest.model.ImageAsset;

import java.util.List;

public class BloCatNewActivity extends AppCompatActivity {

    PersonsDbHelper dataSource;
    private static String templateKey = "tem123";
    /**
     * Set to the running activity in onCreate and not cleared here, so getInstance returns null
     * until the first onCreate has run.
     */
    public static BloCatNewActivity instance ;

    public static BloCatNewActivity getInstance() {
        return instance;
    }

    /**
     * The empty body keeps the default back behaviour from running, so the back key does nothing
     * on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_more_app);

        instance = this;
        // ensureDatabase runs before any of the random-image queries below, which all read through
        // this helper.
        dataSource = new PersonsDbHelper(this);
        dataSource.ensureDatabase();

        Toast.makeText(getApplicationContext(), dataSource.getRandomSixImages().size()+"", Toast.LENGTH_LONG);
        Log.d("ArreSize", dataSource.getRandomSixImages().size()+"");

        //Showing six images
        final List<ImageAsset> six = dataSource.getRandomSixImages();
        // Three columns for six items gives two full rows; nested scrolling is turned off so this
        // list does not take part in nested scrolling with its parent.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BloCatNewActivity.this, 3);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new AdsAdapter(BloCatNewActivity.this, six));



        //Showing alternative ads
        final List<ImageAsset> four = dataSource.getRandomFourImages();


        // Four columns for four items puts them all on one row.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(BloCatNewActivity.this, 4);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager2);
        recyclerView.setAdapter(new AltAdsAdapter(BloCatNewActivity.this, four));


        //Showing other images.
        final List<ImageAsset> tenImages = dataSource.getRandomTenImages();
        // One column lays the ten items out as a vertical list; unlike the two grids above, nested
        // scrolling stays at its default here.
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(BloCatNewActivity.this, 1);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager3);
        recyclerView.setAdapter(new ImageAdapter(BloCatNewActivity.this, tenImages));

        TextView yes = (TextView) findViewById(R.id.tvyes);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView no = (TextView) findViewById(R.id.tvno);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing after starting the home activity removes this prompt from the back
                // stack, so back from home does not return here.
                Intent intent = new Intent(BloCatNewActivity.this,BloHomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        TextView rateus = (TextView) findViewById(R.id.tvrateus);
        rateus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rateApp();
            }
        });


    }

    /**
     * Tries the store app's market scheme first; when no activity can handle it,
     * ActivityNotFoundException is caught and the same package's store page is opened as a web
     * address instead. The flags keep the store screen out of history once it is left and open it
     * as a separate document task.
     */
    private void rateApp(){
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

}
