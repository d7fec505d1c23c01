/*
 * Lets the user preview one video from a passed list with ExoPlayer, change its playback speed,
 * and pick a start and end time on a range seekbar, then hands those settings to
 * ShowVideoProgressActivity. The chosen video's path feeds both the player and the outgoing
 * intent, and its Duration in milliseconds sets the seekbar's upper bound. The speed seekbar
 * writes the shared speed field and pushes it to the player at once. Range drags, final values and
 * the one-second nudge buttons keep the labels, the seek_min_value/seek_max_value fields and the
 * player position in step. The player is built in PlayingVideo from onCreate and onResume and
 * released in onPause and onDestroy.
 */
package com.velvebex.videoeditor.video.speed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoSpeedActivity extends AppCompatActivity {

    /**
     * Holds the launching intent's extras; null when the intent carried none.
     */
    Bundle bundl;
    int position;
    /**
     * Supplied via the "videolist" extra; only the entry at position is used, for the player, the
     * seekbar bounds and the outgoing extras.
     */
    ArrayList<VideoData> videoList ;
    TextView failedvideo,min_value,max_value;
    RelativeLayout video_loading_progress,cv_player;
    CrystalRangeSeekbar ranageseekbar_song;
    ImageView refresh_image_end_point,plus_image_end_point,minus_image_end_point,refresh_image_start_point,plus_image_start_point,minus_image_start_point;
    String videopath;
    /**
     * Last committed range in milliseconds, written by the final-value listener and by
     * updateSelectedRange; both stay 0 until one of those runs.
     */
    long seek_min_value = 0,seek_max_value = 0;
    private SimpleExoPlayer exoplayer;
    private StyledPlayerView player_view;
    private List<MediaItem> playlist;
    /**
     * Playback multipliers sent to the player and to the next screen; in this class pitch is only
     * ever 1.
     */
    private float speed = 1, pitch = 1;
    Intent ActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_speed);

        // Reading position and videolist requires the extras; the code below indexes videoList
        // without a null check.
        Bundle extras = getIntent().getExtras();
        bundl = extras;
        if (extras != null) {
            position = extras.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }

        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the preview so it does not keep playing behind the ad or the next screen.
                if(exoplayer != null){
                    exoplayer.setPlayWhenReady(false);
                }

                // seek_max_value is only non-zero after the user has finished a drag or pressed a
                // nudge button, so an untouched range is rejected here.
                if(seek_max_value == 0 && seek_max_value == 0){
                    MyApplication.showMessage(VideoSpeedActivity.this,getResources().getString(R.string.select_range_error));
                }else {
                    InterstitialAds.getInstance().showAd(VideoSpeedActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            // The next screen gets the range as int milliseconds read live from
                            // the seekbar, plus the float speed and pitch and the full duration
                            // for reference.
                            ActivityIntent = new Intent(VideoSpeedActivity.this,ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where","video_speed");
                            ActivityIntent.putExtra("input_file_path",videoList.get(position).Data);
                            ActivityIntent.putExtra("speed",speed);
                            ActivityIntent.putExtra("pitch",pitch);
                            ActivityIntent.putExtra("min_value",ranageseekbar_song.getSelectedMinValue().intValue());
                            ActivityIntent.putExtra("max_value",ranageseekbar_song.getSelectedMaxValue().intValue());
                            ActivityIntent.putExtra("video_duration",videoList.get(position).Duration);
                            startActivity(ActivityIntent);
                        }
                    },true);
                }
            }
        });

        cv_player = findViewById(R.id.cv_player);

        video_loading_progress = findViewById(R.id.video_loading_progress);

        failedvideo = findViewById(R.id.failedvideo);

        player_view = (StyledPlayerView) findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();

        videopath = videoList.get(position).Data;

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
        // A Duration of -1 marks an unknown length, and the range then collapses to 0..0.
        long video_duration = videoList.get(position).Duration;
        if(video_duration != -1){
            ranageseekbar_song.setMaxValue(video_duration);
        }else{
            ranageseekbar_song.setMaxValue(0);
        }

        min_value.setText("0.00");

        // Duration is in milliseconds; dividing by 1000 gives whole seconds for the formatter, so
        // 95400 ms shows as 95 seconds.
        max_value.setText(Utils.formatDurationLocalized(this, videoList.get(position).Duration/1000));

        final TextView speed_text = findViewById(R.id.speed_text);
        TextView speed_name = findViewById(R.id.speed_name);

        final SeekBar speedseekbar = findViewById(R.id.speedseekbar);

        speed_text.setVisibility(View.VISIBLE);
        speed_text.setText("1x");
        speed_name.setVisibility(View.VISIBLE);
        speedseekbar.setVisibility(View.VISIBLE);
        speedseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Deliberately shadows the field; the value is copied into the field on the next
                // lines so the next-button intent sees the latest speed.
                final float speed = getSpeedFromProgress(speedseekbar);
                speed_text.setText(speed + "x");
                VideoSpeedActivity.this.speed = speed;
                // Applies the change to the running preview right away; when the player is null
                // the call does nothing.
                applyPlaybackParameters(VideoSpeedActivity.this.speed,VideoSpeedActivity.this.pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the current start and resets only the end back to the full duration; the
                // cast requires the seekbar to report Long values.
                long start_value = (Long) ranageseekbar_song.getSelectedMinValue();
                ranageseekbar_song.setMinStartValue(start_value).setMaxStartValue(videoList.get(position).Duration).apply();
            }
        });

        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the end reset: the end stays, the start goes back to 0.
                long end_valu = (Long) ranageseekbar_song.getSelectedMaxValue();
                ranageseekbar_song.setMinStartValue(0).setMaxStartValue(end_valu).apply();
            }
        });

        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four nudge buttons follow one pattern: read both thumbs, record the current
                // range, then move one thumb by 1000 ms and reapply both thumbs together.
                String min_range = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String max_range = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    // Any NumberFormatException from parsing is a subclass of
                    // IllegalArgumentException, so a bad value is swallowed by the catch and the
                    // press does nothing.
                    if (!min_range.isEmpty() && !max_range.isEmpty()) {
                        long sMin = Long.parseLong(min_range);
                        long sMax = Long.parseLong(max_range);
                        // Only steps back while the start is above 0.
                        if (sMin > 0) {
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());

                            long start = sMin - 1000;
                            ranageseekbar_song.setMinStartValue(start).setMaxStartValue(sMax).apply();
                        }
                    }
                }catch (IllegalArgumentException e){
                }
            }
        });

        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min_range = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String max_range = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!min_range.isEmpty() && !max_range.isEmpty()) {
                        long sMin = Long.parseLong(min_range);
                        long sMax = Long.parseLong(max_range);
                        // The start may only advance while it is more than 2000 ms before the end,
                        // so after the step the gap stays above 1000 ms; e.g. 5500/8000 becomes
                        // 6500/8000, but 6000/8000 is left unchanged.
                        if (sMin < (sMax - 2000)) {
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            long start = sMin + 1000;
                            ranageseekbar_song.setMinStartValue(start).setMaxStartValue(sMax).apply();
                        }
                    }
                }catch (IllegalArgumentException e){
                }
            }
        });

        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min_range = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String max_range = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!min_range.isEmpty() && !max_range.isEmpty()) {

                        long sMin = Long.parseLong(min_range);
                        long sMax = Long.parseLong(max_range);
                        if (sMax <= videoList.get(position).Duration) {
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            long end = sMax + 1000;
                            // The max is set before the min here, the reverse of the start-point
                            // buttons.
                            ranageseekbar_song.setMaxStartValue(end).setMinStartValue(sMin).apply();
                        }
                    }
                }catch (IllegalArgumentException e){
                }
            }
        });

        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min_range = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String max_range = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!min_range.isEmpty() && !max_range.isEmpty()) {
                        long sMin = Long.parseLong(min_range);
                        long sMax = Long.parseLong(max_range);
                        // Same rule as advancing the start: the end only retreats while it is more
                        // than 2000 ms after the start, so 5000/8000 becomes 5000/7000 but
                        // 5000/7000 stays.
                        if (sMax > (sMin + 2000)) {
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            long end = sMax - 1000;
                            ranageseekbar_song.setMaxStartValue(end).setMinStartValue(sMin).apply();
                        }
                    }
                }catch (IllegalArgumentException e){
                }
            }
        });

        ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                long Min = (long) minValue;
                long Max = (long) maxValue;
                min_value.setText(Utils.formatDurationLocalized(VideoSpeedActivity.this, Min / 1000));
                max_value.setText(Utils.formatDurationLocalized(VideoSpeedActivity.this, Max / 1000));

                // Moves the preview to whichever thumb differs from the last committed value; when
                // both differ, both seeks run and the later one, to Max, wins.
                if (seek_min_value != Min && exoplayer != null) {
                    exoplayer.seekTo(Min);
                }

                if (seek_max_value != Max && exoplayer != null) {
                    exoplayer.seekTo(Max);
                }
            }
        });

        ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                long Min = (long) minValue;
                long Max = (long) maxValue;

                seek_min_value = Min;
                seek_max_value = Max;
            }
        });

        // Builds and prepares the player during creation; the onResume that follows finds it
        // already built and only resets its media and prepares again.
        PlayingVideo();

        if (player_view != null) {
            player_view.onResume();
        }

    }

    // Progress 0 maps to 0.5x, each step adds 0.01x
    public float getSpeedFromProgress(final SeekBar seekBar) {
        // Maps linearly to a speed; for example progress 50 gives 1.0x and progress 100 gives
        // 1.5x.
        final int progress = seekBar.getProgress();
        return (progress + 50) / 100f;
    }

    /**
     * Both values are multipliers, 1 meaning normal; nothing happens before the player exists.
     */
    private void applyPlaybackParameters(float speed, float pitch) {
        if (exoplayer != null) {
            exoplayer.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    /**
     * Always yields a one-item list holding the selected video's path parsed as a Uri.
     */
    private List<MediaItem> buildMediaItems() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();

        mediaItems.add(buildMediaItem(Uri.parse(videoList.get(position).Data)));

        return mediaItems;
    }

    private static MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(uri);
        return mediaItemBuilder.build();
    }

    @Override
    public void onDestroy() {
        // Mirrors onPause; the release runs only if onPause has not already nulled the player.
        if (player_view != null)
            player_view.onPause();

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

        if (player_view != null)
            player_view.onPause();

        if (exoplayer != null) {
            // Releasing in onPause frees the decoder whenever the screen is hidden; the null
            // player and empty list make PlayingVideo build everything again on resume.
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Recreates the player when onPause released it; after first creation the player already
        // exists and is only reprepared.
        PlayingVideo();

        if (player_view != null)
            player_view.onResume();
    }

    /**
     * Called by the nudge buttons before they move a thumb, so the labels and committed range
     * reflect the values as they were just before the step.
     */
    public final void updateSelectedRange(Number minValue, Number maxValue) {
        long min = (long) minValue;
        long max = (long) maxValue;

        min_value.setText(Utils.formatDurationLocalized(VideoSpeedActivity.this, min / 1000));
        max_value.setText(Utils.formatDurationLocalized(VideoSpeedActivity.this, max / 1000));

        long start = (long) ranageseekbar_song.getSelectedMinValue();
        long end = (long) ranageseekbar_song.getSelectedMaxValue();

        // Writing the fields first makes the following comparisons use the values just read.
        seek_min_value = start;
        seek_max_value = end;
        if (seek_min_value != start && exoplayer != null) {
            exoplayer.seekTo(start);
        }

        if (seek_max_value != 0 && seek_max_value != end && exoplayer != null) {
            exoplayer.seekTo(end);
        }
    }

    public void PlayingVideo() {
        // Only builds a player when none exists, so repeated calls never create a second instance.
        if (exoplayer == null) {
            playlist = buildMediaItems();
            if (playlist.isEmpty()) {
                return;
            }

            exoplayer = new SimpleExoPlayer.Builder(VideoSpeedActivity.this).build();

            exoplayer.addListener(new Player.EventListener() {
                // Any playback error hides the player and spinner and shows the failure text.
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);

                    cv_player.setVisibility(View.INVISIBLE);

                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (isSourceError(error)) {

                        PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {

                    switch (playbackState) {
                        // Idle is treated like a failure, so the failure text also shows whenever
                        // the player is in the idle state.
                        case Player.STATE_IDLE:

                            failedvideo.setVisibility(View.VISIBLE);
                            cv_player.setVisibility(View.INVISIBLE);
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            break;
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
            });

            // The true argument lets the player manage audio focus for the preview.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // resetPosition false keeps any existing playback position instead of jumping to the
        // start.
        exoplayer.setMediaItems(playlist,  /* resetPosition= */ false);
        // Loops the single item so the preview keeps playing while the user adjusts speed and
        // range.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    /**
     * Returns false at once for any error whose type is not a source error.
     */
    public boolean isSourceError(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }

        return false;
    }

}
