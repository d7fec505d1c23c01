/*
 * Previews mirror layouts of a video and starts the export. On create, ffmpeg grabs one frame of
 * the clip at Command.previewSeek of its duration into mirror_frame.jpg. When that succeeds,
 * applyMirror renders the frame through Command.MirrorImageCommand in the current layout and shows
 * it. A thumbnail tap sets mirror_type and re-renders only if the frame already exists; an earlier
 * tap just sets the type, which the frame callback then uses. Next, after the ad, passes the path,
 * duration and mirror_type to ShowVideoProgressActivity as "video_mirror".
 */
package com.velvebex.videoeditor.video.mirror;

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
import com.velvebex.videoeditor.video.blackandwhite.FrameAdapter;
import com.velvebex.videoeditor.video.listener.BlackWhiteClickEventListner;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a frame of the chosen video in the selected mirror layout; the next button hands the
 * video and the mirror type (1 to 6, as Command.VideoMirrorCommand takes it) to
 * ShowVideoProgressActivity.
 */
public class VideoMirrorActivity extends AppCompatActivity implements BlackWhiteClickEventListner {

    String videopath;
    ImageView preview_image;
    /**
     * Set only once the frame grab succeeds. While it is null, click records the type without
     * rendering.
     */
    File mirror_file;
    /** Mirror type; thumbnail i gives type i + 1, and the first thumbnail starts checked. */
    int mirror_type = 1;

    Intent ActivityIntent;
    Bundle bundl;
    int position;
    ArrayList<VideoData> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_mirror);

        bundl = getIntent().getExtras();
        if (bundl != null) {
            // The album screen sends the whole folder list plus the index of the tapped clip;
            // every later lookup uses videoList.get(position).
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
                InterstitialAds.getInstance().showAd(VideoMirrorActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        ActivityIntent = new Intent(VideoMirrorActivity.this, ShowVideoProgressActivity.class);
                        ActivityIntent.putExtra("from_where", "video_mirror");
                        ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                        ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                        // Read when the ad closes, so the export uses whichever thumbnail was
                        // tapped last.
                        ActivityIntent.putExtra("mirror_type", mirror_type);
                        startActivity(ActivityIntent);
                    }
                }, true);
            }
        });

        videopath = videoList.get(position).Data;
        preview_image = (ImageView) findViewById(R.id.preview_image);

        RecyclerView mirror_recyceler = (RecyclerView) findViewById(R.id.mirror_recyceler);
        mirror_recyceler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mirror_recyceler.setHasFixedSize(true);
        // The drawables follow the type order: thumbnail i shows mirror_type_(i+1) and reports i
        // to click.
        FrameAdapter adapter = new FrameAdapter(this, new int[]{
                R.drawable.mirror_type_1,
                R.drawable.mirror_type_2,
                R.drawable.mirror_type_3,
                R.drawable.mirror_type_4,
                R.drawable.mirror_type_5,
                R.drawable.mirror_type_6
        });
        // FrameAdapter reports taps through BlackWhiteClickEventListner, which this screen
        // implements.
        adapter.setClickEventListener(this);
        mirror_recyceler.setAdapter(adapter);

        final String frame_path = MyApplication.appDirectory.getAbsolutePath() + "/mirror_frame.jpg";
        // -y overwrites a frame left by an earlier visit, and -vframes 1 stops after a single
        // picture at the seek point.
        FFmpeg.executeAsync(new String[]{"-y", "-i", videopath, "-ss", Command.previewSeek(videoList.get(position).Duration), "-vframes", "1", "-preset", "ultrafast", frame_path}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    mirror_file = new File(frame_path);
                    applyMirror();
                }
            }
        });
    }

    @Override
    public void click(int position) {
        // Thumbnail positions start at 0 and types at 1; tapping the third thumbnail (position 2)
        // selects type 3.
        mirror_type = position + 1;
        if (mirror_file != null) {
            applyMirror();
        }
    }

    /** MirrorImageCommand has no -y, so the last preview is removed before it is written again. */
    private void applyMirror() {
        // Every render writes this same path, so each tap replaces the previous preview.
        final String preview_path = MyApplication.appDirectory.getAbsolutePath() + "/applied_mirror.jpg";
        new File(preview_path).delete();
        FFmpeg.executeAsync(Command.MirrorImageCommand(mirror_file.getAbsolutePath(), preview_path, mirror_type), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    // Only a successful run changes the shown picture; a failed run leaves the
                    // previous preview in place.
                    preview_image.setImageBitmap(BitmapFactory.decodeFile(preview_path, new BitmapFactory.Options()));
                }
            }
        });
    }
}
