/*
 * Keeps favourite photos, their tags and liked photo ids in a local SQLite database with three
 * tables made by onCreate. A favourite is one favourite row plus one tag row per tag, linked by
 * storing the photo id in the tag's subcategories_id; addFavourite writes both, getFavourites
 * rebuilds each PhotoItem with its tags, and removeFavourite deletes both. Likes are separate
 * like_image rows keyed by the same id. Any version change drops all three tables, so stored
 * favourites and likes are lost on upgrade.
 */
package com.bridavan.Blouse.designlatest.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bridavan.Blouse.designlatest.model.PhotoItem;
import com.bridavan.Blouse.designlatest.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class FavouriteDbHelper extends SQLiteOpenHelper {

    public FavouriteDbHelper(Context context) {
        // Opening a file whose stored version is below 3 runs onUpgrade.
        super(context, "Dj Blouse Design", null, 3);
    }

    /**
     * With no ORDER BY the row order is whatever SQLite returns; an empty table skips the loop and
     * yields an empty list.
     */
    public List<PhotoItem> getFavourites() {
        List<PhotoItem> photoItems = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        String select_query = "SELECT  * FROM favourite";

        Cursor cursor = sqLiteDatabase.rawQuery(select_query, null);
        Log.d("size of cursor", cursor.getCount() + "");
        if (cursor.moveToFirst()) {
            do {
                PhotoItem photoItem = new PhotoItem();

                // Indexes follow the CREATE order in onCreate: index 0 is the auto-increment
                // sub_cat_id, so the photo id is 1 and user_icon is 12; adding or reordering
                // columns means updating these numbers.
                photoItem.setId(cursor.getString(1));
                photoItem.setUsername(cursor.getString(2));
                photoItem.setTitle(cursor.getString(3));
                photoItem.setDescription(cursor.getString(4));
                photoItem.setImagesOriginal(cursor.getString(5));
                photoItem.setTotalDownload(cursor.getString(6));
                photoItem.setImageThumb(cursor.getString(7));
                photoItem.setCategoriesId(cursor.getString(8));
                photoItem.setLike(cursor.getInt(9));
                photoItem.setUserId(cursor.getString(10));
                photoItem.setDate(cursor.getString(11));
                photoItem.setUserIcon(cursor.getString(12));

                List<SubCategory> subCategories = new ArrayList<>();
                String select_tag_query = "SELECT * FROM tag WHERE subcategories_id=?";
                // One extra query per favourite fetches its tags, so n favourites cost n+1
                // queries.
                Cursor cursor_tag = sqLiteDatabase.rawQuery(select_tag_query,
                        new String[]{"" + cursor.getString(1)});
                Log.d("BloTag cursor1", cursor_tag.getCount() + "");
                while (cursor_tag.moveToNext()) {
                    SubCategory subCategory = new SubCategory();
                    // Tag columns are 1 subcategories_id, 2 id, 3 title, after tag_id at 0.
                    subCategory.setSubcategoriesId(cursor_tag.getString(1));
                    subCategory.setId(cursor_tag.getString(2));
                    subCategory.setTitle(cursor_tag.getString(3));
                    subCategories.add(subCategory);
                }
                cursor_tag.close();
                photoItem.setTags(subCategories);
                photoItems.add(photoItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return photoItems;
    }

    public boolean addFavourite(PhotoItem photoItem) {
        boolean result = false;
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Appending "" turns a null field into the text "null" in these eight columns, while
        // user_id, user_date and user_icon are stored as given, null included.
        values.put("id", photoItem.getId() + "");
        values.put("username", photoItem.getUsername() + "");
        values.put("title", photoItem.getTitle() + "");
        values.put("description", photoItem.getDescription() + "");
        values.put("imagesoriginal", photoItem.getImagesOriginal() + "");
        values.put("totaldownload", photoItem.getTotalDownload() + "");
        values.put("imagethum", photoItem.getImageThumb() + "");
        values.put("categories_id", photoItem.getCategoriesId() + "");
        values.put("like", photoItem.getLike());
        values.put("user_id", photoItem.getUserId());
        values.put("user_date", photoItem.getDate());
        values.put("user_icon", photoItem.getUserIcon());

        // insert returns -1 on failure and checks for no duplicate, so adding the same id twice
        // gives two rows.
        long insert = database.insert("favourite", null, values);

        Log.d("inserted", insert + "");
        // Tag rows are written even if the favourite insert failed; the result reflects only the
        // favourite row.
        for (int i = 0; i < photoItem.getTags().size(); i++) {

            ContentValues tagValues = new ContentValues();
            tagValues.put("id", photoItem.getTags().get(i).getId() + "");
            tagValues.put("subcategories_id", photoItem.getTags().get(i).getSubcategoriesId() + "");
            tagValues.put("title", photoItem.getTags().get(i).getTitle() + "");

            long tagRowId = database.insert("tag", null, tagValues);
            Log.d("Tags Inserted", tagRowId + "");
        }
        // AUTOINCREMENT ids start at 1, so any successful insert is positive.
        if (insert > 0) {
            result = true;
        }
        return result;
    }

    public boolean isFavourite(String id) {
        boolean status = false;
        SQLiteDatabase database = getWritableDatabase();
        String checkIsFavourite = "SELECT  * FROM favourite WHERE id=?";
        Log.d("select query", checkIsFavourite);
        Cursor cursor = database.rawQuery(checkIsFavourite, new String[]{"" + id});
        // Any matching row, duplicates included, counts as a favourite.
        if (cursor.getCount() > 0) {
            status = true;
        }
        cursor.close();
        return status;
    }

    public boolean removeFavourite(PhotoItem photoItem) {
        SQLiteDatabase database = getWritableDatabase();
        long delete = database.delete("favourite", "id = ?",
                new String[]{photoItem.getId() + ""});
        // Tags go by the photo id; the result depends only on the favourite delete, so true means
        // at least one favourite row was removed.
        long deletedTagCount = database.delete("tag", "subcategories_id = ?",
                new String[]{photoItem.getId() + ""});

        Log.d("sub_cat deleted return", delete + " " + photoItem.getId());
        Log.d("BloTag deleted return", deletedTagCount + " " + photoItem.getId());
        if (delete > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLiked(String id) {
        boolean status = false;
        SQLiteDatabase database = getWritableDatabase();
        String checkIsLiked = "SELECT  * FROM like_image WHERE subcategories_id=?";
        Log.d("select query", checkIsLiked);
        Cursor cursor = database.rawQuery(checkIsLiked, new String[]{"" + id});
        if (cursor.getCount() > 0) {
            status = true;
        }
        cursor.close();
        return status;
    }

    /**
     * No check for an existing like, so repeated calls add more rows; removeLike deletes them all
     * at once.
     */
    public boolean addLike(String id) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("subcategories_id", id + "");
        long insert = database.insert("like_image", null, values);
        Log.d("Like inserted", insert + "");
        if (insert > 0) {
            return true;
        }
        return false;
    }

    public boolean removeLike(String id) {
        SQLiteDatabase database = getWritableDatabase();
        long delete = database.delete("like_image", "subcategories_id = ?",
                new String[]{id});
        Log.d("Like deleted return", delete + " " + id);
        if (delete > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_FAV_TABLE = "CREATE TABLE " + "favourite" + "(" +
                "sub_cat_id" + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "id" + " VARCHAR , "
                + "username" + "  VARCHAR ,"
                + "title" + " VARCHAR , "
                + "description" + " VARCHAR , "
                + "imagesoriginal" + "  VARCHAR , "
                + "totaldownload" + " VARCHAR , "
                + "imagethum" + " VARCHAR , "
                + "categories_id" + "  VARCHAR,"
                + "like" + " int,"
                + "user_id" + " VARCHAR,"
                + "user_date" + " VARCHAR,"
                + "user_icon" + " VARCHAR "
                + ")";
        db.execSQL(CREATE_FAV_TABLE);
        String CREATE_TAG_TABLE = "CREATE TABLE " + "tag" + "(" +
                "tag_id" + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "subcategories_id" + "  VARCHAR, "
                + "id" + " VARCHAR , "
                + "title" + " VARCHAR"
                + ")";
        db.execSQL(CREATE_TAG_TABLE);
        String CREATE_LIKE_TABLE = "CREATE TABLE " + "like_image" + "(" +
                "like_id" + " INTEGER PRIMARY KEY AUTOINCREMENT" + " , "
                + "subcategories_id" + "  VARCHAR"
                + ")";
        db.execSQL(CREATE_LIKE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table and recreates it empty, whatever the old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS favourite");
        db.execSQL("DROP TABLE IF EXISTS tag");
        db.execSQL("DROP TABLE IF EXISTS like_image");
        onCreate(db);
    }
}
