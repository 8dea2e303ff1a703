/*
 * Gives access to a prebuilt image database shipped in the app's assets, from which random picks
 * of four, six or ten images are read. ensureDatabase runs the asset copy, and the three random
 * queries then read Images_Table through the helper's own connection. The context saved by the
 * constructor is shared statically by the path and copy helpers.
 */
package com.bridavan.Blouse.designlatest.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridavan.Blouse.designlatest.model.ImageAsset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PersonsDbHelper extends SQLiteOpenHelper {

    /**
     * Set by each constructor call and read by the static databasePath, so a helper must be
     * constructed before the copy helpers run.
     */
    static Context appContext;

    public PersonsDbHelper(Context context) {
        super(context, "PersonsDB.db", null, 2);

        appContext = context;
    }

    private static String databasePath() {
        return appContext.getApplicationInfo().dataDir + "/databases/PersonsDB.db";
    }

    public void copyDatabaseFromAssets() throws IOException {

        InputStream inputStream = appContext.getAssets().open("PersonsDB.db");

        String path = databasePath();
        // The databases directory may not exist before any database was opened; mkdir creates this
        // one level under the existing dataDir.
        File f = new File(appContext.getApplicationInfo().dataDir + "/databases/");
        if (!f.exists()) f.mkdir();
        // FileOutputStream truncates an existing file, so an older database is overwritten in
        // place.
        OutputStream outputStream = new FileOutputStream(path);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, ending the loop; each pass writes only the bytes
        // actually read.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }


        outputStream.flush();
        outputStream.close();
        inputStream.close();

    }

    // Copies the bundled database out of the assets on first use
    public void ensureDatabase() {
        // A missing file, or one older than this helper's version, is replaced by the asset copy
        // here, before any connection has it open.
        File dbFile = appContext.getDatabasePath("PersonsDB.db");
        boolean older = false;
        if (dbFile.exists()) {
            // The stored version is SQLite's user_version header, which SQLiteOpenHelper sets
            // after create or upgrade; the read-only connection is closed before the file is
            // replaced.
            SQLiteDatabase stored = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            older = stored.getVersion() < 2;
            stored.close();
        }

        if (!dbFile.exists() || older) {
            try {
                copyDatabaseFromAssets();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                // A failed copy is rethrown unchecked, so the caller fails instead of going on
                // with a missing or partial file.
                throw new RuntimeException("Error creating source database", e);
            }
        }

    }


    /**
     * WHERE id keeps rows whose id is non-zero and not NULL; ORDER BY RANDOM() LIMIT 6 returns up
     * to six distinct rows in a fresh random order each call, fewer if the table holds fewer.
     */
    public List<ImageAsset> getRandomSixImages() {
        List<ImageAsset> cachedImages = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String GET_DATA_RANDOM = "SELECT  * FROM Images_Table where id ORDER BY RANDOM() LIMIT 6";
        Cursor cursor = sqLiteDatabase.rawQuery(GET_DATA_RANDOM, null);
        if (cursor.moveToFirst()) {
            do {
                ImageAsset cachedImage = new ImageAsset();
                // Indexes follow the Images_Table columns: 1 img_id becomes the url, 2 images_name
                // the name, 3 images the bytes via getBlob, 4 app_link the link.
                cachedImage.setUrl(cursor.getString(1));
                cachedImage.setName(cursor.getString(2));
                cachedImage.setBytes(cursor.getBlob(3));
                cachedImage.setLink(cursor.getString(4));
                cachedImages.add(cachedImage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cachedImages;
    }

    /**
     * Same query and mapping as getRandomSixImages with a limit of four.
     */
    public List<ImageAsset> getRandomFourImages() {
        List<ImageAsset> cachedImages = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String GET_DATA_RANDOM = "SELECT  * FROM Images_Table where id ORDER BY RANDOM() LIMIT 4";
        Cursor cursor = sqLiteDatabase.rawQuery(GET_DATA_RANDOM, null);
        if (cursor.moveToFirst()) {
            do {
                ImageAsset cachedImage = new ImageAsset();
                cachedImage.setUrl(cursor.getString(1));
                cachedImage.setName(cursor.getString(2));
                cachedImage.setBytes(cursor.getBlob(3));
                cachedImage.setLink(cursor.getString(4));
                cachedImages.add(cachedImage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cachedImages;
    }

    /**
     * Same query and mapping with a limit of ten.
     */
    public List<ImageAsset> getRandomTenImages() {
        List<ImageAsset> cachedImages = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String GET_DATA_RANDOM = "SELECT  * FROM Images_Table where id ORDER BY RANDOM() LIMIT 10";
        Cursor cursor = sqLiteDatabase.rawQuery(GET_DATA_RANDOM, null);
        if (cursor.moveToFirst()) {
            do {
                ImageAsset cachedImage = new ImageAsset();
                cachedImage.setUrl(cursor.getString(1));
                cachedImage.setName(cursor.getString(2));
                cachedImage.setBytes(cursor.getBlob(3));
                cachedImage.setLink(cursor.getString(4));
                cachedImages.add(cachedImage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cachedImages;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the opened file has no schema yet, producing empty tables.
        String CREATE_IMAGES_TABLE = "CREATE TABLE Images_Table(id INTEGER PRIMARY KEY AUTOINCREMENT, img_id VARCHAR, images_name VARCHAR, images VARCHAR, app_link VARCHAR);";
        db.execSQL(CREATE_IMAGES_TABLE);
        db.execSQL("CREATE TABLE AppNeme(id INTEGER PRIMARY KEY AUTOINCREMENT, Name VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // ensureDatabase copies the assets over an older file before it is opened; a file opened
        // without it only gets its tables made anew.
        db.execSQL("DROP TABLE IF EXISTS Persons");
        db.execSQL("DROP TABLE IF EXISTS Images_Table");
        db.execSQL("DROP TABLE IF EXISTS AppNeme");
        onCreate(db);
    }
}
