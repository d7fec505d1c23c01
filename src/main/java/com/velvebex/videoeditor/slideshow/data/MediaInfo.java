/*
 * Serializable record for one media file: its path, name, selection flag, offset, modification
 * time, duration and title. All fields are public, so callers can set them directly as well as
 * through the few setters; fileName and duration have getters but no setters.
 */
package com.velvebex.videoeditor.slideshow.data;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    public String filePath;
    public String fileName;
    public boolean selected;
    public long offset;
    public long modifiedTime;
    public long duration;
    public String title;

    public void setTitle(String t) {
        title = t;
    }

    public String getTitle() {
        return title;
    }


    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return this.duration;
    }

}
