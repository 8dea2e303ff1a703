package com.bridavan.Blouse.designlatest.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.Tracker;

/**
 * Starts Fresco for every SimpleDraweeView and hands out the one analytics tracker of the app.
 */
public class BloMyApplication extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any SimpleDraweeView is inflated; Application.onCreate runs before any
        // activity.
        Fresco.initialize(this);
    }

    /**
     * Creates the tracker on first use; every screen gets the same one.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
