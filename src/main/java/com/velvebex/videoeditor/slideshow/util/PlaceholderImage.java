package com.velvebex.videoeditor.slideshow.util;

import com.velvebex.videoeditor.slideshow.data.ImageData;

/**
 * The image put in a slot of the selection that has been emptied.
 */
public class PlaceholderImage {
    public static final ImageData emptyImage = new ImageData();
}
