// Host stand-in for the platform's android.app.wallpaper.WallpaperDescription (API 36), which
// Robolectric 4.18.1's ShadowWallpaperManager names in its methods and android-all 35 lacks, so
// WallpaperManager could not load (test class path only).
package android.app.wallpaper;

public final class WallpaperDescription { }
