/*
 * Plays the chosen track on a loop and lets the user pick a target audio format. The track comes
 * from the "musiclist" and "position" extras. The player is built in Playing, released and nulled
 * in onPause and onDestroy, and rebuilt by the next Playing call from onResume. The next button
 * needs a format first, then shows an interstitial ad. When the ad closes, it starts
 * ShowAudioProgressActivity with the input path, the chosen extension and the track duration.
 */
package com.velvebex.videoeditor.music.converter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.ShowAudioProgressActivity;
import com.velvebex.videoeditor.music.musicalbum.MusicData;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioConvertActivity extends AppCompatActivity {
    private StyledPlayerView player_view;
    private SimpleExoPlayer exoplayer;
    private List<MediaItem> playlist;
    RelativeLayout cv_player, video_loading_progress;
    TextView failedvideo;
    TextView formate_type;
    RecyclerView formate_type_recyceler;
    AdapterForFormateType adapter;
    ArrayList<MusicData> musicList;
    int position;
    String filePath;
    Intent intent;
    Bundle bundl;
    /**
     * The grid shows formats in this order, and the adapter's selected index is used to look up
     * the chosen extension in this array.
     */
    String[]formatelist={"mp3","wav", "flac", "m4a", "aac"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_convert);
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            // The code below reads musicList and position without checks, so this screen needs
            // both extras.
            musicList = (ArrayList<MusicData>) getIntent().getSerializableExtra("musiclist");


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
            public void onClick(View view) {

                pausePlayer();
                int index = adapter.getSelectedPosition();
                // -1 means no enabled format row has been tapped yet.
                if (index == -1) {
                    MyApplication.showMessage(AudioConvertActivity.this, getResources().getString(R.string.select_formate_error));
                } else {
                    pausePlayer();

                    // The progress screen starts only from onAdClosed, so nothing moves on until
                    // that callback runs.
                    InterstitialAds.getInstance().showAd(AudioConvertActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            intent =new Intent(AudioConvertActivity.this, ShowAudioProgressActivity.class);
                            intent.putExtra("from_where","convert_audio");

                            intent.putExtra("input_file_path",musicList.get(position)._Data);

                            // index was read before the ad, so the extension is the one selected
                            // when next was pressed.
                            intent.putExtra("convert_extension_type",formatelist[index]);
                            intent.putExtra("song_duration",musicList.get(position).Duration);
                            startActivity(intent);
                        }
                    }, true);

                }
            }
        });
        cv_player = findViewById(R.id.cv_player);
        video_loading_progress = findViewById(R.id.video_loading_progress);
        failedvideo = findViewById(R.id.failedvideo);
        player_view = (StyledPlayerView) findViewById(R.id.player_view);
        player_view.setUseController(true);
        player_view.requestFocus();
        filePath = musicList.get(position)._Data;
        formate_type = (TextView) findViewById(R.id.formate_type);

        formate_type_recyceler = (RecyclerView) findViewById(R.id.formate_type_recyceler);
        // Three columns lay out the five formats as a row of three and a row of two.
        formate_type_recyceler.setLayoutManager(new GridLayoutManager(this, 3));
        formate_type_recyceler.setHasFixedSize(true);
         // The current file's extension is passed in so that the adapter can disable converting to
         // the same format.
         adapter = new AdapterForFormateType(this,formatelist,Utils.getExtension(musicList.get(position)._Data));
        formate_type_recyceler.setAdapter(adapter);
        formate_type.setText(Utils.getExtension(musicList.get(position)._Data));

        // onResume runs right after onCreate and calls Playing again. Because exoplayer already
        // exists then, that second call only resets the media items and prepares again.
        Playing();
        if (player_view != null) {
            player_view.onResume();
        }

    }

    private void pausePlayer() {
        if (exoplayer != null) {
            exoplayer.setPlayWhenReady(false);
        }
    }

    private List<MediaItem> createMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();

        // The list holds only the selected track, with its file path parsed as a Uri.
        mediaItems.add(buildMediaItem(Uri.parse(musicList.get(position)._Data)));

        return mediaItems;
    }

    private static MediaItem buildMediaItem(Uri uri) {
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(uri);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        if (player_view != null) {
            player_view.onPause();
        }
        if (exoplayer != null) {
            // The player is released and nulled so that the next Playing call builds a new one.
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
        if (exoplayer != null) {
            // The player is released on every pause, so returning to the screen always goes
            // through Playing's build path.
            exoplayer.release();
            exoplayer = null;
            playlist = Collections.emptyList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Playing();
        if (player_view != null) {
            player_view.onResume();
        }
    }

    public void Playing() {

        // A new player and listener are built only when none exists. Later calls reuse the player
        // and just reload the playlist.
        if (exoplayer == null) {
            playlist = createMediaItems();

            if (playlist.isEmpty()) {
                return;
            }

            exoplayer = new SimpleExoPlayer.Builder(this).build();

            exoplayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    // On any playback error, the failure text replaces both the player view and
                    // the loading spinner.
                    failedvideo.setVisibility(View.VISIBLE);
                    cv_player.setVisibility(View.INVISIBLE);
                    video_loading_progress.setVisibility(View.INVISIBLE);
                    if (shouldRetry(e)) {
                        Playing();
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    switch (playbackState) {
                        // READY hides the spinner and error text and shows the player. BUFFERING
                        // only shows the spinner.
                        case Player.STATE_READY:
                            video_loading_progress.setVisibility(View.INVISIBLE);
                            failedvideo.setVisibility(View.INVISIBLE);
                            cv_player.setVisibility(View.VISIBLE);
                            break;

                        case Player.STATE_BUFFERING:
                            video_loading_progress.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            });


            // The second argument lets ExoPlayer handle audio focus itself.
            exoplayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            exoplayer.setPlayWhenReady(true);
            player_view.setPlayer(exoplayer);

        }
        // resetPosition=false keeps the current playback position when the items are set again.
        // Repeat-one then loops the single track.
        exoplayer.setMediaItems(playlist, /* resetPosition= */false);
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        exoplayer.prepare();
    }

    // Walks the source error's cause chain but never asks for a retry.
    public boolean shouldRetry(ExoPlaybackException e) {
        // Only source-type errors have their cause chain walked.
        if (e.type == ExoPlaybackException.TYPE_SOURCE) {
            for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()){

            }
        }
        return false;
    }
}
