/*
 * Plays a finished video from the path in the save_video_path extra and offers ways to share it.
 * PlayingVideo builds a one-item playlist, creates the player on its first call, and loops the
 * clip, while the listener toggles the loading, player and failure views by playback state.
 * onPause and onDestroy release the player and set it to null, and onResume calls PlayingVideo
 * again, so each return to the screen builds a fresh player. The four share buttons go through
 * onClick: three target a fixed app package through shareToApp, the fourth opens the system
 * chooser, and both paths reset AppOpenManager's static ad fields first.
 */
package com.velvebex.videoeditor.video.blur;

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

public class BlurVideoShareActivity extends AppCompatActivity implements View.OnClickListener {

    String Share_Video_Path;

    private SimpleExoPlayer exoplayer;
    private List<MediaItem> playlist;
    private StyledPlayerView player_view;
    RelativeLayout cv_player;
    RelativeLayout video_loading_progress;
    TextView failedvideo;

    public TextView my_video_path;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share);

        if (getIntent().getExtras() != null) {
            Share_Video_Path = getIntent().getStringExtra("save_video_path");
        }

        FrameLayout top_bar_back_button = (FrameLayout) findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cv_player = (RelativeLayout) findViewById(R.id.cv_player);
        video_loading_progress = (RelativeLayout) findViewById(R.id.video_loading_progress);
        failedvideo = (TextView) findViewById(R.id.failedvideo);

        player_view = (StyledPlayerView) findViewById(R.id.player_view);
        my_video_path = (TextView) findViewById(R.id.my_video_path);
        my_video_path.setText(Share_Video_Path);
        player_view.setUseController(true);
        player_view.requestFocus();
        // Starts playback right away. onResume, which follows onCreate, calls PlayingVideo again;
        // exoplayer is then non-null, so that call only resets the items and prepares again.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }

        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.btn_instagram).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);

    }


    private List<MediaItem> buildMediaItemList() {
        List<MediaItem> mediaItemList = new ArrayList<>();
        // A plain path parses to a URI without a scheme, which ExoPlayer's default data source
        // reads as a local file.
        mediaItemList.add(buildMediaItem(Uri.parse(Share_Video_Path)));
        return mediaItemList;
    }

    private static MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    /**
     * The player and its listener are built only when exoplayer is null. The items, loop mode and
     * prepare run on every call, so a second call on a live player loads the same clip again.
     */
    public void PlayingVideo() {
        if (exoplayer == null) {
            failedvideo.setVisibility(View.INVISIBLE);
            this.playlist = buildMediaItemList();
            if (playlist.isEmpty()) {
                return;
            }
            exoplayer = new SimpleExoPlayer.Builder(this).build();

            exoplayer.addListener(new Player.EventListener() {
                // Any playback error shows the failure text and hides both the player and the
                // loading spinner.
                public void onPlayerError(ExoPlaybackException error) {
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (isSourceError(error)) {
                        PlayingVideo();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Buffering shows the spinner. Ready hides the spinner and the failure text
                    // and shows the player. Idle shows the failure text. Ended changes nothing and
                    // is not reached while REPEAT_MODE_ONE loops the clip.
                    switch (playbackState) {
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
                        default:
                            break;
                        case Player.STATE_IDLE:
                            failedvideo.setVisibility(View.VISIBLE);
                            cv_player.setVisibility(View.INVISIBLE);
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            });
            // Passing true lets the player handle audio focus, pausing or ducking when another app
            // takes it.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // Playback begins as soon as prepare brings the player to the ready state.
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);
        }
        // false keeps the current item and position instead of resetting them; a newly built
        // player starts at the beginning either way.
        exoplayer.setMediaItems(playlist, false);
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    public static boolean isSourceError(ExoPlaybackException ex) {
        if (ex.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = ex.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }
        return false;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {

        // The file is built before the branch so every share path uses the same file.
        File file = new File(Share_Video_Path);
        int id = v.getId();
        // The nested negated checks route by id. WhatsApp falls through to the last line, Facebook
        // and Instagram each call shareToApp and return, btn_more opens a chooser, and any other
        // id returns without sharing.
        if (id != R.id.btn_whatsapp) {
            if (id != R.id.btn_facebook) {
                if (id != R.id.btn_instagram) {
                    if (id == R.id.btn_more) {
                        // Clears AppOpenManager's static ad fields before another app opens, as
                        // shareToApp also does.
                        AppOpenManager.appOpenAd = null;
                        AppOpenManager.isShowingAd = false;
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            Uri videoUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(this, "com.velvebex.videoeditor.provider", file);
                            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                            // Adds the app's share text and link as the message body.
                            intent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.app_link);
                            startActivity(Intent.createChooser(intent, "Share"));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                }
                shareToApp(file, "com.instagram.android");
                return;
            }
            shareToApp(file, "com.facebook.katana");
            return;
        }
        shareToApp(file, "com.whatsapp");
    }

    @Override
    public void onDestroy() {
        // Repeats the release done in onPause. If onPause already ran, exoplayer is null and only
        // player_view.onPause runs again.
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

    @Override
    public void onPause() {
        super.onPause();
        if (player_view != null) {
            player_view.onPause();
        }
        // The player is released on every pause and the list is left empty, so onResume has to
        // rebuild both through PlayingVideo.
        if (exoplayer != null) {
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // exoplayer is null after onPause, so this builds a new player for the same path.
        PlayingVideo();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * setPackage limits the intent to one app. If that app is absent, startActivity throws
     * ActivityNotFoundException, which is caught here to show the toast.
     */
    public void shareToApp(File file, String app) {
        AppOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            Uri videoUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : FileProvider.getUriForFile(this, "com.velvebex.videoeditor.provider", file);
            intent.setPackage(app);
            intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            intent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + " " + Helper.app_link);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "This app is not installed", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
