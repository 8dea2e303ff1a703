// Stand-in for the Facebook Audience Network SDK's AdError: the reason handed to onError, here
// always that no ad server can be reached.
package com.facebook.ads;

public class AdError {
}
