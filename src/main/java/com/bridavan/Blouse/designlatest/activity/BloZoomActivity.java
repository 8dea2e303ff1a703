/*
 * Full-screen zoom viewer that loads the image at the "url" Intent extra with Glide into a gesture
 * view. It enables zoom, pan, double tap and rotation on that view, and its toolbar only navigates
 * back.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.application.BloMyApplication;

public class BloZoomActivity extends AppCompatActivity {
    private Tracker tracker;
    private void setupZoomImage() {
        GestureImageView gestureImageView = (GestureImageView) findViewById(R.id.ivGestureImageView);
        String imageUrl = getIntent().getStringExtra("url");
        // The placeholder animation shows until Glide finishes loading the URL.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.progress_animation).into(gestureImageView);
        Settings imageSetting = gestureImageView.getController().getSettings();
        // The setters return the same Settings object, so they chain. Zoom is capped at 10x, with
        // a 5x overzoom factor and 5 units of overscroll on each axis, and the image is centered.
        imageSetting.setMaxZoom(10f).setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(true)
                .setOverscrollDistance(5f, 5f)
                .setOverzoomFactor(5f)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.OUTSIDE)
                .setGravity(Gravity.CENTER);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_blouse_zoom);
        Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar);
        // Cleared before setSupportActionBar so no title text appears over the image.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Obtain the Tracker instance.
        tracker = ((BloMyApplication)getApplication()).getTracker();
        // Keeps the toolbar drawn above its siblings, such as the zoomable image.
        toolbar.bringToFront();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupZoomImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handled as a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }


}
