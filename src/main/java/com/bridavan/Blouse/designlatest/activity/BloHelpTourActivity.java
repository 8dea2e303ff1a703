/*
 * Runs a help tour built on AppIntro: six slides, four help slides followed by two start-guide
 * slides, with the bar in the app's primary colour and a white separator.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.fragment.HelpSlide3;
import com.bridavan.Blouse.designlatest.fragment.HelpSlide4;
import com.bridavan.Blouse.designlatest.fragment.HelpSlide5;
import com.bridavan.Blouse.designlatest.fragment.HelpSlide6;
import com.bridavan.Blouse.designlatest.fragment.StartGuideFiveFragment;
import com.bridavan.Blouse.designlatest.fragment.StartGuideSixFragment;

public class BloHelpTourActivity extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The help slides are added out of numeric order, 4, 6, 5, 3, and the pager shows them in
        // the order added.
        addSlide(new HelpSlide4());
        addSlide(new HelpSlide6());
        addSlide(new HelpSlide5());
        addSlide(new HelpSlide3());

        addSlide(new StartGuideFiveFragment());
        addSlide(new StartGuideSixFragment());

        // Override bar/separator color.
        setBarColor(getResources().getColor(R.color.colorPrimary));
        setSeparatorColor(Color.parseColor("#ffffff")); // White

        // Clear the Skip/Done labels.
        setSkipText("");
        setDoneText("");
    }
}
