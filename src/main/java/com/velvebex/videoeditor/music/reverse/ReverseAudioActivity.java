/*
 * Lets the user pick a time window in one track from a list passed in the launching intent,
 * previews the track in a looping ExoPlayer, and passes the window to ShowAudioProgressActivity
 * tagged "reverse_audio". A CrystalRangeSeekbar holds the window in milliseconds. Drags, four step
 * buttons and two reset buttons move its thumbs, the two labels show the thumbs as formatted
 * seconds, and drags seek the player. Playing() builds the player from onCreate and onResume, and
 * onPause and onDestroy release it, so it is rebuilt after every pause. lastStartValue and
 * lastEndValue record the thumbs at the end of a drag or step, and the change listener compares
 * against them to decide where to seek.
 */
package com.velvebex.videoeditor.music.reverse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.ShowAudioProgressActivity;
import com.velvebex.videoeditor.music.musicalbum.MusicData;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"UnnecessaryLocalVariable", "unused", "unchecked"})
public class ReverseAudioActivity extends AppCompatActivity {
    ImageView minus_image_start_point, plus_image_start_point, refresh_image_start_point;
    ImageView minus_image_end_point, plus_image_end_point, refresh_image_end_point;
    TextView max_value;
    TextView min_value;
    CrystalRangeSeekbar ranageseekbar;

