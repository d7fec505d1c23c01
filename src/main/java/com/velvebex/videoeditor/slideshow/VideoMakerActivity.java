/*
 * Hosts the slideshow preview and export screen. ImageCreatorService is started to render themed
 * frames into the shared MyApplication.videoImages list, and a PlaybackRunnable posted on a
 * Handler steps through those frames, showing each in the preview, moving the SeekBar and keeping
 * a looping MediaPlayer soundtrack roughly in step. The seek bar has 30 ticks per gap between
 * slides, and its secondary progress counts the frames produced so far, so neither playback nor
 * dragging shows a frame that does not exist yet. Theme, music, duration and frame choices live in
 * the MyApplication singleton, alongside the static MyApplication.isBreak flag, which this class
 * sets true before discarding frames and false when restarting creation. Saving checks a name,
 * writes a scaled frame PNG, shows an interstitial ad and then starts ProgressActivity.
 */
package com.velvebex.videoeditor.slideshow;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.music.MyProgressDialog;
import com.velvebex.videoeditor.slideshow.adapter.ListFragmentAdapter;
import com.velvebex.videoeditor.slideshow.data.ImageData;
import com.velvebex.videoeditor.slideshow.data.MusicData;
import com.velvebex.videoeditor.slideshow.util.EventTracker;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoMakerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Both static positions are reset to 0 in onDestroy, so their values outlive an instance only
     * until it is destroyed.
     */
    public static int selectedFramePosition;
    public static int selectedThemePosition;
    public static String cachedPath = null;
    public TextView tvTime;
    public TextView tvEndTime;
    public SeekBar sbPlayTime;
    public View ivPlayPause;
    public View flLoader;
    public MediaPlayer mPlayer;
    /**
     * Seconds per slide, replaced in onCreate by MyApplication.getSecond(); the time labels use
     * slideIndex / 30 * seconds and the playback tick waits seconds * 20 ms.
     */
    public float seconds = 2;
    public boolean playIconHidden = false;
    public ArrayList<ImageData> images;
    public AlertDialog dialog;
    public EditText edtRename;
    /**
     * Set true only by the player's OnPreparedListener and cleared by every reinitMusic;
     * displayImage and seekMediaPlayer start or seek the player only while it is true.
     */
    public boolean musicPrepared = false;
    public MyApplication application;
    public PlaybackRunnable playbackRunnable = new PlaybackRunnable();
    public RelativeLayout view;
    public Handler handler = new Handler();
    /**
     * Stays -1 until the save dialog's Next button sets it to 0; exportVideo maps the value to an
     * output size.
     */
    public int exportResolutionChoice = -1;
    public TextView tv_show_resolution;
    /**
     * Background picked through the request-code-2 result; exportVideo scales it when frameResId
     * is -1.
     */
    Bitmap frameBitmap;
    LayoutInflater inflater;
    /**
     * Frame drawable id, with -1 meaning no frame; written by setFrameResource.
     */
    int frameResId;
    private ImageView ivPreview;
    private Toolbar toolbar;
    private AlertDialog.Builder dialogBuilder;
    private ImageView ivFrame;
    /**
     * Playback position in seek-bar ticks, 30 per gap between slides; displayImage also uses it as
     * an index into videoImages after a modulo.
     */
    int slideIndex = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while true, displayImage leaves
     * the seek bar alone and onProgressChanged drives the display and the music.
     */
    boolean isFromTouch = false;
    /**
     * Ends the screen with a toast when a fail_stop_service broadcast arrives; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver failReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("fail_stop_service")) {
                Toast.makeText(VideoMakerActivity.this.getApplicationContext(), "Can not create video, please try again later!", Toast.LENGTH_SHORT).show();
                VideoMakerActivity.this.finish();
            }
        }
    };

    /**
     * Builds the toolbar, tabs and preview, sizes the seek bar from the selected images, then
     * starts frame creation through restartImageCreation and ImageCreatorService. videoImages is
     * cleared first so frames from an earlier session are not shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_activity_video_maker);
        application = MyApplication.getInstance();
        this.application.videoImages.clear();
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Video Maker");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMakerActivity.this.onBackPressed();
            }
        });
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // While the loader is visible frames are still being produced, so saving is
                // refused with a toast.
                if (VideoMakerActivity.this.flLoader.getVisibility() == View.GONE) {
                    // Playback is paused before the dialog opens so the preview does not keep
                    // running behind it.
                    if (!playbackRunnable.isPause()) {
                        playbackRunnable.pause();
                    }
                    VideoMakerActivity.this.showSaveDialog();
                } else {
                    Toast.makeText(VideoMakerActivity.this, "Applying Theme", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        final ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        ListFragmentAdapter listFragmentAdapter = new ListFragmentAdapter(getSupportFragmentManager(), VideoMakerActivity.this);
        pager.setAdapter(listFragmentAdapter);
        // A limit of 4 with four tabs keeps every tab's fragment alive instead of recreating it on
        // swipe.
        pager.setOffscreenPageLimit(4);
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(pager);
        // Tab 0 starts with its selected icon and the others with unselected ones; the listener
        // below swaps each tab between its two icons as the selection moves.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_music_not_selected);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time_not_selected);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame_not_selected);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme);
                        return;
                    case 1:
                        tabLayout.getTabAt(1).setIcon(R.drawable.ic_musics);
                        return;
                    case 2:
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time);
                        return;
                    case 3:
                        tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme_not_selected);
                        return;
                    case 1:
                        tabLayout.getTabAt(1).setIcon(R.drawable.ic_music_not_selected);
                        return;
                    case 2:
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time_not_selected);
                        return;
                    case 3:
                        tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame_not_selected);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.tvTime = (TextView) findViewById(R.id.tvTime);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.ivFrame = (ImageView) findViewById(R.id.ivFrame);
        this.flLoader = findViewById(R.id.flLoader);
        this.sbPlayTime = (SeekBar) findViewById(R.id.sbPlayTime);
        this.tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        this.ivPlayPause = (View) findViewById(R.id.ivPlayPause);
        this.ivPreview = (ImageView) findViewById(R.id.previewImageView1);
        this.view = (RelativeLayout) findViewById(R.id.view);
        this.inflater = LayoutInflater.from(this);
        seconds = this.application.getSecond();
        this.images = this.application.getSelectedImages();
        this.sbPlayTime.setOnSeekBarChangeListener(this);
        findViewById(R.id.video_clicker).setOnClickListener(this);
        // 30 ticks per gap between slides: 5 images give a maximum of 4 * 30 = 120.
        this.sbPlayTime.setMax((this.images.size() - 1) * 30);
        Log.d("Enter...Teheme", "Enter...Teheme....3.." + (this.images.size() - 1) * 50);
        // Total length is seconds per slide times the number of gaps, so 5 images at 2 s give 8 s.
        int totalSeconds = (int) (seconds * ((float) (this.images.size() - 1)));
        this.tvEndTime.setText(DataUtils.formatDuration(totalSeconds));
        // An empty selection skips the first-image preview, since index 0 would not exist.
        if (this.application.getSelectedImages().size() != 0) {
            Glide.with(this).load(this.application.getSelectedImages().get(0).imagePath).into(this.ivPreview);
        }

        // stop_create is set to 1 here and then back to 0 at the start of restartImageCreation.
        EventTracker.getInstance().putInt("stop_create", 1);
        restartImageCreation();
        // The service is started with the current theme name after restartImageCreation has
        // cleared old frames and deleted the temp directory.
        Intent intent = new Intent(this, ImageCreatorService.class);
        intent.putExtra("selected_theme", this.application.getCurrentTheme());
        startService(intent);
        registerReceiver(this.failReceiver, new IntentFilter("fail_stop_service"));
        // Keeps the screen on for as long as this window is shown, while frames render and the
        // preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Replaces any existing player with a new one for MyApplication's current music, prepared
     * synchronously and looping, so the soundtrack restarts from the beginning. With no music data
     * the player stays null, which playMusic, pauseMusic and seekMediaPlayer each check before
     * use.
     */
    public void reinitMusic() {
        if (this.mPlayer != null) {
            this.mPlayer.reset();
            this.mPlayer.release();
            this.mPlayer = null;
        }
        this.musicPrepared = false;
        MusicData musicData = this.application.getMusicData();
        if (musicData != null) {
            try {
                this.mPlayer = new MediaPlayer();
                this.mPlayer.setDataSource(musicData.getFilePath());
                this.mPlayer.prepare();
                // Looping lets the soundtrack continue when the slideshow outlasts the track;
                // seekMediaPlayer relies on this by wrapping positions with the track duration.
                this.mPlayer.setLooping(true);
                this.mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        VideoMakerActivity.this.musicPrepared = true;
                    }
                });
                this.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A track that cannot be opened or prepared leaves no player to start.
                this.mPlayer.release();
                this.mPlayer = null;
            }
        }
    }

    /**
     * Music starts only once the loader is hidden, so it does not run ahead of frames still being
     * created; displayImage starts the player itself when it hides the loader.
     */
    public void playMusic() {
        if (this.flLoader.getVisibility() != View.VISIBLE && this.mPlayer != null) {
            this.mPlayer.start();
        }
    }

    /**
     * Player errors are swallowed so this can be called from lifecycle and reset paths whatever
     * state the player is in.
     */
    public void pauseMusic() {
        try {
            if (this.mPlayer != null && this.mPlayer.isPlaying()) {
                this.mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on each call, pre-filled with a timestamped name and the cursor at its
     * end; its Cancel and Next views are handled by this activity's onClick.
     */
    public void showSaveDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.slide_dialog_save_file, null);
        this.dialogBuilder = new AlertDialog.Builder(this);
        this.dialogBuilder.setView(popupView);
        this.dialog = this.dialogBuilder.create();
        this.edtRename = (EditText) popupView.findViewById(R.id.edtRename);
        this.edtRename.setText(defaultVideoName());
        this.edtRename.setSelection(this.edtRename.getText().length());
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popupView.findViewById(R.id.tv_next).setOnClickListener(this);
        this.edtRename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The soft keyboard is forced visible when the name field gains focus.
                if (hasFocus && VideoMakerActivity.this.dialog.getWindow() != null) {
                    VideoMakerActivity.this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        this.dialog.show();
    }

    public void onAdFlowFinished(boolean isFromAd) {
        if (!isFromAd) {
            long remainder = System.currentTimeMillis() % 2L;
        }
    }

    /**
     * Releases the player and the receiver, each in its own try so a failure in one does not skip
     * the other, then resets the static positions.
     */
    @Override
    public void onDestroy() {
        try {
            if (this.mPlayer != null) {
                this.mPlayer.stop();
                this.mPlayer.reset();
                this.mPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(this.failReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectedFramePosition = 0;
        selectedThemePosition = 0;
        super.onDestroy();
    }

    /**
     * Runs on every playback tick and on each drag. It shows the frame for the current tick only
     * when the seek bar's progress is below the number of frames produced so far, then advances
     * one tick and refreshes the time labels.
     */
    public synchronized void displayImage() {
        try {
            // Reaching the maximum rewinds through resetPlayback, which pauses, so the slideshow
            // stops at its end instead of looping.
            if (this.slideIndex >= this.sbPlayTime.getMax()) {
                this.slideIndex = 0;
                this.playbackRunnable.resetPlayback();
            } else {
                // The first tick past 0 while the loader is shown means frames are arriving: the
                // loader is hidden and the music is started, but only if the player has reported
                // prepared.
                if (this.slideIndex > 0 && this.flLoader.getVisibility() == View.VISIBLE) {
                    this.flLoader.setVisibility(View.GONE);
                    try {
                        if (this.musicPrepared) {
                            this.mPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Secondary progress is the count of frames created so far and caps how far
                // playback and dragging can go.
                this.sbPlayTime.setSecondaryProgress(this.application.videoImages.size());
                if (this.sbPlayTime.getProgress() < this.sbPlayTime.getSecondaryProgress()) {
                    // Keeps the index inside the produced list; for example, 40 ticks with 30
                    // frames shows frame 10. The enclosing check guarantees the list is non-empty
                    // here, so the modulo cannot divide by zero.
                    this.slideIndex %= this.application.videoImages.size();
                    Log.d("Enter...Teheme", "Enter...load time.1**s." + this.slideIndex);

                    RequestOptions options = new RequestOptions();
                    // A signature built from the current time gives every load a new cache key, so
                    // a frame file rewritten under the same path is not served from Glide's cache.
                    options.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0));
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);

                    Glide.with(this).setDefaultRequestOptions(options).load(this.application.videoImages.get(this.slideIndex)).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            VideoMakerActivity.this.ivPreview.setImageDrawable(drawable);
                        }
                    });

                    // The index advances after the load is queued; during a drag the seek bar is
                    // left to onProgressChanged.
                    this.slideIndex++;
                    if (!this.isFromTouch) {
                        this.sbPlayTime.setProgress(this.slideIndex);
                    }

                    // Elapsed time is ticks / 30 times seconds per slide: slideIndex 45 at 2 s
                    // gives 3 s, shown as 00:03.
                    int elapsedSeconds = (int) ((((float) this.slideIndex) / 30.0f) * this.seconds);
                    int minutes = elapsedSeconds / 60;
                    int secondsOfMinute = elapsedSeconds % 60;
                    this.tvTime.setText(String.format("%02d:%02d", minutes, secondsOfMinute));
                    int totalSeconds = (int) (this.seconds * ((float) (this.images.size() - 1)));
                    this.tvEndTime.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the dialog's Cancel and Next buttons and the preview's tap area. Next fixes the
     * resolution choice to 0 and closes the dialog before checking the name, so a rejected name
     * shows a toast and the dialog must be opened again from the menu.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.tv_cancel) {
            if (id != R.id.tv_next) {
                // Play and pause toggling is ignored while the loader is visible.
                if (id == R.id.video_clicker && this.flLoader.getVisibility() != View.VISIBLE) {
                    if (this.playbackRunnable.isPause()) {
                        this.playbackRunnable.play();
                    } else {
                        this.playbackRunnable.pause();
                    }
                }
            } else {
                this.exportResolutionChoice = 0;
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                String name = this.edtRename.getText().toString().trim();
                if (name.isEmpty() || name.matches("")) {
                    Toast.makeText(this, "Please enter video name!", Toast.LENGTH_SHORT).show();
                } else if (DataUtils.containsSpecialChar(this.edtRename.getText().toString().trim())) {
                    Toast.makeText(this, "Please do not input special character!", Toast.LENGTH_SHORT).show();
                } else {
                    exportVideo();
                }
            }
        } else if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Pausing stops the music; a tick already posted still runs displayImage once, but it no
     * longer re-posts itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.playbackRunnable.pause();
    }

    /**
     * 101 is the music picker and 103 the image arranger, both opened after an ad further below; 2
     * delivers a background URL. Any OK result also leaves edit mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.application.isEditModeEnable = false;
            // A user track replaces the theme track: isFromSdCardAudio makes setTheme skip copying
            // the theme's music, and playback restarts from tick 0 with the new player.
            if (requestCode == 101) {
                this.slideIndex = 0;
                this.application.isFromSdCardAudio = true;
                reinitMusic();
                this.playbackRunnable.resetPlayback();
                this.playbackRunnable.play();
            } else if (requestCode == 103) {
                this.slideIndex = 0;
                this.application.videoImages.clear();
                this.application.minPos = Integer.MAX_VALUE;
                MyApplication.isBreak = true;
                FileUtils.deleteThemeDir(this.application.selected_theme.toString());
                this.application.videoImages.clear();
                this.application.setCurrentTheme(this.application.selected_theme.getTheme().toString());
                Intent intent = new Intent(this.application, ImageCreatorService.class);
                intent.putExtra("selected_theme", this.application.selected_theme.getTheme().toString());
                startService(intent);
                this.sbPlayTime.setProgress(this.slideIndex);
                this.images = this.application.getSelectedImages();
                int totalSeconds = (int) (this.seconds * ((float) (this.images.size() - 1)));
                this.sbPlayTime.setMax((this.images.size() - 1) * 30);
                this.tvEndTime.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                restartImageCreation();
            }
        }
        // The chosen background is stored in frameBitmap, which exportVideo uses when no frame
        // resource is set.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Glide.with(this).asBitmap().load(data.getExtras().getString("BackgroundURL")).into(new CustomTarget<Bitmap>() {
                public void onLoadCleared(Drawable drawable) {
                }

                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    VideoMakerActivity.this.frameBitmap = resource;
                    VideoMakerActivity.this.ivFrame.setImageBitmap(VideoMakerActivity.this.frameBitmap);
                }
            });
        }
    }

    /**
     * Runs an FFmpeg command off the UI thread and, on success, installs the output file as the
     * current music with its measured duration. The progress dialog is dismissed on success and on
     * failure; a cancelled run only logs.
     */
    private void processcommand(String[] command, final String outputPath) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // 0 = success, 255 = cancelled
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    MusicData musicData = new MusicData();
                    musicData.setFilePath(outputPath);
                    musicData.setDuration(DataUtils.getVideoDuration(outputPath));
                    MyApplication.getInstance().setMusicData(musicData);
                    MyProgressDialog.dismiss();
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    MyProgressDialog.dismiss();
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", returnCode));
                }
            }
        });
    }

    /**
     * Every progress change, including the setProgress calls made by displayImage and
     * resetPlayback, copies the progress into slideIndex. Only a user drag goes on to show a frame
     * and move the music.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.slideIndex = progress;
        if (this.isFromTouch) {
            // Clamps a drag to the frames produced so far: dragging to 90 with 60 frames sets the
            // bar back to 60, which re-enters this method with 60.
            seekBar.setProgress(Math.min(this.slideIndex, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
        }
    }

    /**
     * Maps ticks to milliseconds and wraps by the track length because the player loops:
     * slideIndex 90 at 2 s per slide is 6000 ms, which on a 4000 ms track seeks to 2000. Tick 0
     * and an unprepared player are skipped, and a zero duration throws ArithmeticException, which
     * is caught.
     */
    private void seekMediaPlayer() {
        if (this.mPlayer != null) {
            try {
                if (this.slideIndex > 0 && this.musicPrepared) {
                    this.mPlayer.seekTo((int) ((((float) this.slideIndex) / 30.0f) * this.seconds * 1000.0f) % this.mPlayer.getDuration());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.isFromTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.isFromTouch = false;
    }

    /**
     * Resets state before frames are produced again: stop_create and isBreak are cleared, the
     * frame list and any pending tick are dropped, playback is rewound and the temp directory
     * deleted, then setTheme prepares music and resumes play.
     */
    public void restartImageCreation() {
        EventTracker.getInstance().putInt("stop_create", 0);
        MyApplication.isBreak = false;
        this.application.videoImages.clear();
        this.handler.removeCallbacks(this.playbackRunnable);
        this.playbackRunnable.resetPlayback();
        FileUtils.deleteTempDir();
        // The visible loader holds back playMusic, saving and user toggling until displayImage
        // reaches a tick past 0.
        this.flLoader.setVisibility(View.VISIBLE);
        setTheme();
    }

    /**
     * With a user-picked track, play resumes at once. Otherwise a background thread copies the
     * theme's raw music resource to .temp_audio/temp.mp3 under the app directory and records it as
     * MyApplication's music; reinitMusic and play then run on the UI thread whether or not the
     * copy succeeded.
     */
    public void setTheme() {
        if (this.application.isFromSdCardAudio) {
            this.playbackRunnable.play();
            return;
        }
        new Thread() {
            public void run() {
                final THEMES selected_theme = VideoMakerActivity.this.application.selected_theme;
                try {
                    String tempAudioPath = MyApplication.appDirectory + "/.temp_audio";
                    File tempAudioDir = new File(tempAudioPath);
                    if (!tempAudioDir.exists()) {
                        tempAudioDir.mkdirs();
                    }
                    // Any earlier temp.mp3 is deleted before the copy starts.
                    final File musicFile = new File(tempAudioPath + "/temp.mp3");
                    if (musicFile.exists()) {
                        FileUtils.deleteFile(musicFile);
                    }
                    InputStream musicInput = VideoMakerActivity.this.getResources().openRawResource(selected_theme.getMusicResId());
                    FileOutputStream fileOutputStream = new FileOutputStream(musicFile);
                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte chunks; a read of 0 or -1 ends the loop, closes both
                    // streams and builds the MusicData before breaking out.
                    while (true) {
                        int bytesRead = musicInput.read(buffer);
                        if (bytesRead <= 0) {
                            musicInput.close();
                            fileOutputStream.close();
                            // This second player only measures the track: its prepared listener
                            // copies the duration into musicData, then stops and releases the
                            // player.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(musicFile.getAbsolutePath());
                            mediaPlayer.prepare();
                            final MusicData musicData = new MusicData();
                            musicData.setFilePath(musicFile.getAbsolutePath());
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    musicData.setDuration(mediaPlayer.getDuration());
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                }
                            });
                            musicData.setArtist("temp");
                            VideoMakerActivity.this.application.setMusicData(musicData);
                            break;
                        }
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VideoMakerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoMakerActivity.this.reinitMusic();
                        VideoMakerActivity.this.playbackRunnable.play();
                    }
                });
            }
        }.start();
    }

    public int getFrameResource() {
        return this.application.getFrame();
    }

    /**
     * -1 clears the overlay and any other id is loaded with Glide; the id is kept both here for
     * exportVideo and in MyApplication.
     */
    public void setFrameResource(int resId) {
        if (resId == -1) {
            this.ivFrame.setImageDrawable(null);
        } else {
            Glide.with(this).load(resId).into(this.ivFrame);
        }
        this.frameResId = resId;
        this.application.setFrame(resId);
    }

    /**
     * The name is the time of day followed by day, month and two-digit year; the fixed English
     * locale gives the same digits on every device.
     */
    private String defaultVideoName() {
        return "Video_" + new SimpleDateFormat("HHmmss_ddMMyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * Stops frame generation and discards its output, then after a 1000 ms delay on the calling
     * thread's looper sets the output size, writes the frame overlay PNG, stops preview ticks and,
     * once the interstitial closes, starts ProgressActivity with the file name.
     */
    private void exportVideo() {
        MyApplication.isBreak = true;
        this.application.videoImages.clear();
        FileUtils.deleteThemeDir(this.application.selected_theme.toString());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Choice 0 gives 1080, 2 gives 480, 3 gives 360 and anything else 720, square in
                // each case; the save path sets 0 just before calling here, so it exports at 1080
                // × 1080.
                int choice = VideoMakerActivity.this.exportResolutionChoice;
                if (choice != 0) {
                    if (choice == 2) {
                        MyApplication.VIDEO_WIDTH = 480;
                        MyApplication.VIDEO_HEIGHT = 480;
                    } else if (choice != 3) {
                        MyApplication.VIDEO_WIDTH = 720;
                        MyApplication.VIDEO_HEIGHT = 720;
                    } else {
                        MyApplication.VIDEO_WIDTH = 360;
                        MyApplication.VIDEO_HEIGHT = 360;
                    }
                } else {
                    MyApplication.VIDEO_WIDTH = 1080;
                    MyApplication.VIDEO_HEIGHT = 1080;
                }
                // A frame resource is decoded and stretched to the output size on each axis
                // separately: a 540 × 720 frame at 1080 output scales by 2.0 and 1.5. The old
                // frame file is deleted first, so a failed decode leaves no frame file.
                if (VideoMakerActivity.this.frameResId != -1) {
                    FileUtils.frameFile.delete();
                    try {
                        VideoMakerActivity.this.frameBitmap = BitmapFactory.decodeResource(VideoMakerActivity.this.getResources(), VideoMakerActivity.this.frameResId);
                        int width = VideoMakerActivity.this.frameBitmap.getWidth();
                        int height = VideoMakerActivity.this.frameBitmap.getHeight();
                        float scaleX = ((float) MyApplication.VIDEO_WIDTH) / ((float) width);
                        float scaleY = ((float) MyApplication.VIDEO_HEIGHT) / ((float) height);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY);
                        Bitmap scaledFrame = Bitmap.createBitmap(VideoMakerActivity.this.frameBitmap, 0, 0, width, height, matrix, false);
                        FileOutputStream fileOutputStream = new FileOutputStream(FileUtils.frameFile);
                        scaledFrame.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        scaledFrame.recycle();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a frame resource, the picked background bitmap is scaled and written
                    // the same way.
                    FileUtils.frameFile.delete();
                    try {
                        // frameBitmap is null if no background was ever picked. The exception
                        // is caught, and no frame file is written because it was already deleted.
                        int width = VideoMakerActivity.this.frameBitmap.getWidth();
                        int height = VideoMakerActivity.this.frameBitmap.getHeight();
                        float scaleX = ((float) MyApplication.VIDEO_WIDTH) / ((float) width);
                        float scaleY = ((float) MyApplication.VIDEO_HEIGHT) / ((float) height);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY);
                        Bitmap scaledFrame = Bitmap.createBitmap(VideoMakerActivity.this.frameBitmap, 0, 0, width, height, matrix, false);
                        FileOutputStream fileOutputStream = new FileOutputStream(FileUtils.frameFile);
                        scaledFrame.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        scaledFrame.recycle();
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Pending ticks are removed so the preview stops before the ad and the next
                // screen.
                VideoMakerActivity.this.handler.removeCallbacks(VideoMakerActivity.this.playbackRunnable);
                InterstitialAds.getInstance().showAd(VideoMakerActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        // The name typed in the save dialog plus .mp4 is passed as EXTRA_TEXT.
                        Intent intent = new Intent(VideoMakerActivity.this.application, ProgressActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_TEXT, VideoMakerActivity.this.edtRename.getText().toString().trim() + ".mp4");
                        VideoMakerActivity.this.startActivity(intent);
                    }
                }, true);
            }
        }, 1000);
    }

    /**
     * Stores the current seconds per slide in MyApplication, then rewinds and pauses playback with
     * a rebuilt player.
     */
    public void saveDurationAndPause() {
        this.application.setSecond(this.seconds);
        this.playbackRunnable.resetPlayback();
    }

    /**
     * After the ad closes, playback is rewound, isBreak is set and the arranger opens with request
     * 103; its OK result regenerates frames in onActivityResult.
     */
    public void openImageArrange() {
        InterstitialAds.getInstance().showAd(this, new InterstitialAds.AdsCallback() {
            @Override
            public void onAdClosed() {
                VideoMakerActivity.this.playbackRunnable.resetPlayback();
                MyApplication.isBreak = true;
                VideoMakerActivity.this.startActivityForResult(new Intent(VideoMakerActivity.this, ImageArrageActivity.class).putExtra(Intent.ACTION_SEND, true), 103);
                VideoMakerActivity.this.onAdFlowFinished(false);
            }
        }, true);
    }

    /**
     * Opens the music picker with request 101 once the ad closes; an OK result installs the chosen
     * track in onActivityResult.
     */
    public void openMusicPicker() {
        InterstitialAds.getInstance().showAd(this, new InterstitialAds.AdsCallback() {
            @Override
            public void onAdClosed() {
                VideoMakerActivity.this.startActivityForResult(new Intent(VideoMakerActivity.this, MusicActivity.class), 101);
                VideoMakerActivity.this.onAdFlowFinished(false);
            }
        }, true);
    }

    @Override
    public void onBackPressed() {
        // Leaving discards the work and restores app-wide defaults: the Shine theme, no music,
        // 2 s per slide and no frame.
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Are you sure ? Your video is not prepared yet!").setPositiveButton("Go back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                VideoMakerActivity.this.playbackRunnable.resetPlayback();
                VideoMakerActivity.this.application.videoImages.clear();
                VideoMakerActivity.this.application.selected_theme = THEMES.Shine;
                VideoMakerActivity.this.application.setMusicData(null);
                VideoMakerActivity.this.application.setSecond(2.0f);
                VideoMakerActivity.this.application.setFrame(-1);
                MyApplication.isBreak = true;
                ((NotificationManager) VideoMakerActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
                VideoMakerActivity.this.setResult(RESULT_OK);
                VideoMakerActivity.this.finish();
            }
        }).setNegativeButton("Stay here", null).create().show();
    }

    /**
     * Drives playback on the activity's Handler: each run shows one tick, then re-posts itself
     * after seconds * 20 ms unless paused, for example 40 ms at 2 s per slide. isPause is its only
     * stop signal, and displayImage's end-of-show reset sets it.
     */
    class PlaybackRunnable implements Runnable {
        boolean isPause = false;

        PlaybackRunnable() {
        }

        @Override
        public void run() {
            VideoMakerActivity.this.displayImage();
            if (!this.isPause) {
                Log.d("Entering...", "Entering.N.." + VideoMakerActivity.this.seconds);
                VideoMakerActivity.this.handler.postDelayed(VideoMakerActivity.this.playbackRunnable, Math.round(VideoMakerActivity.this.seconds * 20.0f));
            }
        }

        public boolean isPause() {
            return this.isPause;
        }

        /**
         * Clears the pause flag, starts the music (held back while the loader shows), queues the
         * next tick and fades the play icon out over 500 ms.
         */
        public void play() {
            this.isPause = false;
            VideoMakerActivity.this.playMusic();
            VideoMakerActivity.this.handler.postDelayed(VideoMakerActivity.this.playbackRunnable, Math.round(VideoMakerActivity.this.seconds * 20.0f));
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    VideoMakerActivity.this.ivPlayPause.setVisibility(View.INVISIBLE);
                    VideoMakerActivity.this.playIconHidden = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    VideoMakerActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
                    VideoMakerActivity.this.playIconHidden = false;
                }
            });
            VideoMakerActivity.this.ivPlayPause.startAnimation(alphaAnimation);
            // The first play while view is hidden shows it, leaves edit mode and, if
            // ImageCreatorService.isImageComplate is set, starts the service again with the
            // current theme.
            if (VideoMakerActivity.this.view.getVisibility() != View.VISIBLE) {
                VideoMakerActivity.this.view.setVisibility(View.VISIBLE);
                VideoMakerActivity.this.application.isEditModeEnable = false;
                if (ImageCreatorService.isImageComplate) {
                    Intent intent = new Intent(VideoMakerActivity.this.getApplicationContext(), ImageCreatorService.class);
                    intent.putExtra("selected_theme", VideoMakerActivity.this.application.getCurrentTheme());
                    VideoMakerActivity.this.startService(intent);
                }
            }
        }

        /**
         * Only sets the flag and pauses the music, so a tick already queued still runs once; the
         * icon fades back in over 500 ms.
         */
        public void pause() {
            this.isPause = true;
            VideoMakerActivity.this.pauseMusic();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            VideoMakerActivity.this.ivPlayPause.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    VideoMakerActivity.this.ivPlayPause.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Pauses, rebuilds the player so the soundtrack starts over, and moves the bar and labels
         * back to 0 with the end time recomputed. It runs at the end of the show and from
         * restartImageCreation, so the next play begins at the first frame.
         */
        public void resetPlayback() {
            pause();
            try {
                if (VideoMakerActivity.this.mPlayer != null && VideoMakerActivity.this.mPlayer.isPlaying()) {
                    VideoMakerActivity.this.mPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoMakerActivity.this.reinitMusic();
            VideoMakerActivity.this.slideIndex = 0;
            VideoMakerActivity.this.sbPlayTime.setProgress(VideoMakerActivity.this.slideIndex);
            VideoMakerActivity.this.tvTime.setText("00:00");
            int totalSeconds = (int) (VideoMakerActivity.this.seconds * ((float) (VideoMakerActivity.this.images.size() - 1)));
            VideoMakerActivity.this.tvEndTime.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
        }
    }
}
