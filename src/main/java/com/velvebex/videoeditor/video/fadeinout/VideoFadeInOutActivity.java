/*
 * Plays one video from the passed list in an ExoPlayer preview and lets the user choose a
 * millisecond range on a range seek bar, either by dragging it or with plus, minus and reset
 * buttons that move a thumb by one second. While a thumb is dragged, the preview seeks to it. The
 * range is stored in seek_min_value and seek_max_value only when a drag ends or when a button
 * handler calls applySelectedRange. Next pauses playback and shows an interstitial ad; when the ad
 * closes, it starts ShowVideoProgressActivity with the file path, the duration and the stored
 * range. PlayingVideo builds the player from onCreate and onResume, and onPause and onDestroy
 * release it, so each return to the foreground gets a new player.
 */
package com.velvebex.videoeditor.video.fadeinout;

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

public class VideoFadeInOutActivity extends AppCompatActivity {
    Bundle bundl;
    /**
     * Index into videoList of the clip being edited; every later read goes through
     * videoList.get(position), so it must be in range for the list passed in.
     */
    int position;
    ArrayList<VideoData> videoList;
    String videopath;
    RelativeLayout cv_player;
    RelativeLayout video_loading_progress;
    TextView failedvideo;
    private StyledPlayerView player_view;
    /**
     * Null whenever no player exists: it is created in PlayingVideo and released and set to null
     * in onPause and onDestroy, so every use checks for null first.
     */
    private SimpleExoPlayer exoplayer;
    /**
     * Items last handed to the player; reset to an empty list when the player is released.
     */
    private List<MediaItem> playlist;
    CrystalRangeSeekbar ranageseekbar_song;
    ImageView refresh_image_end_point;
    ImageView plus_image_end_point;
    ImageView minus_image_end_point;
    ImageView refresh_image_start_point;
    ImageView plus_image_start_point;
    ImageView minus_image_start_point;
    TextView min_value;
    TextView max_value;
    /**
     * Start of the stored range in milliseconds, written only by the final-value listener and
     * applySelectedRange; zero until then.
     */
    long seek_min_value = 0L;
    /**
     * End of the stored range in milliseconds; zero means nothing has been stored yet, a case that
     * both Next and the drag listener check for.
     */
    long seek_max_value = 0L;
    Intent ActivityIntent;
    int ModulePostion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_fade_inout);

        //Get video list and position from bundle
        bundl = getIntent().getExtras();
        // Without extras videoList stays null and the videoList.get(position) calls further down
        // throw, so callers must pass both position and videolist.
        if (bundl != null) {
            position = bundl.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }

        FrameLayout top_bar_back_button = (FrameLayout) findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FrameLayout top_bar_next_button = (FrameLayout) findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing first stops the preview from playing on behind the ad.
                if (exoplayer != null) {
                    exoplayer.setPlayWhenReady(false);
                }

                // Next is refused while the stored end is still zero, which is the case when the
                // screen is opened and the range is never touched.
                if (seek_max_value == 0L && seek_max_value == 0L) {
                    MyApplication.showMessage(VideoFadeInOutActivity.this, getResources().getString(R.string.select_range_error));
                } else {

                    // The output screen starts only from onAdClosed, so the extras are built from
                    // the fields as they are when the ad closes.
                    InterstitialAds.getInstance().showAd(VideoFadeInOutActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            ActivityIntent = new Intent(VideoFadeInOutActivity.this, ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where", "video_fade_in_out");
                            // The path and duration come from the list entry, while the range
                            // comes from the stored fields rather than from the bar's current
                            // thumbs.
                            ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                            ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                            ActivityIntent.putExtra("min_value", seek_min_value);
                            ActivityIntent.putExtra("max_value", seek_max_value);
                            startActivity(ActivityIntent);
                        }
                    }, true);

                }
            }
        });

        // Kept as a field, though buildMediaItems reads the path from the list entry again.
        videopath = videoList.get(position).Data;

        cv_player = (RelativeLayout) findViewById(R.id.cv_player);
        video_loading_progress = (RelativeLayout) findViewById(R.id.video_loading_progress);
        failedvideo = (TextView) findViewById(R.id.failedvideo);


        player_view = (StyledPlayerView) findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();


        ranageseekbar_song = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar_song);
        refresh_image_end_point = (ImageView) findViewById(R.id.refresh_image_end_point);
        plus_image_end_point = (ImageView) findViewById(R.id.plus_image_end_point);
        minus_image_end_point = (ImageView) findViewById(R.id.minus_image_end_point);

        refresh_image_start_point = (ImageView) findViewById(R.id.refresh_image_start_point);
        plus_image_start_point = (ImageView) findViewById(R.id.plus_image_start_point);
        minus_image_start_point = (ImageView) findViewById(R.id.minus_image_start_point);


        min_value = (TextView) findViewById(R.id.min_value);
        max_value = (TextView) findViewById(R.id.max_value);

        ranageseekbar_song.setMinValue(0L);
        // A Duration of -1 gets a bar maximum of zero instead, so both thumbs start at zero.
        if (videoList.get(position).Duration != -1) {
            ranageseekbar_song.setMaxValue(videoList.get(position).Duration);
        } else {
            ranageseekbar_song.setMaxValue(0L);
        }

        min_value.setText("0.00");
        // The end label takes whole seconds: a 65400 ms clip passes 65, and a Duration of -1
        // passes 0 because integer division truncates toward zero.
        max_value.setText(Utils.formatDurationLocalized(this, videoList.get(position).Duration / 1000));

        ModulePostion = 1;
        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the current start, puts the end thumb back at the clip's full duration,
                // then stores the range.
                ranageseekbar_song.setMinStartValue((long) ranageseekbar_song.getSelectedMinValue()).setMaxStartValue(videoList.get(position).Duration).apply();
                applySelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
            }
        });

        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the start thumb back to zero, keeps the current end, and stores the range.
                ranageseekbar_song.setMinStartValue(0L).setMaxStartValue((long) ranageseekbar_song.getSelectedMaxValue()).apply();
                applySelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
            }
        });

        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected values are turned into text and parsed back to long; if the bar
                // reports a value with a fraction part, parsing throws NumberFormatException,
                // which the IllegalArgumentException catch covers.
                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    //Check that minText and maxText are not empty
                    if (!minText.isEmpty() && !maxText.isEmpty()) {

                        long min_values = Long.parseLong(minText);
                        long max_values = Long.parseLong(maxText);
                        // Steps the start back by 1000 ms whenever it is above zero, for example
                        // from 4000 to 3000.
                        if (min_values > 0L) {
                            ranageseekbar_song.setMinStartValue(min_values - 1000L).setMaxStartValue(max_values).apply();
                            applySelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());

                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });

        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {

                    //Check that minText and maxText are not empty
                    if (!minText.isEmpty() && !maxText.isEmpty()) {

                        long min_values = Long.parseLong(minText);
                        long max_values = Long.parseLong(maxText);
                        // The start advances 1000 ms only while it is more than 2000 ms below the
                        // end, so more than 1000 ms stays selected: with an end of 10000, a start
                        // of 7999 moves to 8999, but a start of 8000 stays.
                        if (min_values < max_values - 2000L) {
                            ranageseekbar_song.setMinStartValue(min_values + 1000L).setMaxStartValue(max_values).apply();
                            applySelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });

        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    //Check that minText and maxText are not empty
                    if (!minText.isEmpty() && !maxText.isEmpty()) {

                        long min_values = Long.parseLong(minText);
                        long max_values = Long.parseLong(maxText);
                        // The end advances 1000 ms while it is at most the clip's Duration, for
                        // example from 9000 to 10000.
                        if (max_values <= videoList.get(position).Duration) {
                            ranageseekbar_song.setMaxStartValue(max_values + 1000L).setMinStartValue(min_values).apply();
                            applySelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                        }

                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });

        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    //Check that minText and maxText are not empty
                    if (!minText.isEmpty() && !maxText.isEmpty()) {

                        long min_values = Long.parseLong(minText);
                        long max_values = Long.parseLong(maxText);
                        // The end steps back 1000 ms only while it is more than 2000 ms past the
                        // start, mirroring the start's plus rule: with a start of 3000, an end of
                        // 5001 moves to 4001, but an end of 5000 stays.
                        if (max_values > min_values + 2000L) {
                            ranageseekbar_song.setMaxStartValue(max_values - 1000L).setMinStartValue(min_values).apply();
                            applySelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });

        ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                // Casting a Number to long unboxes through Long, so a value of another Number type
                // would throw ClassCastException here.
                long min = (long) minValue;
                long max = (long) maxValue;
                // The labels follow the thumbs during a drag, shown in whole seconds.
                min_value.setText(Utils.formatDurationLocalized(VideoFadeInOutActivity.this, min / 1000));
                max_value.setText(Utils.formatDurationLocalized(VideoFadeInOutActivity.this, max / 1000));

                // A seek follows only the thumb that differs from the last stored range, so the
                // preview shows the frame under the moving thumb. Until a range is stored, the
                // end's is the full duration. If both differ, the later seek to the end wins.
                if (seek_min_value != min) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(min);
                    }
                }
                // For a 20000 ms clip with nothing stored, dragging the end to 15000 compares
                // 15000 with 20000 and seeks the preview to 15000.
                if ((seek_max_value != 0L ? seek_max_value : videoList.get(position).Duration) != max) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(max);
                    }
                }
            }
        });

        ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Runs when a drag ends; together with applySelectedRange, it is the only writer
                // of the range that Next checks and sends.
                seek_min_value = (long) minValue;
                seek_max_value = (long) maxValue;
            }
        });

        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * The plus and minus handlers call this after moving a thumb, so it stores the selection as
     * it is after the tap. Those stored values are what Next sends on.
     */
    public final void applySelectedRange(Number minValue, Number maxValue) {
        // The labels are set from the arguments, while the stored fields below are read back from
        // the bar itself.
        min_value.setText(Utils.formatDurationLocalized(VideoFadeInOutActivity.this, (long) minValue / 1000));
        max_value.setText(Utils.formatDurationLocalized(VideoFadeInOutActivity.this, (long) maxValue / 1000));

        long selectedMin = (long) ranageseekbar_song.getSelectedMinValue();
        long selectedMax = (long) ranageseekbar_song.getSelectedMaxValue();
        seek_min_value = selectedMin;
        seek_max_value = selectedMax;

        if (seek_min_value != selectedMin) {
            if (exoplayer != null) {
                exoplayer.seekTo(selectedMin);
            }
        }
        if (seek_max_value != 0L) {
            if (seek_max_value != selectedMax) {
                if (exoplayer != null) {
                    exoplayer.seekTo(selectedMax);
                }
            }
        }
    }


    /**
     * Wraps the current entry's Data, parsed as a Uri, in a one-item list, so the preview plays
     * only the chosen clip.
     */
    private List<MediaItem> buildMediaItems() {

        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(buildMediaItem(Uri.parse(videoList.get(position).Data)));
        return mediaItems;
    }

    /**
     * Creates an item with nothing set but its Uri.
     */
    private static MediaItem buildMediaItem(Uri mediaItemUri) {

        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(mediaItemUri);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // Repeats onPause's release; if onPause already ran, exoplayer is null and only the view
        // is paused again.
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
        // The player is released, not just paused, so onResume finds exoplayer null and builds a
        // new one, which starts from the clip's beginning because no position is saved.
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
        // onResume also runs right after onCreate, so on first launch this call finds the player
        // onCreate made and only sets the items and prepares again.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    public void PlayingVideo() {

        // Player setup happens only when there is no player; the item, repeat and prepare calls
        // below run on every call.
        if (exoplayer == null) {
            playlist = buildMediaItems();
            // An empty list returns here before a player is made.
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();

            exoplayer.addListener(new Player.EventListener() {

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Any error shows the failure text and hides the player and the loading
                    // spinner.
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (shouldRetryPlayback(error)) {
                        PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    switch (state) {
                        // Idle is handled like a failure, with the failure text shown and the
                        // player hidden.
                        case Player.STATE_IDLE:
                        {
                            failedvideo.setVisibility(View.VISIBLE);
                            cv_player.setVisibility(View.INVISIBLE);
                            video_loading_progress.setVisibility(View.INVISIBLE);

                            break;
                        }
                        case Player.STATE_BUFFERING:
                        {
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;
                        }
                        // Ready clears the spinner and the failure text and shows the player.
                        case Player.STATE_READY:
                        {
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                }
            });
            // Passing true lets ExoPlayer request audio focus and react to focus changes itself.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            // Playback starts by itself as soon as preparation finishes.
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // false keeps the player's current position rather than resetting it to the start of the
        // item.
        exoplayer.setMediaItems(playlist, false);
        // The single clip loops, so the preview keeps playing while the range is adjusted.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);

        exoplayer.prepare();
    }

    /**
     * Decides whether onPlayerError rebuilds playback; both the source-error case and the default
     * return false, so after an error the failure text stays on screen.
     */
    public boolean shouldRetryPlayback(ExoPlaybackException error) {
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                // Walks the cause chain without acting on it; playback is never retried
                Throwable ex = error.getSourceException();
                while (ex != null) {
                    ex = ex.getCause();
                }
                return false;
        }
        return false;
    }
}
