/*
 * Lets the user pick one of thirteen thumbnails for a video chosen from a list passed in the
 * intent, previews the choice on a still, and hands the choice on for full processing. onCreate
 * reads the list and index, builds the thumbnail strip with this activity as its click listener,
 * and starts an FFmpeg run that writes one frame of the video to black_white_effect.jpg. Once that
 * run succeeds, blackwhite_file is set, and each tap then runs a second FFmpeg command on that
 * still and shows the result. The next button, after an interstitial closes, starts
 * ShowVideoProgressActivity with the path, the duration and the last tapped index.
 */
package com.velvebex.videoeditor.video.blackandwhite;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.Command;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.listener.BlackWhiteClickEventListner;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.io.File;
import java.util.ArrayList;

public class VideoBlackAndWhiteActivity extends AppCompatActivity implements BlackWhiteClickEventListner {

    String videopath;
    ImageView preview_image;
    File blackwhite_file;
    /**
     * Index of the last tapped thumbnail. It is 0 (frame_default) until a tap, and it is sent on
     * as applied_effect_position.
     */
    int blackwhite_postion = 0;

    Intent ActivityIntent;
    public static int postion;
    Bundle bundl;
    int position;
    ArrayList<VideoData> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_black_and_white);

        // Expected extras are position, an index into the serialized VideoData list stored under
        // videolist.
        bundl = getIntent().getExtras();
        if (bundl != null)
        {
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

                // The next screen starts only from onAdClosed, so the intent carries whatever
                // blackwhite_postion holds when the ad closes.
                InterstitialAds.getInstance().showAd(VideoBlackAndWhiteActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        ActivityIntent = new Intent(VideoBlackAndWhiteActivity.this, ShowVideoProgressActivity.class);
                        ActivityIntent.putExtra("from_where", "video_black_white");
                        ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                        ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                        ActivityIntent.putExtra("applied_effect_position", blackwhite_postion);
                        startActivity(ActivityIntent);
                    }
                },true);
            }
        });

        // Data holds the file path of the chosen video, which is the FFmpeg input below.
        videopath = videoList.get(position).Data;

        preview_image = (ImageView) findViewById(R.id.preview_image);

        RecyclerView blackwhite_recyceler = (RecyclerView) findViewById(R.id.blackwhite_recyceler);
        blackwhite_recyceler.setLayoutManager(new LinearLayoutManager(VideoBlackAndWhiteActivity.this, LinearLayoutManager.HORIZONTAL, false));
        blackwhite_recyceler.setHasFixedSize(true);

        // Order matters: each drawable's index is the position passed to click, to
        // Command.BlackAndWhiteFImageCommand and to the next screen, so index 0 means
        // frame_default.
        int[] effect_list = new int[]{
                R.drawable.frame_default,
                R.drawable.frame_1,
                R.drawable.frame_2,
                R.drawable.frame_3,
                R.drawable.frame_4,
                R.drawable.frame_5,
                R.drawable.frame_6,
                R.drawable.frame_7,
                R.drawable.frame_8,
                R.drawable.frame_9,
                R.drawable.frame_10,
                R.drawable.frame_11,
                R.drawable.frame_12
        };

        FrameAdapter adapter = new FrameAdapter(VideoBlackAndWhiteActivity.this, effect_list);
        adapter.setClickEventListener(VideoBlackAndWhiteActivity.this);
        blackwhite_recyceler.setAdapter(adapter);

        // One path is used for writing, for decoding and as blackwhite_file, so it is built once
        // and kept final for the callback.
        final StringBuilder previewPathBuilder = new StringBuilder();
        previewPathBuilder.append(MyApplication.appDirectory.getAbsolutePath());
        previewPathBuilder.append("/black_white_effect.jpg");

        // -y overwrites the previous file, -ss 00:00:03 seeks 3 seconds in (0, the
        // first frame, for a clip of 3 seconds or less), and -vframes 1 writes
        // a single frame.
        FFmpeg.executeAsync(new String[]{"-y", "-i", videopath, "-ss", Command.previewSeek(videoList.get(position).Duration), "-vframes", "1", "-preset", "ultrafast", previewPathBuilder.toString()}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // On failure blackwhite_file stays null, so later taps only record the index and
                // show no preview.
                if (returnCode == RETURN_CODE_SUCCESS) {
                    preview_image.setImageBitmap(BitmapFactory.decodeFile(previewPathBuilder.toString(), new BitmapFactory.Options()));
                    // Set only after the still exists on disk; click checks this field to know the
                    // source image for effect previews is ready.
                    blackwhite_file = new File(previewPathBuilder.toString());
                }
            }
        });

    }

    @Override
    public void click(int position) {
        blackwhite_postion = position;
        if (blackwhite_file != null) {
            applied_black_white_effect(position);
        }
    }

    /**
     * Builds the effect command from the still and the tapped index. Every tap writes the same
     * output file, so whichever run finishes last sets the preview.
     */
    private void applied_black_white_effect(int position) {
        StringBuilder preview_path_builder = new StringBuilder();
        preview_path_builder.append(MyApplication.appDirectory.getAbsolutePath());
        preview_path_builder.append("/applied_black_white_effect.jpg");
        String[] effectCommand = Command.BlackAndWhiteFImageCommand(blackwhite_file.getAbsolutePath(), preview_path_builder.toString(), position);
        BlackwhiteProcessCommand(effectCommand, preview_path_builder.toString());
    }

    /**
     * Runs cmd asynchronously and, on success, decodes preview_path into the preview image; on
     * failure the previous image stays.
     */
    private void BlackwhiteProcessCommand(String[] cmd, final String preview_path) {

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
