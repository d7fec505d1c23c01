/*
 * Lets the user tint one still frame of the chosen video with a palette color at a chosen opacity.
 * The color and opacity are then sent to ShowVideoProgressActivity to process the whole video. On
 * create, an asynchronous FFmpeg run extracts one frame to color_overlay.jpg, and coloroverlayfile
 * is set only after that run succeeds. Picking a color calls coloroverlay, and releasing the seek
 * bar re-applies the current color. Both go through applyCurrentOverlay and applyOverlay, which
 * build an overlay command on that frame; when FFmpeg succeeds, the result file is shown in
 * preview_image.
 */
package com.velvebex.videoeditor.video.coloroverlay;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import com.velvebex.videoeditor.video.listener.ColorOverlayEventListner;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.io.File;
import java.util.ArrayList;

public class VideoColorOverlayActivity extends AppCompatActivity implements ColorOverlayEventListner {
    Intent ActivityIntent;
    SeekBar coloroverlayseekbar;
    Bundle bundl;
    int position;
    ArrayList<VideoData> videoList;
    String videopath;
    Bitmap coloroverlaybitmp;

    /**
     * Set only in the frame-extraction callback on success; applyOverlay skips all work while it
     * is still null.
     */
    File coloroverlayfile;
    int[] overlayColors;
    /**
     * 0 doubles as "no color chosen": the next button and the seek bar both test for it, so a
     * palette entry equal to 0 would count as no choice.
     */
    private int selectedColor = 0;

    ImageView preview_image;
    String overlayformat;
    double overlayprogress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_color_overlay);

        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }
        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Progress runs from 0 to 100 because the max is set to 100 below, so a progress
                // of 40 becomes an opacity of 0.4.
                overlayprogress = coloroverlayseekbar.getProgress();
                overlayprogress /= 100.0;

                // Drops the alpha byte and prints six uppercase hex digits; for example,
                // 0xFFFF5722 becomes #FF5722.
                overlayformat = String.format("#%06X", (0xFFFFFF & selectedColor));
                // Color is checked before opacity, so when both are unset only the color message
                // appears.
                if (selectedColor == 0) {
                    MyApplication.showMessage(VideoColorOverlayActivity.this, VideoColorOverlayActivity.this.getResources().getString(R.string.select_any_color));
                } else if (coloroverlayseekbar.getProgress() == 0) {
                    MyApplication.showMessage(VideoColorOverlayActivity.this, VideoColorOverlayActivity.this.getResources().getString(R.string.opacity_alert));
                } else {

                    InterstitialAds.getInstance().showAd(VideoColorOverlayActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {

                            ActivityIntent = new Intent(VideoColorOverlayActivity.this, ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where", "video_color_overlay");
                            // Sends the path of the original video, not the tinted preview, along
                            // with the opacity fraction and the hex color.
                            ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                            ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                            ActivityIntent.putExtra("effect_name", "overlay");
                            ActivityIntent.putExtra("overlayopacity", overlayprogress);
                            ActivityIntent.putExtra("overlaycolor", overlayformat);
                            startActivity(ActivityIntent);
                        }
                    }, true);
                }
            }
        });

        // Get Video Path
        videopath = videoList.get(position).Data;

        preview_image = findViewById(R.id.preview_image);

        final String previewPath = MyApplication.appDirectory.getAbsolutePath() + "/color_overlay.jpg";


        FFmpeg.executeAsync(new String[]{"-y", "-i", videopath, "-ss", Command.previewSeek(videoList.get(position).Duration), "-vframes", "1", "-preset", "ultrafast", previewPath}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {


                if (returnCode == RETURN_CODE_SUCCESS) {

                    // If decoding fails, a default artwork image is shown instead, but
                    // coloroverlayfile is still set from the path below.
                    coloroverlaybitmp = BitmapFactory.decodeFile(previewPath, new BitmapFactory.Options());

                    if (coloroverlaybitmp != null) {
                        preview_image.setImageBitmap(coloroverlaybitmp);
                    } else {
                        preview_image.setImageResource(R.drawable.ic_default_artwork);

                    }
                    coloroverlayfile = new File(previewPath);
                }

            }
        });


        coloroverlayseekbar = (SeekBar) findViewById(R.id.coloroverlayseekbar);
        // A max of 100 lets progress be read directly as a percentage.
        coloroverlayseekbar.setMax(100);

        // Assign recyclerview reference
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.coloroverlay_recycler);
        LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(VideoColorOverlayActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mHorizontalLayoutManager);
        // The adapter receives this same array, so the index it reports maps straight back to a
        // color here.
        overlayColors = getResources().getIntArray(R.array.color);
        AdapterForOverlay adapter = new AdapterForOverlay(this, overlayColors);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);


        coloroverlayseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Re-renders only when the finger lifts, not on every progress step, and only once a
            // color has been chosen.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectedColor != 0) {
                    applyCurrentOverlay();
                }
            }
        });
    }


    @Override
    public void coloroverlay(int index) {
        // Stores the color value rather than the index, since selectedColor is what the next
        // button formats and validates.
        selectedColor = overlayColors[index];
        applyCurrentOverlay();
    }

    private void applyCurrentOverlay() {

        // Every preview render targets this single path.
        String currentPath = MyApplication.appDirectory.getAbsolutePath() + "/applied_color_overlay.jpg";

        if (currentPath != null) {
            applyOverlay(currentPath, selectedColor);
        }
    }

    private void applyOverlay(String currentPath, int color) {

        String newColor;
        if (color != 0) {
            // Formats the color the same way as the next button; a color of 0 falls back to the
            // theme's primary color instead.
            newColor = String.format("#%06X", (color & 0xFFFFFF));
        } else {
            newColor = String.format("#%06X",
                    (getResources().getColor(R.color.colorPrimary) & 0xFFFFFF));
        }

        // No preview frame has been extracted yet
        if (coloroverlayfile == null) {
            return;
        }

        // Opacity is read fresh from the seek bar, so a color pick uses whatever opacity is set at
        // that moment, including 0, giving a fraction such as 75 / 100.0 = 0.75.
        double alphaseek = coloroverlayseekbar.getProgress();
        ColorOverlayProcess(Command.OverlayColorImageCommand(coloroverlayfile.getAbsolutePath(), currentPath, newColor, (alphaseek / 100.0d)), currentPath);

    }

    /**
     * Runs asynchronously; each success reloads the output file into the preview, and a failure
     * leaves the previous preview in place.
     */
    private void ColorOverlayProcess(String[] overlayCommand, final String currentPath) {

        FFmpeg.executeAsync(overlayCommand, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {


                if (returnCode == RETURN_CODE_SUCCESS) {

                    preview_image.setImageBitmap(BitmapFactory.decodeFile(currentPath, new BitmapFactory.Options()));
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
