/*
 * Covers screens that work from the device alone: the favourites list stored by FavouriteDbHelper,
 * the gallery of downloaded files with its slider's delete and set-as-wallpaper through the
 * cropper, and settings showing the version, update offer, cache size and cache clearing. It also
 * tests the static size formatter, recursive delete, and the database's favourites, tags and likes
 * directly. Screen tests open their screen from the home options menu, then run the main looper
 * before looking views up.
 */
package com.bridavan.Blouse.designlatest;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloViewGallaryImageSliderActivity;
import com.bridavan.Blouse.designlatest.fragment.AppSettingsFragment;
import com.bridavan.Blouse.designlatest.fragment.GalleryFragment;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.SubCategory;
import com.bridavan.Blouse.designlatest.storage.FavouriteDbHelper;
import com.bridavan.Blouse.designlatest.utility.AppState;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalJobsTest extends AppTestCase {

    @Test
    public void favouritesListWhatIsStoredAndSayWhenNothingIs() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        PhotoItem photo = photo("7", "Asha", "Silk");
        // The favourite is stored before the menu opens, so the list's first load finds it.
        new FavouriteDbHelper(home).addFavourite(photo);
        shadowOf(home).clickMenuItem(R.id.action_favorite);
        // Running the main looper lets the menu's screen change take effect, so the list and label
        // below exist.
        idle();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rvFaviriteList);
        TextView noData = (TextView) home.findViewById(R.id.tvNodataFounds);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Asha", text(list.getChildAt(0), R.id.tvUserName));
        assertEquals(View.GONE, noData.getVisibility());

        new FavouriteDbHelper(home).removeFavourite(photo);
        // Removing from the database alone does not change the shown list; the refresh button
        // reloads it.
        home.findViewById(R.id.ivRefreshButton).performClick();
        waitUntil(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // With nothing stored, the list is empty and the label shows this message.
        assertEquals("No favourites yet", noData.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI (the cropper) decodes only in native graphics
    public void galleryListsDownloadsAndItsSliderDeletesAndSetsTheWallpaper() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        // The folder is the one the gallery reads: external storage when mounted, otherwise the
        // app's files directory, under the app title.
        File folder = new File(GalleryFragment.isExternalStorageMounted()
                ? Environment.getExternalStorageDirectory() : home.getFilesDir(), AppState.appTitle);
        folder.mkdirs();
        for (String name : new String[]{"cat_1.png", "design_1.png"}) {
            // The stub.photos system property names the folder of sample images copied in.
            Files.copy(new File(System.getProperty("stub.photos"), name).toPath(), new File(folder, name).toPath());
        }
        shadowOf(home).clickMenuItem(R.id.action_gallery);
        idle();
        final GridView grid = (GridView) home.findViewById(R.id.gridview);
        waitUntil(() -> grid.getChildCount() == 2);
        List<String> names = new ArrayList<>(GalleryFragment.imageNames);
        // The order of imageNames is not asserted, so a sorted copy is compared.
        names.sort(null);
        assertEquals("[cat_1.png, design_1.png]", names.toString());

        // Tapping the second cell opens the slider on that same image, index 1. Its path is kept
        // to check the deletion later.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        final BloViewGallaryImageSliderActivity slider = (BloViewGallaryImageSliderActivity) next(home);
        final ViewPager pager = (ViewPager) slider.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        String shown = GalleryFragment.imagePaths.get(1);

        // Set as wallpaper: through the cropper and back
        waitUntil(() -> currentPage(pager) != null);
        currentPage(pager).findViewById(R.id.btnGallarySetAsWallPaper).performClick();
        // Set as wallpaper starts the cropper for a result. The test launches the cropper itself
        // with that intent, taps its Crop button, and hands the result back to the slider.
        ShadowActivity.IntentForResult crop = shadowOf(slider).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = launch(CropImageActivity.class, crop.intent);
        assertEquals("set as wallpaper", cropper.getTitle().toString());
        for (Button button : all(cropper.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals("Crop")) {
                button.performClick();
            }
        }
        assertTrue(cropper.isFinishing());
        shadowOf(slider).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(slider)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        // The wallpaper set from the crop is as wide as the display.
        assertEquals(slider.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());

        // Delete removes the shown file, from the folder and the lists
        currentPage(pager).findViewById(R.id.btnGallaryDelete).performClick();
        idle();
        // Deleting shows a toast, removes the file, and leaves one entry in the folder, the grid
        // adapter and the pager adapter alike.
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(shown).exists());
        assertEquals(1, folder.list().length);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void settingsShowVersionCacheSizeClearTheCacheAndOfferTheUpdate() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        // A stored version of 2, above the app's version code 1, is what should make settings show
        // the update offer.
        home.prefs.edit().putInt("version", 2).commit();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        idle();
        // What the browse tabs fetched at start is cached by then
        waitUntil(() -> inFlight(home.requestQueue) == 0);
        View screen = home.findViewById(R.id.content_frame);
        assertEquals("Version name: 1.0", text(screen, R.id.tvSettingsVersionName));
        assertEquals("Version code: 1", text(screen, R.id.tvSettingsVersionCode));
        assertEquals("New Update Avalable", text(screen, R.id.tvUpdateMessage));
        screen.findViewById(R.id.btnUpdate).performClick();
        // The update button opens the store page of this package.
        assertEquals("market://details?id=com.bridavan.Blouse.designlatest",
                shadowOf(home).getNextStartedActivity().getDataString());

        // A 1536-byte file under pictures/small tests clearing nested folders.
        File cached = write(new File(home.getCacheDir(), "pictures/small/tile.bin"), 1536);
        screen.findViewById(R.id.llClearCache).performClick();
        assertEquals("Cache Clear Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        screen.findViewById(R.id.llCheckCacheSize).performClick();
        // After clearing, the cache size is 0 and reads "0 Bytes".
        assertEquals("0 Bytes", ShadowToast.getTextOfLatestToast());

        write(new File(home.getCacheDir(), "pictures/tile.bin"), 1536);
        screen.findViewById(R.id.llCheckCacheSize).performClick();
        // 1536 bytes is 1536 / 1024 = 1.5 kB.
        assertEquals("1.5 kB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatSizeUnitsAndDeleteRecursive() throws Exception {
        assertEquals("0 Bytes", AppSettingsFragment.formatSize(0));
        // Units step by 1024, so 1023 stays in bytes, shown with a grouping comma.
        assertEquals("1,023 Bytes", AppSettingsFragment.formatSize(1023));
        assertEquals("1 kB", AppSettingsFragment.formatSize(1024));
        assertEquals("1.5 kB", AppSettingsFragment.formatSize(1536));
        assertEquals("1 MB", AppSettingsFragment.formatSize(1L << 20));
        assertEquals("1 GB", AppSettingsFragment.formatSize(1L << 30));
        // 5 << 39 is 5 * 2^39 = 2.5 * 2^40, which is 2.5 TB.
        assertEquals("2.5 TB", AppSettingsFragment.formatSize(5L << 39));

        File root = Files.createTempDirectory("tree").toFile();
        write(new File(root, "a/b/c.bin"), 10);
        write(new File(root, "a/d.bin"), 10);
        new File(root, "a/empty").mkdirs();
        // True for a tree holding files and an empty folder. A second call on the now missing path
        // returns false.
        assertTrue(new AppSettingsFragment().deleteRecursive(new File(root, "a")));
        assertEquals(0, root.list().length);
        assertFalse(new AppSettingsFragment().deleteRecursive(new File(root, "a")));
    }

    @Test
    public void favouriteDbKeepsPhotosWithTheirTagsAndLikes() throws Exception {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        FavouriteDbHelper db = new FavouriteDbHelper(home);
        // Photo 7 has two tags and photo 9 one, so tags are checked per photo below.
        assertTrue(db.addFavourite(photo("7", "Asha", "Silk", "Bridal")));
        assertTrue(db.addFavourite(photo("9", "Ravi", "Cotton")));
        List<PhotoItem> stored = db.getFavourites();
        assertEquals(2, stored.size());
        PhotoItem first = stored.get(0);
        assertEquals("7", first.getId());
        assertEquals("Asha", first.getUsername());
        assertEquals(12, first.getLike());
        // Made by the photo() helper as "2024-01-0" plus the id 7.
        assertEquals("2024-01-07", first.getDate());
        assertEquals(2, first.getTags().size());
        assertEquals("Bridal", first.getTags().get(1).getTitle());
        assertTrue(db.isFavourite("7"));

        assertTrue(db.removeFavourite(first));
        assertFalse(db.isFavourite("7"));
        // Removing a favourite also deletes its rows in the tag table.
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM tag WHERE subcategories_id=?", new String[]{"7"}).getCount());
        stored = db.getFavourites();
        assertEquals(1, stored.size());
        assertEquals("Cotton", stored.get(0).getTags().get(0).getTitle());

        // Likes are kept per id apart from favourites: liking 7 leaves 9 unliked.
        assertFalse(db.isLiked("7"));
        assertTrue(db.addLike("7"));
        assertTrue(db.isLiked("7"));
        assertFalse(db.isLiked("9"));
        assertTrue(db.removeLike("7"));
        assertFalse(db.isLiked("7"));
    }

    /**
     * Each tag gets ids 1, 2 and so on in argument order, and is linked to the photo through
     * subcategoriesId set to the photo's id.
     */
    private static PhotoItem photo(String id, String username, String... tags) {
        PhotoItem photo = new PhotoItem();
        photo.setId(id);
        photo.setUsername(username);
        photo.setTitle("title " + id);
        photo.setTotalDownload("3");
        photo.setLike(12);
        photo.setDate("2024-01-0" + id);
        List<SubCategory> list = new ArrayList<>();
        for (int i = 0; i < tags.length; i++) {
            SubCategory tag = new SubCategory();
            tag.setId("" + (i + 1));
            tag.setSubcategoriesId(id);
            tag.setTitle(tags[i]);
            list.add(tag);
        }
        photo.setTags(list);
        return photo;
    }

    /** The page the slider shows, once laid out. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the laid-out child whose left edge equals the pager's scroll
            // position. Width 0 excludes pages not yet laid out.
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }

    private static int inFlight(RequestQueue queue) {
        final int[] count = {0};
        // The filter counts each request on the queue and returns false, so nothing is cancelled.
        queue.cancelAll(request -> {
            count[0]++;
            return false;
        });
        return count[0];
    }

    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero-filled bytes give the file exactly this size for the cache-size checks.
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
