/*
 * Tests the upload form and the profile screen of the home activity. formWithPicture writes a
 * small PNG and registers PictureProvider under the test.gallery authority to answer the gallery
 * query and file reads. It then grants storage read permission, taps choose and feeds a result
 * back to the picker, so the form holds a picked picture before a test fills in its fields. homeAs
 * launches home and stores a user id in its prefs, and the profile request then carries that id.
 * The tests cover the form's checks in order, a failed upload, the profile list with its status
 * viewer, and the empty profile.
 */
package com.bridavan.Blouse.designlatest;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloUserUplodedView;
import com.bridavan.Blouse.designlatest.fragment.ProfileFragment;
import com.bridavan.Blouse.designlatest.fragment.UploadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UploadProfileTest extends AppTestCase {

    /** The gallery the picker returns from: one picture with its name, its path (if it tells
     * one) and its bytes. */
    public static class PictureProvider extends ContentProvider {
        /**
         * Static so the test can set both fields before Robolectric creates the provider;
         * formWithPicture assigns both on every use.
         */
        static File picture;
        static boolean tellsPath = true;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds one row over exactly the requested columns. The DATA column gets the absolute
            // path, or null when tellsPath is false, and every other column gets the file name.
            // For a projection of DISPLAY_NAME and DATA, the row is sleeves.png followed by the
            // full path.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = !MediaStore.Images.Media.DATA.equals(projection[i]) ? picture.getName() : tellsPath ? picture.getAbsolutePath() : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The picture is opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG, matching the file formWithPicture writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static BloHomeActivity homeAs(String userId) {
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        // Written after launch, so the id affects requests made later, such as opening the
        // profile.
        BloHomeActivity.getInstance().prefs.edit().putString("user_id", userId).commit();
        return home;
    }

    private static View shown(Activity home) {
        // Framework fragment manager: the content frame holds the fragment chosen from the menu.
        return home.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The upload form, with the picture picked from the gallery. */
    private static View formWithPicture(BloHomeActivity home, boolean tellsPath) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_upload);
        shadowOf(home.getMainLooper()).idle();
        View form = shown(home);
        form.findViewById(R.id.btnUploadImage).performClick();
        // Sending before a picture is chosen only shows a toast; this check runs while the form is
        // still empty.
        assertEquals("Plese select Image", ShadowToast.getTextOfLatestToast());

        File picture = new File(home.getFilesDir(), "sleeves.png");
        // A 40 by 30 bitmap of one colour, saved as lossless PNG, gives the provider real bytes to
        // serve.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 90));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureProvider.picture = picture;
        PictureProvider.tellsPath = tellsPath;
        // Registered under test.gallery, which is the authority of the uri handed back below.
        Robolectric.setupContentProvider(PictureProvider.class, "test.gallery");
        // Granted before the choose tap, so the picker is the next activity started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.btnChooseImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The started intent is a chooser that wraps the pick intent, so the pick intent is read
        // from EXTRA_INTENT.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The result is delivered against the picker's own intent so it reaches the request that
        // started it. The data uri names item 7 in the test gallery.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/images/7")));
        // A drawable on the preview confirms the picked picture was loaded into the form.
        assertNotNull(((ImageView) form.findViewById(R.id.imageView2)).getDrawable());
        return form;
    }

    @Test
    public void uploadChecksEachFieldThenSendsAndShowsTheUploadInTheProfile() throws Exception {
        // No user id stored: the upload and the profile use the same default.
        BloHomeActivity home = launch(BloHomeActivity.class, null);
        View form = formWithPicture(home, true);
        View send = form.findViewById(R.id.btnUploadImage);
        EditText title = (EditText) form.findViewById(R.id.etUploadTitle);
        EditText description = (EditText) form.findViewById(R.id.etUploadDescription);

        title.setText("M");
        send.performClick();
        // String.valueOf turns a missing error into "null", so the assertion fails with a plain
        // mismatch instead of throwing.
        assertEquals("Please Enter Image Title", String.valueOf(title.getError()));
        title.setText("Mirror sleeves");
        description.setText("M");
        send.performClick();
        assertEquals("Please Describe Image", String.valueOf(description.getError()));
        description.setText("Mirror work on short sleeves");
        send.performClick();
        // With both texts valid, the unchecked condition box blocks sending with a toast and shows
        // no dialog.
        assertEquals("Please select condition checkbox", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) form.findViewById(R.id.cbCondition)).setChecked(true);
        send.performClick();
        // After a successful send the home screen moves to the profile, whose first card must show
        // the new title.
        waitUntil(() -> "Upload Successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
        final RecyclerView list = (RecyclerView) shown(home).findViewById(R.id.rvForGridPhotos);
        waitUntil(() -> list.getChildCount() > 0);
        // In the profile list, the tvUserName view holds the photo's title.
        assertEquals("Mirror sleeves", text(list.getChildAt(0), R.id.tvUserName));
    }

    /** A picture whose file the gallery doesn't tell can't be sent: the form says so and sends
     * nothing. */
    @Test
    public void uploadOfAPictureWithoutAFileSaysItFailed() throws Exception {
        // With tellsPath false, the provider returns null for DATA, so the form has no file path
        // to send.
        BloHomeActivity home = homeAs("105");
        View form = formWithPicture(home, false);
        ((EditText) form.findViewById(R.id.etUploadTitle)).setText("Mirror sleeves");
        ((EditText) form.findViewById(R.id.etUploadDescription)).setText("Mirror work on short sleeves");
        ((CheckBox) form.findViewById(R.id.cbCondition)).setChecked(true);
        form.findViewById(R.id.btnUploadImage).performClick();
        assertEquals("Failed, please try again", ShadowToast.getTextOfLatestToast());
        // A dialog was shown and then dismissed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Index 5 of showFragment is the profile; its empty text for this user shows that nothing
        // was stored.
        home.showFragment(5);
        shadowOf(home.getMainLooper()).idle();
        final View profile = shown(home);
        waitUntil(() -> profile.findViewById(R.id.tvNoDataFoundProfile).getVisibility() == View.VISIBLE);
    }

    @Test
    public void profileListsTheUsersPhotosAndATapShowsTheirStatus() throws Exception {
        BloHomeActivity home = homeAs("103");
        // Taken before the profile opens, so its first entry is checked as the profile's request.
        List<String> asked = asked(home.requestQueue);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        shadowOf(home.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) shown(home).findViewById(R.id.rvForGridPhotos);
        waitUntil(() -> list.getChildCount() > 0);
        // The user id goes out over https.
        assertEquals("https://www.photo-service.example/App/BloUsDesApDS/New_services/get_user_photo.php?user_id=103", asked.get(0));
        assertEquals(8, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Collar button front", text(first, R.id.tvUserName));
        assertEquals("2017-11-05", text(first, R.id.tvDate));
        assertEquals(View.GONE, shown(home).findViewById(R.id.tvNoDataFoundProfile).getVisibility());

        // The centre of the first card, in the list's own coordinates, which is what
        // dispatchTouchEvent on the list expects.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap on the card.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(".activity.BloUserUplodedView", nextStarted(home));
        // Baseline thread count, which must be reached again once the viewer is destroyed.
        int threads = requestThreads();
        ActivityController<?> viewer = Robolectric.buildActivity(BloUserUplodedView.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(home.getMainLooper()).idle();
        // After idling, child 0 of the viewer pager is the page for the tapped photo.
        View page = ((ViewPager) viewer.get().findViewById(R.id.pager_for_view)).getChildAt(0);
        assertEquals("Collar button front", text(page, R.id.tvTitle));
        assertEquals("Approved", text(page, R.id.tvStatus));
        assertEquals("Published in the app", text(page, R.id.tvStatusDescription));
        // Closed, the viewer leaves no request threads running.
        viewer.pause().stop().destroy();
        waitUntil(() -> requestThreads() == threads);
    }

    @Test
    public void profileWithoutUploadsOffersTheUploadScreen() throws Exception {
        // User 104 has no uploads, so the profile shows the empty text and the add button.
        BloHomeActivity home = homeAs("104");
        home.showFragment(5);
        shadowOf(home.getMainLooper()).idle();
        final View profile = shown(home);
        waitUntil(() -> profile.findViewById(R.id.tvNoDataFoundProfile).getVisibility() == View.VISIBLE);
        assertEquals("You have not uploaded any design yet", text(profile, R.id.tvNoDataFoundProfile));
        View add = profile.findViewById(R.id.ivAddNewPhoto);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The add button swaps the content frame to the upload form once the looper is idled.
        add.performClick();
        shadowOf(home.getMainLooper()).idle();
        assertEquals(UploadFragment.class, home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }
}
