/*
 * Serializable record of one MediaStore video row, so whole lists can travel as Intent extras;
 * Duration is read in milliseconds and Size and Resolution stay as text.
 */
package com.velvebex.videoeditor.video.videoalbum;

import java.io.Serializable;

public class VideoData implements Serializable {
    public String Data;
    public String Title;
    public String Size;
    public long Id;
    public int Duration;
    public String Resolution;
    public VideoData(long id, String data, String title, String size, int duration, String resolution) {
        Id = id;
        Data = data;
        Title = title;
        Size = size;
        Duration = duration;
        Resolution = resolution;
    }
}
