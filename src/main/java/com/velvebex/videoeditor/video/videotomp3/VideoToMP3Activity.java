/*
 * Shows the chosen clip in a looping ExoPlayer above a range bar that spans 0 to the clip's
 * Duration in milliseconds. While the user drags, the labels show both ends in seconds. Only when
 * a drag ends are the values stored and the player moved to the new start. Next pauses playback
 * and refuses until a range has been stored; after the ad it sends start, end and length as int
 * milliseconds with "from_where" = "video_to_audio". The player is built in onResume and released
 * in onPause, so it exists only while the screen is in front.
 */
package com.velvebex.videoeditor.video.videotomp3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.util.ArrayList;

/**
 * Extract audio: the user picks a range of the clip, in milliseconds, on a looping preview, and
 * ShowVideoProgressActivity writes that part's sound as an mp3 into MyApplication.audioeditor.
 */
public class VideoToMP3Activity extends AppCompatActivity {
    int position;
    ArrayList<VideoData> videoList;
    CrystalRangeSeekbar ranageseekbar_song;
    /**
     * Labels for the range ends, in seconds.
     */
    TextView min_value, max_value;
    StyledPlayerView player_view;
    SimpleExoPlayer exoplayer;
    /**
     * The last range the user finished choosing; Next is refused while it is unset.
     */
    long seek_min_value = 0;
    long seek_max_value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_to_mp3);
        position = getIntent().getIntExtra("position", 0);
        videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        findViewById(R.id.top_bar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.top_bar_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exoplayer != null) {
                    exoplayer.setPlayWhenReady(false);
                }
                // An end of 0 counts as no range, so a range dragged all the way down to zero is
                // refused too.
                if (seek_max_value == 0) {
                    MyApplication.showMessage(VideoToMP3Activity.this, getResources().getString(R.string.select_range_error));
                    return;
                }
                InterstitialAds.getInstance().showAd(VideoToMP3Activity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(VideoToMP3Activity.this, ShowVideoProgressActivity.class);
                        intent.putExtra("from_where", "video_to_audio");
                        intent.putExtra("input_file_path", videoList.get(position).Data);
                        // The length is end minus start: 5000 to 12000 ms sends 7000. The int
                        // casts hold ranges up to about 24 days of milliseconds.
                        intent.putExtra("video_duration", (int) (seek_max_value - seek_min_value));
                        intent.putExtra("min_value", (int) seek_min_value);
                        intent.putExtra("max_value", (int) seek_max_value);
                        startActivity(intent);
                    }
                }, true);
            }
        });
        player_view = findViewById(R.id.player_view);
        min_value = findViewById(R.id.min_value);
        max_value = findViewById(R.id.max_value);
        ranageseekbar_song = findViewById(R.id.ranageseekbar_song);
        ranageseekbar_song.setMinValue(0);
        // A negative Duration is clamped to 0, so the bar's maximum never falls below its minimum.
        ranageseekbar_song.setMaxValue(Math.max(videoList.get(position).Duration, 0));
        min_value.setText(Utils.formatDurationLocalized(this, 0));
        // Duration is in milliseconds and the formatter takes seconds: 95000 becomes 95.
        max_value.setText(Utils.formatDurationLocalized(this, videoList.get(position).Duration / 1000));
        ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                min_value.setText(Utils.formatDurationLocalized(VideoToMP3Activity.this, minValue.longValue() / 1000));
                max_value.setText(Utils.formatDurationLocalized(VideoToMP3Activity.this, maxValue.longValue() / 1000));
            }
        });
        ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // The range is stored only here, not in valueChanged, so Next uses the last
                // finished drag.
                seek_min_value = minValue.longValue();
                seek_max_value = maxValue.longValue();
                if (exoplayer != null) {
                    // Moves playback to the range start so the user hears where the extract
                    // begins.
                    exoplayer.seekTo(seek_min_value);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new player is built on each resume because onPause releases the old one.
        exoplayer = new SimpleExoPlayer.Builder(this).build();
        // The clip's Data is a file path, parsed as a Uri.
        exoplayer.setMediaItem(MediaItem.fromUri(Uri.parse(videoList.get(position).Data)));
        // REPEAT_MODE_ONE loops the whole clip, not only the selected range.
        exoplayer.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
        player_view.setPlayer(exoplayer);
        exoplayer.prepare();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is rebuilt in onResume.
        exoplayer.release();
        // Set to null so the Next handler and the range listener skip the player while the screen
        // is paused.
        exoplayer = null;
    }
}
