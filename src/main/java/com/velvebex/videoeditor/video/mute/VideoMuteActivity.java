/*
 * Lets the user pick a time range of one video from a list passed in the launching intent,
 * previews that video in a looping ExoPlayer, and then hands the range to
 * ShowVideoProgressActivity with the mode "video_mute". A range seek bar in milliseconds can be
 * dragged, or either end can be moved by 1000 ms with the step buttons. Its change listener
 * updates the two time labels and seeks the player. Its final-value listener and updateRange
 * record the committed range in seek_min_value and seek_max_value, which the Next button checks
 * before showing an interstitial ad and starting the next screen. The player is built in
 * PlayingVideo, released in onPause and onDestroy, and rebuilt in onResume.
 */
package com.velvebex.videoeditor.video.mute;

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

public class VideoMuteActivity extends AppCompatActivity {

    private StyledPlayerView player_view;
    private SimpleExoPlayer exoplayer;
    /**
     * Media items handed to the player; rebuilt in PlayingVideo whenever a new player is created,
     * and set to an empty list whenever the player is released.
     */
    private List<MediaItem> playlist;
    CrystalRangeSeekbar ranageseekbar_song;
    RelativeLayout cv_player ;
    /**
     * Videos passed in under the "videolist" extra; position, from the "position" extra, picks the
     * entry whose Data path and Duration drive this screen.
     */
    ArrayList<VideoData> videoList;
    int position;
    Bundle bundl;
    String videopath;

    TextView failedvideo;
    RelativeLayout video_loading_progress;

    Intent ActivityIntent;

    TextView min_value, max_value;
    ImageView minus_image_start_point, refresh_image_start_point, plus_image_start_point;
    ImageView minus_image_end_point, refresh_image_end_point, plus_image_end_point;

