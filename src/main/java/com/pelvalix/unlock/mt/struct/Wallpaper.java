/*
 * Plain data holder for a wallpaper: a file path, which defaults to empty, and two independent
 * flags for a system wallpaper and for the current wallpaper, both false until set. The setters
 * assign directly with no checks, so both flags can be true at once.
 */
package com.pelvalix.unlock.mt.struct;

/**
 * 壁纸
 */
public class Wallpaper {


    String wallpaperPath = "";

    public String getWallpaperPath() {
        return wallpaperPath;
    }

    public void setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    /**
     * 是否系统壁纸
     */
    boolean isSystemWallpaper = false;


    public boolean isSystemWallpaper() {
        return isSystemWallpaper;
    }

    public void setSystemWallpaper(boolean systemWallpaper) {
        isSystemWallpaper = systemWallpaper;
    }

    /**
     * 是否当前壁纸
     */
    boolean isCurrentWallpaper = false;


    public boolean isCurrentWallpaper() {
        return isCurrentWallpaper;
    }

    public void setCurrentWallpaper(boolean currentWallpaper) {
        isCurrentWallpaper = currentWallpaper;
    }

}
