/*
 * Shows a still frame from the chosen video and lets the user turn it in 90-degree steps, keeping
 * the angle only as the preview ImageView's rotation. The next button shows an interstitial ad.
 * Once the ad closes, it starts the progress screen with the video path, its duration and that
 * angle. The video is taken from the "videolist" extra at index "position".
 */
package com.velvebex.videoeditor.video.rotate;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.util.ArrayList;

public class VideoRotateActivity extends AppCompatActivity {

    Bundle extrasBundle;
    int position;
    ArrayList<VideoData> videoList;
    String videopath;
    ImageView preview_image;
    Intent ActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_rotate);
        // Both the "position" and "videolist" extras are needed, since the preview setup further
        // down reads videoList.get(position) unconditionally.
        extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            position = extrasBundle.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }
        FrameLayout top_bar_back_button = findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FrameLayout top_bar_next_button = findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built only in onAdClosed, so the progress screen opens after the
                // ad is dismissed. preview_image is read at click time, and onCreate has assigned
                // it further down by then.
                InterstitialAds.getInstance().showAd(VideoRotateActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        ActivityIntent = new Intent(VideoRotateActivity.this, ShowVideoProgressActivity.class);
                        ActivityIntent.putExtra("from_where", "video_rotate");
                        ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                        ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                        // The float angle goes out as shown. For example, two right presses and
                        // one left press give 90.
                        ActivityIntent.putExtra("rotate_format", preview_image.getRotation());
                        startActivity(ActivityIntent);
                    }
                }, true);
            }
        });

        videopath = videoList.get(position).Data;
        preview_image = findViewById(R.id.preview_image);
        ImageView rotate_left = findViewById(R.id.rotate_left);
        ImageView rotate_right = findViewById(R.id.rotate_right);
        // getFrameAtTime() with no time lets the retriever choose the frame; when none is returned
        // the default artwork is shown instead.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoList.get(position).Data);
        if (retriever.getFrameAtTime() != null) {
            preview_image.setImageBitmap(retriever.getFrameAtTime());
        } else {
            preview_image.setImageResource(R.drawable.ic_default_artwork);
        }
        // Any exception from release is swallowed, so the rotate buttons are still wired up.
        try {
            retriever.release();
        } catch (Exception e) {
        }
        rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full -360 turn resets to 0 before stepping, so left presses give -90, -180,
                // -270, -360, then -90 again. Mixed with right presses the angle stays between
                // -360 and 360.
                if (preview_image.getRotation() == -360) {
                    preview_image.setRotation(0);
                }
                preview_image.setRotation(preview_image.getRotation() - 90);
            }
        });

        rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The angle cycles 0, 90, 180, 270, 360, wrapping at 360 as the left button does at -360.
                if (preview_image.getRotation() == 360) {
                    preview_image.setRotation(0);
                }
                preview_image.setRotation(preview_image.getRotation() + 90);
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

    /**
     * The top bar back button also calls this, so both paths end in the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
