/*
 * Drives the export from one screen: onCreate resets the shared MyApplication.videoImages list and
 * isBreak flag, starts ImageCreatorService, and polls the list until every frame path has arrived.
 * encodeVideo then runs one ffmpeg command, and its result, or a "fail_stop_service" broadcast
 * from the service, ends in onProgressFinish. onProgressFinish and onDestroy both stop the
 * polling, so it cannot outlive the screen.
 */
package com.velvebex.videoeditor.slideshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.slideshow.data.MusicData;
import com.velvebex.videoeditor.video.VideoShareActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Renders the slideshow named by Intent.EXTRA_TEXT: ImageCreatorService makes the frames again at
 * the export size, then ffmpeg encodes them at 30 frames per `seconds`, with the chosen frame laid
 * over them and the music looped or cut to the length, into Movies/Slideshow Maker. The file is
 * scanned and opened in VideoShareActivity.
 */
public class ProgressActivity extends AppCompatActivity implements OnProgressReceiver {
    private MyApplication application;
    private ProgressBar pbProgress;
    private TextView tvProgress;
    private String name;
    private int totalFrames;
    private final Handler handler = new Handler();

    private final BroadcastReceiver failReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            onProgressFinish(null);
        }
    };

    /** Follows the frames the service appends until all exist. */
    private final Runnable frameWatcher = new Runnable() {
        public void run() {
            // The service appends one pair's 30 paths at a time through a main-thread handler, so
            // this count rises in steps of 30.
            int done = application.videoImages.size();
            onImageProgressFrameUpdate(100f * done / totalFrames);
            // Once the count reaches totalFrames the watcher stops reposting itself, so
            // encodeVideo runs once.
            if (done >= totalFrames) {
                encodeVideo();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_activity_progress);
        application = MyApplication.getInstance();
        name = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        pbProgress = findViewById(R.id.pbProgress);
        tvProgress = findViewById(R.id.tvProgress);
        // Example: 5 selected photos give (5 - 1) * 30 = 120 frames; this count both ends the
        // polling and sets the video length.
        totalFrames = (application.getSelectedImages().size() - 1) * ImageCreatorService.FRAMES_PER_IMAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(failReceiver, new IntentFilter("fail_stop_service"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(failReceiver, new IntentFilter("fail_stop_service"));
        }
        // The service checks isBreak before each pair, so a leftover true would stop the new pass
        // at once; clearing videoImages makes the watcher count only this pass's frames.
        MyApplication.isBreak = false;
        application.videoImages.clear();
        Intent intent = new Intent(this, ImageCreatorService.class);
        intent.putExtra("selected_theme", application.getCurrentTheme());
        startService(intent);
        handler.post(frameWatcher);
    }

    private void encodeVideo() {
        float seconds = application.getSecond();
        // ffmpeg writes into the temp folder and the file moves to the output folder only on
        // success, so a half-written video never sits there.
        final File temp = new File(FileUtils.getTempDir(), name);
        final File saved = new File(FileUtils.getOutputDir(), name);
        // A frame rate of 30/seconds shows each pair's 30 frames over `seconds` seconds.
        ArrayList<String> command = new ArrayList<>(Arrays.asList("-y", "-framerate", "30/" + seconds, "-i",
                new File(FileUtils.getThemeDir(application.getCurrentTheme()), "img%05d.jpg").getAbsolutePath()));
        // Output options are held apart and appended after every input, because ffmpeg applies
        // options to the next input or output named.
        ArrayList<String> output = new ArrayList<>(Arrays.asList("-map", "0:v"));
        int inputs = 1;
        if (FileUtils.frameFile.exists()) {
            inputs++;
            command.addAll(Arrays.asList("-i", FileUtils.frameFile.getAbsolutePath()));
            output = new ArrayList<>(Arrays.asList("-filter_complex", "[1:v]scale=" + MyApplication.VIDEO_WIDTH + ":"
                    + MyApplication.VIDEO_HEIGHT + "[f];[0:v][f]overlay=0:0[v]", "-map", "[v]"));
        }
        MusicData music = application.getMusicData();
        if (music != null) {
            // The music's input index is the count of inputs before it: 1 without a frame, 2 with
            // one; -stream_loop -1 loops it and -t below cuts it.
            output.addAll(Arrays.asList("-map", inputs + ":a", "-c:a", "aac"));
            command.addAll(Arrays.asList("-stream_loop", "-1", "-i", music.getFilePath()));
        }
        command.addAll(output);
        // Length: pairs times seconds, e.g. 120 frames at 2.0 seconds give 120 / 30 * 2.0 = 8.0;
        // the pair count uses integer division.
        command.addAll(Arrays.asList("-t", String.valueOf(totalFrames / ImageCreatorService.FRAMES_PER_IMAGE * seconds),
                "-c:v", "mpeg4", "-q:v", "5", "-pix_fmt", "yuv420p", temp.getAbsolutePath()));
        onVideoProgressFrameUpdate(0);
        FFmpeg.executeAsync(command.toArray(new String[0]), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // A failed rename counts as a failure just as a non-zero return code does.
                onProgressFinish(returnCode == Config.RETURN_CODE_SUCCESS && temp.renameTo(saved) ? saved.getAbsolutePath() : null);
            }
        });
    }

    @Override
    public void onImageProgressFrameUpdate(float progress) {
        // Frame progress fills the bar's first half: 60% of frames shows as 30.
        pbProgress.setProgress((int) (progress / 2));
        tvProgress.setText("Preparing frames " + (int) progress + "%");
    }

    @Override
    public void onVideoProgressFrameUpdate(float progress) {
        // encodeVideo reports only 0, so the bar rests at 50 while ffmpeg runs.
        pbProgress.setProgress(50 + (int) (progress / 2));
        tvProgress.setText("Creating video...");
    }

    /** msg is the saved video's path, or null when it could not be made. */
    @Override
    public void onProgressFinish(String msg) {
        // Stops polling first, so a failure broadcast during preparation cannot lead to
        // encodeVideo.
        handler.removeCallbacks(frameWatcher);
        if (msg == null) {
            Toast.makeText(getApplicationContext(), "Can not create video, please try again later!", Toast.LENGTH_SHORT).show();
        } else {
            Utils.scanVideoFile(msg, getApplicationContext());
            Intent intent = new Intent(this, VideoShareActivity.class);
            intent.putExtra("save_video_path", msg);
            intent.putExtra("duration", DataUtils.getVideoDuration(msg));
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(frameWatcher);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is only logged.
            unregisterReceiver(failReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