    /**
     * Last committed range in milliseconds, written by the final-value listener and by
     * updateRange; both stay 0 until a range is first committed.
     */
    long seek_min_value = 0, seek_max_value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_mute);
        // The list is later read directly by index, so both extras are expected on every launch.
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }

        videopath = videoList.get(position).Data;

        FrameLayout top_bar_back_button = findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FrameLayout top_bar_next_button = findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the ad so the preview does not keep running underneath
                // it or behind the next screen.
                if (exoplayer != null) {
                    exoplayer.setPlayWhenReady(false);
                }
                // Only seek_max_value is tested: it becomes non-zero once a thumb has been
                // released or a step button has acted on a non-empty range; otherwise the
                // select-range message is shown.
                if (seek_max_value != 0 || seek_max_value != 0) {
                    InterstitialAds.getInstance().showAd(VideoMuteActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            ActivityIntent = new Intent(VideoMuteActivity.this, ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where", "video_mute");
                            ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                            // The range is read from the bar when the ad closes, not from the
                            // stored seek values; e.g. a selection of 2000 to 7000 ms sends
                            // video_duration 5000, min_value 2000 and max_value 7000, all
                            // truncated to int.
                            ActivityIntent.putExtra("video_duration", (ranageseekbar_song.getSelectedMaxValue().intValue() - ranageseekbar_song.getSelectedMinValue().intValue()));
                            ActivityIntent.putExtra("min_value", ranageseekbar_song.getSelectedMinValue().intValue());
                            ActivityIntent.putExtra("max_value", ranageseekbar_song.getSelectedMaxValue().intValue());
                            startActivity(ActivityIntent);
                        }
                    }, true);
                } else {
                    MyApplication.showMessage(VideoMuteActivity.this, getResources().getString(R.string.select_range_error));
                }

            }
        });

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

        // The bar works in milliseconds, matching Duration, which the labels divide by 1000 before
        // formatting.
        ranageseekbar_song.setMinValue(0);

        // A Duration of -1 marks an unknown length; the bar's maximum then becomes 0, leaving no
        // range to select.
        if (videoList.get(position).Duration != -1) {
            ranageseekbar_song.setMaxValue(videoList.get(position).Duration);
        } else {
            ranageseekbar_song.setMaxValue(0);
        }

        min_value.setText("0.00");
        max_value.setText(Utils.formatDurationLocalized(VideoMuteActivity.this, videoList.get(position).Duration / 1000));

        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the end thumb to the full Duration and keeps the current start.
                ranageseekbar_song.setMinStartValue(((Long) ranageseekbar_song.getSelectedMinValue()).longValue()).setMaxStartValue(videoList.get(position).Duration).apply();
            }
        });

        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the start thumb to 0 and keeps the current end.
                ranageseekbar_song.setMinStartValue(0).setMaxStartValue(((Long) ranageseekbar_song.getSelectedMaxValue()).longValue()).apply();
            }
        });

        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selected values are turned into text and parsed back as longs. Text that is not
                // a plain long, such as one with a decimal point, throws NumberFormatException,
                // which is an IllegalArgumentException, so the catch below drops the click.
                String sLeft = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String sRight = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    if (!sLeft.isEmpty() && !sRight.isEmpty()) {
                        long leftValue = Long.parseLong(sLeft);
                        long rightValue = Long.parseLong(sRight);
                        long InterValue = 1000;

                        // Steps the start back by 1000 ms only while it is above 0; e.g. 3000
                        // becomes 2000, and a start already at 0 stays put.
                        if (leftValue > 0) {
                            // updateRange runs before the new values are applied, so it records
                            // the range as it stood before this step.
                            updateRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMinStartValue(leftValue - InterValue).setMaxStartValue(rightValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sLeft = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String sRight = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    if (!sLeft.isEmpty() && !sRight.isEmpty()) {
                        long leftValue = Long.parseLong(sLeft);
                        long rightValue = Long.parseLong(sRight);
                        long InterValue = 1000;

                        // The start may advance only while it stays more than 2000 ms before the
                        // end. With an end of 6000, a start of 3000 moves to 4000; the next click
                        // does nothing because 4000 is not below 4000.
                        if (leftValue < rightValue - (2 * InterValue)) {
                            updateRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMinStartValue(leftValue + InterValue).setMaxStartValue(rightValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sLeft = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String sRight = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    if (!sLeft.isEmpty() && !sRight.isEmpty()) {
                        long leftValue = Long.parseLong(sLeft);
                        long rightValue = Long.parseLong(sRight);
                        long InterValue = 1000;

                        // The end steps forward 1000 ms only while it is still short of the video's
                        // Duration; the bar stops it at its maximum.
                        if (rightValue < videoList.get(position).Duration) {
                            updateRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            // Only the end changes; the current start is passed back unchanged so
                            // that apply keeps it.
                            ranageseekbar_song.setMaxStartValue(InterValue + rightValue).setMinStartValue(leftValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sLeft = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String sRight = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    if (!sLeft.isEmpty() && !sRight.isEmpty()) {
                        long leftValue = Long.parseLong(sLeft);
                        long rightValue = Long.parseLong(sRight);
                        long InterValue = 1000;

                        // The end may step back only while it is more than 2000 ms past the start.
                        // With a start of 1000, an end of 4000 moves to 3000; then 3000 is not
                        // above 3000, so the end stays.
                        if (rightValue > (leftValue + (2 * InterValue))) {
                            updateRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMaxStartValue(rightValue - InterValue).setMinStartValue(leftValue).apply();
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Values arrive as Number and are cast to long, so the bar is expected to report
                // Long values.
                long leftValue = (long) minValue;
                long rightValue = (long) maxValue;

                min_value.setText(Utils.formatDurationLocalized(VideoMuteActivity.this, leftValue / 1000));
                max_value.setText(Utils.formatDurationLocalized(VideoMuteActivity.this, rightValue / 1000));

                // Seeks the preview to whichever thumb differs from the last committed range. When
                // both differ, the second seek wins and the player shows the end point; when only
                // the end is dragged after a commit, only the end is sought.
                if (seek_min_value != leftValue) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(leftValue);
                    }
                }
                if (seek_max_value != rightValue) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(rightValue);
                    }
                }
            }
        });

        ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Stores the range when a thumb is released; these values gate the Next button and
                // skip redundant seeks in valueChanged.
                seek_min_value = (long) minValue;
                seek_max_value = (long) maxValue;
            }
        });

        // Builds and prepares the player. Android then calls onResume after onCreate, where
        // PlayingVideo finds the player already built and only sets the items and prepares again.
        PlayingVideo();

        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * Wraps the selected video's Data path, parsed as a Uri, in a single-item list for the player.
     */
    private List<MediaItem> buildMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(buildMediaItem(Uri.parse(videoList.get(position).Data)));
        return mediaItems;
    }

    private static MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // If onPause has already released the player, exoplayer is null here and only the view is
        // paused.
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
        // The player is released and cleared on every pause, so onResume builds a new one and
        // playback starts again rather than continuing from the old position.
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates a new player when onPause has released the old one, then resumes the view.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * Rewrites both time labels from the given values and copies the bar's current selection into
     * seek_min_value and seek_max_value; this is what lets the Next button pass after a step
     * button is used.
     */
    public final void updateRange(Number minValue, Number maxValue) {
        min_value.setText(Utils.formatDurationLocalized(VideoMuteActivity.this, (long) minValue / 1000));
        max_value.setText(Utils.formatDurationLocalized(VideoMuteActivity.this, (long) maxValue / 1000));

        long seekMinVal = (long) ranageseekbar_song.getSelectedMinValue();
        long seekMaxVal = (long) ranageseekbar_song.getSelectedMaxValue();
        seek_min_value = seekMinVal;
        seek_max_value = seekMaxVal;

        if (seek_min_value != seekMinVal) {
            if (exoplayer != null) {
                exoplayer.seekTo(seekMinVal);
            }
        }

        if (seek_max_value != 0 && seek_max_value != seekMaxVal) {
            if (exoplayer != null) {
                exoplayer.seekTo(seekMaxVal);
            }
        }
    }

    /**
     * A player is built only when none exists: the playlist is created, the state and error
     * listener is registered, audio attributes are set and the player is attached to the view.
     * Every call then sets the items, loops the single item and prepares.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            playlist = buildMediaItems();
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();
            exoplayer.addListener(new Player.EventListener() {

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Switches between the spinner, the failure text and the player container
                    // according to the playback state; the ended state and other states leave the
                    // views unchanged.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);

                            break;
                        case Player.STATE_READY:
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;

                        case Player.STATE_ENDED:
                        default:
                            break;
                    }
                }

                public void onPlayerError(ExoPlaybackException e) {
                    // On any player error the failure text replaces the player and spinner; a new
                    // PlayingVideo call happens only if isRetryableError accepts the error.
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (isRetryableError(e)) {
                        PlayingVideo();
                    }
                }
            });

            // Passing true lets the player manage audio focus itself.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // Playback starts as soon as the prepared media is ready.
            exoplayer.setPlayWhenReady(true);

            player_view.setPlayer(exoplayer);
        }
        // Passing false keeps the player's current position instead of resetting it, which matters
        // on the second call, from onResume right after onCreate.
        exoplayer.setMediaItems(playlist, false);
        // REPEAT_MODE_ONE loops the single video, so the preview keeps playing while the range is
        // adjusted.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    // Walks the cause chain of a source error; no cause is treated as retryable.
    public boolean isRetryableError(ExoPlaybackException exception) {
        // Only source errors go on to the cause walk; any other error type returns false at once.
        if (exception.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable sourceException = exception.getSourceException();
        while (sourceException != null) {
            sourceException = sourceException.getCause();
        }
        return false;
    }

}
