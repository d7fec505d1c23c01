/*
 * Lets the user mark a span of one track and sends that span to a processing screen, while the
 * track plays in a looping ExoPlayer preview. onCreate reads the track index and list from the
 * intent, wires the range bar and its ±1-second step buttons, and starts playback. The change
 * listener, the step buttons and applyRangeValues share selectedStart and selectedEnd, the last
 * committed selection in milliseconds, to decide when the player should seek. The player is
 * released in onPause and rebuilt by PlayingVideo in onResume, so each return to the screen
 * creates a new player.
 */
package com.velvebex.videoeditor.music.omit;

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

public class AudioOmitActivity extends AppCompatActivity {
    /**
     * Index into musicList of the track being edited; every later lookup of path, duration and
     * title goes through it.
     */
    int position;
    Intent intent;
    private SimpleExoPlayer exoplayer;
    private List<MediaItem> playlist;
    RelativeLayout cv_player, video_loading_progress;
    TextView failedvideo;
    String songPath;
    Bundle bundl;
    TextView min_value, max_value;
    CrystalRangeSeekbar ranageseekbar;
    ImageView minus_image_start_point, plus_image_start_point, refresh_image_start_point, minus_image_end_point, plus_image_end_point, refresh_image_end_point;
    ArrayList<MusicData> musicList;
    private StyledPlayerView player_view;
    /**
     * Last committed range in milliseconds, set by the final-value listener and by
     * applyRangeValues and compared against live values to decide whether to seek.
     */
    int selectedStart, selectedEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_omit);
        // Without extras, musicList stays null and the later musicList.get(position) calls in
        // onCreate would throw.
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            musicList = (ArrayList<MusicData>) getIntent().getSerializableExtra("musiclist");
        }


        FrameLayout back_button = (FrameLayout) findViewById(R.id.top_bar_back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout next_btn = (FrameLayout) findViewById(R.id.top_bar_next_button);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live thumbs rather than selectedStart/End, so a drag whose final value
                // was not yet reported is still counted.
                selectedStart = ranageseekbar.getSelectedMinValue().intValue();
                selectedEnd = ranageseekbar.getSelectedMaxValue().intValue();

                // The span must lie strictly inside the track: a start of 0 or an end equal to
                // Duration is rejected with its own message, and 0 for both gets a general
                // message.
                if (selectedStart == 0 && selectedEnd == 0) {
                    MyApplication.showMessage(AudioOmitActivity.this, getResources().getString(R.string.select_range_error));
                } else if (selectedStart == 0) {
                    MyApplication.showMessage(AudioOmitActivity.this, getResources().getString(R.string.select_range_error_start));
                } else if (selectedEnd == musicList.get(position).Duration) {
                    MyApplication.showMessage(AudioOmitActivity.this, getResources().getString(R.string.select_range_error_end));
                } else {
                    // Pauses the preview so it doesn't keep playing behind the interstitial and
                    // the next screen.
                    if (exoplayer != null) {
                        exoplayer.setPlayWhenReady(false);
                    }
                    InterstitialAds.getInstance().showAd(AudioOmitActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            // The range is read again when the ad closes, and sent as min_value
                            // and max_value together with the track's path, duration and title.
                            intent = new Intent(AudioOmitActivity.this, ShowAudioProgressActivity.class);
                            intent.putExtra("from_where", "omit_audio");
                            intent.putExtra("min_value", (long) ranageseekbar.getSelectedMinValue());
                            intent.putExtra("max_value", (long) ranageseekbar.getSelectedMaxValue());
                            intent.putExtra("song_path", musicList.get(position)._Data);
                            intent.putExtra("song_duration", musicList.get(position).Duration);
                            intent.putExtra("song_name", musicList.get(position).Title);
                            startActivity(intent);
                        }
                    }, true);
                }
            }
        });
        cv_player = (RelativeLayout) findViewById(R.id.cv_player);
        video_loading_progress = (RelativeLayout) findViewById(R.id.video_loading_progress);
        failedvideo = (TextView) findViewById(R.id.failedvideo);
        player_view = (StyledPlayerView) findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();
        // songPath is set here but not read anywhere else in this class.
        songPath = musicList.get(position)._Data;
        max_value = (TextView) findViewById(R.id.max_value);
        min_value = (TextView) findViewById(R.id.min_value);
        ranageseekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        minus_image_start_point = findViewById(R.id.minus_image_start_point);
        plus_image_start_point = findViewById(R.id.plus_image_start_point);
        refresh_image_start_point = findViewById(R.id.refresh_image_start_point);
        minus_image_end_point = findViewById(R.id.minus_image_end_point);
        plus_image_end_point = findViewById(R.id.plus_image_end_point);
        refresh_image_end_point = findViewById(R.id.refresh_image_end_point);
        // The bar spans the whole track in milliseconds, from 0 to the track's Duration.
        ranageseekbar.setMinValue(0f);
        ranageseekbar.setMaxValue(musicList.get(position).Duration);

        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the end thumb to the track's full length and keeps the current
                // start.
                ranageseekbar.setMinStartValue((long) ranageseekbar.getSelectedMinValue());
                ranageseekbar.setMaxStartValue(musicList.get(position).Duration);
                ranageseekbar.apply();
            }
        });
        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the start thumb to 0 and keeps the current end.
                ranageseekbar.setMinStartValue(0f);
                ranageseekbar.setMaxStartValue((long) ranageseekbar.getSelectedMaxValue());
                ranageseekbar.apply();
            }
        });

        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbs' values are turned into text and parsed back to long. A value whose
                // text isn't a plain integer makes parseLong throw NumberFormatException, an
                // IllegalArgumentException, so the click does nothing.
                String strmin = String.valueOf(ranageseekbar.getSelectedMinValue());
                String strmax = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (strmin.isEmpty() || strmax.isEmpty()) {
                        return;
                    } else {
                        long min = Long.parseLong(strmin);
                        long max = Long.parseLong(strmax);
                        // Steps the start back by one second. For example, with min 3000 the start
                        // moves to 2000, and with min 0 the click is ignored.
                        if (min > 0) {
                            // Stores the pre-step selection in selectedStart/End first. When the
                            // bar then reports the stepped value, the change listener sees a
                            // difference and seeks the player to it.
                            applyRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(min - 1000).setMaxStartValue(max).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    return;
                }
            }
        });
        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strmin = String.valueOf(ranageseekbar.getSelectedMinValue());
                String strmax = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (strmin.isEmpty() || strmax.isEmpty()) {
                        return;
                    } else {
                        long min = Long.parseLong(strmin);
                        long max = Long.parseLong(strmax);
                        // Moves the start forward only while it is more than 2000 ms below the
                        // end. For example, with min 5000 and max 10000, 5000 < 8000, so min
                        // becomes 6000 and the thumbs stay over a second apart.
                        if (min < (max - 2000)) {
                            applyRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(min + 1000).setMaxStartValue(max).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    return;
                }
            }
        });
        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strmin = String.valueOf(ranageseekbar.getSelectedMinValue());
                String strmax = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (strmin.isEmpty() || strmax.isEmpty()) {
                        return;
                    } else {
                        long min = Long.parseLong(strmin);
                        long max = Long.parseLong(strmax);
                        // The end is stepped forward by 1000 whenever it is at or below Duration.
                        // For example, with Duration 60000 and max 59500, the requested end is
                        // 60500.
                        if (max <= musicList.get(position).Duration) {
                            applyRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(max + 1000).setMinStartValue(min).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    return;
                }
            }
        });
        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strmin = String.valueOf(ranageseekbar.getSelectedMinValue());
                String strmax = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (strmin.isEmpty() || strmax.isEmpty()) {
                        return;
                    } else {
                        long min = Long.parseLong(strmin);
                        long max = Long.parseLong(strmax);
                        // Moves the end back only while it is more than 2000 ms past the start.
                        // For example, with min 4000 and max 7000, max becomes 6000.
                        if (max > (min + 2000)) {
                            applyRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(max - 1000).setMinStartValue(min).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                    return;
                }
            }
        });
        ranageseekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Fires continuously while a thumb moves. Labels show whole seconds, so 65400 ms
                // is formatted from 65.
                long min_time = (long) minValue;
                long max_time = (long) maxValue;
                min_value.setText(Utils.formatDurationLocalized(AudioOmitActivity.this, min_time / 1000));
                max_value.setText(Utils.formatDurationLocalized(AudioOmitActivity.this, max_time / 1000));
                // Seeks to a thumb only if it differs from the last committed value. If both
                // thumbs changed, the second seek wins and playback sits at the end point.
                if (selectedStart != min_time) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(min_time);
                    }
                }
                if (selectedEnd != max_time) {
                    if (exoplayer != null) {
                        exoplayer.seekTo(max_time);
                    }
                }
            }
        });
        // Commits the range once the drag ends, so the next drag compares against these values.
        ranageseekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                selectedStart = minValue.intValue();
                selectedEnd = maxValue.intValue();
            }
        });
        // Starts the player directly from onCreate. The onResume that follows calls PlayingVideo
        // again, which finds the player already built and only sets the media item and prepares it
        // again.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * Writes the given values into the labels and into selectedStart/End, then seeks if the bar's
     * current selection differs from them. A zero end is excluded from the end-point seek.
     */
    public final void applyRangeValues(Number minValue, Number maxValue) {
        min_value.setText(Utils.formatDurationLocalized(this, (long) minValue / 1000));
        max_value.setText(Utils.formatDurationLocalized(this, (long) maxValue / 1000));
        long min_time = (long) ranageseekbar.getSelectedMinValue();
        long max_time = (long) ranageseekbar.getSelectedMaxValue();
        selectedStart = minValue.intValue();
        selectedEnd = maxValue.intValue();
        if (selectedStart != min_time) {
            if (exoplayer != null) {
                exoplayer.seekTo(min_time);
            }
        }
        if (selectedEnd != 0) {
            if (selectedEnd != max_time) {
                if (exoplayer != null) {
                    exoplayer.seekTo(max_time);
                }
            }
        }
    }

    /**
     * Always yields exactly one item, built from the selected track's _Data path.
     */
    private List<MediaItem> buildMediaItems() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(buildMediaItem(Uri.parse(musicList.get(position)._Data)));
        return mediaItems;
    }

    private static MediaItem buildMediaItem(final Uri mediaUrl) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(mediaUrl);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // Same teardown as onPause. If the player was already released there, only the view is
        // paused here.
        if (player_view != null)
            player_view.onPause();
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            // Clearing the playlist together with nulling the player means PlayingVideo rebuilds
            // both on the next call.
            playlist = Collections.emptyList();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player_view != null)
            player_view.onPause();
        // Releasing rather than pausing frees the player's resources while the screen is hidden.
        // onResume then builds a new player, whose position starts from the beginning.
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
        if (player_view != null)
            player_view.onResume();
    }

    /**
     * Builds and configures the player only when none exists. Setting the media items, loop mode
     * and prepare() run on every call, even with an existing player.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            playlist = buildMediaItems();
            // With no media there is nothing to play, so no player is created and the method
            // returns before the calls that need one.
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();
            exoplayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // On any playback error the player area and loading spinner are hidden and the
                    // failure text is shown.
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (isSourceError(error)) {
                        PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Buffering shows the spinner, and ready hides it and the error text and shows
                    // the player. Other states leave visibility unchanged.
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
            });

            // Bind the player to the view.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // With resetPosition false, the player's existing position is kept when the item list is
        // set.
        exoplayer.setMediaItems(playlist, /* resetPosition= */ false);
        // Loops the single track so the preview keeps playing while the user adjusts the range.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    /**
     * Returns false at once for any error type other than TYPE_SOURCE. For source errors it walks
     * the cause chain to its end and then also returns false.
     */
    public boolean isSourceError(ExoPlaybackException exoPlaybackException) {
        if (exoPlaybackException.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = exoPlaybackException.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }
        return false;
    }
}
