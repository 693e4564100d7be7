package android.app.wallpaper;

/**
 * Test host gap: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its method
 * signatures, so on SDK 35 (no such class) WallpaperManager fails to load. Its name is all it needs.
 */
public final class WallpaperDescription {
}
