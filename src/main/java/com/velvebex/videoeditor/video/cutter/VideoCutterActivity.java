/*
 * Lets the user pick a start and end time in a video while it loops in an ExoPlayer preview, then
 * hands that range to ShowVideoProgressActivity with from_where set to video_cutter. A
 * CrystalRangeSeekbar holds the range in milliseconds; drags update the time labels and seek the
 * player. The final value of a drag is stored in seek_min_value and seek_max_value, as is the
 * result of each plus, minus or reset button through updateSelectedRange. Those two fields are
 * what the next button sends, along with their difference as the duration. PlayingVideo builds the
 * player in onCreate and onResume, and onPause releases it, so each return to the screen creates a
 * new one.
 */
package com.velvebex.videoeditor.video.cutter;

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

public class VideoCutterActivity extends AppCompatActivity {

    Intent ActivityIntent;
    RelativeLayout cv_player;
    /**
     * Null before the first PlayingVideo call and after onPause or onDestroy releases it; every
     * use outside PlayingVideo is null-checked.
     */
    private SimpleExoPlayer exoplayer;
    TextView failedvideo;
    TextView max_value;
    /**
     * Media items for the player; rebuilt by PlayingVideo whenever a new player is made, and
     * emptied when the player is released.
     */
    private List<MediaItem> playlist;
    TextView min_value;
    ImageView minus_image_end_point;
    ImageView minus_image_start_point;
    private StyledPlayerView player_view;
    ImageView plus_image_end_point;
    ImageView plus_image_start_point;
    int position;
    CrystalRangeSeekbar ranageseekbar_song;
    ImageView refresh_image_end_point;
    ImageView refresh_image_start_point;
    /**
     * Last recorded selection in milliseconds. The next button treats a seek_max_value of 0 as no
     * range chosen, and the change listener reads 0 as the full duration.
     */
    long seek_min_value = 0;
    long seek_max_value = 0;
    ArrayList<VideoData> videoList;
    RelativeLayout video_loading_progress;

