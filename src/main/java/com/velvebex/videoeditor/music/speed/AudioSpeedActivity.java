/*
 * Previews one track from a passed music list in ExoPlayer while two seek bars set its playback
 * speed and pitch, then hands the chosen values to ShowAudioProgressActivity. Both bars go through
 * progressToRate. Each change updates the matching label, the tempo or pitch field, and the live
 * player via applyPlaybackParameters. The player lives only while the screen is in the foreground:
 * onPause releases it and sets it to null, and onResume calls PlayingVideo to build a new one. The
 * next button pauses playback and shows an interstitial, and starts the next screen only from the
 * ad's close callback.
 */
package com.velvebex.videoeditor.music.speed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.music.ShowAudioProgressActivity;
import com.velvebex.videoeditor.music.musicalbum.MusicData;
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

public class AudioSpeedActivity extends AppCompatActivity {
    SeekBar ranageseekbar, pitchseekbarbar;
    /**
     * Index into musicList of the track being edited; it defaults to 0 when the extra is absent.
     */
    int position;
    ImageView plus_image, minus_image, refresh_image;
    ImageView plus_image_pitch, minus_image_pitch, refresh_image_pitch;
    LinearLayout pitch_layout;
    TextView pitch_text;
    TextView speed_text;
    Bundle bundl;
    String inputFilePath;
    /**
     * Speed and pitch factors, where 1 means unchanged. They outlive each player instance, so a
     * rebuilt player and the next screen both read them from here.
     */
    private float tempo = 1f;
    private float pitch = 1f;
    RelativeLayout cv_player;
    private StyledPlayerView player_view;
    private List<MediaItem> playlist;
    private SimpleExoPlayer exoplayer;
    TextView failedvideo;
    RelativeLayout video_loading_progress;
    Intent AudioSpeed;


