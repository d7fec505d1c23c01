/*
 * Lets the user pick a split point in one track from a list passed in by the caller, while the
 * track plays on a looping player, then hands that point to the split progress screen. The seek
 * bar, the three step buttons and the player all share one millisecond value. Moving the bar
 * stores it in SplitDuration and also seeks the player there. The player is released in onPause
 * and rebuilt by PlayingVideo in onResume, so it lives only while the screen is in the foreground.
 * Tapping next pauses playback, shows an interstitial and starts the next screen once the ad
 * closes.
 */
package com.velvebex.videoeditor.music.split;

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

import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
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

public class AudioSplitActivity extends AppCompatActivity {

    String inputFilePath;
    SeekBar ranageseekbar;
    int position;
    /**
     * Split point in milliseconds, copied from the seek bar on every change and sent to the next
     * screen as "split_duration"; it stays 0 until the bar first moves.
     */
    int SplitDuration;
    Intent SplitAudio;

    TextView failedvideo;
    RelativeLayout cv_player;
    RelativeLayout video_loading_progress;

    TextView min_value;
    ImageView minus_image_start_point;
    ImageView plus_image_start_point;
    ImageView refresh_image_start_point;

    ArrayList<MusicData> musicList;
    Bundle bundl;

    private StyledPlayerView player_view;
    /**
     * Null whenever the activity is paused or destroyed; PlayingVideo builds a new one when it
     * finds this null.
     */
    private SimpleExoPlayer exoplayer;
    private List<MediaItem> playlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_split);

        // The caller passes the track's index in "position" and the whole list in "musiclist";
        // every later lookup reads musicList.get(position).
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            musicList = (ArrayList<MusicData>) getIntent().getSerializableExtra("musiclist");
        }

        FrameLayout back_button = findViewById(R.id.top_bar_back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout next_button = findViewById(R.id.top_bar_next_button);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback stops first so audio does not run under the interstitial.
                if (exoplayer != null) {
                    exoplayer.setPlayWhenReady(false);
                }
                InterstitialAds.getInstance().showAd(AudioSplitActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        // The intent is built only inside onAdClosed, so the next screen opens
                        // after the ad is dismissed and reads SplitDuration as it is at that
                        // moment.
                        SplitAudio = new Intent(AudioSplitActivity.this, AudioShowSplitProgressActivity.class);
                        SplitAudio.putExtra("from_where", "split_audio");
                        SplitAudio.putExtra("split_duration", SplitDuration);
                        SplitAudio.putExtra("total_song_duration", musicList.get(position).Duration);
                        SplitAudio.putExtra("input_file", musicList.get(position)._Data);
                        SplitAudio.putExtra("song_name", musicList.get(position).Title);
                        startActivity(SplitAudio);
                    }
                },true);
            }
        });

        inputFilePath = musicList.get(position)._Data;

        min_value = findViewById(R.id.min_value);
        ranageseekbar = findViewById(R.id.ranageseekbar);

        minus_image_start_point = findViewById(R.id.minus_image_start_point);
        plus_image_start_point = findViewById(R.id.plus_image_start_point);
        refresh_image_start_point = findViewById(R.id.refresh_image_start_point);

        cv_player = findViewById(R.id.cv_player);
        video_loading_progress = findViewById(R.id.video_loading_progress);
        failedvideo = findViewById(R.id.failedvideo);

        player_view = findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();

        // With the track duration as the maximum, a progress value is the same millisecond offset
        // that seekTo expects.
        ranageseekbar.setMax(musicList.get(position).Duration);

        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setProgress fires onProgressChanged, so this also resets SplitDuration to 0 and
                // seeks the player back to the start.
                ranageseekbar.setProgress(0);
            }
        });

        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int progress = ranageseekbar.getProgress();
                // Steps back one second; SeekBar clamps below zero, so a progress of 400 becomes
                // -600 and is stored as 0.
                if (progress > 0) {
                    progress = progress - 1000;
                    ranageseekbar.setProgress(progress);
                }
            }
        });

        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int progress = ranageseekbar.getProgress();
                // Steps forward one second; a progress of 179500 on a 180000 track becomes 180500,
                // which SeekBar clamps to the 180000 maximum.
                if (progress < musicList.get(position).Duration) {
                    progress = progress + 1000;
                    ranageseekbar.setProgress(progress);
                }
            }
        });

        ranageseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SplitDuration = progress;
                // The label shows whole seconds, so a progress of 65400 displays as 65 seconds and
                // the remaining 400 ms are dropped from the text.
                min_value.setText(Utils.formatDurationLocalized(AudioSplitActivity.this, progress / 1000));

                exoplayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Builds the player here as well as in onResume; the second call finds it already built
        // and only reloads the same item and prepares it again.
        PlayingVideo();

        if (player_view != null) {
            player_view.onResume();
        }
    }

    private List<MediaItem> buildMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        // The list always holds the single selected track, parsed straight from its stored path.
        mediaItems.add(createMediaItem(Uri.parse(musicList.get(position)._Data)));
        return mediaItems;
    }

    private static MediaItem createMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        if (player_view != null) {
            // The view is paused before the player it shows is released.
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
            // Releasing on pause frees the decoder; onResume calls PlayingVideo to rebuild the
            // player.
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

    public void PlayingVideo() {

        // The listener, audio attributes and view binding are set only when a new player is
        // created; the lines after this block run on every call.
        if (exoplayer == null) {
            playlist = buildMediaItems();
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();
            exoplayer.addListener(new Player.EventListener() {
                public void onPlayerError(ExoPlaybackException e) {
                    // On any playback error the error text is shown and the player area and
                    // spinner are hidden.
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (isSourceError(e)) {
                        // Calls PlayingVideo only when isSourceError returns true.
                        PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(@Player.State int state) {
                    switch (state) {
                        case Player.STATE_IDLE:
                        case Player.STATE_ENDED:
                            break;
                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            // Reaching the ready state undoes what an earlier error or buffering
                            // state showed.
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Passing true lets the player take audio focus, so it pauses or ducks when another
            // app plays sound.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // Passing false keeps the current playback position instead of resetting it to the item's
        // start.
        exoplayer.setMediaItems(playlist, false);
        // Loops the single track, so the preview keeps playing while the user adjusts the split
        // point.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    // Walks the cause chain of a source error; never reports a retryable error.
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