    /**
     * Builds a one-item list from the selected video's Data path, parsed as a Uri.
     */
    private List<MediaItem> buildMediaItems() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        Uri uri = Uri.parse(this.videoList.get(this.position).Data);
        mediaItems.add(createMediaItem(uri));
        return mediaItems;
    }

    private static MediaItem createMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_cut);
        Bundle extras = getIntent().getExtras();
        // Both extras are required: videoList and position are used unconditionally below, so a
        // launch without them throws.
        if (extras != null) {
            this.position = extras.getInt("position");
            this.videoList = (ArrayList) getIntent().getSerializableExtra("videolist");
        }
        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoCutterActivity.this.onBackPressed();
            }
        });
        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the preview so it doesn't keep playing behind the ad and the next screen.
                if (VideoCutterActivity.this.exoplayer != null) {
                    VideoCutterActivity.this.exoplayer.setPlayWhenReady(false);
                }
                // seek_max_value is 0 until a range has been recorded, so tapping next before
                // touching the seekbar or its buttons shows an error instead of starting the job.
                if (VideoCutterActivity.this.seek_max_value == 0 && VideoCutterActivity.this.seek_max_value == 0) {
                    MyApplication.showMessage(VideoCutterActivity.this, VideoCutterActivity.this.getResources().getString(R.string.select_range_error));
                } else {
                    InterstitialAds.getInstance().showAd(VideoCutterActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            VideoCutterActivity.this.ActivityIntent = new Intent(VideoCutterActivity.this, ShowVideoProgressActivity.class);
                            VideoCutterActivity.this.ActivityIntent.putExtra("from_where", "video_cutter");
                            VideoCutterActivity.this.ActivityIntent.putExtra("input_file_path", VideoCutterActivity.this.videoList.get(VideoCutterActivity.this.position).Data);
                            // Length of the chosen range, e.g. start 5000 and end 20000 give 15000
                            // ms.
                            VideoCutterActivity.this.ActivityIntent.putExtra("video_duration", VideoCutterActivity.this.seek_max_value - VideoCutterActivity.this.seek_min_value);
                            VideoCutterActivity.this.ActivityIntent.putExtra("min_value", VideoCutterActivity.this.seek_min_value);
                            VideoCutterActivity.this.ActivityIntent.putExtra("max_value", VideoCutterActivity.this.seek_max_value);
                            VideoCutterActivity.this.startActivity(VideoCutterActivity.this.ActivityIntent);
                        }
                    }, true);
                }
            }
        });

        this.cv_player = (RelativeLayout) findViewById(R.id.cv_player);
        this.video_loading_progress = (RelativeLayout) findViewById(R.id.video_loading_progress);
        this.failedvideo = (TextView) findViewById(R.id.failedvideo);
        this.player_view = (StyledPlayerView) findViewById(R.id.player_view);
        // Shows ExoPlayer's own playback controls over the preview.
        this.player_view.setUseController(true);
        this.player_view.requestFocus();

        this.ranageseekbar_song = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);
        this.refresh_image_end_point = (ImageView) findViewById(R.id.refresh_image_end_point);
        this.plus_image_end_point = (ImageView) findViewById(R.id.plus_image_end_point);
        this.minus_image_end_point = (ImageView) findViewById(R.id.minus_image_end_point);

        this.refresh_image_start_point = (ImageView) findViewById(R.id.refresh_image_start_point);
        this.plus_image_start_point = (ImageView) findViewById(R.id.plus_image_start_point);
        this.minus_image_start_point = (ImageView) findViewById(R.id.minus_image_start_point);

        this.min_value = (TextView) findViewById(R.id.min_value);
        this.max_value = (TextView) findViewById(R.id.max_value);

        // The seekbar works in milliseconds, like Duration; a Duration of -1 gets a maximum of 0
        // instead.
        this.ranageseekbar_song.setMinValue(0.0f);
        if (this.videoList.get(this.position).Duration != -1) {
            this.ranageseekbar_song.setMaxValue(this.videoList.get(this.position).Duration);
        } else {
            this.ranageseekbar_song.setMaxValue(0.0f);
        }

        // Initial labels show the start at zero and the end at the full duration; the formatter is
        // given seconds, so milliseconds are divided by 1000.
        this.min_value.setText("0.00");
        this.max_value.setText(Utils.formatDurationLocalized(this, this.videoList.get(this.position).Duration / 1000));
        this.refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the end thumb to the full duration while keeping the current start, then
                // records the result; the selection comes back as a Number and is cast to Long, as
                // everywhere in this class.
                long selectedMin = ((Long) VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue()).longValue();
                VideoCutterActivity.this.ranageseekbar_song.setMinStartValue(selectedMin).setMaxStartValue(VideoCutterActivity.this.videoList.get(VideoCutterActivity.this.position).Duration).apply();
                VideoCutterActivity.this.updateSelectedRange(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue(), VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
            }
        });

        this.refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the start thumb to 0 while keeping the current end, then records the
                // result.
                long selectedMax = ((Long) VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue()).longValue();
                VideoCutterActivity.this.ranageseekbar_song.setMinStartValue(0.0f).setMaxStartValue(selectedMax).apply();
                VideoCutterActivity.this.updateSelectedRange(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue(), VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
            }
        });

        this.minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is turned to text and parsed back. NumberFormatException extends
                // IllegalArgumentException, so text that isn't a whole number makes the click do
                // nothing.
                String minText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        long minValue = Long.parseLong(minText);
                        long maxValue = Long.parseLong(maxText);
                        // Steps the start back one second, e.g. start 5000 and end 20000 become
                        // 4000 and 20000; no step is taken once the start is at 0.
                        if (minValue > 0) {
                            // Applies the step, then records the new selection.
                            VideoCutterActivity.this.ranageseekbar_song.setMinStartValue(minValue - 1000).setMaxStartValue(maxValue).apply();
                            VideoCutterActivity.this.updateSelectedRange(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue(), VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        this.plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        long minValue = Long.parseLong(minText);
                        long maxValue = Long.parseLong(maxText);
                        // Steps the start forward one second only while it is more than two
                        // seconds before the end: start 5000 with end 8000 gives 6000, but start
                        // 6000 with end 8000 is left as is.
                        if (minValue < maxValue - 2000) {
                            VideoCutterActivity.this.ranageseekbar_song.setMinStartValue(minValue + 1000).setMaxStartValue(maxValue).apply();
                            VideoCutterActivity.this.updateSelectedRange(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue(), VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        this.plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        long minValue = Long.parseLong(minText);
                        long maxValue = Long.parseLong(maxText);
                        // Steps the end forward one second; the check uses the end before the
                        // step, e.g. duration 30000 and end 29000 gives 30000.
                        if (maxValue <= VideoCutterActivity.this.videoList.get(VideoCutterActivity.this.position).Duration) {
                            VideoCutterActivity.this.ranageseekbar_song.setMaxStartValue(maxValue + 1000).setMinStartValue(minValue).apply();
                            VideoCutterActivity.this.updateSelectedRange(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue(), VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        this.minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minText.isEmpty() && !maxText.isEmpty()) {
                        long minValue = Long.parseLong(minText);
                        long maxValue = Long.parseLong(maxText);
                        // Steps the end back one second only while it is more than two seconds
                        // after the start: end 8000 with start 5000 gives 7000, but end 7000 with
                        // start 5000 is left as is.
                        if (maxValue > 2000 + minValue) {
                            VideoCutterActivity.this.ranageseekbar_song.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();
                            VideoCutterActivity.this.updateSelectedRange(VideoCutterActivity.this.ranageseekbar_song.getSelectedMinValue(), VideoCutterActivity.this.ranageseekbar_song.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        });

        this.ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The labels follow the thumbs live while dragging; only the seeks below depend on
                // the last recorded values.
                long min = ((Long) minValue).longValue();
                long max = ((Long) maxValue).longValue();
                VideoCutterActivity.this.min_value.setText(Utils.formatDurationLocalized(VideoCutterActivity.this, min / 1000));
                VideoCutterActivity.this.max_value.setText(Utils.formatDurationLocalized(VideoCutterActivity.this, max / 1000));
                // A thumb counts as moved when it differs from the last finalized value; until one
                // is finalized, the end's is the full duration. If both moved, the end seek is
                // issued last and wins.
                if (VideoCutterActivity.this.seek_min_value != min && VideoCutterActivity.this.exoplayer != null) {
                    VideoCutterActivity.this.exoplayer.seekTo(min);
                    VideoCutterActivity.this.exoplayer.setPlayWhenReady(true);
                }
                if ((VideoCutterActivity.this.seek_max_value != 0 ? VideoCutterActivity.this.seek_max_value : VideoCutterActivity.this.videoList.get(VideoCutterActivity.this.position).Duration) != max && VideoCutterActivity.this.exoplayer != null) {
                    VideoCutterActivity.this.exoplayer.seekTo(max);
                    VideoCutterActivity.this.exoplayer.setPlayWhenReady(true);
                }
            }
        });

        this.ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Stored only when a drag ends, so these are what the next button sends and what
                // the change listener compares against during the next drag.
                VideoCutterActivity.this.seek_min_value = ((Long) minValue).longValue();
                VideoCutterActivity.this.seek_max_value = ((Long) maxValue).longValue();
            }
        });
        
        // PlayingVideo also runs in onResume, which follows onCreate on launch; that second call
        // finds the player already built and only reloads its media and prepares again.
        PlayingVideo();
        if (this.player_view != null) {
            // Passes the lifecycle on to the player view; onPause and onDestroy call its onPause.
            this.player_view.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // onPause has normally released the player already, so the release here only runs if it is
        // still set.
        if (this.player_view != null) {
            this.player_view.onPause();
        }
        if (this.exoplayer != null) {
            this.exoplayer.release();
            this.exoplayer = null;
            this.playlist = Collections.emptyList();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.player_view != null) {
            this.player_view.onPause();
        }
        // Releasing here frees the player's resources while the screen is hidden; onResume builds
        // a fresh player and playlist through PlayingVideo.
        if (this.exoplayer != null) {
            this.exoplayer.release();
            this.exoplayer = null;
            this.playlist = Collections.emptyList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayingVideo();
        if (this.player_view != null) {
            this.player_view.onResume();
        }
    }

    /**
     * Updates both labels from the given values, then copies the seekbar's current selection into
     * seek_min_value and seek_max_value. Every caller passes that same selection, so the labels
     * and the stored values agree, and the next button sends that range.
     */
    public final void updateSelectedRange(Number minValue, Number maxValue) {
        this.min_value.setText(Utils.formatDurationLocalized(this, ((Long) minValue).longValue() / 1000));
        this.max_value.setText(Utils.formatDurationLocalized(this, ((Long) maxValue).longValue() / 1000));
        long selectedMin = ((Long) this.ranageseekbar_song.getSelectedMinValue()).longValue();
        long selectedMax = ((Long) this.ranageseekbar_song.getSelectedMaxValue()).longValue();
        this.seek_min_value = selectedMin;
        this.seek_max_value = selectedMax;
        if (this.seek_min_value != selectedMin) {
            if (this.exoplayer != null) {
                this.exoplayer.seekTo(selectedMin);
                this.exoplayer.setPlayWhenReady(true);
            }
        }
        if (this.seek_max_value != 0 && this.seek_max_value != selectedMax) {
            if (this.exoplayer != null) {
                this.exoplayer.seekTo(selectedMax);
                this.exoplayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Creates the player only when none exists, wiring the listener, audio attributes and view
     * once. Every call then loads the playlist, sets looping and prepares, so calling it with a
     * player already present just reloads the media.
     */
    public void PlayingVideo() {
        if (this.exoplayer == null) {
            this.playlist = buildMediaItems();
            if (this.playlist.isEmpty()) {
                return;
            }
            this.exoplayer = new SimpleExoPlayer.Builder(this).build();
            // Toggles the three views by player state: idle shows the failure text, buffering
            // shows the loading overlay, and ready shows the player and hides both; other states
            // change nothing.
            this.exoplayer.addListener(new Player.EventListener() {
                public void onPlayerError(ExoPlaybackException error) {
                    // An error shows the failure text and hides the player and the loading
                    // overlay, as the idle state does.
                    VideoCutterActivity.this.failedvideo.setVisibility(View.VISIBLE);
                    VideoCutterActivity.this.cv_player.setVisibility(View.INVISIBLE);
                    VideoCutterActivity.this.video_loading_progress.setVisibility(View.INVISIBLE);
                    if (VideoCutterActivity.this.isSourceError(error)) {
                        VideoCutterActivity.this.PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState != Player.STATE_IDLE) {
                        if (playbackState != Player.STATE_BUFFERING) {
                            if (playbackState == Player.STATE_READY) {
                                VideoCutterActivity.this.video_loading_progress.setVisibility(View.INVISIBLE);
                                VideoCutterActivity.this.failedvideo.setVisibility(View.INVISIBLE);
                                VideoCutterActivity.this.cv_player.setVisibility(View.VISIBLE);
                            }
                        } else {
                            VideoCutterActivity.this.video_loading_progress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        VideoCutterActivity.this.failedvideo.setVisibility(View.VISIBLE);
                        VideoCutterActivity.this.cv_player.setVisibility(View.INVISIBLE);
                        VideoCutterActivity.this.video_loading_progress.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Passing true lets the player request and handle audio focus itself.
            this.exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            this.exoplayer.setPlayWhenReady(true);
            this.player_view.setPlayer(this.exoplayer);
        }
        // false keeps the current playback position when the items are set again, rather than
        // going back to the start.
        this.exoplayer.setMediaItems(this.playlist, false);
        // REPEAT_MODE_ONE repeats the single item, so the preview loops.
        this.exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        // prepare starts loading; playback begins when ready if playWhenReady is still set, as it
        // is on a newly built player.
        this.exoplayer.prepare();
    }

    public boolean isSourceError(ExoPlaybackException error) {
        // Only errors of the source type are considered.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        for (Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
        }
        return false;
    }
}
