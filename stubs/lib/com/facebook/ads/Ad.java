// Stand-in for the Facebook Audience Network SDK's Ad: what the listener callbacks are told about.
package com.facebook.ads;

public interface Ad {
}
