/*
 * Shows a static rules layout under a toolbar whose up arrow closes the screen.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bridavan.Blouse.designlatest.R;

/**
 * Shows the upload rules, opened from the upload screen's rules link.
 */
public class BloRulesOfImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_rules_of_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returns to whichever screen opened this one instead of navigating to a declared
            // parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
