/*
 * Lets the user pick a video and an audio track, shows details for each on a card, previews the
 * audio in a dialog, and sends both paths to a progress screen that does the replacement. The
 * picker screens are started for a result by myClickHandler after an interstitial ad.
 * onActivityResult then looks up the returned path in MediaStore, fills the matching card and
 * makes it visible. Card visibility is the state the Next button checks, and the cancel buttons
 * hide the cards again. The audio preview shares a static MediaPlayer, dialog views and a Handler
 * loop across play_popup, preparePlayer, seekUpdation and resetPlayer.
 */
package com.velvebex.videoeditor.video.replaceaudio;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velvebex.videoeditor.BannerAds;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.VideoShareActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoAlbumActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class ReplaceAudioActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult in myClickHandler and matched again in
     * onActivityResult to tell the video result from the audio result.
     */
    int video_id = 1, audio_id = 2;
    Bundle bundl;
    Intent ActivityIntent;
    RelativeLayout AddVideo, AddAudio;
    LinearLayout videolayout, audiolayout;
    ImageView video_image_preview;
    TextView video_file_name, video_duration, video_size, video_formate_text;
    LinearLayout cancel_video_layout;

    ImageView music_image_preview;
    TextView music_file_name, music_duration, music_size, music_formate_text;
    LinearLayout cancel_music_layout;

    /**
     * Paths and duration are static, so the Next button, the card taps, the preview dialog and the
     * static preparePlayer all read the same values. onActivityResult sets them.
     */
    public static String videopath;
    public static String musicpath;

    /**
     * Raw MediaStore DURATION of the chosen video, in milliseconds.
     */
    public static int videoduration;

    /**
     * Base URI for album art; buildAlbumArtUri appends the album id to it.
     */
    private static final Uri
            albumArtUri = Uri.parse("content://media/external/audio/albumart");
    ImageLoader imgLoader;

    /**
     * Screen size in pixels, set in onCreate. The preview dialog scales its sizes against a
     * 1080x1920 reference using these values.
     */
    static int screenWidth, screenHeight;

    /**
     * Static preview state shared with the static helpers. mp is created in onCreate and released
     * in onDestroy; the views are reassigned each time play_popup builds a dialog.
     */
    static MediaPlayer mp;
    static ImageView play_pause;
    static SeekBar player_seek;
    static Dialog dialog;
    static TextView start_time, end_time;
    /**
     * seekUpdation posts this Runnable again after 10 ms, so once started it runs as a loop until
     * resetPlayer removes it.
     */
    static Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    static Handler seekHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_activity_replace_audio_in_video);

        LinearLayout lnrBanner = findViewById(R.id.ll_banner_adview);
        BannerAds.getInstance().loadBanner(this, lnrBanner);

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

                // Going on needs both cards visible, meaning both files were chosen and neither
                // was cancelled. The destination screen receives both paths and the video duration
                // in milliseconds.
                if (videolayout.getVisibility() == View.VISIBLE && audiolayout.getVisibility() == View.VISIBLE) {
                    InterstitialAds.getInstance().showAd(ReplaceAudioActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            ActivityIntent = new Intent(ReplaceAudioActivity.this, ShowVideoProgressActivity.class);
                            ActivityIntent.putExtra("from_where", "replace_audio");
                            ActivityIntent.putExtra("video_input_file_path", videopath);
                            ActivityIntent.putExtra("audio_input_file_path", musicpath);
                            ActivityIntent.putExtra("video_duration", videoduration);
                            startActivity(ActivityIntent);
                        }
                    }, true);
                } else {
                    // When both cards are hidden, only the missing-video message is shown, because
                    // the video check comes first.
                    if (videolayout.getVisibility() == View.GONE) {
                        MyApplication.showToast(ReplaceAudioActivity.this, getResources().getString(R.string.no_video_selected));
                    } else if (audiolayout.getVisibility() == View.GONE) {
                        MyApplication.showToast(ReplaceAudioActivity.this, getResources().getString(R.string.no_audio_selected));
                    }
                }

            }
        });

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The player must exist before any preview, since preparePlayer and resetPlayer use mp
        // directly.
        mp = new MediaPlayer();

        AddVideo = findViewById(R.id.AddVideo);
        AddAudio = findViewById(R.id.AddAudio);

        videolayout = findViewById(R.id.videolayout);
        video_image_preview = findViewById(R.id.video_image_preview);
        video_file_name = findViewById(R.id.video_file_name);
        video_duration = findViewById(R.id.video_duration);
        video_size = findViewById(R.id.video_size);
        video_formate_text = findViewById(R.id.video_formate_text);
        cancel_video_layout = findViewById(R.id.cancel_video_layout);

        audiolayout = findViewById(R.id.audiolayout);
        music_image_preview = findViewById(R.id.music_image_preview);
        music_file_name = findViewById(R.id.music_file_name);
        music_duration = findViewById(R.id.music_duration);
        music_size = findViewById(R.id.music_size);
        music_formate_text = findViewById(R.id.music_formate_text);
        cancel_music_layout = findViewById(R.id.cancel_music_layout);

        // Cancelling only hides the card. videopath keeps its old value, but Next will not proceed
        // while the card is hidden.
        cancel_video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videolayout.setVisibility(View.GONE);
            }
        });

        cancel_music_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audiolayout.setVisibility(View.GONE);
            }
        });

        // Tapping the filled video card opens the share screen on the chosen file, after an
        // interstitial.
        videolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterstitialAds.getInstance().showAd(ReplaceAudioActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(ReplaceAudioActivity.this, VideoShareActivity.class);
                        intent.putExtra("save_video_path", videopath);
                        intent.putExtra("duration", videoduration);
                        startActivity(intent);
                    }
                }, true);
            }
        });

        // Tapping the filled audio card opens the preview dialog for the current musicpath.
        audiolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_popup(musicpath);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is used only when the request code matches, the picker returned RESULT_OK, and
        // an Intent came back.
        if (requestCode == video_id && resultCode == RESULT_OK && data != null) {

            bundl = data.getExtras();

            if (bundl != null) {
                videopath = bundl.getString("videopath");
            }

            // The LIKE pattern wraps the path in %, so any row whose DATA contains the path
            // matches. Sorting by _id DESC makes the newest matching row come first.
            String selection = MediaStore.Video.Media.DATA + " like?";
            String[] selectionArgs = {"%" + videopath + "%"};

            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.RESOLUTION}, selection, selectionArgs, " _id DESC");


            // With no match the method returns before touching the card, so the card keeps its
            // previous visibility and content.
            if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            }

            cursor.moveToFirst();

            videolayout.setVisibility(View.VISIBLE);
            // The image loader is configured and initialized again each time a video is picked.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ReplaceAudioActivity.this)
                    .memoryCache(new WeakMemoryCache())
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory()
                            .cacheOnDisc()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new FadeInBitmapDisplayer(400))
                            .build())
                    .build();

            imgLoader = ImageLoader.getInstance();
            imgLoader.init(config);

            // Builds the video's content URI by appending its _id (column 0), which the loader
            // then uses as the thumbnail source.
            String uristring = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + cursor.getString(0)).toString();

            imgLoader.displayImage(uristring, video_image_preview, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(0).cacheInMemory(true)
                    .showStubImage(R.color.black).cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).postProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bmp) {
                            // Every thumbnail is forced to 100x100 pixels, whatever its aspect
                            // ratio.
                            return Bitmap.createScaledBitmap(bmp, 100, 100, false);
                        }
                    }).displayer(new SimpleBitmapDisplayer()).build());
            video_file_name.setText(cursor.getString(2));
            // DURATION is in milliseconds and is divided down to whole seconds for display. For
            // example, 3,725,000 ms gives 3725 s, which videoduration splits into 1 h 2 min 5 s.
            video_duration.setText(videoduration(ReplaceAudioActivity.this, Long.parseLong(String.valueOf(cursor.getInt(4))) / 1000));
            // The stored value stays in milliseconds, unlike the seconds shown on screen.
            videoduration = cursor.getInt(4);
            // Column 3 is SIZE in bytes, formatted by videoSize; column 1 (DATA) provides the
            // extension.
            video_size.setText(videoSize(Long.parseLong(cursor.getString(3))));
            video_formate_text.setText(videofomate(cursor.getString(1)));
            cursor.close();
        } else if (requestCode == audio_id && resultCode == RESULT_OK && data != null) {

            bundl = data.getExtras();

            if (bundl != null) {
                musicpath = bundl.getString("musicpath");
            }

            // Same contains-match lookup as for video, but against the audio table, newest row
            // first.
            String selection = MediaStore.Audio.Media.DATA + " like?";
            String[] selectionArgs = {"%" + musicpath + "%"};
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
                            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR,
                            MediaStore.Audio.Media.COMPOSER}, selection, selectionArgs, " _id DESC");

            if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            }
            cursor.moveToFirst();

            audiolayout.setVisibility(View.VISIBLE);

            // Columns 0 and 7 are _ID and ALBUM_ID. The placeholder image shows while Glide loads
            // the art, or if it fails.
            Glide.with(this).load(buildAlbumArtUri(cursor.getLong(0), cursor.getLong(7))).placeholder(R.drawable.ic_default_artwork).centerCrop().into(music_image_preview);

            music_file_name.setText(cursor.getString(1));
            // Audio DURATION in milliseconds is turned into whole seconds before it is formatted.
            music_duration.setText(Utils.formatDurationLocalized(this, cursor.getInt(4) / 1000));
            // The size comes from the file on disk at DATA (column 8), not from MediaStore.
            File file = new File(cursor.getString(8));
            float file_size = file.length();

            // Between 1 KB and 1 MB the size is shown in rounded KB; above 1 MB it is shown in
            // rounded MB. For example, 3,670,016 bytes is 3.5 MB, which rounds to "4 MB". Sizes of
            // 1024 bytes or less, or exactly 1,048,576, match neither branch and leave the
            // previous text unchanged.
            if (file_size > 1024 && file_size < (1024 * 1024)) {
                float round = Math.round((file_size / 1024));
                int roundedSize = (int) round;
                String sizeText = roundedSize + " KB";
                music_size.setText(sizeText);
            } else if (file_size > (1024 * 1024)) {
                float round = Math.round(((file_size / 1024) / 1024));
                int roundedSize = (int) round;
                String sizeText = roundedSize + " MB";
                music_size.setText(sizeText);
            }

            music_formate_text.setText(Utils.getExtension(cursor.getString(8)));
            cursor.close();
        }
    }

    // Album art URI for the album; a negative album id falls back to parsing the id itself
    public static Uri buildAlbumArtUri(Long songId, Long albumId) {
        if (albumId >= 0) {
            return ContentUris.withAppendedId(albumArtUri, albumId);
        }
        return Uri.parse(albumId.toString());
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. The short format string is chosen
     * when hours is zero. For example, 3725 gives hours 1 and remainder 125, so minutes are 2 and
     * seconds 5. The hours value is passed to both format strings.
     */
    public String videoduration(Context context, long seconds) {
        long secondsInHour = seconds % 3600L;
        Resources resources = context.getResources();
        long hours = seconds / 3600L;
        return String.format(resources.getString(hours == 0L
                        ? R.string.durationformatshort : R.string.durationformatlong)
                , hours, secondsInHour / 60L
                , secondsInHour % 60L);
    }

    /**
     * The unit index is floor(log base 1024 of size). For example, 1,572,864 bytes gives about
     * 2.06, so the index is 2 and the text is 1.5 "MB". A size of 500 gives index 0 and "500 B". A
     * size of zero or less returns "0".
     */
    public String videoSize(long size) {
        if (size <= 0L) {
            return "0";
        }
        String[] units = new String[5];
        units[0] = "B";
        units[1] = "KB";
        units[2] = "MB";
        units[3] = "GB";
        units[4] = "TB";
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024.0D));
        // The pattern adds thousands grouping and at most one decimal digit.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(size / Math.pow(1024.0D, unitIndex)) + " " + units[unitIndex];
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole path
     * comes back; a null path gives an empty string.
     */
    public static String videofomate(String path) {
        return path != null
                ? path.substring(path.lastIndexOf(".") + 1, path.length()) : "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the preview dialog, prepares the shared player, starts playback at once, and resets
     * the player when the dialog is cancelled. Any exception while building it is swallowed, and
     * the dialog is then not shown.
     */
    public void play_popup(final String musicpath) {
        try {
            dialog = new Dialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_play);

            RelativeLayout mainlay = dialog.findViewById(R.id.mainlay);
            GradientDrawable gradientDrawable = (GradientDrawable) mainlay.getBackground().getCurrent();
            // The corner radius is 20 px at the 1080-wide reference and uses integer division. For
            // example, a 720-pixel screen gives 14400 / 1080 = 13.
            float radius = screenWidth * 20 / 1080;
            float[] cornerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            gradientDrawable.setCornerRadii(cornerRadius);

            start_time = dialog.findViewById(R.id.start_time);
            end_time = dialog.findViewById(R.id.end_time);
            play_pause = dialog.findViewById(R.id.play_pause);
            player_seek = (SeekBar) dialog.findViewById(R.id.player_seek);

            // Must follow the view lookups, because preparePlayer and seekUpdation write to the
            // static player_seek, start_time and end_time.
            preparePlayer(play_pause);

            // The play button is 80x80 at the 1080x1920 reference, scaled separately by screen
            // width and height.
            RelativeLayout.LayoutParams playPauseParams = new RelativeLayout.LayoutParams(screenWidth * 80 / 1080, screenHeight * 80 / 1920);
            playPauseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_pause.setLayoutParams(playPauseParams);

            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb2);
            // The seek thumb bitmap is scaled by the ratio of screen width to 1080.
            int w = screenWidth * thumb.getWidth() / 1080;
            int h = screenWidth * thumb.getWidth() / 1080;
            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, w, h, true);
            BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(), scaledThumb);
            player_seek.setThumb(thumbDrawable);

            RelativeLayout.LayoutParams flipDone = new RelativeLayout.LayoutParams(screenWidth * 282 / 1080, screenHeight * 85 / 1920);
            flipDone.addRule(RelativeLayout.CENTER_IN_PARENT);

            play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between pause and start, and swaps the icon to match the new state.
                    if (mp.isPlaying()) {
                        mp.pause();
                        play_pause.setImageResource(R.drawable.play5);
                    } else {
                        mp.start();
                        play_pause.setImageResource(R.drawable.pause5);
                    }
                }
            });
            player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek the player. The setProgress calls from
                    // seekUpdation also fire this callback, with fromUser false, and are ignored.
                    if (fromUser) {
                        mp.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The player was just prepared and is not playing, so this simulated click starts
            // playback and shows the pause icon.
            play_pause.performClick();
            // Back or an outside tap cancels the dialog, which stops the track and the update
            // loop.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resetPlayer();
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * reset returns the player to the idle state, so setDataSource can be called again. Removing
     * run stops the 10 ms update loop.
     */
    static void resetPlayer() {
        if (mp != null) {
            mp.reset();
            seekHandler.removeCallbacks(run);
        }
    }

    /**
     * Resets, then loads the static musicpath and prepares synchronously, so this blocks the
     * calling thread until the player is ready. Setting the seek bar max to the duration in
     * milliseconds makes progress values match seekTo positions. It then starts the update loop.
     * Exceptions are only printed.
     */
    static void preparePlayer(final ImageView play_pause) {
        resetPlayer();
        try {
            mp.setDataSource(musicpath);
            mp.prepare();
            mp.setVolume(1f, 1f);
            // At the end of the track only the icon goes back to play; the update loop keeps
            // running.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_pause.setImageResource(R.drawable.play5);
                }
            });
            player_seek.setMax(mp.getDuration());
            seekUpdation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats positions as mm:ss: whole minutes, then total seconds minus those minutes. For
     * example, 125,000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not
     * capped, so 3,725,000 ms shows "62:05". The method then reposts itself after 10 ms.
     */
    static void seekUpdation() {
        int totalDuration = mp.getDuration();
        int currentDuration = mp.getCurrentPosition();

        String totaltime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalDuration), TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration)));
        String currenttime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currentDuration), TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration)));

        start_time.setText(currenttime);
        end_time.setText(totaltime);
        player_seek.setProgress(mp.getCurrentPosition());
        seekHandler.postDelayed(run, 10);
    }

    @Override
    protected void onDestroy() {
        // Stops the track and its update loop, and frees the shared player.
        resetPlayer();
        // After release the shared player cannot be used again until a new onCreate creates
        // another one.
        mp.release();
        super.onDestroy();
    }

    /**
     * Routes clicks by view id. Either case shows an interstitial, then opens the matching picker
     * for a result with its request code and a "replace_audio" key extra.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.AddVideo) {
            InterstitialAds.getInstance().showAd(this, new InterstitialAds.AdsCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(ReplaceAudioActivity.this, VideoAlbumActivity.class);
                    intent.putExtra("video_key", "replace_audio");
                    startActivityForResult(intent, video_id);
                }
            }, true);
        } else if (id == R.id.AddAudio) {
            InterstitialAds.getInstance().showAd(this, new InterstitialAds.AdsCallback() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(ReplaceAudioActivity.this, MusicStorageActivity.class);
                    intent.putExtra("song_key", "replace_audio");
                    startActivityForResult(intent, audio_id);
                }
            }, true);
        }
    }

}
