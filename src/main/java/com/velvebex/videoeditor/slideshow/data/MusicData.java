/*
 * Parcelable record for a music track: its title, artist, file path and duration. The Parcel
 * constructor reads the fields back in the same order that writeToParcel writes them: title,
 * artist, path, then duration. Title can only be set through the four-argument constructor, and no
 * getter reads it.
 */
package com.velvebex.videoeditor.slideshow.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicData implements Parcelable {
    /**
     * Android calls this factory to rebuild MusicData instances and arrays from a Parcel.
     */
    public static final Creator<MusicData> CREATOR = new Creator<MusicData>() {
        @Override
        public MusicData createFromParcel(Parcel source) {
            return new MusicData(source);
        }

        @Override
        public MusicData[] newArray(int size) {
            return new MusicData[size];
        }
    };
    private String title;
    private String artist;
    private String filePath;
    private long duration;

    public MusicData() {
    }

    public MusicData(String title, String artist, String filePath, long duration) {
        this.title = title;
        this.artist = artist;
        this.filePath = filePath;
        this.duration = duration;
    }

    /**
     * The read order must match writeToParcel exactly; otherwise the strings land in the wrong
     * fields and the long is read from the wrong offset.
     */
    protected MusicData(Parcel in) {
        this.title = in.readString();
        this.artist = in.readString();
        this.filePath = in.readString();
        this.duration = in.readLong();
    }

    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a long, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.filePath);
        dest.writeLong(this.duration);
    }
}
