/*
 * Test-only stand-in (not part of the app): Robolectric 4.18.1's ShadowWallpaperManager names this
 * API 36 class in methods that run only on SDK 36. android-all 35 lacks it, so without it the shadow
 * can't load and WallpaperManager fails under sdk=35. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
