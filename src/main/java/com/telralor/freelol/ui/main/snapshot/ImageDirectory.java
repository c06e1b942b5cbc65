/*
 * Holds one image directory's path, display name, first image path and image count, as filled in
 * by the media scan.
 */
package com.telralor.freelol.ui.main.snapshot;

/**
 * 本地图片文件夹信息
 */
public class ImageDirectory {

    private String dirPath;
    private String firstImagePath;
    private String dirName;
    private int count; // 总数量

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
        // dirName has no setter and is derived here; the leading slash is kept, so /sdcard/DCIM
        // gives /DCIM.
        int lastIdx = this.dirPath.lastIndexOf("/");
        this.dirName = this.dirPath.substring(lastIdx);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getDirName() {
        return dirName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
