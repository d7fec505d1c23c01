/*
 * Lets the user mark a region on one still frame of the chosen video and choose whether blur goes
 * inside or outside it, then passes those choices to ShowVideoProgressActivity. On create it reads
 * the video list and index from the intent and starts an asynchronous FFmpeg run that writes one
 * frame to a JPEG. When that run succeeds, the JPEG is loaded into the crop view. Two image
 * buttons toggle selected_type_blur and the matching highlight. The next button reads the crop
 * rectangle and the cropped bitmap size only after an interstitial ad closes.
 */
package com.velvebex.videoeditor.video.boxblur;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.Command;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

public class VideoBoxBlurActivity extends AppCompatActivity {

    /**
     * Holds the extracted preview frame; its crop rectangle and cropped bitmap supply the region
     * sent to the progress screen.
     */
    CropImageView crop_image;

    Intent ActivityIntent;
    Bundle bundl;
    int position;
    ArrayList<VideoData> videoList;
    String videopath;

    /**
     * 1 means blur inside the region and 2 means outside; it starts at 1 to match the inside
     * highlight that onCreate makes visible.
     */
    int selected_type_blur = 1;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_boxblur);

        // Precondition: the launching intent carries the index and the serialized video list,
        // because every later lookup reads videoList.get(position).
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
                // Proceeds only when the crop view can produce a bitmap, which depends on the
                // preview frame having been decoded into it.
                if (crop_image.getCroppedImage() != null) {
                    // The intent is built inside onAdClosed, so the crop values are read when the
                    // ad is dismissed, not when the button is tapped.
                    InterstitialAds.getInstance().showAd(VideoBoxBlurActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            ActivityIntent = new Intent(VideoBoxBlurActivity.this, ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where", "video_box_blur");
                            ActivityIntent.putExtra("input_file_path", videopath);
                            ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                            ActivityIntent.putExtra("selected_type_blur", selected_type_blur);
                            // These sizes come from the cropped bitmap, so they are in pixels of
                            // the extracted preview frame.
                            ActivityIntent.putExtra("output_height", crop_image.getCroppedImage().getHeight());
                            ActivityIntent.putExtra("output_width", crop_image.getCroppedImage().getWidth());
                            ActivityIntent.putExtra("left_point", crop_image.getCropRect().left);
                            ActivityIntent.putExtra("right_point", crop_image.getCropRect().top);

                            startActivity(ActivityIntent);
                        }
                    }, true);

                }
            }
        });

        // Get Video Path
        videopath = videoList.get(position).Data;

        crop_image = findViewById(R.id.crop_image);
        final ImageView insideblur = (ImageView) findViewById(R.id.insideblur);
        final ImageView outsideblur = (ImageView) findViewById(R.id.outsideblur);

        final RelativeLayout insideblur_background = (RelativeLayout) findViewById(R.id.insideblur_background);
        insideblur_background.setVisibility(View.VISIBLE);

        final RelativeLayout outsideblur_background = (RelativeLayout) findViewById(R.id.outsideblur_background);


        // Uses a fixed file name, which is replaced on each visit because the FFmpeg arguments
        // include -y.
        final String previewPath = MyApplication.appDirectory.getAbsolutePath() + "/box_blur_preview.jpg";

        // Seeks to the time Command.previewSeek derives from the video's duration and writes
        // exactly one frame (-vframes 1); the call returns at once and the callback runs when
        // FFmpeg finishes.
        FFmpeg.executeAsync(new String[]{"-y", "-i", videopath, "-ss", Command.previewSeek(videoList.get(position).Duration), "-vframes", "1", "-preset", "ultrafast", previewPath}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {


                // On failure nothing is loaded, so the crop view stays empty and the next button
                // does nothing.
                if (returnCode == RETURN_CODE_SUCCESS) {

                    crop_image.setImageBitmap(BitmapFactory.decodeFile(previewPath, new BitmapFactory.Options()));
                }

            }
        });

        insideblur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insideblur_background.setVisibility(View.VISIBLE);
                outsideblur_background.setVisibility(View.GONE);
                selected_type_blur = 1;
            }
        });

        outsideblur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insideblur_background.setVisibility(View.GONE);
                outsideblur_background.setVisibility(View.VISIBLE);
                selected_type_blur = 2;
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
