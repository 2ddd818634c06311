/*
 * Plain data holder pairing a wallpaper file path with a flag that marks it as the current
 * lock-screen wallpaper. The path defaults to empty and the flag to false, and both setters assign
 * without checks.
 */
package com.pelvalix.unlock.mt.struct;

/**
 * 锁屏壁纸
 */
public class LockerWallpaper {


    String wallpaperPath = "";

    public String getWallpaperPath() {
        return wallpaperPath;
    }

    public void setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    /**
     * 是否当前锁屏壁纸
     */
    boolean isCurrentWallpaper = false;


    public boolean isCurrentWallpaper() {
        return isCurrentWallpaper;
    }

    public void setCurrentWallpaper(boolean currentWallpaper) {
        isCurrentWallpaper = currentWallpaper;
    }

}