    /**
     * Filled from the "musiclist" extra and still null when there are no extras; onCreate
     * dereferences it for inputFilePath, so callers must supply it.
     */
    ArrayList<MusicData> musicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_audio_speed);

        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            musicList = (ArrayList<MusicData>) getIntent().getSerializableExtra("musiclist");
        }

        FrameLayout top_bar_back_button = (FrameLayout) findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        FrameLayout top_bar_next_button = (FrameLayout) findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exoplayer != null) {
                    exoplayer.setPlayWhenReady(false);
                }
                // Playback is paused before the ad. The next screen opens only in onAdClosed,
                // carrying tempo and pitch as they stand at that moment.
                InterstitialAds.getInstance().showAd(AudioSpeedActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        AudioSpeed = new Intent(AudioSpeedActivity.this, ShowAudioProgressActivity.class);
                        AudioSpeed.putExtra("from_where", "speed_audio");
                        // The track's _Data goes as input_file_path and its Duration as
                        // song_duration; from_where is fixed to "speed_audio" for this screen.
                        AudioSpeed.putExtra("input_file_path", musicList.get(position)._Data);
                        AudioSpeed.putExtra("pitch", pitch);
                        AudioSpeed.putExtra("tempo", tempo);
                        AudioSpeed.putExtra("song_duration", musicList.get(position).Duration);
                        startActivity(AudioSpeed);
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
        inputFilePath = musicList.get(position)._Data;

        speed_text = (TextView) findViewById(R.id.speed_text);
        ranageseekbar = (SeekBar) findViewById(R.id.ranageseekbar);
        plus_image = (ImageView) findViewById(R.id.plus_image);
        minus_image = (ImageView) findViewById(R.id.minus_image);

        pitchseekbarbar = (SeekBar) findViewById(R.id.pitchseekbarbar);
        pitch_text = (TextView) findViewById(R.id.pitch_text);
        refresh_image = (ImageView) findViewById(R.id.refresh_image);


        pitch_layout = (LinearLayout) findViewById(R.id.pitch_layout);
        minus_image_pitch = (ImageView) findViewById(R.id.minus_image_pitch);
        plus_image_pitch = (ImageView) findViewById(R.id.plus_image_pitch);
        refresh_image_pitch = (ImageView) findViewById(R.id.refresh_image_pitch);

        pitch_layout.setVisibility(View.VISIBLE);

        refresh_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // progressToRate maps progress 50 to (50 + 50) / 100 = 1.0, so this resets the
                // speed to normal.
                ranageseekbar.setProgress(50);
            }
        });
        plus_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // SeekBar.setProgress clamps to the bar's range, so pressing at either end changes
                // nothing. A changed value still fires onProgressChanged, which updates tempo.
                ranageseekbar.setProgress(ranageseekbar.getProgress() + 1);
            }
        });
        minus_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ranageseekbar.setProgress(ranageseekbar.getProgress() - 1);
            }
        });

        refresh_image_pitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pitchseekbarbar.setProgress(50);
            }
        });
        plus_image_pitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Follows the same clamping and listener path as the speed buttons, but drives
                // pitch.
                pitchseekbarbar.setProgress(pitchseekbarbar.getProgress() + 1);
            }
        });
        minus_image_pitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pitchseekbarbar.setProgress(pitchseekbarbar.getProgress() - 1);
            }
        });

        ranageseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for the plus, minus and reset icons as well as for drags, since fromUser is
                // not checked.
                float newTempo = progressToRate(ranageseekbar);
                speed_text.setText("" + newTempo);
                tempo = newTempo;
                // Before a player exists, this call does nothing, but the new tempo is already
                // stored in the field.
                applyPlaybackParameters(tempo, pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        pitchseekbarbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float newPitch = progressToRate(pitchseekbarbar);
                pitch_text.setText("" + newPitch);
                pitch = newPitch;
                // Pairs the new pitch with the current tempo, mirroring the speed listener.
                applyPlaybackParameters(tempo, pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // onResume follows onCreate and calls PlayingVideo again. With the player already built,
        // that second call only reloads the media items and prepares again.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    private void applyPlaybackParameters(float speed, float pitch) {
        if (exoplayer != null)
            exoplayer.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    }

    /**
     * Maps progress p to (50 + p) / 100, with the sum cast to float so the division keeps
     * fractions. For example, p 0 gives 0.5, p 23 gives 0.73, p 50 gives 1.0, and p 100, a
     * SeekBar's default maximum, gives 1.5.
     */
    public float progressToRate(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        return (float) (50 + progress) / 100;
    }

    /**
     * Holds exactly one item: the selected track's _Data path parsed as a Uri.
     */
    private List<MediaItem> buildMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        Uri media = Uri.parse(musicList.get(position)._Data);
        mediaItems.add(buildMediaItem(media));
        return mediaItems;
    }

    private static MediaItem buildMediaItem(Uri media) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(media);
        return builder.build();
    }

    /**
     * Releases the player if onPause has not already done so. Setting it to null keeps a later
     * PlayingVideo from reusing a released instance.
     */
    @Override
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
     * Frees the player each time the screen leaves the foreground. onResume then builds a new one,
     * so the track restarts from its beginning.
     */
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
        super.onResume();
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * Builds a player only when none exists. It attaches the state listener, sets default audio
     * attributes with audio focus handling on, starts playback automatically and binds the player
     * to the view. Every call then loads the playlist, loops the single track and prepares it.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            playlist = buildMediaItems();
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(AudioSpeedActivity.this).build();
            exoplayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Ready hides the spinner and error text and shows the player, and buffering
                    // shows the spinner. Idle and ended states leave the views as they are.
                    switch (playbackState) {
                        case Player.STATE_READY:
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                // Shows the error text and hides the player and spinner, then calls PlayingVideo
                // again only if shouldRetry returns true.
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);

                    if (shouldRetry(error)) {
                        PlayingVideo();
                    }
                }
            });
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            // A player rebuilt after a pause plays at the speed and pitch the bars show.
            applyPlaybackParameters(tempo, pitch);
            player_view.setPlayer(exoplayer);
        }

        exoplayer.setMediaItems(playlist, false);
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    public boolean shouldRetry(ExoPlaybackException error) {
        // Any error that is not a source error returns false at once.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }

        // Walks the cause chain without acting on it; never asks for a retry.
        Throwable cause = error.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }
        return false;
    }
}
