// Host stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 1.3.0
// loads when it initialises and android-all 35 no longer has (test class path only).
package com.android.internal.util;

public interface Predicate<T> { boolean apply(T t); }
