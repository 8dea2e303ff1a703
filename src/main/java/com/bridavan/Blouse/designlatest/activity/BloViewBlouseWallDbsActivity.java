/*
 * Pages through AppState.photoItems in a ViewPager, opening at the "position" extra. It offers
 * actions that take a photo and its button. toggleFavorite and toggleLike flip a record in the
 * FavouriteDbHelper store and then repaint the button from the store's state after the change.
 * handleAction loads the full image with Glide; when the bitmap arrives it shares it from a cache
 * folder, saves it to a public or private folder, or sets it as the wallpaper. AppState.photoItems
 * must be filled before this screen starts, because onCreate builds the adapter from it.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.adapter.BlouseDetailPagerAdapter;
import com.bridavan.Blouse.designlatest.fragment.GalleryFragment;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.storage.FavouriteDbHelper;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo detail pager over AppState.photoItems, with favourite, like, share, download and wallpaper.
 */
public class BloViewBlouseWallDbsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; if several of these screens are open, it holds the newest one.
     */
    public static BloViewBlouseWallDbsActivity instance;
    /**
     * The "recent" extra: only the Recent list runs the adapter's ad-interval rule.
     */
    public boolean adsEnabled;
    /**
     * Opened in onCreate; every toggle reads and writes through it.
     */
    FavouriteDbHelper favoriteStore;

    public static BloViewBlouseWallDbsActivity getInstance() {
        return instance;
    }

    /**
     * Adds the photo to the favourites or removes it, then draws the button as the adapter does.
     */
    public void toggleFavorite(PhotoItem photo, FloatingActionButton button) {
        // The state is read again after the change rather than inverted locally, so the button
        // matches what the store reports. Tint #105778 marks the on state and #ffffff the off
        // state.
        if (favoriteStore.isFavourite(photo.getId())) {
            favoriteStore.removeFavourite(photo);
        } else {
            favoriteStore.addFavourite(photo);
        }
        if (favoriteStore.isFavourite(photo.getId())) {
            button.setImageResource(R.mipmap.ic_favirite);
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#105778")));
        } else {
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
            button.setImageResource(R.mipmap.ic_not_favirite);
        }
    }

    /**
     * Same flip-then-reread pattern as toggleFavorite, but the store is called with the id alone,
     * never the whole photo.
     */
    public void toggleLike(PhotoItem photo, FloatingActionButton button) {
        if (favoriteStore.isLiked(photo.getId())) {
            favoriteStore.removeLike(photo.getId());
        } else {
            favoriteStore.addLike(photo.getId());
        }
        if (favoriteStore.isLiked(photo.getId())) {
            button.setImageResource(R.mipmap.ic_thumb_white);
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#105778")));
        } else {
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
            button.setImageResource(R.mipmap.ic_thumb);
        }
    }

    /**
     * Fetches the full image off the main thread, then runs "share", "download" or
     * "setWallpaper" on it. Downloads go to the folder GalleryFragment lists.
     */
    public void handleAction(final PhotoItem photo, final String action) {
        // The image file name is appended to a fixed photo path. Both callbacks below run later,
        // once Glide finishes.
        Glide.with(this).load("http://www.photohost.example/App/BloUsDesApDS/photo/" + photo.getImagesOriginal())
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                try {
                    // Exact, case-sensitive match. Any other action string still loads the image
                    // and then does nothing.
                    if (action.equals("share")) {
                        // Prefers the external cache and falls back to the internal cache when
                        // getExternalCacheDir returns null, which it does when external storage is
                        // unavailable.
                        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
                        // Named after the photo id, so sharing the same photo again overwrites the
                        // earlier file; id 42 always writes 42.jpg.
                        File file = saveJpeg(bitmap, cacheDir, photo.getId() + ".jpg");
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                    } else if (action.equals("download")) {
                        String basePath;
                        // With storage mounted, the folder is created at the external root as
                        // "<external root>/Blouse Designs"; otherwise it goes under the app's
                        // private files directory.
                        if (GalleryFragment.isExternalStorageMounted()) {
                            basePath = Environment.getExternalStorageDirectory().toString();
                        } else {
                            basePath = getFilesDir().toString();
                        }
                        saveJpeg(bitmap, new File(basePath, AppState.appTitle), photo.getId() + ".jpg");
                        Toast.makeText(BloViewBlouseWallDbsActivity.this, "Image saved to " + AppState.appTitle,
                                Toast.LENGTH_LONG).show();
                    } else if (action.equals("setWallpaper")) {
                        WallpaperManager.getInstance(BloViewBlouseWallDbsActivity.this).setBitmap(bitmap);
                        Toast.makeText(BloViewBlouseWallDbsActivity.this, "Wallpaper set", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // Any IOException from writing the file or setting the wallpaper ends in this
                    // toast; other exception types are not caught here.
                    Toast.makeText(BloViewBlouseWallDbsActivity.this, "Failed, please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Toast.makeText(BloViewBlouseWallDbsActivity.this, "Image could not be loaded", Toast.LENGTH_LONG).show();
            }
        });
    }

    private File saveJpeg(Bitmap bitmap, File folder, String name) throws IOException {
        // The mkdirs result is not checked, so a folder that could not be created surfaces as the
        // IOException from FileOutputStream. The method writes a JPEG at quality 100, the highest,
        // and returns the file.
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_view_blouse_wall);
        // Set before the pager builds pages: the adapter reads both through getInstance().
        instance = this;
        // Defaults to false when the extra is absent.
        adsEnabled = getIntent().getBooleanExtra("recent", false);
        favoriteStore = new FavouriteDbHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // Built from the static list, which the screen that opens this one must set.
        viewPager.setAdapter(new BlouseDetailPagerAdapter(this, AppState.photoItems));
        // Opens on page 0 when no position extra is given.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
