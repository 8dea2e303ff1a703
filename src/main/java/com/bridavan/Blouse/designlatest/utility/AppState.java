package com.bridavan.Blouse.designlatest.utility;

import com.bridavan.Blouse.designlatest.model.Category;
import com.bridavan.Blouse.designlatest.model.GalleryItem;
import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.ProfilePhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State the screens hand to each other: the lists a screen opens with, the last browse tab and
 * search query, and the names of the preferences file and the downloads folder.
 */
public class AppState {

    // Name of the SharedPreferences file.
    public static final String appTag = "BlouseDesignPrefs";
    // Name of the folder downloaded images are saved in.
    public static final String appTitle = "Blouse Designs";

    /**
     * All of these are static, so they are lost when the process ends and must be set again by the
     * screen that opens the next.
     */
    public static int page;
    public static String query;
    /**
     * Null until a screen sets it; the detail pager reads it directly.
     */
    public static List<PhotoItem> photoItems;
    public static List<GalleryItem> galleryItems;
    public static List<ProfilePhotoModel> profilePhotos;
    // Exists from the start: it is cleared and its size read before anything is loaded.
    public static List<Category> categories = new ArrayList<>();
}
