/*
 * Settings screen fragment that shows the installed version, offers an update when the host
 * activity's preferences hold a larger version code, and lets the user measure or clear cached
 * files. onCreateView inflates the layout and passes it to bindViews, which looks up the views,
 * registers this fragment as click listener for the two cache rows, fills in the version text and
 * styles the update button. onClick then dispatches to showCacheSize or clearCache. Every step
 * reaches the app through the BloHomeActivity singleton, so that activity must exist while this
 * fragment is in use.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.activity.BloHomeActivity;

import java.io.File;
import java.text.DecimalFormat;

public class AppSettingsFragment extends Fragment implements View.OnClickListener {


    /**
     * Filled by bindViews and null until onCreateView has run; onClick tells the two cache rows
     * apart by comparing the clicked view with these fields.
     */
    LinearLayout clearCacheLayout, cacheSizeLayout;
    TextView versionCodeView, versionNameView;
    Button updateButton;
    TextView updateMessageView;

    /**
     * Picks the largest 1024-based unit not above size, since digitGroups is the truncated log
     * base 1024. For 1536, log10(1536)/log10(1024) ≈ 1.058 gives group 1, and 1536/1024 = 1.5
     * gives "1.5 kB"; 1023 gives group 0 and "1,023 Bytes".
     */
    public static String formatSize(long size) {
        long divider = 1024;
        String[] units = {"Bytes", "kB", "MB", "GB", "TB"};
        String result = "0 Bytes";
        // Zero and negative sizes return early because log10 would give -Infinity or NaN for them.
        if (size <= 0) {
            return result;
        }
        int digitGroups = (int) (Math.log10(size) / Math.log10(divider));
        // The pattern keeps at most one decimal and adds grouping separators to the integer part.
        result = new DecimalFormat("#,##0.#").format(size / Math.pow(divider, digitGroups)) +
                " " + units[digitGroups];
        return result;
    }

    private void showVersionInfo() {

        String currentVersionName = null;
        int currentVersionCode = 0;
        try {
            currentVersionName = BloHomeActivity.getInstance().getPackageManager()
                    .getPackageInfo(BloHomeActivity.getInstance().getPackageName(), 0).versionName;
            currentVersionCode = BloHomeActivity.getInstance().getPackageManager()
                    .getPackageInfo(BloHomeActivity.getInstance().getPackageName(), 0).versionCode;
            // The layout text is kept and the version appended, so this runs once per freshly
            // inflated view; a second call would append again.
            versionNameView.setText(versionNameView.getText()+currentVersionName);
            versionCodeView.setText(""+versionCodeView.getText()+currentVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View v) {

        clearCacheLayout = (LinearLayout) v.findViewById(R.id.llClearCache);
        cacheSizeLayout = (LinearLayout) v.findViewById(R.id.llCheckCacheSize);
        versionCodeView = (TextView) v.findViewById(R.id.tvSettingsVersionCode);
        versionNameView = (TextView) v.findViewById(R.id.tvSettingsVersionName);
        clearCacheLayout.setOnClickListener(this);
        cacheSizeLayout.setOnClickListener(this);
        updateButton = (Button) v.findViewById(R.id.btnUpdate);
        updateMessageView = (TextView) v.findViewById(R.id.tvUpdateMessage);
        showVersionInfo();
        // A stored "version" larger than the installed version code marks an update; a missing key
        // reads as 0, which selects the up-to-date branch.
        if (BloHomeActivity.getInstance().prefs.getInt("version",0)>getVersionCode()){
            updateMessageView.setText("New Update Avalable");
            updateButton.setBackgroundResource(R.drawable.button_round_shape_set_wallpaper);
            updateButton.setTextColor(Color.WHITE);
        }else {
            updateMessageView.setText("Your "+getString(R.string.app_name)+" is the latest version");
            updateButton.setBackgroundResource(R.drawable.button_round_shape_download);
            updateButton.setTextColor(Color.parseColor("#166E9F"));
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated at click time, so a preference written after binding still
                // counts.
                if (BloHomeActivity.getInstance().prefs.getInt("version",0)>getVersionCode()){
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + BloHomeActivity.getInstance().getPackageName()));
                    // The market: scheme is tried first; if starting it throws, for example when
                    // no app handles it, the same intent is pointed at the https page and started
                    // again.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + BloHomeActivity.getInstance().getPackageName()));
                        startActivity(intent);
                    }
                }else {
                    Toast.makeText(BloHomeActivity.getInstance(),"You have latest version",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * getExternalCacheDir can return null; getDirectorySize counts null as 0, so the total then
     * covers only the internal cache.
     */
    private void showCacheSize() {
        long size = 0;
        size += getDirectorySize(BloHomeActivity.getInstance().getCacheDir());
        size += getDirectorySize(BloHomeActivity.getInstance().getExternalCacheDir());
        Toast.makeText(BloHomeActivity.getInstance(), "" + formatSize(size), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns 0 when the package lookup fails; the name is read only for the log line.
     */
    private int getVersionCode() {
        String currentVersionName = null;
        int currentVersionCode = 0;
        try {
            currentVersionName = BloHomeActivity.getInstance().getPackageManager()
                    .getPackageInfo(BloHomeActivity.getInstance().getPackageName(), 0).versionName;
            currentVersionCode = BloHomeActivity.getInstance().getPackageManager()
                    .getPackageInfo(BloHomeActivity.getInstance().getPackageName(), 0).versionCode;
            Log.d("versionName", currentVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    /**
     * Sums file lengths depth-first. listFiles gives null for a null, missing or non-directory
     * path and on I/O errors, all counted as 0; entries that are neither file nor directory add
     * nothing.
     */
    public long getDirectorySize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file != null && file.isDirectory()) {
                size += getDirectorySize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Only the internal cache is deleted, not the external one that showCacheSize also counts. The
     * toast shows only when deleteRecursive reports full success; a false result or an exception
     * shows nothing.
     */
    public void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (deleteRecursive(dir)) {
                Toast.makeText(BloHomeActivity.getInstance(), "Cache Clear Successfully", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    // A directory is removed itself once all of its children were deleted
    public boolean deleteRecursive(File fileOrDirectory) {
        // Children go first because File.delete fails on a non-empty directory; the first failing
        // child stops the walk and leaves its later siblings in place.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        }
        if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();

        }
        // A null or nonexistent path reports false.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == clearCacheLayout) {
            clearCache(BloHomeActivity.getInstance());
        } else if (v == cacheSizeLayout) {
            showCacheSize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.blo_fragment_app_settings, container, false);
        // bindViews needs the inflated tree; attachToRoot is false because the fragment manager
        // adds the view to the container itself.
        bindViews(v);
        return v;
    }
}
