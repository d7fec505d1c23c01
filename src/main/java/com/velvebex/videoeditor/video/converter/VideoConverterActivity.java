/*
 * Lets the user cut a time range from one video and pick a target format before handing the job to
 * ShowVideoProgressActivity. The video and its list come from intent extras, and the video plays
 * on loop in an ExoPlayer that PlayingVideo builds and that onPause and onDestroy release. A range
 * seekbar sets the range, with plus, minus and refresh buttons that move each thumb in steps of
 * 1000 or reset it. Moving a thumb seeks the player to the new edge so the user can preview it.
 * seek_min_value and seek_max_value hold the last settled range, and the Next button refuses to
 * continue while the end is still 0.
 */
package com.velvebex.videoeditor.video.converter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoConverterActivity extends AppCompatActivity {
    Bundle bundl;
    /**
     * Index of the video being edited within videoList; read from the "position" extra.
     */
    int position;
    String videopath;
    ArrayList<VideoData> videoList;
    TextView failedvideo;
    RelativeLayout video_loading_progress;
    RelativeLayout cv_player;
    private List<MediaItem> playlist;
    /**
     * Null whenever the activity is paused or destroyed; PlayingVideo rebuilds it on demand.
     */
    private SimpleExoPlayer exoplayer;
    private StyledPlayerView player_view;
    CrystalRangeSeekbar ranageseekbar_song;
    TextView min_value;
    TextView max_value;
    ImageView refresh_image_start_point;
    ImageView plus_image_start_point;
    ImageView minus_image_start_point;
    ImageView refresh_image_end_point;
    ImageView plus_image_end_point;
    ImageView minus_image_end_point;
    String[] formatelist;
    /**
     * Range last reported by the seekbar's final-value callback or by updateRangeValues; the
     * change listener compares against these to decide whether to seek.
     */
    long seek_min_value = 0;
    long seek_max_value = 0;
    /**
     * Holds the format choice that the Next button reads through getSelectedPosition.
     */
    AdapterForFormateType fomateadapter;
    Intent ActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_convert);
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            // videoList is only set when extras exist, yet the code below indexes it
            // unconditionally, so the launching intent must carry both "position" and "videolist".
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }
        FrameLayout top_bar_back_button = findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout top_bar_next_button = findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the ad so the video doesn't keep playing under it or
                // after the next screen opens.
                if (exoplayer != null) {
                    exoplayer.setPlayWhenReady(false);
                }
                // An end value of 0 means no range has been settled yet, either because nothing
                // was dragged or pressed or because the video's Duration was -1.
                if (seek_max_value == 0 && seek_max_value == 0) {
                    MyApplication.showToast(VideoConverterActivity.this, getResources().getString(R.string.select_range_error));
                } else {
                    // The next screen starts only from the ad's close callback, so the extras are
                    // built after the ad ends, using the seekbar and adapter state at that moment.
                    InterstitialAds.getInstance().showAd(VideoConverterActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            ActivityIntent = new Intent(VideoConverterActivity.this, ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where", "video_Converter");
                            ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                            ActivityIntent.putExtra("file_extension_type", formatelist[fomateadapter.getSelectedPosition()]);
                            // Length of the cut is the gap between thumbs; for min 2000 and max
                            // 7000 the extra is 5000, with the two thumb values sent separately as
                            // well.
                            ActivityIntent.putExtra("video_duration", ranageseekbar_song.getSelectedMaxValue().intValue() - ranageseekbar_song.getSelectedMinValue().intValue());
                            ActivityIntent.putExtra("min_value", ranageseekbar_song.getSelectedMinValue().intValue());
                            ActivityIntent.putExtra("max_value", ranageseekbar_song.getSelectedMaxValue().intValue());
                            startActivity(ActivityIntent);
                        }
                    }, true);
                }
            }
        });
        videopath = videoList.get(position).Data;
        cv_player = findViewById(R.id.cv_player);
        video_loading_progress = findViewById(R.id.video_loading_progress);
        failedvideo = findViewById(R.id.failedvideo);
        player_view = findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();
        ranageseekbar_song = findViewById(R.id.ranageseekbar_song);
        refresh_image_end_point = findViewById(R.id.refresh_image_end_point);
        plus_image_end_point = findViewById(R.id.plus_image_end_point);
        minus_image_end_point = findViewById(R.id.minus_image_end_point);
        refresh_image_start_point = findViewById(R.id.refresh_image_start_point);
        plus_image_start_point = findViewById(R.id.plus_image_start_point);
        minus_image_start_point = findViewById(R.id.minus_image_start_point);
        min_value = findViewById(R.id.min_value);
        max_value = findViewById(R.id.max_value);
        ranageseekbar_song.setMinValue(0);
        // A Duration of -1 marks an unknown length; the bar then spans 0 to 0, which keeps
        // seek_max_value at 0 and blocks the Next button.
        if (videoList.get(position).Duration != -1) {
            ranageseekbar_song.setMaxValue(videoList.get(position).Duration);
        } else {
            ranageseekbar_song.setMaxValue(0f);
        }
        min_value.setText("0.00");
        // Seekbar values are in the same units as Duration and are divided by 1000 before
        // formatting, both here and in every label update below.
        max_value.setText(Utils.formatDurationLocalized(VideoConverterActivity.this, videoList.get(position).Duration / 1000));
        formatelist = getResources().getStringArray(R.array.VideoFormate);
        TextView formate_type = findViewById(R.id.formate_type);
        // The source extension is shown as text and passed to the adapter so that its own format
        // row is disabled.
        formate_type.setText(Utils.getExtension(videoList.get(position).Data));
        RecyclerView audio_type_recyceler = findViewById(R.id.audio_type_recyceler);
        audio_type_recyceler.setVisibility(View.VISIBLE);
        // Three format rows per line.
        audio_type_recyceler.setLayoutManager(new GridLayoutManager(this, 3));
        audio_type_recyceler.setHasFixedSize(true);
        fomateadapter = new AdapterForFormateType(this, formatelist, Utils.getExtension(videoList.get(position).Data));
        audio_type_recyceler.setAdapter(fomateadapter);
        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the end thumb to the full Duration while keeping the start thumb
                // where it is.
                ranageseekbar_song.setMinStartValue(((Long) ranageseekbar_song.getSelectedMinValue()).longValue()).setMaxStartValue(videoList.get(position).Duration).apply();
            }
        });
        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the start thumb to 0 while keeping the end thumb where it is.
                ranageseekbar_song.setMinStartValue(0).setMaxStartValue(((Long) ranageseekbar_song.getSelectedMaxValue()).longValue()).apply();
            }
        });
        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumb values go through String.valueOf and Long.parseLong; a value that
                // doesn't parse as a whole number throws NumberFormatException, which the
                // IllegalArgumentException catch swallows, so the click does nothing.
                String minValueStr = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValueStr = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minValueStr.isEmpty() && !maxValueStr.isEmpty()) {
                        long minValue = Long.parseLong(minValueStr);
                        long maxValue = Long.parseLong(maxValueStr);
                        // Steps back only while the start is above 0; for a start of 3000 the new
                        // start is 2000.
                        if (minValue > 0) {
                            // Labels and stored range are refreshed from the values before the
                            // step, and apply() then moves the thumb.
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMinStartValue(minValue - 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minValueStr = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValueStr = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minValueStr.isEmpty() && !maxValueStr.isEmpty()) {
                        long minValue = Long.parseLong(minValueStr);
                        long maxValue = Long.parseLong(maxValueStr);
                        // Steps forward only while the gap exceeds 2000, so it stays above 1000
                        // afterwards; with start 5000 and end 10000 the start becomes 6000, but
                        // with start 8000 nothing happens.
                        if (minValue < maxValue - 2000) {
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMinStartValue(minValue + 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minValueStr = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValueStr = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minValueStr.isEmpty() && !maxValueStr.isEmpty()) {
                        long minValue = Long.parseLong(minValueStr);
                        long maxValue = Long.parseLong(maxValueStr);
                        // Compares the end to the full Duration before adding 1000, and leaves the
                        // start where it is.
                        if (maxValue <= videoList.get(position).Duration) {
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMaxStartValue(maxValue + 1000).setMinStartValue(minValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minValueStr = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValueStr = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minValueStr.isEmpty() && !maxValueStr.isEmpty()) {
                        long minValue = Long.parseLong(minValueStr);
                        long maxValue = Long.parseLong(maxValueStr);
                        // Mirror of the start-forward rule: with start 5000 and end 10000 the end
                        // becomes 9000, and with end 7000 nothing happens because 7000 is not
                        // above 7000.
                        if (maxValue > minValue + 2000) {
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Casting to long assumes the seekbar reports Long values; the refresh handlers
                // make the same assumption.
                long min = (long) minValue;
                long max = (long) maxValue;
                min_value.setText(Utils.formatDurationLocalized(VideoConverterActivity.this, min / 1000));
                max_value.setText(Utils.formatDurationLocalized(VideoConverterActivity.this, max / 1000));
                // Seeks to whichever thumb differs from the settled range, so dragging the start
                // previews the start frame; if both differ, the end seek runs last and wins.
                if (seek_min_value != min) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(min);
                    }
                }
                if (seek_max_value != max) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(max);
                    }
                }
            }
        });
        ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Fires when a drag ends and records the settled range that the next drag compares
                // against and the Next button checks.
                seek_min_value = (long) minValue;
                seek_max_value = (long) maxValue;
            }
        });
        // onResume runs after onCreate and calls PlayingVideo again; that second call finds the
        // player already built and only reloads and re-prepares the media.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * Writes the given values into the two labels and copies the seekbar's current selection into
     * the stored range. The plus and minus handlers call it before apply(), so it records the
     * range as it was before their 1000 step.
     */
    public final void updateRangeValues(Number minValue, Number maxValue) {
        long min = (long) minValue;
        long max = (long) maxValue;
        min_value.setText(Utils.formatDurationLocalized(VideoConverterActivity.this, min / 1000));
        max_value.setText(Utils.formatDurationLocalized(VideoConverterActivity.this, max / 1000));
        long selectedMin = (Long) ranageseekbar_song.getSelectedMinValue();
        long selectedMax = (Long) ranageseekbar_song.getSelectedMaxValue();
        seek_min_value = selectedMin;
        seek_max_value = selectedMax;
        if (seek_min_value != selectedMin) {
            if (exoplayer != null) {
                exoplayer.seekTo(selectedMin);
            }
        }
        if (seek_max_value != 0 && seek_max_value != selectedMax) {
            if (exoplayer != null) {
                exoplayer.seekTo(selectedMax);
            }
        }
    }

    /**
     * Playlist is always the single selected video, built from its Data path.
     */
    private List<MediaItem> buildMediaItems() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(buildMediaItem(Uri.parse(videoList.get(position).Data)));
        return mediaItems;
    }

    private static MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    /**
     * Releases the player if onPause hasn't already done so; nulling it lets a later PlayingVideo
     * build a fresh one.
     */
    public void onDestroy() {
        if (player_view != null) {
            player_view.onPause();
        }
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
        super.onDestroy();
    }

    /**
     * The player is released on every pause rather than merely paused, so each resume builds a new
     * instance through PlayingVideo.
     */
    public void onPause() {
        super.onPause();
        if (player_view != null) {
            player_view.onPause();
        }
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * Builds and wires a player only when none exists; on every call it sets the media, enables
     * looping and prepares, so it can be called again on an existing player.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            playlist = buildMediaItems();
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();
            // The listener toggles three views: the loading spinner, the player container and the
            // failure text, so that one state is visible at a time.
            exoplayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    switch (state) {
                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_ENDED:
                            break;
                        // Idle is treated as a failure and shows the failure text.
                        case Player.STATE_IDLE:
                            failedvideo.setVisibility(View.VISIBLE);
                            cv_player.setVisibility(View.INVISIBLE);
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                // Any playback error hides the player and shows the failure text; a rebuild
                // through PlayingVideo is attempted only when isRetryableError accepts the error.
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (isRetryableError(error)) {
                        PlayingVideo();
                    }
                }
            });
            // Passing true lets the player manage audio focus.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(/* playWhenReady= */ true);
            player_view.setPlayer(exoplayer);
        }
        // resetPosition false keeps the current playback position instead of jumping back to the
        // start.
        exoplayer.setMediaItems(playlist, /* resetPosition= */ false);
        // The single item repeats, so the preview loops while the user adjusts the range.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    public boolean isRetryableError(ExoPlaybackException error) {
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }
        return false;
    }
}
