// Stand-in for Google Analytics' Tracker: the application hands one out, but the app calls
// nothing on it, so it holds nothing and sends nothing.
package com.google.android.gms.analytics;

public final class Tracker {
}
