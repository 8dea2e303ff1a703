/*
 * Lets the user pick a gallery image, preview it, add a title and description, accept a condition,
 * and post it to the server. The choose button opens the picker after a storage-permission check.
 * onActivityResult keeps the chosen Uri and a decoded Bitmap, and a non-null Bitmap is what lets
 * the upload button pass. On upload, the form is checked first; then uploadImage resolves the
 * image's file path through MediaStore, compresses it and posts it as a multipart request with the
 * stored user id and token. A reply containing "Uploaded" moves the home activity to another
 * fragment and hides the keyboard.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;
import com.bridavan.Blouse.designlatest.activity.BloRulesOfImage;

import cz.msebera.android.httpclient.Header;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadFragment extends Fragment implements View.OnClickListener {

    Button chooseImageButton, uploadButton;
    private ImageView previewImage;
    TextView rulesTextView;
    /**
     * Non-null only between a successful pick and the next upload attempt; onClick uses it as the
     * test that an image was chosen.
     */
    private Bitmap selectedBitmap;
    public EditText titleInput, descriptionInput;
    public CheckBox conditionCheckBox;
    /**
     * Passed to the picker and checked in onActivityResult to match the result to it.
     */
    private int pickRequestCode = 1;
    /**
     * Read by uploadImage to find the file; it is not cleared after an upload.
     */
    private Uri selectedUri;
    String imageFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blo_fragment_upload, container, false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        chooseImageButton = (Button) view.findViewById(R.id.btnChooseImage);
        uploadButton = (Button) view.findViewById(R.id.btnUploadImage);
        previewImage = (ImageView) view.findViewById(R.id.imageView2);
        titleInput = (EditText) view.findViewById(R.id.etUploadTitle);
        descriptionInput = (EditText) view.findViewById(R.id.etUploadDescription);
        chooseImageButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        rulesTextView = (TextView) view.findViewById(R.id.tvShowRules);
        // OR keeps the view's existing paint flags and adds underlining.
        rulesTextView.setPaintFlags(rulesTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rulesTextView.setOnClickListener(this);
        conditionCheckBox = (CheckBox) view.findViewById(R.id.cbCondition);
    }

    private String getFileName(Uri uri) {
        String result;
        if (uri.getScheme().equals("file")) {
            result = uri.getLastPathSegment();
        } else {
            Cursor cursor = null;
            try {
                cursor = BloHomeActivity.getInstance().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                } else {
                    result = "";
                }
            } finally {
                // The cursor is closed in finally, even if reading the column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // The chooser's result arrives in onActivityResult tagged with pickRequestCode.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickRequestCode);
    }

    /**
     * Looks up the DATA column, the image's path on disk, for the given Uri.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String filePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = BloHomeActivity.getInstance().getContentResolver().query(contentUri, projection, null, null, null);

        // No cursor, or no path in it, gives null: the picture has no file of its own.
        if (cursor != null && cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }

    public void uploadImage() {
        // Shown before any work and not cancelable by the user (the last false), so each path
        // below dismisses it: the catch block, onFailure and onSuccess.
        final ProgressDialog dialog = ProgressDialog.show(BloHomeActivity.getInstance(), "Uploading...", "Please wait...", false, false);

        AsyncHttpClient client = new AsyncHttpClient();
        File imageFile = new File(getFileName(selectedUri));
        Log.d("file size", imageFile.getAbsolutePath());
        RequestParams params = new RequestParams();
        try {
            String path = getRealPathFromUri(selectedUri);
            if (path == null) {
                // A null path becomes a FileNotFoundException, a kind of IOException, so the catch
                // below handles it.
                throw new FileNotFoundException("No file for " + selectedUri);
            }
            File image = new File(path);
            // the image is compressed before it is sent
            params.put("image", new Compressor(BloHomeActivity.getInstance()).compressToFile(image));

            // Missing preferences fall back to "not_found" for the user id and to an empty string
            // for the token; the request is still sent.
            params.put("user_id", BloHomeActivity.getInstance().prefs.getString("user_id", "not_found"));
            params.put("title", titleInput.getText().toString());
            params.put("description", descriptionInput.getText().toString());
            params.put("token", BloHomeActivity.getInstance().prefs.getString("fcm_register_token", ""));
        } catch (IOException e) {
            Log.d("Exception", "fileNot found" + e.getMessage());
            e.printStackTrace();
            // Nothing is sent without the picture; the user is told.
            dialog.dismiss();
            Toast.makeText(BloHomeActivity.getInstance(), "Failed, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        // The post is asynchronous, so uploadImage returns at once and the dialog stays up until
        // one of the handlers runs.
        client.post("http://www.appserver.example/App/BloUsDesApDS/New_services/upload_image.php", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                        // A failure closes the dialog and logs.
                        dialog.dismiss();

                        Log.d("BloUploadFragment", "failed");

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

                        // The body is decoded with the platform default charset, and success is
                        // judged by the text "Uploaded" anywhere in it; any other reply just
                        // closes the dialog.
                        String response = new String(responseBytes);
                        Log.d("BloUploadFragment", response);
                        dialog.dismiss();

                        if (response.contains("Uploaded")) {
                            Toast.makeText(BloHomeActivity.getInstance(), "Upload Successfully", Toast.LENGTH_LONG).show();
                            // Switches the home activity to its fragment 5.
                            BloHomeActivity.getInstance().showFragment(5);

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden only while an input is taking text.
                            if (imm.isAcceptingText()) {
                                imm.hideSoftInputFromWindow(BloHomeActivity.getInstance().getCurrentFocus().getWindowToken(), 0);
                            } else {
                                Log.d("BloUploadFragment", "else part");
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Results are handled only for this picker and only when the user confirmed a choice; a
        // cancel leaves the earlier selection in place.
        if (requestCode == pickRequestCode && resultCode == BloHomeActivity.getInstance().RESULT_OK) {
            if (resultData != null) {
                if (resultData.getData() != null) {
                    // selectedUri is set before decoding, so if getBitmap throws, the new Uri is
                    // kept while selectedBitmap keeps its earlier value.
                    selectedUri = resultData.getData();
                    try {
                        // The full image is decoded, both for the preview and to mark that a pick
                        // was made.
                        selectedBitmap = MediaStore.Images.Media.getBitmap(BloHomeActivity.getInstance().getContentResolver(), selectedUri);
                        File file = new File(selectedUri.getPath());
                        imageFileName = getFileName(selectedUri);
                        previewImage.setImageBitmap(selectedBitmap);
                        Log.d("BloUploadFragment ", "" + getRealPathFromUri(selectedUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == chooseImageButton) {
            // The picker opens only when checkStoragePermission returns true; otherwise this click
            // does nothing more here.
            if (BloHomeActivity.getInstance().checkStoragePermission()) {
                openImagePicker();
            }
        } else if (view == uploadButton) {

            // The checks run in order and only the first failure is reported: an image, then a
            // title and a description of at least 2 characters each ("a" fails, "ab" passes), then
            // the ticked checkbox.
            if (selectedBitmap != null) {
                if (titleInput.getText().toString().length() < 2) {
                    titleInput.setError("Please Enter Image Title");
                    titleInput.requestFocus();
                } else if (descriptionInput.getText().toString().length() < 2) {
                    descriptionInput.setError("Please Describe Image");
                    descriptionInput.requestFocus();
                } else if (!conditionCheckBox.isChecked()) {
                    Toast.makeText(BloHomeActivity.getInstance(), "Please select condition checkbox", Toast.LENGTH_LONG).show();
                } else {
                    uploadImage();
                    // Cleared right after the upload starts, even if uploadImage returned early,
                    // so any further upload needs a new pick.
                    selectedBitmap = null;
                }
            } else {
                Toast.makeText(BloHomeActivity.getInstance(), "Plese select Image", Toast.LENGTH_LONG).show();
            }
        } else if (view == rulesTextView) {
            // Opens the rules screen as a separate activity.
            startActivity(new Intent(BloHomeActivity.getInstance(), BloRulesOfImage.class));
        }
    }
}
