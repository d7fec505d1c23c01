/*
 * Lets the user choose a start and end point within one track from a passed list, previews that
 * track in a looping ExoPlayer, and trims it with FFmpeg into a new file. The range seek bar holds
 * milliseconds. Its change listener updates the time labels and seeks the player, while the
 * final-value listener and the step buttons record the committed range in startPosition and
 * endPosition. The next button checks that range, builds the cut command and hands it to
 * processcommand, whose callback scans the new file, shows ads and opens the saved-audio screen.
 * The player is released in onPause and rebuilt by PlayingVideo in onResume.
 */
package com.velvebex.videoeditor.music.cutter;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.Command;
import com.velvebex.videoeditor.music.MyProgressDialog;
import com.velvebex.videoeditor.music.musicalbum.MusicData;
import com.velvebex.videoeditor.music.saveaudiofile.SaveAudioFileActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AudioCutActivity extends AppCompatActivity {

    /**
     * Extras of the launching intent, read only in onCreate for the track index and list.
     */
    Bundle bundl;

    /**
     * Index into musicList of the track being cut; every lookup of its path and duration goes
     * through musicList.get(position).
     */
    int position;
    TextView min_value, max_value, failedvideo;
    private List<MediaItem> playlist;
    private SimpleExoPlayer exoplayer;
    private StyledPlayerView player_view;
    RelativeLayout cv_player, video_loading_progress;
    /**
     * Set by the next button before processcommand runs, because the FFmpeg completion callback
     * reads it to scan the new file.
     */
    String output_file_path;
    /**
     * Committed range in milliseconds, written only by the final-value listener and
     * updateRangeValues; both zero means nothing has been committed yet, which the next button
     * rejects.
     */
    long startPosition, endPosition;
    ArrayList<MusicData> musicList;
    ImageView minus_image_start_point, plus_image_start_point, refresh_image_start_point, minus_image_end_point, plus_image_end_point, refresh_image_end_point;
    /**
     * Range bar in milliseconds from 0 to the track's Duration; its selected values are read back
     * with Long casts throughout.
     */
    CrystalRangeSeekbar ranageseekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_cut);

        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            musicList = (ArrayList) getIntent().getSerializableExtra("musiclist");
        }
        FrameLayout top_bar_back_button = (FrameLayout) findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout top_bar_next_button = (FrameLayout) findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both values stay zero until the user releases a thumb or taps a step button, so
                // a cut with no chosen range is refused with a message instead.
                if (startPosition == 0 && endPosition == 0) {
                    MyApplication.showMessage(AudioCutActivity.this,
                            getResources().getString(R.string.select_range_error));
                } else {
                    // The preview is paused without being released before the cut starts.
                    pausePlayer();
                    MyProgressDialog.show(AudioCutActivity.this);
                    File root = new File(MyApplication.audioeditor);
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    String date = new SimpleDateFormat("dd_MM_yyyy",
                            Locale.getDefault()).format(Calendar.getInstance().getTime());
                    // The name is cut_ plus the day, month and year plus the source file's
                    // extension; while that file exists a counter is appended and raised, so the
                    // second cut on one day becomes cut_<date>_1 and the third cut_<date>_2.
                    File outputFile = new File(root, "cut_" + date + "."
                            + Utils.getExtension(musicList.get(position)._Data));
                    int counts = 0;
                    while (outputFile.exists()) {
                        counts++;
                        outputFile = new File(root, "cut_" + date + "_" + counts + "."
                                + Utils.getExtension(musicList.get(position)._Data));
                    }
                    output_file_path = outputFile.getAbsolutePath();

                    // Taken from the bar itself rather than startPosition and endPosition, so the
                    // latest thumb positions are used.
                    long startPos = (Long) ranageseekbar.getSelectedMinValue();
                    long endPos = (Long) ranageseekbar.getSelectedMaxValue();

                    // Milliseconds are truncated to whole seconds before the command is built,
                    // e.g. 12500 to 47800 gives start 12, end 47 and duration 35 seconds.
                    long starttime = startPos / 1000;
                    long endtime = endPos / 1000;
                    long duration = endtime - starttime;

                    // Command.audiocutter receives the start in seconds, the source path, the
                    // length in seconds and the output path, in that order.
                    processcommand(Command.audiocutter(starttime, musicList.get(position)._Data, duration, output_file_path));
                }
            }
        });
        cv_player = (RelativeLayout) findViewById(R.id.cv_player);
        video_loading_progress = (RelativeLayout) findViewById(R.id.video_loading_progress);
        failedvideo = (TextView) findViewById(R.id.failedvideo);
        player_view = findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();

        max_value = (TextView) findViewById(R.id.max_value);
        min_value = (TextView) findViewById(R.id.min_value);
        ranageseekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);

        minus_image_start_point = (ImageView) findViewById(R.id.minus_image_start_point);
        plus_image_start_point = (ImageView) findViewById(R.id.plus_image_start_point);
        refresh_image_start_point = (ImageView) findViewById(R.id.refresh_image_start_point);
        minus_image_end_point = (ImageView) findViewById(R.id.minus_image_end_point);
        plus_image_end_point = (ImageView) findViewById(R.id.plus_image_end_point);
        refresh_image_end_point = (ImageView) findViewById(R.id.refresh_image_end_point);

        // The bar spans the whole track in milliseconds, while the labels start at 0.00 and at the
        // full length formatted from seconds.
        ranageseekbar.setMinValue(0);
        ranageseekbar.setMaxValue(musicList.get(position).Duration);
        min_value.setText("0.00");
        max_value.setText(Utils.formatDurationLocalized(this, musicList.get(position).Duration / 1000));

        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the current start and puts the end thumb back at the end of the track;
                // apply pushes the new start values onto the bar.
                ranageseekbar.setMinStartValue((Long) ranageseekbar.getSelectedMinValue());
                ranageseekbar.setMaxStartValue(musicList.get(position).Duration);
                ranageseekbar.apply();
            }
        });
        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the end reset: the start thumb returns to 0 and the current end is
                // kept.
                ranageseekbar.setMinStartValue(0);
                ranageseekbar.setMaxStartValue((Long) ranageseekbar.getSelectedMaxValue());
                ranageseekbar.apply();
            }
        });

        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are turned into strings and parsed back; a parse failure is a
                // NumberFormatException, a subclass of IllegalArgumentException, so it is caught
                // below and the tap does nothing.
                String startstring = String.valueOf(ranageseekbar.getSelectedMinValue());
                String endstring = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!startstring.isEmpty() && !endstring.isEmpty()) {
                        long startpos = Long.parseLong(startstring);
                        long endpos = Long.parseLong(endstring);
                        // The start steps back one second at a time only while it is above zero;
                        // updateRangeValues receives the values read before the step.
                        if (startpos > 0) {
                            updateRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(startpos - 1000).setMaxStartValue(endpos).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startstring = String.valueOf(ranageseekbar.getSelectedMinValue());
                String endstring = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!startstring.isEmpty() && !endstring.isEmpty()) {
                        long startpos = Long.parseLong(startstring);
                        long endpos = Long.parseLong(endstring);
                        // The start steps forward only while it is more than 2000 ms below the
                        // end: start 10000 and end 13000 step to 11000, and the next tap is
                        // refused because 11000 is not below 11000.
                        if (startpos < (endpos - 2000)) {
                            updateRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMinStartValue(startpos + 1000).setMaxStartValue(endpos).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startstring = String.valueOf(ranageseekbar.getSelectedMinValue());
                String endstring = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!startstring.isEmpty() && !endstring.isEmpty()) {
                        long startpos = Long.parseLong(startstring);
                        long endpos = Long.parseLong(endstring);
                        // The end steps forward one second while it is at most the track's
                        // Duration.
                        if (endpos <= musicList.get(position).Duration) {
                            updateRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(endpos + 1000).setMinStartValue(startpos).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        });
        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startstring = String.valueOf(ranageseekbar.getSelectedMinValue());
                String endstring = String.valueOf(ranageseekbar.getSelectedMaxValue());
                try {
                    if (!startstring.isEmpty() && !endstring.isEmpty()) {
                        long startpos = Long.parseLong(startstring);
                        long endpos = Long.parseLong(endstring);
                        // The end steps back only while it is more than 2000 ms above the start,
                        // mirroring the start's forward limit.
                        if (endpos > (startpos + 2000)) {
                            updateRangeValues(ranageseekbar.getSelectedMinValue(), ranageseekbar.getSelectedMaxValue());
                            ranageseekbar.setMaxStartValue(endpos - 1000).setMinStartValue(startpos).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
        // Fires while a thumb is dragged: labels follow the selection, the player seeks to the new
        // start when it differs from the committed start, and to the new end once an end has been
        // committed and differs from it.
        ranageseekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                long minconvert = (Long) ranageseekbar.getSelectedMinValue();
                long maxconvert = (Long) ranageseekbar.getSelectedMaxValue();
                min_value.setText(Utils.formatDurationLocalized(AudioCutActivity.this, minconvert / 1000));
                max_value.setText(Utils.formatDurationLocalized(AudioCutActivity.this, maxconvert / 1000));
                if (startPosition != minconvert) {
                    exoplayer.seekTo(minconvert);
                }
                if (endPosition != 0 && endPosition != maxconvert) {
                    exoplayer.seekTo(maxconvert);
                }
            }
        });
        // Fires when a drag ends, recording the range that the next button later checks.
        ranageseekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                startPosition = (Long) minValue;
                endPosition = (Long) maxValue;
            }
        });
        // The player is built here and PlayingVideo runs again from onResume; that second call
        // finds the player already present and only sets the items and prepares again.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    /**
     * Failure notice built on the permission alert layout with the fail message; the cancel icon
     * and the OK text both just dismiss it.
     */
    private void showFailDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView message_text = dialog.findViewById(R.id.message_text);
        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView ok_text = dialog.findViewById(R.id.ok_text);
        message_text.setText(getResources().getString(R.string.fail_message));
        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clearing playWhenReady pauses without releasing the player, so the playback position is
     * kept.
     */
    private void pausePlayer() {
        if (exoplayer != null) {
            exoplayer.setPlayWhenReady(false);
        }
    }


    /**
     * Writes the labels from the passed values and copies the bar's current selection into
     * startPosition and endPosition, so step-button changes count as a committed range.
     */
    public final void updateRangeValues(Number minValue, Number maxValue) {
        min_value.setText(Utils.formatDurationLocalized(AudioCutActivity.this, (Long) minValue / 1000));
        max_value.setText(Utils.formatDurationLocalized(AudioCutActivity.this, (Long) maxValue / 1000));
        long minconvert = (Long) ranageseekbar.getSelectedMinValue();
        long maxconvert = (Long) ranageseekbar.getSelectedMaxValue();
        startPosition = minconvert;
        endPosition = maxconvert;
        if (startPosition != minconvert) {
            exoplayer.seekTo(minconvert);
        }
        if (endPosition != 0 && endPosition != maxconvert) {
            exoplayer.seekTo(maxconvert);
        }
    }

    /**
     * FFmpeg.executeAsync runs the command in the background and reports its result to the
     * callback as a return code.
     */
    private void processcommand(String[] commands) {
        FFmpeg.executeAsync(commands, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    // Registers the new file with the media scanner; the scan result is not used.
                    MediaScannerConnection.scanFile(AudioCutActivity.this, new String[]{output_file_path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    // After 1.5 seconds the progress dialog is dismissed and two interstitial ads
                    // are shown one after the other; only closing the second opens
                    // SaveAudioFileActivity with show_type audio and fragment_postion 1, clears
                    // activities above it and finishes this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.dismiss();
                            InterstitialAds.getInstance().showAd(AudioCutActivity.this, new InterstitialAds.AdsCallback() {
                                @Override
                                public void onAdClosed() {
                                    InterstitialAds.getInstance().showAd(AudioCutActivity.this, new InterstitialAds.AdsCallback() {
                                        @Override
                                        public void onAdClosed() {
                                            Intent intent = new Intent(AudioCutActivity.this, SaveAudioFileActivity.class);
                                            intent.putExtra("show_type", "audio");
                                            intent.putExtra("fragment_postion",1);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, true);
                                }
                            }, true);

                        }
                    }, 1500);
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    // Any other return code dismisses the progress dialog and shows the failure
                    // notice.
                    MyProgressDialog.dismiss();
                    showFailDialog();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }

    /**
     * Builds a one-item playlist by parsing the selected track's _Data as a Uri.
     */
    private List<MediaItem> buildMediaItems() {

        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(createMediaItem(Uri.parse(musicList.get(position)._Data)));

        return mediaItems;
    }

    private static MediaItem createMediaItem(Uri uri) {
        return new MediaItem.Builder().setUri(uri).build();
    }


    @Override
    public void onDestroy() {
        // The player is released and nulled so that a later PlayingVideo call would build a fresh
        // one.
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
     * Releasing on every pause means onResume, through PlayingVideo, always finds exoplayer null
     * and builds a new player.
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
     * Creates the player only when none exists, returning early if the playlist is empty. Its
     * listener shows the failure text and hides the player on error, shows the spinner while
     * buffering and reverses both once ready. Setting items, repeat mode and prepare run on every
     * call, whether the player is new or already existing.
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
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    // For a source error PlayingVideo runs again; with the player still present
                    // this re-sets the items and prepares the same instance.
                    if (isSourceError(error)) {
                        PlayingVideo();
                    }
                }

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
                    }
                }
            });

            // Passing true for handleAudioFocus lets ExoPlayer request audio focus itself and
            // react when focus changes.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);

        }
        // With resetPosition false the current position is kept; a new player starts at the
        // beginning, and REPEAT_MODE_ONE loops the single track.
        exoplayer.setMediaItems(playlist, /* resetPosition= */false);

        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    /**
     * Returns false at once for any error that is not a source error; for source errors the cause
     * chain is walked until it reaches null.
     */
    public boolean isSourceError(ExoPlaybackException error) {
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
