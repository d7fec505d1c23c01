/*
 * Builds one ffmpeg command from the caller's extras, choosing the tab index and output names for
 * each job, and runs it asynchronously. The omit job queues a second command that runs only when
 * the first succeeds. Every output path is reserved in output_files so that two outputs of one job
 * never share a name. After success those files go to the media scanner. The callback then waits,
 * shows an interstitial, and opens the saved files screen.
 */
package com.velvebex.videoeditor.music;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.mixer.AudioMixActivity;
import com.velvebex.videoeditor.music.musicalbum.MusicData;
import com.velvebex.videoeditor.music.saveaudiofile.SaveAudioFileActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Runs the job a tool screen hands over ("from_where" and that screen's extras) with ffmpeg,
 * shows a spinner meanwhile, then opens the saved files screen on the job's tab, or the fail
 * dialog. The output goes to MyApplication.audioeditor under a name holding the tab's word.
 */
public class ShowAudioProgressActivity extends AppCompatActivity {
    Bundle bundl;
    String from_where;
    /**
     * The saved files screen's tab for this job; each branch sets it, and the join branch sets 0.
     */
    int fragment_postion;
    /**
     * Holds every path outputFile handed out, reserved before its file exists and passed to the
     * media scanner after success.
     */
    ArrayList<String> output_files = new ArrayList<>();
    /**
     * Set only by the omit job. It is run after the first command succeeds and then cleared, so it
     * runs once.
     */
    String[] next_command;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_progress);
        bundl = getIntent().getExtras();
        from_where = bundl.getString("from_where");
        // The folder is made up front because every outputFile path points into it.
        File root = new File(MyApplication.audioeditor);
        if (!root.exists()) {
            root.mkdirs();
        }
        String input = bundl.getString("input_file_path");
        String[] commands;
        // from_where picks the job. Any value not listed here, such as the join screen's
        // join_audio, runs the final branch.
        if (from_where.equals("convert_audio")) {
            fragment_postion = 2;
            commands = Command.convertaudio(input, outputFile("convert", bundl.getString("convert_extension_type")));
        } else if (from_where.equals("reverse_audio")) {
            fragment_postion = 3;
            commands = Command.audioreverse(bundl.getLong("start_time"), input, bundl.getLong("end_time"), outputFile("reverse", Utils.getExtension(input)));
        } else if (from_where.equals("split_audio")) {
            fragment_postion = 4;
            // Split reads its source from input_file, not from input_file_path.
            input = bundl.getString("input_file");
            // Both outputs use the same word. The first is reserved before the second is named, so
            // the second always gets a suffix: for example split_<date>.mp3, then
            // split_<date>_1.mp3.
            String first = outputFile("split", Utils.getExtension(input));
            commands = Command.audiosplit(input, bundl.getInt("split_duration"), first, outputFile("split", Utils.getExtension(input)));
        } else if (from_where.equals("omit_audio")) {
            fragment_postion = 5;
            input = bundl.getString("song_path");
            // The two kept parts are made in the cache folder (out of the track lists), then joined.
            String part1 = new File(getCacheDir(), "omit_part1." + Utils.getExtension(input)).getAbsolutePath();
            String part2 = new File(getCacheDir(), "omit_part2." + Utils.getExtension(input)).getAbsolutePath();
            // Parts from an earlier run are deleted first, so only this run's parts can be joined.
            new File(part1).delete();
            new File(part2).delete();
            commands = Command.audioomit(bundl.getLong("min_value"), bundl.getLong("max_value"), input, part1, part2);
            // The join command is queued, not run now. processcommand starts it only after the
            // parts command has succeeded.
            next_command = Command.omitconcat(part1, part2, outputFile("omit", Utils.getExtension(input)));
        } else if (from_where.equals("bitrate_audio")) {
            fragment_postion = 6;
            commands = Command.audiobitrate(input, bundl.getInt("selected_bitrate"), outputFile("resize", Utils.getExtension(input)));
        } else if (from_where.equals("speed_audio")) {
            fragment_postion = 7;
            // Command.audiospeed takes the sample rate that gives the pitch: the source's rate
            // times the pitch ratio the speed screen sends.
            float sampleRate = 44100;
            try {
                // Reads the first stream's rate. Any exception, such as no stream, no rate or text
                // that will not parse, keeps 44100.
                sampleRate = Float.parseFloat(FFprobe.getMediaInformation(input).getStreams().get(0).getSampleRate());
            } catch (Exception e) {
                Log.i(Config.TAG, "Sample rate not read, using 44100", e);
            }
            // Example: a 48000 Hz source with pitch 1.5 gives Math.round(72000.0) = 72000.
            commands = Command.audiospeed(input, bundl.getFloat("tempo"), Math.round(sampleRate * bundl.getFloat("pitch")), outputFile("speed", Utils.getExtension(input)));
        } else if (from_where.equals("mix_audio")) {
            fragment_postion = 8;
            // Mix reads its two tracks from AudioMixActivity's static list, which must hold at
            // least two songs. The output takes the first track's extension.
            String first = AudioMixActivity.mixlist.get(0)._Data;
            commands = Command.audiomixer(first, AudioMixActivity.mixlist.get(1)._Data, bundl.getFloat("first_volume"), bundl.getFloat("second_volume"), bundl.getString("audio_type"), 1f, outputFile("mixer", Utils.getExtension(first)));
        } else {
            fragment_postion = 0;
            ArrayList<MusicData> musicList = (ArrayList<MusicData>) getIntent().getSerializableExtra("musiclist");
            // The first song's extension names the output, which matches the join screen's rule
            // that all songs share one format.
            commands = Command.audiojoin(musicList, outputFile("marge", Utils.getExtension(musicList.get(0)._Data)));
        }
        processcommand(commands);
    }

    /** A free name "<word>_<dd_MM_yyyy>[_N].<ext>" in MyApplication.audioeditor, as the cutter names its files. */
    private String outputFile(String word, String extension) {
        // The date uses the device's default locale. The counter starts at 1 and is used only when
        // the plain name is taken.
        String date = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        File file = new File(MyApplication.audioeditor, word + "_" + date + "." + extension);
        int counts = 0;
        // A name counts as taken if a file exists there or this job has already reserved it, which
        // covers outputs not yet written.
        while (file.exists() || output_files.contains(file.getAbsolutePath())) {
            counts++;
            file = new File(MyApplication.audioeditor, word + "_" + date + "_" + counts + "." + extension);
        }
        output_files.add(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    private void processcommand(String[] commands) {
        FFmpeg.executeAsync(commands, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                // The queued command is cleared before it starts, so its own success reaches the
                // scan-and-open branch instead of looping.
                if (returnCode == RETURN_CODE_SUCCESS && next_command != null) {
                    String[] command = next_command;
                    next_command = null;
                    processcommand(command);
                } else if (returnCode == RETURN_CODE_SUCCESS) {
                    // Only the final outputs are scanned; the omit parts in the cache folder are
                    // never added to output_files.
                    MediaScannerConnection.scanFile(ShowAudioProgressActivity.this, output_files.toArray(new String[0]), null, null);
                    // The saved files screen opens 1500 ms after the scan is requested, and only
                    // once the interstitial is closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InterstitialAds.getInstance().showAd(ShowAudioProgressActivity.this, new InterstitialAds.AdsCallback() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(ShowAudioProgressActivity.this, SaveAudioFileActivity.class);
                                    intent.putExtra("show_type", "audio");
                                    intent.putExtra("fragment_postion", fragment_postion);
                                    // CLEAR_TOP brings back a saved files screen already in the
                                    // task instead of stacking another. finish keeps Back from
                                    // returning to a finished job.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }, true);
                        }
                    }, 1500);
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // On cancel the spinner stays up; no dialog or navigation follows.
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                } else {
                    // Any other code ends here, including a failure in the omit job's first step,
                    // which leaves the join step unrun.
                    showFailDialog();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }

    /**
     * Reuses the permission alert layout to show the failure text. Both the close icon and OK
     * dismiss the dialog and finish the screen, and touches outside are ignored.
     */
    private void showFailDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.dialog_permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.fail_message));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        };
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(close);
        dialog.findViewById(R.id.ok_text).setOnClickListener(close);
        dialog.show();
    }
}
