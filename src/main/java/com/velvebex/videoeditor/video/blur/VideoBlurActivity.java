/*
 * Shows a blurred still of a video chosen from a list passed in the intent and, when next is
 * pressed, sends that video to the processing screen. Two FFmpeg runs are chained: the first
 * writes one frame to blur_preview.jpg, and its success callback starts the second. The second is
 * built by Command.BlurImageCommand, writes thumb_blur_preview.jpg, and that file is then shown in
 * the preview. The next button waits for an interstitial to close, then starts
 * ShowVideoProgressActivity with the path, the duration and from_where set to video_blur.
 */
package com.velvebex.videoeditor.video.blur;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.Command;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.util.ArrayList;

public class VideoBlurActivity extends AppCompatActivity {

    private Toolbar toolbar;

    Intent ActivityIntent;
    public static int postion;
    Bundle bundl;
    int position;

    String videopath;

    ImageView preview_image;
    ArrayList<VideoData> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_blur);

        // Expected extras are position, an index into the VideoData list stored under videolist.
        bundl = getIntent().getExtras();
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
                // The next screen opens only from onAdClosed, and unlike the black-and-white
                // screen it sends no effect index.
                InterstitialAds.getInstance().showAd(VideoBlurActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        ActivityIntent = new Intent(VideoBlurActivity.this, ShowVideoProgressActivity.class);
                        ActivityIntent.putExtra("from_where", "video_blur");
                        ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                        ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                        startActivity(ActivityIntent);
                    }
                },true);
            }
        });

        // Path of the chosen video, used as the input to the first FFmpeg run.
        videopath = videoList.get(position).Data;

        preview_image = (ImageView) findViewById(R.id.preview_image);
        final StringBuilder previewPathBuilder = new StringBuilder();
        previewPathBuilder.append(MyApplication.appDirectory.getAbsolutePath());
        previewPathBuilder.append("/blur_preview.jpg");

        // First of two steps: one frame 3 seconds in (the first of a shorter clip) goes to blur_preview.jpg, and
        // blurPreview blurs it only after this run succeeds.
        FFmpeg.executeAsync(new String[]{"-y", "-i", videopath, "-ss", Command.previewSeek(videoList.get(position).Duration), "-vframes", "1", "-preset", "ultrafast", previewPathBuilder.toString()}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS && previewPathBuilder.toString() != null ) {
                    blurPreview(previewPathBuilder.toString());

                }
            }
        });

    }

    /**
     * Second step: reads the frame at preview_path and writes the blurred copy to a separate file,
     * so the unblurred frame stays intact as the input.
     */
    private void blurPreview(String  preview_path) {
        StringBuilder preview_path_builder = new StringBuilder();
        preview_path_builder.append(MyApplication.appDirectory.getAbsolutePath());
        preview_path_builder.append("/thumb_blur_preview.jpg");
        String[] blurCommand = Command.BlurImageCommand(preview_path, preview_path_builder.toString());
        BlurImageProcess(blurCommand, preview_path_builder.toString());
    }

    /**
     * Runs cmd asynchronously. On success it decodes the blurred file into the preview; on failure
     * the image view is left unchanged.
     */
    private void BlurImageProcess(String[] cmd, final String  preview_path) {

        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    preview_image.setImageBitmap(BitmapFactory.decodeFile(preview_path, new BitmapFactory.Options()));
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
