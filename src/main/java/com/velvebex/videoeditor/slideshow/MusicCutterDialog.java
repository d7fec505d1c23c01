/*
 * Shows a dialog that lets the user pick a start and end second of an audio file on a range
 * seekbar, preview that range, and save it as a trimmed temporary file. The constructor stores the
 * source path and the length in milliseconds. onCreate builds the views and listeners, and
 * onStart, which runs after it, replaces the player with one prepared on the source and starts
 * playback. The seekbar listeners keep min_value and max_value, in whole seconds, and both the
 * play button and the use-music handler read them. Use music copies a byte range chosen in
 * proportion to those seconds, hands the result to MyApplication as MusicData, and finishes the
 * owning activity with RESULT_OK.
 */
package com.velvebex.videoeditor.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.data.MusicData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MusicCutterDialog extends Dialog {

    /**
     * Owning activity: onCreate needs it for the power service, and use music reads its resources
     * and finishes it with a result.
     */
    public Activity activity;
    public TextView use_music;
    public Uri inputUri;
    public String input_path = null;
    public CrystalRangeSeekbar rangeSeekbar;
    public ImageView imageViewPlayPause;
    public TextView textViewStart, textViewEnd;
    public String label = null;
    public TextView cancelView;
    public static File file_path;
    public String sourcePath = null;
    public File sourceFile = null;
    public long totalMs = 0; //Total length of recording in ms
    /**
     * Replaced in onStart, and released without being recreated by cancel and by use music.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Selected range in whole seconds, as last reported by the seekbar; both stay 0 until the
     * seekbar reports a change.
     */
    public long min_value, max_value;
    public MusicData music_data;
    public PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_dialog_music_cut);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        // A partial wake lock keeps the CPU running while the dialog shows, and
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when it is acquired. onStop releases it.
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyWakeLock");

        wakeLock.acquire();

        use_music = findViewById(R.id.use_music);
        rangeSeekbar = findViewById(R.id.rangeSeekbar);
        imageViewPlayPause = findViewById(R.id.imageViewPlayPause);
        textViewStart = findViewById(R.id.textViewStart);
        textViewEnd = findViewById(R.id.textViewEnd);
        cancelView = findViewById(R.id.cancle111);
        // onStart replaces this player after onCreate, so the listeners below read the mediaPlayer
        // field at click time rather than this instance.
        mediaPlayer = new MediaPlayer();

        /*SO get the length of the file*/
        sourceFile = new File(inputUri.toString());/*We'll use this later when we trim*/
        // Read once here; use music treats this byte count as spanning totalMs when it picks the
        // bytes to copy.
        final long length = sourceFile.length();

        // Integer division drops the fraction: a totalMs of 95,500 gives 95, so the seekbar's
        // maximum is 95 and its units are seconds.
        final int lengthInSeconds = (int) (totalMs / 1000);

        /*Fractions of a second don't matter to us*/
        float actualLength = lengthInSeconds;
        /*Configures the range seekbar - initially*/
        rangeSeekbar.setMinValue(0); //Give the new min value to seekbar here
        rangeSeekbar.setMaxValue(actualLength); //Give the new max value to seekbar here

        rangeSeekbar.setMinStartValue(0); //Give the min value that you want to display here
        rangeSeekbar.setMaxStartValue(actualLength); //Give the max value that you want to display here

        rangeSeekbar.setLeft(0); // intial marker pos in left
        rangeSeekbar.setRight(12);
        rangeSeekbar.apply();


        imageViewPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When idle, playback always restarts at the range start, so a min_value of 12
                // seeks to 12,000 ms; otherwise the click pauses.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo((int) min_value * 1000);
                    mediaPlayer.start();
                    imageViewPlayPause.setImageResource(R.drawable.pause_ic);
                    // A background thread watches this player's position until it reaches the
                    // end of the selected range, so the click handler returns at once. It stops
                    // watching when the player is paused, or released by cancel or use music.
                    final MediaPlayer player = mediaPlayer;
                    Thread playThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Wait until playback reaches the end of the selected range
                                while (player.isPlaying() && player.getCurrentPosition() < max_value * 1000) {
                                }
                                // If the player is still playing, the loop ended at the range end.
                                // Jumping to one millisecond before totalMs and restarting lets
                                // the track end at once, which fires the completion listener set
                                // in onStart to reset the icon and seek back to min_value.
                                if (player.isPlaying()) {
                                    player.pause();

                                    player.seekTo((int) totalMs - 1);
                                    player.start();
                                }
                            } catch (IllegalStateException e) {
                                // isPlaying throws IllegalStateException on a released player,
                                // which ends the watch here.
                                e.printStackTrace();
                            }
                        }
                    });
                    playThread.start();
                    return;
                }
                try {
                    mediaPlayer.pause();
                    imageViewPlayPause.setImageResource(R.drawable.play_ic);

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is freed before the dialog goes away, so playback doesn't outlive it.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                dismiss();
            }
        });

        use_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Output always goes to the same temp1.mp3 in a hidden .temp_audio folder, and
                // FileOutputStream truncates it, so each use overwrites the previous cut.
                String outpath = MyApplication.appFolder + "/.temp_audio";
                File file_path = new File(outpath);
                if (!file_path.exists()) {
                    file_path.mkdirs();
                }

                String outputpath = outpath + "/" + "temp1.mp3";

                /*Look up the bytes the user wants by proportion of the track length*/
                long start_b_index = (min_value * 1000 * length) / totalMs;
                long end_b_index = (max_value * 1000 * length) / totalMs;
                // For example, a 2,400,000-byte file of 120,000 ms with a range of 10 to 40 s
                // gives a start of 200,000, an end of 800,000 and 600,000 bytes to copy; the
                // multiplication is done in long before dividing.
                long length_to_trim = end_b_index - start_b_index;
                try {
                    BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(sourceFile));
                    /*Go to start of trim*/
                    inStream.skip(start_b_index);
                    BufferedOutputStream outStream =
                            new BufferedOutputStream(new FileOutputStream(new File(outputpath)));
                    // Copies length_to_trim bytes one at a time; the buffered streams keep this
                    // from becoming one system call per byte.
                    while (length_to_trim-- > 0) {
                        outStream.write(inStream.read());
                    }
                    inStream.close();
                    outStream.close();

                    // The player is released only after the copy succeeds; if a stream throws, the
                    // catch blocks below log it and the dialog stays open with the player intact.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    dismiss();

                    final long sourceSize = sourceFile.length();

                    String newfilepath = outputpath;
                    final String artistName = String.valueOf(activity.getResources().getText(R.string.artist_name));
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, newfilepath);
                    values.put(MediaStore.MediaColumns.TITLE, new File(newfilepath).getName());
                    values.put(MediaStore.MediaColumns.SIZE, sourceSize);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                    values.put(MediaStore.Audio.Media.ARTIST, artistName);
                    values.put(MediaStore.Audio.Media.DURATION, lengthInSeconds);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                    // Only the trimmed path and its duration as measured by DataUtils reach the
                    // rest of the app, through MyApplication; the caller learns of it from
                    // RESULT_OK on the finished activity.
                    music_data = new MusicData();
                    music_data.setFilePath(outputpath);
                    music_data.setDuration(DataUtils.getVideoDuration(outputpath));
                    MyApplication.getInstance().setMusicData(music_data);

                    Intent result = new Intent();
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();

                } catch (FileNotFoundException e) {
                    Log.e("kkkkkkkkkkkkkkkkkk", MusicActivity.createStringBuilder("...........11111..............").append(e.getMessage()).toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("kkkkkkkkkkkkkkkkkk", MusicActivity.createStringBuilder("...........222222..............").append(e.getMessage()).toString());
                    e.printStackTrace();
                }
            }
        });

        // Until the user drags, the end label shows the full length, so 125,000 ms shows as 02:05.
        textViewEnd.setText(formatTime(totalMs));
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Values arrive as Long, in the seconds set up above; play and use music read
                // these fields while the thumb moves.
                min_value = (Long) minValue;
                max_value = (Long) maxValue;
            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // On release the labels update and the player jumps to the new start, converted
                // from seconds to milliseconds.
                textViewStart.setText(formatTime(minValue.intValue() * 1000));
                textViewEnd.setText(formatTime(maxValue.intValue() * 1000));
                mediaPlayer.seekTo(minValue.intValue() * 1000);

            }
        });

    }

    /**
     * Formats milliseconds as zero-padded mm:ss and drops the fraction of a second: 125,000 gives
     * 02:05, and 3,725,000 gives 62:05 because minutes aren't wrapped into hours.
     */
    public String formatTime(long time) {
        String mmss;
        if (time == 0)
            return "00:00";


            long totalSeconds = (time / 1000);
            long seconds = totalSeconds % 60;
            long minutes = totalSeconds / 60;
            String minutesText = "" + minutes;
            String secondsText = "" + seconds;
            if (minutes < 10)
                minutesText = concatLong("0", minutes);
            if (seconds < 10)
                secondsText = concatLong("0", seconds);
            mmss = joinThree(minutesText, ":", secondsText);

        return mmss;
    }

    public static String joinThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * name is kept as the label. input_path is parsed as a uri and also kept as the source path.
     * duration is in milliseconds.
     */
    public MusicCutterDialog(Activity context, String name, String input_path, long duration) {
        super(context);
        // onCreate reads activity, inputUri and totalMs, so they must be set here before the
        // dialog is shown.
        this.activity = context;
        this.input_path = input_path;
        inputUri = Uri.parse(input_path);
        this.label = name;
        sourcePath = input_path;
        totalMs = duration;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any earlier player, including the one made in onCreate, is paused if playing and then
        // released before a new one is created.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {

                imageViewPlayPause.setImageResource(R.drawable.play_ic);
                mediaPlayer.seekTo((int) min_value * 1000);
            }
        });
        try {
            // The player is prepared synchronously and starts from the track start as soon as the
            // dialog appears; a failed load is only logged.
            mediaPlayer.setDataSource(activity, inputUri);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The isHeld check matters because releasing a lock that isn't held throws.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
