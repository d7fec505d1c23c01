/*
 * Lets the user choose a smaller pixel size for one video and a time range over it, previews the
 * video with ExoPlayer, and hands the size to a progress screen. onCreate reads the video list and
 * index from the intent, grabs one frame to learn the pixel size, and sets two seekbars to half of
 * it; dragging either bar moves the other to keep the aspect ratio. A range bar in milliseconds,
 * plus one-second step buttons, moves the start and end points and seeks the preview. The player
 * is built in onResume through PlayingVideo and released in onPause and onDestroy, so each return
 * to the screen builds a new one.
 */
package com.velvebex.videoeditor.video.resize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoResizeActivity extends AppCompatActivity {

    private StyledPlayerView player_view;
    private List<MediaItem> playlist;
    private SimpleExoPlayer exoplayer;
    RelativeLayout cv_player;
    RelativeLayout video_loading_progress;
    TextView failedvideo;
    CrystalRangeSeekbar ranageseekbar_song;
    ImageView minus_image_start_point;
    ImageView plus_image_start_point;
    ImageView refresh_image_start_point;
    ImageView minus_image_end_point;
    ImageView plus_image_end_point;
    ImageView refresh_image_end_point;
    TextView min_value;
    TextView max_value;
    /**
     * Last committed range in milliseconds, written by the range bar's final-value listener and by
     * updateSelectedRange; the next button will not continue while seek_max_value is still 0.
     */
    long seek_min_value = 0;
    long seek_max_value = 0;
    Intent ActivityIntent;
    Bundle bundl;
    int position;
    String videoresolution;
    String[] resolution_array;
    SeekBar seekbar_1;
    SeekBar seekbar_2;
    TextView widthtext;
    TextView heighttext;
    /**
     * Replaced by the frame's real size when a frame is read; the size getters further down work
     * from the seekbars, not from these fields.
     */
    int origional_height=400;
    int origional_width=400;
    ArrayList<VideoData> videoList;
    String videopath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_resize);

        // The caller must supply an int "position" and a serializable "videolist"; without extras
        // videoList stays null and the lookup below throws a NullPointerException.
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }
        // Data is used as a file path here, by MediaMetadataRetriever.setDataSource and by
        // Uri.parse in buildMediaItemList.
        videopath = videoList.get(position).Data;

        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (exoplayer!=null) {
                    // Stops the preview before leaving, so it does not keep playing behind the ad
                    // or the next screen.
                    exoplayer.setPlayWhenReady(false);
                }
                // Only seek_max_value is tested, so any committed range with a nonzero end lets
                // the user continue.
                if(seek_max_value==0 && seek_max_value==0){
                    MyApplication.showMessage(VideoResizeActivity.this,getResources().getString(R.string.select_range_error));
                }else {
                    InterstitialAds.getInstance().showAd(VideoResizeActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            // The next screen opens only from onAdClosed, so nothing starts until
                            // the ad helper calls back.
                            ActivityIntent = new Intent(VideoResizeActivity.this, ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where", "video_resizer");
                            ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                            ActivityIntent.putExtra("video_duration",videoList.get(position).Duration);
                            // Both sizes are seekbar progress doubled, so they are always even;
                            // width progress 480 sends 960.
                            ActivityIntent.putExtra("resize_height",getCurrentHeight());
                            ActivityIntent.putExtra("resize_width",getCurrentWidth());
                            startActivity(ActivityIntent);
                        }
                    }, true);
                }
            }
        });

        cv_player=findViewById(R.id.cv_player);
        video_loading_progress=findViewById(R.id.video_loading_progress);
        failedvideo = findViewById(R.id.failedvideo);
        player_view = findViewById(R.id.player_view);

        player_view.setUseController(true);
        player_view.requestFocus();

        ranageseekbar_song = (CrystalRangeSeekbar)findViewById(R.id.ranageseekbar_song);
        refresh_image_end_point = (ImageView)findViewById(R.id.refresh_image_end_point);
        plus_image_end_point = (ImageView)findViewById(R.id.plus_image_end_point);
        minus_image_end_point = (ImageView)findViewById(R.id.minus_image_end_point);

        refresh_image_start_point = (ImageView)findViewById(R.id.refresh_image_start_point);
        plus_image_start_point = (ImageView)findViewById(R.id.plus_image_start_point);
        minus_image_start_point = (ImageView)findViewById(R.id.minus_image_start_point);

        min_value = (TextView)findViewById(R.id.min_value);
        max_value = (TextView)findViewById(R.id.max_value);

        // The range runs in milliseconds from 0 to the clip duration; a Duration of -1 marks it
        // unknown and gives a range of zero width.
        ranageseekbar_song.setMinValue(0);
        if (videoList.get(position).Duration!=-1) {
            ranageseekbar_song.setMaxValue(videoList.get(position).Duration);
        }else {
            ranageseekbar_song.setMaxValue(0);
        }

        min_value.setText("0.00");
        // The end label shows whole seconds, so a 65400 ms clip is formatted from 65.
        max_value.setText(Utils.formatDurationLocalized(this,videoList.get(position).Duration/1000));

        seekbar_1=(SeekBar)findViewById(R.id.seekbar_1);
        seekbar_2=(SeekBar)findViewById(R.id.seekbar_2);
        widthtext=(TextView)findViewById(R.id.widthtext);
        heighttext=(TextView)findViewById(R.id.heighttext);


        // One frame is decoded only to learn the pixel size; the retriever is released right
        // after.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoList.get(position).Data);
        // A file with no decodable frame (sound only, or damaged) leaves videoresolution null.
        Bitmap frame = retriever.getFrameAtTime();
        if (frame != null) {
            origional_height= Integer.parseInt(frame.getHeight()+"");
            origional_width= Integer.parseInt(frame.getWidth()+ "");
            videoresolution=origional_width+"x"+origional_height;
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
        // The size goes through a "WxH" string and is split back into numbers. For a 1920x1080
        // frame both bars get max and progress 960 and 540, so the full size is the starting
        // choice. An odd side loses a pixel: 1081 gives 540, which reads back as 1080.
        if (videoresolution != null) {
            resolution_array = videoresolution.split("x");
            if (resolution_array != null) {
                int width=Integer.parseInt(resolution_array[0]);
                widthtext.setText(width+"");
                int height=Integer.parseInt(resolution_array[1]);
                heighttext.setText(height+"");
                widthtext.setText(resolution_array[0]);
                heighttext.setText(resolution_array[1]);
                seekbar_1.setMax(Integer.parseInt(resolution_array[0])/2);
                seekbar_2.setMax(Integer.parseInt(resolution_array[1])/2);
                seekbar_1.setProgress(Integer.parseInt(resolution_array[0])/2);
                seekbar_2.setProgress(Integer.parseInt(resolution_array[1])/2);
            }else {
                widthtext.setText("0");
                heighttext.setText("0");
                seekbar_1.setMax(100);
                seekbar_2.setMax(100);
                seekbar_1.setProgress(0);
                seekbar_2.setProgress(0);
            }
        }else {
            // With no frame the bars run 0 to 100 and start at 0, so the size shows 0x0 and the
            // original size reads back as 200x200.
            widthtext.setText("0");
            heighttext.setText("0");
            seekbar_1.setMax(100);
            seekbar_2.setMax(100);
            seekbar_1.setProgress(0);
            seekbar_2.setProgress(0);
        }

        seekbar_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; the setProgress call on the other bar fires its
                // listener with fromUser false, so the two listeners do not bounce updates back
                // and forth.
                if(fromUser){
                    // Nothing is linked while the current width equals the current height, for
                    // example both 0 when no frame was read.
                    if(getCurrentWidth()!=getCurrentHeight()) {
                        // Keeps the aspect ratio with integer division. With a 1920x1080 original,
                        // dragging the width bar to 480 sets the height bar to 480*1080/1920 =
                        // 270, giving 960x540.
                        seekbar_2.setProgress((seekbar_1.getProgress() * getOriginalHeight()) / getOriginalWidth());
                        int width=getCurrentWidth();
                        widthtext.setText(width+"");
                        int height=getCurrentHeight();
                        heighttext.setText(height+"");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        seekbar_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    if(getCurrentWidth()!=getCurrentHeight()) {
                        // Inverse of the width link: height progress 270 on a 1920x1080 original
                        // sets the width bar to 270*1920/1080 = 480.
                        seekbar_1.setProgress((seekbar_2.getProgress() * getOriginalWidth()) / getOriginalHeight());
                        int width=getCurrentWidth();
                        widthtext.setText(width+"");
                        int height=getCurrentHeight();
                        heighttext.setText(height+"");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the end back to the full duration and keeps the current start.
                ranageseekbar_song
                        .setMinStartValue((long) ranageseekbar_song.getSelectedMinValue())
                        .setMaxStartValue(videoList.get(position).Duration)
                        .apply();
            }
        });

        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the start back to 0 and keeps the current end.
                ranageseekbar_song
                        .setMinStartValue(0)
                        .setMaxStartValue((long) ranageseekbar_song.getSelectedMaxValue())
                        .apply();
            }
        });
        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected values are turned into strings and parsed as long. A non-integral
                // number such as "1000.0" makes Long.parseLong throw NumberFormatException, which
                // is an IllegalArgumentException and is caught below, so the click does nothing.
                String minValue = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValue = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minV = Long.parseLong(minValue);
                        long maxV = Long.parseLong(maxValue);

                        if (minV > 0) {
                            // The stored range and labels are taken from the bar before the
                            // one-second step is applied.
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(),ranageseekbar_song.getSelectedMaxValue());
                            // Moves the start back by 1000 ms, only while it is above 0.
                            ranageseekbar_song.setMinStartValue((minV - 1000)).setMaxStartValue(maxV).apply();
                        }
                    }
                }catch (IllegalArgumentException e){

                }
            }
        });

        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minValue = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValue = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minV = Long.parseLong(minValue);
                        long maxV = Long.parseLong(maxValue);
                        // The start may step forward only while it is more than 2000 ms before the
                        // end, so a gap of at least one second is left: start 3000 with end 6000
                        // becomes 4000.
                        if (minV < (maxV - 2000)) {
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(),ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMinStartValue(minV + 1000).setMaxStartValue(maxV).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minValue = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValue = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minV = Long.parseLong(minValue);
                        long maxV = Long.parseLong(maxValue);
                        long totalV = videoList.get(position).Duration;
                        // The end steps forward by 1000 ms while it is not past the clip duration
                        // read from the list entry.
                        if (maxV <= totalV) {
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(),ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMaxStartValue(maxV + 1000).setMinStartValue(minV).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });
        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minValue = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                String maxValue = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (!minValue.isEmpty() && !maxValue.isEmpty()) {
                        long minV = Long.parseLong(minValue);
                        long maxV = Long.parseLong(maxValue);
                        // The end steps back only while it is more than 2000 ms after the start:
                        // end 6000 with start 3000 becomes 5000, while end 5000 with start 3000 is
                        // left alone.
                        if (maxV > (minV+2000)) {
                            updateSelectedRange(ranageseekbar_song.getSelectedMinValue(),ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMaxStartValue(maxV - 1000).setMinStartValue(minV).apply();
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
            }
        });

        ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The cast unboxes through Long, so the bar must report Long values; another
                // Number type would throw ClassCastException.
                long min = (long) minValue;
                long max = (long) maxValue;

                min_value.setText(Utils.formatDurationLocalized(VideoResizeActivity.this, min/1000));
                max_value.setText(Utils.formatDurationLocalized(VideoResizeActivity.this, max/1000));

                // Seeks go to whichever end differs from the last committed range. When both
                // differ, the seek to the end runs last, so the preview shows the end point.
                if (seek_min_value!=min){
                    if (exoplayer != null) {
                        exoplayer.seekTo(min);
                    }
                }
                if (seek_max_value!=max){
                    if (exoplayer != null) {
                        exoplayer.seekTo(max);
                    }
                }
            }
        });
        ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Commits the range when the drag ends; the live listener above compares its
                // values against these.
                seek_min_value = (long) minValue;
                seek_max_value = (long) maxValue;
            }
        });
    }

    // The seekbars hold half of the pixel size.
    public int getOriginalWidth() {
        return seekbar_1.getMax() * 2;
    }

    public int getOriginalHeight() {
        return seekbar_2.getMax() * 2;
    }

    /**
     * Current size is seekbar progress doubled, matching the halved scale set in onCreate.
     */
    public int getCurrentWidth() {
        return seekbar_1.getProgress() * 2;
    }

    public int getCurrentHeight() {
        return seekbar_2.getProgress() * 2;
    }

    /**
     * Updates the labels from the given values, then stores the bar's own current selection as the
     * committed range.
     */
    public final void updateSelectedRange(Number minValue, Number maxValue) {

        long min = (long) minValue;
        long max = (long) maxValue;

        min_value.setText(Utils.formatDurationLocalized(VideoResizeActivity.this, min/1000));
        max_value.setText(Utils.formatDurationLocalized(VideoResizeActivity.this, max/1000));

        long minR = (long) ranageseekbar_song.getSelectedMinValue();
        long maxR = (long) ranageseekbar_song.getSelectedMaxValue();

        seek_min_value = minR;
        seek_max_value = maxR;

        if (seek_min_value != minR) {
            if (exoplayer != null) {
                exoplayer.seekTo(minR);
            }
        }
        if (seek_max_value != 0) {
            if (seek_max_value != maxR) {
                if (exoplayer != null) {
                    exoplayer.seekTo(maxR);
                }
            }
        }
    }

    /**
     * Builds a one-item playlist from the selected file path.
     */
    private List<MediaItem> buildMediaItemList() {
        List<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(buildMediaItem(Uri.parse(videoList.get(position).Data)));
        return mediaItems;
    }

    private static MediaItem buildMediaItem(Uri mediaUri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(mediaUri);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        if (player_view!=null) {
            player_view.onPause();
        }
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
        if (player_view!=null) {
            player_view.onPause();
        }
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is built before the view resumes, so the view can use the player attached in
        // PlayingVideo.
        PlayingVideo();
        if (player_view!=null) {
            player_view.onResume();
        }
    }

    /**
     * Builds and attaches a player only when none exists, then always reloads the playlist, sets
     * the clip to loop and prepares it. Called from onResume and from the error listener when a
     * retry is allowed.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            playlist = buildMediaItemList();
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();
            exoplayer.addListener(new Player.EventListener() {
                public void onPlayerError(ExoPlaybackException error) {
                    // Any playback error hides the player and the spinner and shows the failure
                    // text.
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);

                    if (isRetryableError(error)) {
                        PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    switch (playbackState) {
                        // Maps player states to the three views: idle shows the failure text,
                        // buffering shows the spinner, and ready shows the player.
                        case Player.STATE_IDLE:
                            failedvideo.setVisibility(View.VISIBLE);
                            cv_player.setVisibility(View.INVISIBLE);
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            break;
                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_ENDED:
                            break;
                    }
                }
            });
            // The true flag lets ExoPlayer manage audio focus for the preview.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // The false argument keeps the player's current position instead of resetting it;
        // REPEAT_MODE_ONE loops the single clip.
        exoplayer.setMediaItems(playlist, false);
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    // Walks the source error's causes; no error is treated as retryable.
    public boolean isRetryableError(ExoPlaybackException error) {
        // Only source errors reach the cause walk; any other type returns false at once.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }
        return false;
    }
}
