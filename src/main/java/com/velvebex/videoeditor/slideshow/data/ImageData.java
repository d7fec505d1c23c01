package com.velvebex.videoeditor.slideshow.data;

/**
 * One photo of the device's albums. The same instance goes from its album into the selection, so
 * imageCount (times selected) and order (the badge number) show on the album grid.
 */
public class ImageData {
    public String imagePath;
    public String albumName;
    public int imageCount = 0;
    public int order = 0;

    public String getPath() {
        return imagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
