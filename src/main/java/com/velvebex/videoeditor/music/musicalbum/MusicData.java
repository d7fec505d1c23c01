/*
 * Holds one audio track's MediaStore columns as public fields; being Serializable, lists of it can
 * travel as Intent extras to the editing screens.
 */
package com.velvebex.videoeditor.music.musicalbum;

import java.io.Serializable;

public class MusicData implements Serializable {
    public long Album_id;
    public String Album;
    public String Artist;
    public long Artist_id;
    public String Composer;
    public int Duration;
    public long Id;
    public int Track;
    public int Year;
    public String Title;
    public String _Data;
    public String display_name;
    public long duration;
    public String music_path;
}
