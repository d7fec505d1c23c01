/*
 * Serializable record of one audio item: its length, display name and path.
 */
package com.velvebex.videoeditor.slideshow;

import java.io.Serializable;

public class AudioData implements Serializable {
    public long duration;
    public String display_name;
    public String music_path;
}
