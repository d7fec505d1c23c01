/*
 * Screen that plays a saved video in a looping ExoPlayer and offers buttons to share it. onCreate
 * reads the file path and a duration from the intent extras, wires the views and builds the player
 * through PlayingVideo. onPause and onDestroy release the player and empty the playlist, and
 * onResume calls PlayingVideo again to build a new one. Player state changes switch between the
 * loading indicator, the player card and the failure text with its retry link. Each share button
 * sends an ACTION_SEND intent carrying a URI for the same file and the app's share text.
 */
package com.velvebex.videoeditor.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.velvebex.videoeditor.AppOpenManager;
import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoShareActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Path from the save_video_path extra, used both for playback and to build the file that is
     * shared; stays null when the intent carries no extras.
     */
    String Share_Video_Path;
    private List<MediaItem> playlist;
    private StyledPlayerView player_view;
    private SimpleExoPlayer exoplayer;
    RelativeLayout cv_player,video_loading_progress;
    TextView failedvideo, TaptoRetry;
    public TextView my_video_path;
    /**
     * Value of the duration extra, 0 when the extra is absent.
     */
    int druation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share);

        if (getIntent().getExtras() != null) {
            Share_Video_Path = getIntent().getStringExtra("save_video_path");
            druation = getIntent().getIntExtra("duration", 0);


        }


        FrameLayout top_bar_back_button = findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cv_player = findViewById(R.id.cv_player);
        video_loading_progress = findViewById(R.id.video_loading_progress);
        failedvideo = findViewById(R.id.failedvideo);
        TaptoRetry = findViewById(R.id.TaptoRetry);
        TaptoRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the shared AppOpenManager fields before handing off to another app, as
                // every share path here also does.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;

                // Retry opens the video in an external player instead of rebuilding the in-app
                // one, through the app's FileProvider with a read grant as the share buttons do.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri videoUri = FileProvider.getUriForFile(VideoShareActivity.this, "com.velvebex.videoeditor.provider", new File(Share_Video_Path));
                intent.setDataAndType(videoUri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        player_view = findViewById(R.id.player_view);
        my_video_path = findViewById(R.id.my_video_path);

        my_video_path.setText(Share_Video_Path);

        player_view.setUseController(true);
        player_view.requestFocus();

        // Builds and prepares the player now; onResume then calls PlayingVideo again, which finds
        // the player already built and only reloads the items.
        PlayingVideo();


        if (player_view != null) {
            player_view.onResume();
        }

        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_instagram).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
    }

    /**
     * Builds the playlist holding the shared video.
     *
     * @return list with a single media item for the shared video
     */
    private List<MediaItem> buildMediaItems() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(buildMediaItem(Uri.parse(Share_Video_Path)));
        return mediaItems;

    }
    private static MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }
    /**
     * Creates the player only when none exists, and on every call replaces the media items, keeps
     * the current position because resetPosition is false, loops the single item and prepares it.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            failedvideo.setVisibility(View.INVISIBLE);

            playlist = buildMediaItems();
            if (playlist.isEmpty()) {
                return;
            }

            exoplayer =  new SimpleExoPlayer.Builder(this).build();
            exoplayer.addListener(
                    new Player.EventListener() {
                        @Override
                        public void onPlaybackStateChanged(int state) {
                            switch (state) {
                                case Player.STATE_BUFFERING:
                                    video_loading_progress.setVisibility(View.VISIBLE);

                                    break;
                                case Player.STATE_READY:
                                    video_loading_progress.setVisibility(View.INVISIBLE);
                                    failedvideo.setVisibility(View.INVISIBLE);
                                    TaptoRetry.setVisibility(View.INVISIBLE);
                                    cv_player.setVisibility(View.VISIBLE);

                                    break;

                                // IDLE follows a playback failure or a stop, so the failure text
                                // and retry link appear and the player card hides.
                                case Player.STATE_IDLE:
                                    failedvideo.setVisibility(View.VISIBLE);
                                    TaptoRetry.setVisibility(View.VISIBLE);
                                    cv_player.setVisibility(View.INVISIBLE);
                                    video_loading_progress.setVisibility(View.INVISIBLE);
                                    break;



                            }
                        }

                        // Shows the same failure layout as the IDLE case before consulting
                        // shouldRetryPlayback.
                        public void onPlayerError(final ExoPlaybackException e) {
                            failedvideo.setVisibility(View.VISIBLE);
                            TaptoRetry.setVisibility(View.VISIBLE);
                            cv_player.setVisibility(View.INVISIBLE);
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            if (shouldRetryPlayback(e)) {
                                PlayingVideo();
                            }

                        }
                    });
            // Passing true lets the player manage audio focus itself, pausing when another app
            // takes focus.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // Playback starts on its own as soon as prepare has buffered enough.
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);


        }

        // Runs even when the player already existed, so a second call reloads the same playlist
        // into it.
        exoplayer.setMediaItems(playlist, /* resetPosition= */ false);
        // REPEAT_MODE_ONE loops the single video until the player is released.
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);

        exoplayer.prepare();
    }

    public static boolean shouldRetryPlayback(ExoPlaybackException error) {
        // Only source errors, such as an unreadable file, reach the cause check; renderer and
        // unexpected errors return false at once.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // Walks the cause chain without matching any cause, so playback is never retried
        Throwable throwable = error.getSourceException();
        while (throwable != null) {
            throwable = throwable.getCause();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Every button shares the same file, built from the path on each click.
        File shareFile = new File(Share_Video_Path);

        switch (view.getId()) {
            // The three app buttons each target one package through shareVideoToPackage; only the
            // more button opens the system chooser.
            case R.id.btn_whatsapp:
                shareVideoToPackage(shareFile, "com.whatsapp");

                break;

            case R.id.btn_facebook:
                shareVideoToPackage(shareFile, "com.facebook.katana");

                break;

            case R.id.btn_instagram:
                shareVideoToPackage(shareFile, "com.instagram.android");
                break;
            case R.id.btn_more:
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                try {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("video/*");
                    Uri videoUri;

                    // Below Android N a plain file URI is passed; from N on, apps targeting N or
                    // later may not expose file URIs in intents, so the file goes through the
                    // app's FileProvider authority.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        videoUri = Uri.fromFile(shareFile);
                    } else {
                        videoUri = FileProvider.getUriForFile(VideoShareActivity.this, "com.velvebex.videoeditor.provider", shareFile);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    // The text extra carries the app's share string and link, joined by a space,
                    // alongside the video stream.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.app_link);
                    startActivity(Intent.createChooser(shareIntent, "Share"));


                } catch (Exception e) {
                    // Any failure while building the URI or starting the chooser is only logged.
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {


        // Same teardown as onPause; the null check on exoplayer skips the release when onPause
        // already did it.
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
     * Releasing here frees the player while the screen is hidden; because exoplayer is nulled and
     * the playlist emptied, onResume builds a new player from the path.
     */
    @Override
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

    @Override
    public void onResume() {
        super.onResume();
        // After onPause this finds exoplayer null and builds a new player before the view resumes.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sends the video straight to one app by setting its package on the ACTION_SEND intent; if no
     * matching activity exists, startActivity throws ActivityNotFoundException.
     */
    public void shareVideoToPackage(File videofile, String pkg) {
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("video/*");
            Uri videoUri;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                videoUri = Uri.fromFile(videofile);
            } else {
                videoUri = FileProvider.getUriForFile(VideoShareActivity.this, "com.velvebex.videoeditor.provider", videofile);
            }
            shareIntent.setPackage(pkg);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.app_link);
            startActivity(shareIntent);

        } catch (Exception e) {
            // The catch takes every exception, so this toast appears for any failure here, not
            // only for a missing app.
            Toast.makeText(this, "This app is not installed", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
