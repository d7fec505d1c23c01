/*
 * Lets the user pick a new bitrate for one audio track from a passed-in list, then hands the
 * choice to ShowAudioProgressActivity. onCreate reads the list and index from the intent, wires
 * the seek bar and its step buttons, and starts looped preview playback. It also probes the file
 * with FFprobe and caps the seek bar at the original bitrate in kb/s. The ExoPlayer instance is
 * shared state: onPause and onDestroy release it and null it, and PlayingVideo builds it again
 * when it is null, so playback follows the activity lifecycle.
 */
package com.velvebex.videoeditor.music.resize;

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

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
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

public class AudioBitrateActivity extends AppCompatActivity {
    Intent AudioBitrate;
    /**
     * Bitrate in kb/s derived from FFprobe output; it stays 0 when probing or parsing fails, and
     * the next button compares the chosen value against it.
     */
    int originalBitrate = 0;
    ArrayList<MusicData> musicList;
    int position;
    Bundle bundl;
    private StyledPlayerView player_view;
    RelativeLayout cv_player;
    RelativeLayout video_loading_progress;
    String inputFilePath;
    TextView failedvideo;
    private SimpleExoPlayer exoplayer;
    /**
     * Single-item list built together with the player; it is reset to an empty list whenever the
     * player is released.
     */
    private List<MediaItem> playlist;
    TextView original_bitrate, new_bitrate;
    SeekBar ranageseekbar;
    /**
     * Mirrors the seek bar progress in kb/s through onProgressChanged; 0 means no bitrate has been
     * chosen.
     */
    int selectedBitrate;
    ImageView refresh_image_start_point, plus_image_start_point, minus_image_start_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_audio_bitrate);

        // position and musicList both come from the extras; the code below indexes musicList at
        // position.
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            musicList = (ArrayList<MusicData>) getIntent().getSerializableExtra("musiclist");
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

                    // Rejects 0 and a value equal to originalBitrate before any work starts.
                    if (selectedBitrate == 0) {

                        MyApplication.showMessage(AudioBitrateActivity.this, getResources().getString(R.string.no_bitrate_error));

                    } else if(selectedBitrate==originalBitrate){

                        MyApplication.showMessage(AudioBitrateActivity.this, getResources().getString(R.string.select_bitrate_error));

                    } else {


                        // Pauses the preview so it does not keep playing behind the ad or the next
                        // screen.
                        if (exoplayer != null) {
                            exoplayer.setPlayWhenReady(false);
                        }

                        InterstitialAds.getInstance().showAd(AudioBitrateActivity.this, new InterstitialAds.AdsCallback() {
                            @Override
                            public void onAdClosed() {
                                // The progress activity starts only once the ad callback fires; it
                                // receives the file path, the seek bar progress in kb/s and the
                                // track duration.
                                AudioBitrate = new Intent(AudioBitrateActivity.this, ShowAudioProgressActivity.class);
                                AudioBitrate.putExtra("from_where", "bitrate_audio");
                                AudioBitrate.putExtra("input_file_path", musicList.get(position)._Data);
                                AudioBitrate.putExtra("selected_bitrate", ranageseekbar.getProgress());
                                AudioBitrate.putExtra("song_duration", musicList.get(position).Duration);
                                startActivity(AudioBitrate);
                            }
                        }, true);
                    }

            }
        });


        inputFilePath = musicList.get(position)._Data;


        new_bitrate = findViewById(R.id.new_bitrate);
        original_bitrate = findViewById(R.id.original_bitrate);
        ranageseekbar = findViewById(R.id.ranageseekbar);
        refresh_image_start_point = findViewById(R.id.refresh_image_start_point);
        plus_image_start_point = findViewById(R.id.plus_image_start_point);
        minus_image_start_point = findViewById(R.id.minus_image_start_point);


        cv_player = findViewById(R.id.cv_player);
        video_loading_progress = findViewById(R.id.video_loading_progress);
        failedvideo = findViewById(R.id.failedvideo);
        player_view = findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();


        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SeekBar clamps progress to its range, so minus at 0 or plus at max changes
                // nothing.
                ranageseekbar.setProgress(ranageseekbar.getProgress() - 1);
            }
        });


        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ranageseekbar.setProgress(ranageseekbar.getProgress() + 1);
            }
        });

        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to 0 also sets selectedBitrate to 0, which the next button rejects.
                ranageseekbar.setProgress(0);
            }
        });

        ranageseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {


                // This fires for button presses and other programmatic changes as well as drags,
                // so the field and the label stay in step; for example, progress 96 shows "96".
                selectedBitrate = progress;
                new_bitrate.setText("" + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });

        // Starts the preview here. onResume runs after onCreate and calls PlayingVideo again;
        // because the player is already built by then, it only sets the items again and prepares
        // again.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }

        // A null probe result passes a null bitrate on to showOriginalBitrate.
        MediaInformation info = FFprobe.getMediaInformation(musicList.get(position)._Data);
        String bitrate = info == null ? null : info.getBitrate();
        showOriginalBitrate(bitrate);
    }

    private void showOriginalBitrate(String bitrate) {

        // A null or non-numeric bitrate makes parseInt throw NumberFormatException. The catch then
        // leaves the label unset, originalBitrate at 0 and the seek bar at its layout max.
        try {

            // FFprobe reports bits per second, so "128000" becomes 128 kb/s, and that value
            // becomes the seek bar max. Integer division drops the remainder, so 127999 gives 127.
            originalBitrate = Integer.parseInt(bitrate) / 1000;
            original_bitrate.setText(originalBitrate + " kb/s");

            // A bitrate under 1000 b/s divides to 0, so the max falls back to 100.
            if (originalBitrate != 0) {
                ranageseekbar.setMax(originalBitrate);
            } else {
                ranageseekbar.setMax(100);
            }

        } catch (Exception e) {


        }


    }

    private List<MediaItem> buildMediaItemList() {
        ArrayList<MediaItem> mediaItemList = new ArrayList<>();
        // The stored file path is parsed as a Uri, and the list holds exactly one item.
        Uri uriPath = Uri.parse(musicList.get(position)._Data);
        mediaItemList.add(buildMediaItem(uriPath));
        return mediaItemList;
    }

    private static MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // Same release as in onPause; the null check turns it into a no-op when onPause has
        // already released the player.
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
        // Releasing the player instead of pausing it frees player resources while the screen is
        // hidden; onResume then builds a fresh one.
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

    public void PlayingVideo() {

        // The player is built once per visible period; later calls skip straight to setting the
        // items again.
        if (exoplayer == null) {
            playlist = buildMediaItemList();
            if (playlist.isEmpty()) {
                return;
            }

            exoplayer = new SimpleExoPlayer.Builder(this).build();

            // Shows or hides the loading spinner, the error text and the player container
            // according to playback state; other states leave visibility unchanged.
            exoplayer.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;

                        case Player.STATE_READY:
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;

                        default:
                    }
                }

                // On error, the player container is hidden and the failure text is shown. A
                // retryable error calls PlayingVideo, which reuses the existing player and
                // prepares it again.
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);

                    if (isRetryableError(error)) {

                        PlayingVideo();
                    }

                }
            });

            // Passing true lets the player manage audio focus itself.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }

        // false keeps the current playback position instead of resetting it, and REPEAT_MODE_ONE
        // loops the single track.
        exoplayer.setMediaItems(playlist, false);
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    public boolean isRetryableError(ExoPlaybackException e) {


        // Only source errors get past this check; every other error type returns false at once.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }

        // Walks the cause chain without matching any cause, so no error is treated as retryable
        Throwable cause = e.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }
        return false;
    }


}
