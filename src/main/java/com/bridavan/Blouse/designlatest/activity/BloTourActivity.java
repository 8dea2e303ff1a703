/*
 * Shows a six-slide intro tour the first time and otherwise sends the user straight on. Skip and
 * Done both store "isFirstTime" as true, then open the splash screen and finish. On later launches
 * onCreate finds the flag set and forwards to the splash screen at once.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bridavan.Blouse.designlatest.fragment.HelpSlide3;
import com.bridavan.Blouse.designlatest.fragment.HelpSlide4;
import com.bridavan.Blouse.designlatest.fragment.HelpSlide5;
import com.bridavan.Blouse.designlatest.fragment.HelpSlide6;
import com.bridavan.Blouse.designlatest.fragment.StartGuideFiveFragment;
import com.bridavan.Blouse.designlatest.fragment.StartGuideSixFragment;
import com.bridavan.Blouse.designlatest.utility.AppState;

public class BloTourActivity extends com.github.paolorotolo.appintro.AppIntro {

    SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // commit writes the flag synchronously before the activity is left, so the next launch
        // reads it.
        prefsEditor.putBoolean("isFirstTime", true);
        prefsEditor.commit();
        startActivity(new Intent(BloTourActivity.this, BloSpachScreenActivity.class));
        finish();

    }

    @Override
    public void onSlideChanged(Fragment previous, Fragment next) {
        super.onSlideChanged(previous, next);

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        prefsEditor.putBoolean("isFirstTime", true);
        prefsEditor.commit();
        startActivity(new Intent(BloTourActivity.this, BloSpachScreenActivity.class));
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides appear in the order they are added here.
        addSlide(new HelpSlide4());
        addSlide(new HelpSlide6());
        addSlide(new HelpSlide5());
        addSlide(new HelpSlide3());
        addSlide(new StartGuideFiveFragment());
        addSlide(new StartGuideSixFragment());
        setBarColor(Color.parseColor("#105778"));
        setSeparatorColor(Color.parseColor("#ffffff"));
        prefs = getApplicationContext()
                .getSharedPreferences(AppState.appTag, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Checked after the slides are added, so a returning user only passes through this
        // activity on the way to the splash screen.
        if (prefs.getBoolean("isFirstTime", false)) {
            startActivity(new Intent(BloTourActivity.this, BloSpachScreenActivity.class));
            finish();
        }
    }
}
