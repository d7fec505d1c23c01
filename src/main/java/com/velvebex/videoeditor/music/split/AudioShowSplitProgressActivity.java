package com.velvebex.videoeditor.music.split;

import com.velvebex.videoeditor.music.ShowAudioProgressActivity;

/**
 * The split's progress screen: ShowAudioProgressActivity with from_where "split_audio" reads the
 * split screen's extras (input_file, split_duration, total_song_duration) and writes two files.
 */
public class AudioShowSplitProgressActivity extends ShowAudioProgressActivity {
}
