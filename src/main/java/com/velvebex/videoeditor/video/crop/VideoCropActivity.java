/*
 * Lets the user pick a crop rectangle on a still frame of the chosen video, then hands the result
 * to ShowVideoProgressActivity. onCreate reads the video list and index from the intent. It then
 * extracts one frame with FFmpeg into crop_preview.jpg in the app directory and loads it into the
 * CropImageView once the command succeeds. The next button waits for the interstitial to close. It
 * then sends the input path, the duration, the cropped size and the crop rectangle's left and top
 * as extras, with from_where set to video_crop.
 */
package com.velvebex.videoeditor.video.crop;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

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

public class VideoCropActivity extends AppCompatActivity {

    Intent ActivityIntent;
    Bundle bundl;
    CropImageView crop_image;
    int position;
    ArrayList<VideoData> videoList;
    String videopath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_crop);
        Bundle extras = getIntent().getExtras();
        this.bundl = extras;
        if (extras != null) {
            this.position = extras.getInt("position");
            // Both extras are required: videoList and position are used unconditionally further
            // down in onCreate, so a launch without them throws there.
            this.videoList = (ArrayList) getIntent().getSerializableExtra("videolist");
        }
        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoCropActivity.this.finish();
            }
        });
        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CropImageView gives no cropped image while no bitmap is set, so the button does
                // nothing until the preview frame has loaded.
                if (VideoCropActivity.this.crop_image.getCroppedImage() != null) {
                    InterstitialAds.getInstance().showAd(VideoCropActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            // The intent is built only after the ad closes, so the crop values are
                            // read at that moment rather than when next was tapped.
                            VideoCropActivity.this.ActivityIntent = new Intent(VideoCropActivity.this, ShowVideoProgressActivity.class);
                            VideoCropActivity.this.ActivityIntent.putExtra("from_where", "video_crop");
                            // The input path and duration come from the same list entry that the
                            // preview frame was taken from.
                            VideoCropActivity.this.ActivityIntent.putExtra("input_file_path", VideoCropActivity.this.videoList.get(VideoCropActivity.this.position).Data);
                            VideoCropActivity.this.ActivityIntent.putExtra("video_duration", VideoCropActivity.this.videoList.get(VideoCropActivity.this.position).Duration);
                            // The output size comes from the cropped bitmap and the offsets below
                            // from the crop rectangle, all in the preview's pixels. The preview is
                            // decoded from one video frame with default options, so these match
                            // the frame's own dimensions.
                            VideoCropActivity.this.ActivityIntent.putExtra("output_height", VideoCropActivity.this.crop_image.getCroppedImage().getHeight());
                            VideoCropActivity.this.ActivityIntent.putExtra("output_width", VideoCropActivity.this.crop_image.getCroppedImage().getWidth());
                            VideoCropActivity.this.ActivityIntent.putExtra("left_point", VideoCropActivity.this.crop_image.getCropRect().left);
                            VideoCropActivity.this.ActivityIntent.putExtra("right_point", VideoCropActivity.this.crop_image.getCropRect().top);
                            VideoCropActivity.this.startActivity(VideoCropActivity.this.ActivityIntent);
                        }
                    }, true);
                }
            }
        });

        // crop_image is assigned here, before executeAsync, so the FFmpeg callback and the next
        // button find it already set.
        this.videopath = this.videoList.get(this.position).Data;
        this.crop_image = (CropImageView) findViewById(R.id.crop_image);
        StringBuilder previewPathBuilder = new StringBuilder();
        previewPathBuilder.append(MyApplication.appDirectory.getAbsolutePath());
        previewPathBuilder.append("/crop_preview.jpg");
        final String previewPath = previewPathBuilder.toString();
        // Extract a single preview frame at 3 seconds (the first of a shorter clip) for cropping
        FFmpeg.executeAsync(new String[]{"-y", "-i", this.videopath, "-ss", Command.previewSeek(this.videoList.get(this.position).Duration), "-vframes", "1", "-preset", "ultrafast", previewPath}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // On failure nothing is loaded and the crop view stays empty, which also keeps the
                // next button inert.
                if (returnCode == RETURN_CODE_SUCCESS) {
                    VideoCropActivity.this.crop_image.setImageBitmap(BitmapFactory.decodeFile(previewPath, new BitmapFactory.Options()));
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
