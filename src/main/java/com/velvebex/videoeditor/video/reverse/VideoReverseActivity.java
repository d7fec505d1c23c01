/*
 * Lets the user pick a time range of one video from a passed-in list, preview it in an ExoPlayer,
 * and choose an audio option. It then hands these choices to ShowVideoProgressActivity, tagged as
 * a reverse request. The range seekbar, four plus/minus buttons and two reset buttons all edit the
 * same min/max selection. The fields seek_min_value and seek_max_value keep the last settled
 * range, so the change listener can tell which thumb moved and the next button can refuse an unset
 * range. The player is built in PlayingVideo, released in onPause and onDestroy, and rebuilt in
 * onResume.
 */
package com.velvebex.videoeditor.video.reverse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class VideoReverseActivity extends AppCompatActivity {

    private StyledPlayerView player_view;
    CrystalRangeSeekbar ranageseekbar_song;
    ImageView refresh_image_end_point ,plus_image_end_point, minus_image_end_point ,refresh_image_start_point,plus_image_start_point,minus_image_start_point;
    TextView  min_value, max_value;

    RelativeLayout video_loading_progress  , cv_player ;
    TextView  failedvideo;
    /**
     * Index into videoList of the video being edited, taken from the "position" extra.
     */
    int position;
    Bundle bundl;
    private SimpleExoPlayer exoplayer;
    private List<MediaItem> playlist;
    String videopath;
    String[] AudioType ;
    AdapterForAudioType audiotypeadapter;

    /**
     * The launching intent must carry the "videolist" and "position" extras, because videoList is
     * used below without a null check.
     */
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_reverse);

        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }

       FrameLayout top_bar_back_button = findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        FrameLayout top_bar_next_button = findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused first so the preview does not keep running behind the ad or
                // the next screen.
                if (exoplayer!=null) {
                    exoplayer.setPlayWhenReady(false);}
                    // seek_max_value stays 0 until the seekbar reports a final value or a step
                    // button runs updateRangeValues. An untouched range therefore shows the error
                    // message instead of starting work.
                    if (seek_max_value == 0 && seek_max_value==0){
                        MyApplication.showMessage(VideoReverseActivity.this,getResources().getString(R.string.select_range_error));
                    }else {
                        // The next screen starts only in onAdClosed, so navigation waits until the
                        // interstitial is dismissed.
                        InterstitialAds.getInstance().showAd(VideoReverseActivity.this, new InterstitialAds.AdsCallback() {
                            @Override
                            public void onAdClosed() {
                                ActivityIntent = new Intent(VideoReverseActivity.this, ShowVideoProgressActivity.class);
                                ActivityIntent.putExtra("from_where", "video_Reverse");
                                ActivityIntent.putExtra("input_file_path", videoList.get(position).Data);
                                // Sends the adapter's checked index, which is -1 if no audio row
                                // was chosen. video_duration is the selected length in seekbar
                                // units; for example, min 2000 and max 7000 give 5000.
                                ActivityIntent.putExtra("audiotype", audiotypeadapter.getSelectedPosition());
                                ActivityIntent.putExtra("video_duration",ranageseekbar_song.getSelectedMaxValue().intValue()-ranageseekbar_song.getSelectedMinValue().intValue());
                                ActivityIntent.putExtra("min_value",ranageseekbar_song.getSelectedMinValue().intValue());
                                ActivityIntent.putExtra("max_value",ranageseekbar_song.getSelectedMaxValue().intValue());
                                startActivity(ActivityIntent);
                            }
                        },true);
                    }
            }
        });

        videopath = videoList.get(position).Data;
        cv_player = findViewById(R.id.cv_player);
        video_loading_progress = findViewById(R.id.video_loading_progress);
        failedvideo = findViewById(R.id.failedvideo);
        player_view = findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();

        // range seekbar and its start/end point controls
        ranageseekbar_song= findViewById(R.id.ranageseekbar_song);
        refresh_image_end_point = findViewById(R.id.refresh_image_end_point);
        plus_image_end_point = findViewById(R.id.plus_image_end_point);
        minus_image_end_point = findViewById(R.id.minus_image_end_point);

        refresh_image_start_point= findViewById(R.id.refresh_image_start_point);
        plus_image_start_point = findViewById(R.id.plus_image_start_point);
        minus_image_start_point = findViewById(R.id.minus_image_start_point);


        min_value = findViewById(R.id.min_value);
        max_value = findViewById(R.id.max_value);
        // The bar runs from 0 to the video's Duration, in the same milliseconds that
        // exoplayer.seekTo expects. A Duration of -1 collapses the bar to 0..0.
        ranageseekbar_song.setMinValue(0);
        if (videoList.get(position).Duration != -1)
            ranageseekbar_song.setMaxValue(videoList.get(position).Duration);
        else ranageseekbar_song.setMaxValue(0);
        min_value.setText("0.00");
        max_value.setText(Utils.formatDurationLocalized(this,videoList.get(position).Duration/1000));
        AudioType = getResources().getStringArray(R.array.AudioType);
        RecyclerView audio_type_recyceler = findViewById(R.id.audio_type_recyceler);
        audio_type_recyceler.setVisibility(View.VISIBLE);
        // Audio choices are laid out in a two-column grid. The adapter owns the selection that the
        // next button reads later.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        audio_type_recyceler.setLayoutManager(layoutManager);
        audio_type_recyceler.setHasFixedSize(true);
        audiotypeadapter = new AdapterForAudioType(this, AudioType);
        audio_type_recyceler.setAdapter(audiotypeadapter);

        refresh_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the end thumb to the full duration and keeps the current start.
                long min_value = (long) ranageseekbar_song.getSelectedMinValue();

                ranageseekbar_song.setMinStartValue(min_value).setMaxStartValue(videoList.get(position).Duration)
                        .apply();

            }
        });
        refresh_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the start thumb to 0 and keeps the current end.
                long max_value = (long) ranageseekbar_song.getSelectedMaxValue();
                ranageseekbar_song.setMinStartValue(0).setMaxStartValue(max_value)
                        .apply();

            }
        });
        minus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // min_seek
                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                // max_seek
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                // Each selected value is turned into text and parsed back. Text that is not an
                // integer throws NumberFormatException, a subclass of IllegalArgumentException, so
                // the catch below silently ignores the click.
                try {
                    if (minText.isEmpty() || maxText.isEmpty()) {
                    } else {
                        long min_value = Long.parseLong(minText);
                        long max_value = Long.parseLong(maxText);

                        // Moves the start back by 1000 while it is above 0; for example, 3000
                        // becomes 2000. updateRangeValues is called with the values from before
                        // the step.
                        if (min_value > 0) {
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMinStartValue(min_value - 1000).setMaxStartValue(max_value)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // the value is not a valid long
                }
            }
        });

        plus_image_start_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // min_seek
                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                // max_seek
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());
                try {
                    if (minText.isEmpty() || maxText.isEmpty()) {
                    } else {
                        long min_value = Long.parseLong(minText);
                        long max_value = Long.parseLong(maxText);

                        // Moves the start forward by 1000 only while it sits more than 2000 below
                        // the end, so this button always leaves a gap above 1000. For example, min
                        // 5000 and max 8000 give 6000, but min 6000 with max 8000 is refused.
                        if (min_value < max_value - 2000) {
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMinStartValue(min_value + 1000).setMaxStartValue(max_value)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // the value is not a valid long
                }


            }
        });

        plus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // min_seek
                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                // max_seek
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    if (minText.isEmpty() || maxText.isEmpty()) {
                    } else {
                        long min_value = Long.parseLong(minText);
                        long max_value = Long.parseLong(maxText);
                        // Extends the end by 1000 when the current end is at most the video's
                        // Duration. The check looks at the value before the increase.
                        if (max_value <= videoList.get(position).Duration) {
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMaxStartValue(max_value + 1000).setMinStartValue(min_value)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // the value is not a valid long
                }
            }
        });
        minus_image_end_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // min_seek
                String minText = String.valueOf(ranageseekbar_song.getSelectedMinValue());
                // max_seek
                String maxText = String.valueOf(ranageseekbar_song.getSelectedMaxValue());

                try {
                    if (minText.isEmpty() || maxText.isEmpty()) {
                    } else {
                        long min_value = Long.parseLong(minText);
                        long max_value = Long.parseLong(maxText);
                        // Pulls the end back by 1000 only while it sits more than 2000 above the
                        // start. For example, min 1000 and max 4000 give 3000, but max 3000 is
                        // refused.
                        if (max_value > min_value + 2000) {
                            updateRangeValues(ranageseekbar_song.getSelectedMinValue(), ranageseekbar_song.getSelectedMaxValue());
                            ranageseekbar_song.setMaxStartValue(max_value - 1000).setMinStartValue(min_value)
                                    .apply();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // the value is not a valid long
                }

            }
        });

        // Runs while dragging. It updates both labels in seconds and seeks the preview to
        // whichever thumb differs from the last settled values. If both differ, the later seek, to
        // the end thumb, wins.
        ranageseekbar_song.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number min, Number max) {

                // The casts unbox the seekbar's Number as a Long, so the bar must deliver Long
                // instances or a ClassCastException follows.
                long min_value = (long) min;
                long max_value = (long) max;
                VideoReverseActivity.this.min_value.setText(Utils.formatDurationLocalized( VideoReverseActivity.this,min_value/1000));
                VideoReverseActivity.this.max_value.setText(Utils.formatDurationLocalized(VideoReverseActivity.this,max_value/1000));
                if (seek_min_value != min_value){
                    if (exoplayer!=null)
                        exoplayer.seekTo(min_value);
                }

                if (seek_max_value != max_value) {
                    if (exoplayer!=null)
                        exoplayer.seekTo(max_value);}
            }

        });
        // Runs when a drag ends. It stores the settled range that valueChanged compares against
        // and that the next button checks.
        ranageseekbar_song.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                seek_min_value = (long) minValue;
                seek_max_value = (long) maxValue;

            }
        });

        // Builds and prepares the player now. onResume calls PlayingVideo again, which then reuses
        // this player and only reloads the media item.
        PlayingVideo();

        if (player_view != null) {
            player_view.onResume();
        }

    }

    /**
     * Sets both labels from the given values, then copies the seekbar's current selection into
     * seek_min_value and seek_max_value. Later drags and the next button then compare against that
     * selection.
     */
    public final void updateRangeValues(Number min, Number max) {

        min_value.setText(Utils.formatDurationLocalized( VideoReverseActivity.this,((long) min)/1000));
        max_value.setText(Utils.formatDurationLocalized(VideoReverseActivity.this,((long) max)/1000));
        long min_value = (long) ranageseekbar_song.getSelectedMinValue();
        long max_value = (long) ranageseekbar_song.getSelectedMaxValue();
        seek_min_value = min_value;
        seek_max_value = max_value;
        if (seek_min_value != min_value){
            if (exoplayer!=null)
                exoplayer.seekTo(min_value);}

        if (seek_max_value != 0) {
            if (seek_max_value != max_value) {
                if (exoplayer!=null)
                    exoplayer.seekTo(max_value);}
        }

    }

    /**
     * Last settled range in seekbar units. Both stay 0 until the first final value or step-button
     * press.
     */
    long seek_min_value = 0;
    long seek_max_value = 0;
    Intent ActivityIntent;
    ArrayList<VideoData> videoList;

    /**
     * Builds a one-item playlist from the selected video's Data path, parsed as a Uri.
     */
    private List<MediaItem> buildMediaItems() {
        List<MediaItem> mediaitems = new ArrayList<>();
        mediaitems.add(createMediaItem(Uri.parse(videoList.get(position).Data)));
        return mediaitems;
    }

    private static MediaItem createMediaItem(Uri mediauri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(mediauri);
        return builder.build();
    }

    /**
     * Detaches the view, releases the player and nulls it, and empties playlist so the old items
     * are not kept.
     */
    public void onDestroy() {
        if (player_view != null) {
            player_view.onPause();
        }
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
        super.onDestroy();
    }

    /**
     * The player is released on every pause, not just stopped, and exoplayer is set to null. That
     * null is what makes the PlayingVideo call in onResume build a fresh player.
     */
    public void onPause() {
        super.onPause();
        if (player_view != null) {
            player_view.onPause();
        }
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
    }

    public void onResume() {
        super.onResume();
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }


    /**
     * Creates and wires a player only when none exists. In either case it then sets the media
     * items, loops the single item and prepares. Automatic start comes only from
     * setPlayWhenReady(true), which is set once at creation.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            playlist = buildMediaItems();
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();
            exoplayer.addListener(new Player.EventListener() {
                // Any playback error shows the failure text and hides the player and spinner. A
                // rebuild through PlayingVideo is attempted only when isSourcePlaybackError
                // returns true.
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (isSourcePlaybackError(error)) {
                        PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // Maps player state to three overlays. Idle shows the failure text, buffering
                    // shows the spinner, and ready hides both and shows the player.
                    switch (state) {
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
                    }
                }
            });
            // The true flag lets ExoPlayer manage audio focus for the preview.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // resetPosition false keeps the current position when the same item is set again on
        // resume.
        exoplayer.setMediaItems(playlist, false);
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    public boolean isSourcePlaybackError(ExoPlaybackException error) {
        // Only source-type errors can qualify; every other type returns false at once.
        if (error.type != ExoPlaybackException.TYPE_SOURCE)
            return false;
        for (Throwable cause = error.getSourceException(); cause != null; cause = cause.getCause()) {
        }
        return false;
    }


}
