/**
 * Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which the SDK 35 android-all
 * jar lacks: Robolectric 4.18.1's ShadowWallpaperManager names it in a method signature, so
 * WallpaperManager cannot even load (NoClassDefFoundError) without it. The app never uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {}
}
