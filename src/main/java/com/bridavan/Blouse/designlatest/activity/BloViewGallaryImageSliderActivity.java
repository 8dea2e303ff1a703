/*
 * Shows gallery images in a swipeable pager that opens at the page given by the position extra,
 * and lets the user share an image or set it as wallpaper. Setting a wallpaper takes three steps:
 * cropImage opens the cropper locked to the screen's aspect ratio, onActivityResult receives the
 * cropped file, and setAsWallpaper scales it to the screen and applies it. The adapter and
 * instance are static, so refreshAdapter and sharePhoto can be reached through the class, and both
 * depend on onCreate having run.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.application.BloMyApplication;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.viewpager.transformer.TargetViewTransformer;

import java.io.File;
import java.io.IOException;

public class BloViewGallaryImageSliderActivity extends AppCompatActivity {

    private ViewPager viewPager;
    public static ImagePagerAdapter adapter;
    public int position;
    public static BloViewGallaryImageSliderActivity instance;
    private Tracker tracker;

    /**
     * Lets other code refresh the pager through the class. adapter is assigned in onCreate, so an
     * activity must have been created first.
     */
    public static void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void setAsWallpaper(String imagePath) {
        // Decodes the cropped file at full size with default options before it is scaled.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Scaled to the exact screen size. cropImage runs first and lets the user pick a region
        // of the screen's shape only, so the picture keeps its proportions.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        try {
            myWallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // Only a failure while setting the wallpaper reaches this toast; success gives no
            // message.
            Toast.makeText(this, "Failed, please try again", Toast.LENGTH_LONG).show();
        }
    }

    public void sharePhoto(String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        File media = new File(imagePath);
        Uri uri = Uri.parse(imagePath);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
        BloViewGallaryImageSliderActivity.instance.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public void cropImage(String imagePath) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // For a 1080 by 1920 screen the cropper is locked to 1080:1920, so a 540 by 960 crop is
        // later scaled by exactly 2 in each direction in setAsWallpaper.
        int width = displayMetrics.widthPixels;
        Uri uri = Uri.fromFile(new File(imagePath));
        CropImage.activity(uri)
                .setActivityTitle("set as wallpaper")
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(width, height)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the cropper's result is handled. A successful crop becomes the wallpaper, and an
        // error is told to the user.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // On success the path of the returned URI is the file that setAsWallpaper decodes. A
            // cancelled crop matches neither branch, so nothing happens.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                setAsWallpaper(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Failed, please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_view_gallary_image_slider);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(" ");
        toolbar.bringToFront();
        setSupportActionBar(toolbar);

        tracker = ((BloMyApplication) getApplication()).getTracker();
        // instance is set before the pager is built, so sharePhoto can start activities through it
        // as soon as pages show.
        instance = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adapter = new ImagePagerAdapter(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, new TargetViewTransformer(R.id.imageView));
        // setCurrentItem comes after setAdapter so that the requested page exists when the pager
        // jumps to it.
        this.position = getIntent().getExtras().getInt("position");
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Log.i("coming", "comming");

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

}
