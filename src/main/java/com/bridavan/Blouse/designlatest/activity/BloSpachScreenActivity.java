/*
 * Shows the splash screen: the logo drops in from above while fading in over two seconds, then
 * pulses once. A handler posted at the same time opens BloHomeActivity after two seconds and
 * finishes this screen. The timer is not chained to the animation, so the pulse may still be
 * running when home opens.
 */
package com.bridavan.Blouse.designlatest.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavan.Blouse.designlatest.R;
import com.bridavan.Blouse.designlatest.utility.AppState;

public class BloSpachScreenActivity extends AppCompatActivity {
    public static final String PREFS_NAME = AppState.appTag;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    ImageView logoImage;
    Handler handler;


    private void initViews() {
        prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        logoImage = (ImageView) findViewById(R.id.ivLogo);
        TextView stylishTitle = (TextView) findViewById(R.id.tvAppTitle);

        // The font is loaded from the app's assets on each launch of this screen.
        stylishTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/stylishfont.ttf"));
        stylishTitle.setText(getString(R.string.app_name));

        AnimatorSet animatorSet = new AnimatorSet();
        // The logo starts 1000 pixels above its place and fully transparent, then settles with a
        // decelerating curve.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(logoImage, "translationY", -1000, 0),
                ObjectAnimator.ofFloat(logoImage, "alpha", 0, 1),
                ObjectAnimator.ofFloat(logoImage, "translationX", 0, 0)
        );

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(2000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the drop ends: both scales go 1.0 to 0.5 and back to 1.0 within one
                // second.
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(logoImage, "scaleX", 1.0f, 0.5f, 1.0f),
                        ObjectAnimator.ofFloat(logoImage, "scaleY", 1.0f, 0.5f, 1.0f));
                set.setInterpolator(new AccelerateInterpolator());
                set.setDuration(1000);
                set.start();


            }
        });
        animatorSet.start();

        // Scheduled right after the animation starts, so both run their two seconds side by side.
        goToHomeDelayed();
    }

    private void goToHomeDelayed() {
        handler = new Handler();
        // Cancelled in onDestroy, so home doesn't open after the user has left with back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BloSpachScreenActivity.this, BloHomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed jump to home.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blo_activity_spach_screen);

        initViews();

    }
}
