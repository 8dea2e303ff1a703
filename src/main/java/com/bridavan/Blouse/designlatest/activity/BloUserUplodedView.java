/*
 * Shows AppState.profilePhotos full screen in a swipeable pager, opening at the position passed in
 * the intent. On first creation it reads the tapped thumbnail's screen bounds from the extras and,
 * just before the first draw, scales and moves the pager from those bounds to full size while a
 * black background fades in. The activity keeps a static reference to itself and to the pager.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.adapter.PhotoStatusPagerAdapter;
import com.bridavan.Blouse.designlatest.application.BloMyApplication;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.pager.transformer.ImagePageTransformer;

public class BloUserUplodedView extends AppCompatActivity {
    public static BloUserUplodedView instance;
    static ViewPager pager;
    PhotoStatusPagerAdapter adapter;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * deltaX, deltaY, startScaleX and startScaleY are computed in the pre-draw listener and
     * consumed by runEnterAnimation.
     */
    private int deltaY;
    private int deltaX;
    private float startScaleX;
    private float startScaleY;
    private ColorDrawable backgroundDrawable;
    private Tracker tracker;

    int currentPosition = 0;
    RequestQueue requestQueue;


    private void setupViewPager(Bundle savedInstanceState) {
        pager = (ViewPager) findViewById(R.id.pager_for_view);
        requestQueue = Volley.newRequestQueue(this);
       // The extras must be present; any missing bound key reads as 0.
       Bundle extras= getIntent().getExtras();
        top = extras.getInt("top");
        left = extras.getInt("left");
        width = extras.getInt("width");
        height = extras.getInt("height");
        currentPosition = getIntent().getIntExtra("position", 0);
        backgroundDrawable = new ColorDrawable(Color.BLACK);
        // The screen's background, which the enter animation fades in.
        ((View) pager.getParent()).setBackground(backgroundDrawable);

        instance=this;
        adapter = new PhotoStatusPagerAdapter(BloUserUplodedView.this,AppState.profilePhotos);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
        // The transformer is given the id of the image view inside each page.
        pager.setPageTransformer(false, new ImagePageTransformer(R.id.ivPhotoSimpleDraweeView));

        // Only a fresh start animates; after recreation the pager simply appears at full size.
        if (savedInstanceState == null) {
            pager.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the measurement and animation run once. Returning
                            // true lets this frame draw.
                            pager.getViewTreeObserver().removeOnPreDrawListener(this);

                            // Figure out where the thumbnail and full size versions are, relative
                            // to the screen and each other
                            int[] screenLocation = new int[2];
                            pager.getLocationOnScreen(screenLocation);
                            // Example: a thumbnail at x 40 with the pager at x 0 gives deltaX 40,
                            // so the pager starts shifted 40 pixels right.
                            deltaX = left - screenLocation[0];
                            deltaY = top - screenLocation[1];

                            // Scale factors to make the large version the same size as the thumbnail
                            startScaleX = (float) width / pager.getWidth();
                            // Example: a 240-pixel-tall thumbnail over a 1280-pixel pager gives a
                            // start scale of 0.1875.
                            startScaleY = (float) height / pager.getHeight();
                            runEnterAnimation();

                            return true;
                        }
                    });
        }

    }

    public void runEnterAnimation(){
        // A top-left pivot makes the scaled pager's corner land exactly on the translated
        // thumbnail corner.
        pager.setPivotX(0);
        pager.setPivotY(0);
        pager.setScaleX(startScaleX);
        pager.setScaleY(startScaleY);
        pager.setTranslationX(deltaX);
        pager.setTranslationY(deltaY);


        // The view's property animator starts on its own, so no start call follows. It runs for
        // 500 ms back to scale 1 and no offset.
        pager.animate().setDuration(500).
                scaleX(1).scaleY(1).
                translationX(0).translationY(0).
                setInterpolator(new DecelerateInterpolator());

        // Fade in the black background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
        // 500 ms matches the pager animation, so the zoom and the fade end together.
        bgAnim.setDuration(500);
        bgAnim.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_content_user_uploded_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tracker = ((BloMyApplication) getApplication()).getTracker();
        toolbar.bringToFront();
        setupViewPager(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Stops the queue that setupViewPager created.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