    Bundle bundl;
    Intent intent;
    RelativeLayout cv_player;
    // Filled only from the intent extras, and every playback, range and export step reads
    // musicList.get(position), so the launching intent must supply both "musiclist" and
    // "position".
    ArrayList<MusicData> musicList;
    int position;
    private StyledPlayerView player_view;
    private SimpleExoPlayer exoplayer;
    // Thumb positions in milliseconds, saved when a drag ends or a step button fires. A
    // lastEndValue of 0 means nothing has been recorded yet, and in that state the change listener
    // never seeks to the end thumb.
    long lastStartValue;
    long lastEndValue;
    TextView failedvideo;
    RelativeLayout video_loading_progress;
    // The single-item list handed to the player; it is reset to an empty list whenever the player
    // is released.
    private List<MediaItem> playlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_reverse);
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            // Unchecked cast of the serialized extra; it is null when the extra is absent.
            musicList = (ArrayList<MusicData>) getIntent().getSerializableExtra("musiclist");
        }
        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before the interstitial so the preview does not keep playing
                // under the ad.
                pausePlayback();
                InterstitialAds.getInstance().showAd(ReverseAudioActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        intent = new Intent(ReverseAudioActivity.this, ShowAudioProgressActivity.class);
                        intent.putExtra("from_where", "reverse_audio");
                        intent.putExtra("input_file_path", musicList.get(position)._Data);
                        intent.putExtra("song_duration", musicList.get(position).Duration);
                        // The start is converted from milliseconds to whole seconds by truncation,
                        // and the thumb value is assumed to be a Long. For example, a min thumb of
                        // 12500 gives start_time 12.
                        intent.putExtra("start_time", (Long) ranageseekbar.getSelectedMinValue() / 1000L);
                        // This extra is the length of the window, not its end point. Each thumb is
                        // truncated separately, so min 12500 and max 47300 give 47 - 12 = 35
                        // seconds.
                        intent.putExtra("end_time", (Long) ranageseekbar.getSelectedMaxValue() / 1000L - (Long) ranageseekbar.getSelectedMinValue() / 1000L);
                        startActivity(intent);
                    }
                }, true);
            }
        });
        cv_player = (RelativeLayout) findViewById(R.id.cv_player);
        video_loading_progress = (RelativeLayout) findViewById(R.id.video_loading_progress);
        failedvideo = (TextView) findViewById(R.id.failedvideo);
        player_view = (StyledPlayerView) findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();
        max_value = findViewById(R.id.max_value);
        min_value = findViewById(R.id.min_value);
        ranageseekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        minus_image_start_point = findViewById(R.id.minus_image_start_point);
        plus_image_start_point = findViewById(R.id.plus_image_start_point);
        refresh_image_start_point = findViewById(R.id.refresh_image_start_point);
        minus_image_end_point = findViewById(R.id.minus_image_end_point);
        plus_image_end_point = findViewById(R.id.plus_image_end_point);
        refresh_image_end_point = findViewById(R.id.refresh_image_end_point);
        ranageseekbar.setMinValue(0f);
        // The seekbar spans 0 to the track's Duration, so thumb values share the track's unit. The
        // labels divide them by 1000 to show seconds.
        ranageseekbar.setMaxValue(musicList.get(position).Duration);
        min_value.setText("0.00");
        max_value.setText(Utils.formatDurationLocalized(ReverseAudioActivity.this, musicList.get(position).Duration / 1000));
        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the end thumb to the full duration and keeps the current start.
                ranageseekbar.setMinStartValue((Long) ranageseekbar.getSelectedMinValue()).setMaxStartValue(musicList.get(position).Duration).apply();
            }
        });
        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the start thumb to 0 and keeps the current end.
                ranageseekbar.setMinStartValue(0).setMaxStartValue((Long) ranageseekbar.getSelectedMaxValue()).apply();
            }
        });
        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbs are read as text and parsed back to long. A value that does not parse
                // throws NumberFormatException, which the IllegalArgumentException catch below
                // swallows, so the tap does nothing.
                String sminvalue = String.valueOf(ranageseekbar.getSelectedMinValue());
                String smaxvalue = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!sminvalue.isEmpty() && !smaxvalue.isEmpty()) {
                        long minvalue = Long.parseLong(sminvalue);
                        long maxvalue = Long.parseLong(smaxvalue);
                        // Steps the start back by 1000 only while it is above 0.
                        if (minvalue > 0) {
                            // updateRangeAndSeek runs before apply(), so the labels and last
                            // values take the pre-step positions, and apply() then moves the
                            // thumb.
                            updateRangeAndSeek(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(minvalue - 1000).setMaxStartValue(maxvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sminvalue = String.valueOf(ranageseekbar.getSelectedMinValue());
                String smaxvalue = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!sminvalue.isEmpty() && !smaxvalue.isEmpty()) {
                        long minvalue = Long.parseLong(sminvalue);
                        long maxvalue = Long.parseLong(smaxvalue);
                        // Moves the start forward only while the gap is over 2000. With min 5000
                        // and max 8000 the test is 5000 < 6000, so min becomes 6000. With min 6000
                        // and max 8000 the test is 6000 < 6000, so the tap is ignored.
                        if (minvalue < maxvalue - 2000) {
                            updateRangeAndSeek(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(minvalue + 1000).setMaxStartValue(maxvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sminvalue = String.valueOf(ranageseekbar.getSelectedMinValue());
                String smaxvalue = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!sminvalue.isEmpty() && !smaxvalue.isEmpty()) {
                        long minvalue = Long.parseLong(sminvalue);
                        long maxvalue = Long.parseLong(smaxvalue);
                        // Steps the end forward by 1000 only while it is below the track duration.
                        if (maxvalue < musicList.get(position).Duration) {
                            updateRangeAndSeek(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(maxvalue + 1000).setMinStartValue(minvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sminvalue = String.valueOf(ranageseekbar.getSelectedMinValue());
                String smaxvalue = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!sminvalue.isEmpty() && !smaxvalue.isEmpty()) {
                        long minvalue = Long.parseLong(sminvalue);
                        long maxvalue = Long.parseLong(smaxvalue);
                        // Mirrors the start-plus rule. With min 1000 and max 4000 the test is 4000
                        // > 3000, so max becomes 3000. At max 3000 further taps are ignored.
                        if (maxvalue > minvalue + 2000) {
                            updateRangeAndSeek(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(maxvalue - 1000).setMinStartValue(minvalue).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        ranageseekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Relies on the seekbar reporting Long values; any other Number type would fail
                // this cast.
                long startValue = (Long) ranageseekbar.getSelectedMinValue();
                long endValue = (Long) ranageseekbar.getSelectedMaxValue();
                min_value.setText(Utils.formatDurationLocalized(ReverseAudioActivity.this, startValue / 1000));
                max_value.setText(Utils.formatDurationLocalized(ReverseAudioActivity.this, endValue / 1000));
                // The player seeks to the start thumb whenever it differs from the value saved at
                // the last drag end or step.
                if (lastStartValue != startValue) {
                    exoplayer.seekTo(startValue);
                }
                // The end seek comes after the start seek, so if both thumbs differ from their
                // saved values, the player ends up at the end thumb.
                if (lastEndValue != 0 && lastEndValue != endValue) {
                    exoplayer.seekTo(endValue);
                }
            }
        });
        ranageseekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Runs when a drag is released and commits the final thumbs as the comparison
                // baseline for later change events.
                lastStartValue = (Long) minValue;
                lastEndValue = (Long) maxValue;
            }
        });
        Playing();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    // Shows the given values on the labels and saves the seekbar's current thumbs as the last
    // values. Because both saved values then equal the current thumbs, the seek checks in this
    // method compare equal, and only later changes seen by the listener seek.
    public final void updateRangeAndSeek(Number minValue, Number maxValue) {
        min_value.setText(Utils.formatDurationLocalized(ReverseAudioActivity.this, (Long) minValue / 1000));
        max_value.setText(Utils.formatDurationLocalized(ReverseAudioActivity.this, (Long) maxValue / 1000));
        long startValue = (Long) ranageseekbar.getSelectedMinValue();
        long endValue = (Long) ranageseekbar.getSelectedMaxValue();
        lastStartValue = startValue;
        lastEndValue = endValue;
        if (lastStartValue != startValue) {
            exoplayer.seekTo(startValue);
        }
        if (lastEndValue != 0 && lastEndValue != endValue) {
            exoplayer.seekTo(endValue);
        }
    }

    // Only stops play-when-ready; the player and its position stay in place.
    private void pausePlayback() {
        if (exoplayer != null) {
            exoplayer.setPlayWhenReady(false);
        }
    }

    // Builds a one-item playlist from the selected track's _Data path.
    private List<MediaItem> buildMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(
                createMediaItem(Uri.parse(musicList.get(position)._Data)));
        return mediaItems;
    }


    private static MediaItem createMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // Releases the player, if onPause has not already done so, so it is not held past the
        // activity.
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

    @Override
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
        // On first launch Playing() has already built the player in onCreate. This call then takes
        // the non-null path and only reloads the media items and prepares again.
        super.onResume();
        Playing();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    // Builds the player and its state listener only when none exists. Every call then loads the
    // playlist without resetting the position, sets single-track repeat and prepares.
    public void Playing() {
        if (exoplayer == null) {
            playlist = buildMediaItems();
            // No player is built for an empty playlist; buildMediaItems always adds one item, so
            // this return is not reached here.
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(ReverseAudioActivity.this).build();
            exoplayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Shows the loading overlay while buffering, and on READY hides the loading
                    // and failure views and shows the player container.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    // A retryable error calls Playing() again. Because the player already exists,
                    // that call only reloads the items and prepares again, without building a new
                    // player.
                    if (isRetryableError(error)) {
                        Playing();
                    }
                }
            });
            // The true flag asks ExoPlayer to manage audio focus for this playback.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // resetPosition false keeps the current playback position when items are reloaded on an
        // existing player.
        exoplayer.setMediaItems(playlist, /* resetPosition= */ false);
        // Loops the selected track continuously during preview.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    // Returns false at once for any error whose type is not TYPE_SOURCE.
    public boolean isRetryableError(ExoPlaybackException error) {
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // Walks the source cause chain; no cause is treated as retryable.
        for (Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
        }
        return false;
    }
}
