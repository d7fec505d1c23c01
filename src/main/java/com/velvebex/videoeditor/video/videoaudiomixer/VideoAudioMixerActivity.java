/*
 * Lets the user pick one video and one audio track, shows the details of each on a card, and
 * passes both paths on for mixing. myClickHandler shows an interstitial ad and then opens a picker
 * for a result; onActivityResult reads the returned path, finds its MediaStore row with a LIKE
 * match, fills the matching card and makes it visible. The done button only moves on when both
 * cards are visible, and it starts ShowVideoProgressActivity with the two paths and the video
 * duration. Tapping the audio card opens a dialog that plays the track through a static
 * MediaPlayer created in onCreate. A handler loop refreshes the dialog's times and seek bar until
 * resetPlayer removes it, and onDestroy releases the player.
 */
package com.velvebex.videoeditor.video.videoaudiomixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.graphics.drawable.Drawable;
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
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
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

public class VideoAudioMixerActivity extends AppCompatActivity {

    RelativeLayout AddVideo, AddAudio;
    /**
     * Request codes given to startActivityForResult in myClickHandler; onActivityResult compares
     * against them to know which picker returned.
     */
    int video_id = 1, audio_id = 2;
    /**
     * Static, so the static preparePlayer can read musicpath; both keep their last value across
     * instances of this activity in the same process.
     */
    public static String videopath, musicpath;
    Bundle bundl;
    LinearLayout videolayout, audiolayout;
    ImageView video_image_preview;
    TextView video_file_name, video_duration, video_size, video_formate_text;
    LinearLayout cancel_video_layout;
    ImageView music_image_preview;
    TextView music_file_name, music_duration, music_size, music_formate_text;
    LinearLayout cancel_music_layout;
    ImageLoader imgLoader;
    static ImageView play_pause;
    Intent ActivityIntent;
    /**
     * Raw video length in milliseconds from the MediaStore DURATION column, sent on as the
     * "video_duration" extra.
     */
    int videoduration;
    /**
     * Screen size in pixels, used to scale the dialog's sizes from a 1080 by 1920 reference
     * layout.
     */
    static int screenWidth, screenHeight;
    /**
     * Player, dialog views, handler and dialog are static so the static helpers can reach them;
     * the views always point at the most recently opened dialog.
     */
    static MediaPlayer mp;
    static TextView start_time, end_time;
    static SeekBar player_seek;
    static Handler seekHandler = new Handler();
    static Dialog dialog;
    /**
     * Each run calls seekUpdation, which posts this same runnable again after 10 ms, so the
     * refresh loop keeps going until resetPlayer removes it from seekHandler.
     */
    static Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_video_audio_mixer);

        // Initialize top bar buttons
        FrameLayout goBack = findViewById(R.id.top_bar_back_button);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout done = findViewById(R.id.top_bar_next_button);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card visibility is the selection state: a card becomes visible only after a
                // successful lookup in onActivityResult and is hidden again by its cancel button.
                if (videolayout.getVisibility() == View.VISIBLE && audiolayout.getVisibility() == View.VISIBLE) {

                    // Navigation happens only inside onAdClosed, so the progress screen opens
                    // after the ad flow reports closing.
                    InterstitialAds.getInstance().showAd(VideoAudioMixerActivity.this
                            , new InterstitialAds.AdsCallback() {
                                @Override
                                public void onAdClosed() {
                                    ActivityIntent = new Intent(VideoAudioMixerActivity.this,
                                            ShowVideoProgressActivity.class);
                                    ActivityIntent.putExtra("from_where", "Video_audio_mixer");
                                    ActivityIntent.putExtra("video_input_file_path", videopath);
                                    ActivityIntent.putExtra("audio_input_file_path", musicpath);
                                    ActivityIntent.putExtra("video_duration", videoduration);
                                    startActivity(ActivityIntent);
                                }

                            }, true);


                } else if (videolayout.getVisibility() == View.GONE) {
                    MyApplication.showToast(VideoAudioMixerActivity.this,
                            getResources().getString(R.string.no_video_selected));
                } else if (audiolayout.getVisibility() == View.GONE) {
                    MyApplication.showToast(VideoAudioMixerActivity.this,
                            getResources().getString(R.string.no_audio_selected));
                }
            }
        });


        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // One player per onCreate; it is reused for every preview and released in onDestroy.
        mp = new MediaPlayer();
        //View Initialization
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

        cancel_video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the card; videopath keeps its value until another pick replaces it.
                videolayout.setVisibility(View.GONE);
            }
        });
        cancel_music_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audiolayout.setVisibility(View.GONE);
            }
        });
        videolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored path reaches an external viewer through the app's FileProvider, with
                // a read grant.
                intent.setDataAndType(FileProvider.getUriForFile(VideoAudioMixerActivity.this, "com.velvebex.videoeditor.provider", new File(videopath)), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        audiolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the stored audio path in the preview dialog.
                play_popup(musicpath);
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, null data and unknown request codes fall through both branches; a
        // missing "videopath" extra leaves the previous path in place.
        if (requestCode == video_id && resultCode == Activity.RESULT_OK && data != null) {
            bundl = data.getExtras();
            if (bundl != null) {
                videopath = bundl.getString("videopath");
            }

            String[] videoProjection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.RESOLUTION
            };
            // The % on both sides makes LIKE match any DATA value that contains the path, and "_id
            // DESC" puts the newest such row first, which is the one used.
            String[] selectionArgs = {"%" + videopath + "%"};
            @SuppressLint({"Range", "LocalSuppress"}) Cursor videoCursor =
                    getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            videoProjection,
                            MediaStore.Video.Media.DATA + " like?", selectionArgs,
                            " _id DESC");

            // With no match the card stays as it was, but videopath has already been updated
            // above.
            if (videoCursor.getCount() <= 0) {
                videoCursor.close();
                return;
            }

            videoCursor.moveToFirst();
            videolayout.setVisibility(View.VISIBLE);

            // The image loader is configured and initialised on every successful video pick,
            // before the thumbnail is requested.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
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
            // Display options for the preview: a black stub while loading, exact scaling, and a
            // post-processor that forces every bitmap to 100 by 100 pixels whatever its aspect
            // ratio.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(0)
                    .cacheInMemory(true)
                    .showStubImage(R.color.black)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .delayBeforeLoading(100)
                    .postProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            return Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                        }
                    })
                    .displayer(new SimpleBitmapDisplayer()).build();

            @SuppressLint({"LocalSuppress", "Range"})
            String videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "";
            // The thumbnail URI is the video's own content URI, built from the _id column (index 0
            // of the projection); for id 42 it is the external video URI with "/42" appended.
            String thumbnailUri = Uri.withAppendedPath(Uri.parse(videoContentUri), "" + videoCursor.getString(0)).toString();

            imgLoader.displayImage(thumbnailUri, video_image_preview, options);
            video_file_name.setText(videoCursor.getString(2));

            @SuppressLint({"Range", "LocalSuppress"})
            int video_duration_time = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));

            // Duration is turned from milliseconds into whole seconds by truncation; 125900 ms
            // becomes 125 s, shown as 2 minutes 5 seconds.
            video_duration.setText(videoduration(this,
                    Long.parseLong(String.valueOf(video_duration_time)) / 1000));
            // Read again to keep the untruncated milliseconds for the extra sent by the done
            // button.
            videoduration = videoCursor.getInt(
                    videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION)
            );


            @SuppressLint({"Range", "LocalSuppress"})
            long file_size_bytes = Long.parseLong(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
            video_size.setText(videoSize(file_size_bytes));

            // The format shown is the text after the last dot of the file path in the DATA column.
            @SuppressLint({"Range", "LocalSuppress"})
            String video_formate = videofomate(videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            video_formate_text.setText(video_formate);
            videoCursor.close();


        } else if (requestCode == audio_id && resultCode == Activity.RESULT_OK && data != null) {
            bundl = data.getExtras();
            if (bundl != null) {
                // Same flow as the video branch, using the audio picker's "musicpath" extra and
                // audio columns.
                musicpath = bundl.getString("musicpath");
            }


            String[] audioProjection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.AudioColumns.TRACK,
                    MediaStore.Audio.AudioColumns.ARTIST_ID,
                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.AudioColumns.YEAR,
                    MediaStore.Audio.AudioColumns.COMPOSER,
            };
            String[] selectionArgs = {"%" + musicpath + "%"};
            @SuppressLint({"LocalSuppress", "Range"}) Cursor AudioCursor
                    = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    audioProjection,
                    MediaStore.Audio.Media.DATA + " like?", selectionArgs,
                    " _id DESC");


            if (AudioCursor.getCount() <= 0) {
                AudioCursor.close();
                return;
            }
            AudioCursor.moveToFirst();

            audiolayout.setVisibility(View.VISIBLE);


            // Index 0 is _ID and index 7 is ALBUM_ID in audioProjection, so reordering that array
            // changes what is loaded here; the music drawable shows until the art arrives or if it
            // is missing.
            Glide.with(this)
                    .load(getAlbumArtUri(
                            AudioCursor.getLong(0),
                            AudioCursor.getLong(7)
                    ))
                    .placeholder(R.drawable.music)
                    .centerCrop()
                    .into(music_image_preview);

            @SuppressLint({"Range", "LocalSuppress"})
            String sing_name = AudioCursor.getString(AudioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            music_file_name.setText(sing_name);

            @SuppressLint({"Range", "LocalSuppress"})
            int sing_duration_time = AudioCursor.getInt(
                    AudioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
            );
            // Duration is passed in whole seconds, truncated from milliseconds.
            music_duration.setText(Utils.formatDurationLocalized(this,
                    sing_duration_time / 1000));

            @SuppressLint({"Range", "LocalSuppress"})
            String audioPath = AudioCursor.getString(AudioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // Size comes from the file on disk, not MediaStore, in 1024-based units rounded to the
            // nearest whole number: 1,572,864 bytes is 1.5 MB and shows "2 MB", 1536 bytes shows
            // "2 KB". At 1024 bytes or less, or exactly 1,048,576, neither branch runs and the
            // previous text stays.
            File file = new File(audioPath);
            float fileSizeInBytes = file.length();
            int fileSizeInKB, fileSizeInMB;
            if (fileSizeInBytes > 1024 && fileSizeInBytes < 1024 * 1024) {
                fileSizeInKB = (Math.round(fileSizeInBytes / 1024));
                music_size.setText(fileSizeInKB + " KB");
            } else if (fileSizeInBytes > 1024 * 1024) {
                fileSizeInMB = (Math.round(fileSizeInBytes / (1024 * 1024)));
                music_size.setText(fileSizeInMB + " MB");
            }


            @SuppressLint({"Range", "LocalSuppress"})
            String format = AudioCursor.getString(AudioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            AudioCursor.close();
            String music_formate = Utils.getExtension(format);
            music_formate_text.setText(music_formate);
        }
    }

    /**
     * Base URI for album art; getAlbumArtUri appends an album id to it.
     */
    private static final Uri albumArtUri = Uri
            .parse("content://media/external/audio/albumart");

    /**
     * A non-negative album id is appended to albumArtUri, so 7 gives ".../audio/albumart/7"; a
     * negative id is only parsed as a URI from its own text, such as "-1". songId does not take
     * part in the result.
     */
    public static Uri getAlbumArtUri(Long songId, Long albumId) {
        Uri uri;
        if (albumId >= 0) {
            uri = ContentUris.withAppendedId(albumArtUri, albumId);
        } else {
            uri = Uri.parse(albumId.toString());
        }
        return uri;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, and passes all three in that
     * order to a resource format string, using the short format when under an hour. For 3725 s:
     * 3725 % 3600 = 125, so minutes = 2, seconds = 5, hours = 1, and the long format is used.
     */
    public String videoduration(Context context, long timeInSeconds) {
        long hours, minutes, seconds;
        seconds = timeInSeconds % 3600;
        minutes = seconds / 60;
        seconds %= 60;

        final String format;
        final Resources r = context.getResources();

        hours = timeInSeconds / 3600;

        if (hours == 0) {
            format = r.getString(R.string.durationformatshort);
        } else {
            format = r.getString(R.string.durationformatlong);
        }

        return String.format(format, hours, minutes, seconds);
    }

    /**
     * Chooses the unit from floor(log base 1024 of size). For 1,536,000 bytes: 6.186 / 3.010 =
     * 2.05, so 2 and "MB"; then 1,536,000 / 1,048,576 = 1.46, shown with one decimal as "1.5 MB".
     * Zero or negative sizes give "0" with no unit.
     */
    public String videoSize(long size) {
        String hrSize = "";
        if (size <= 0) {
            hrSize = "0";
        } else {
            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            DecimalFormat df = new DecimalFormat("#,##0.#");
            hrSize = df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return hrSize;
    }

    //get formate
    public static String videofomate(String filePath) {
        String formate = "";
        if (filePath != null) {
            formate = filePath.substring(filePath.lastIndexOf(".") + 1,
                    filePath.length());
        }
        return formate;
    }

    /**
     * Returns only the number, in the largest unit whose value is strictly above 1; 1536 bytes is
     * 1.5 KB and returns "1.5". At 1024 bytes or less every test fails and the result is an empty
     * string. getFileSizeUnit supplies a unit label.
     */
    public static String formatFileSize(long size) {
        double sizeInKB, sizeInMB, sizeInGB, sizeInTB;
        String sizeInText = "";
        sizeInKB = (double) size / 1024; // number of KB
        sizeInMB = sizeInKB / 1024; // number of MB
        sizeInGB = sizeInMB / 1024; // number of GB
        sizeInTB = sizeInGB / 1024; // number of TB

        DecimalFormat dec = new DecimalFormat("#,##0.#");
        if (sizeInTB > 1) {
            sizeInText = dec.format(sizeInTB);
        } else if (sizeInGB > 1) {
            sizeInText = dec.format(sizeInGB);
        } else if (sizeInMB > 1) {
            sizeInText = dec.format(sizeInMB);
        } else if (sizeInKB > 1) {
            sizeInText = dec.format(sizeInKB);
        }
        return sizeInText;
    }


    //get file size unit
    public static String getFileSizeUnit(long size) {
        long sizeInKB, sizeInMB, sizeInGB, sizeInTB;
        String unit = "";
        sizeInKB = size / 1024; // number of KB
        sizeInMB = sizeInKB / 1024; // number of MB
        sizeInGB = sizeInMB / 1024; // number of GB
        sizeInTB = sizeInGB / 1024; // number of TB

        if (sizeInTB > 1) {
            unit = "TB";
        } else if (sizeInGB > 1) {
            unit = "GB";
        } else if (sizeInMB > 1) {
            unit = "MB";
        } else if (sizeInKB > 1) {
            unit = "KB";
        }
        return unit;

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
        // Stops the track and its update loop, and frees the shared player.
        resetPlayer();
        mp.release();
        super.onDestroy();
    }


    @SuppressLint("SetTextI18n")
    public void play_popup(String path) {
        try {
            dialog = new Dialog(VideoAudioMixerActivity.this);

            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_play);
            RelativeLayout mainlay = dialog.findViewById(R.id.mainlay);

            /*[START SET THE BACKGROUND WITH ROUNDED CORNERS]*/
            GradientDrawable draw = (GradientDrawable) mainlay.getBackground().getCurrent();
            // Corner radius is 20 px at 1080 px width, scaled by integer maths; on a 720 px screen
            // 14400 / 1080 gives 13 px for all four corners.
            draw.setCornerRadii(new float[]{screenWidth * 20 / 1080,
                    screenWidth * 20 / 1080, screenWidth * 20 / 1080, screenWidth * 20 / 1080,
                    screenWidth * 20 / 1080, screenWidth * 20 / 1080, screenWidth * 20 / 1080, screenWidth * 20 / 1080});

            start_time = (TextView) dialog.findViewById(R.id.start_time);
            end_time = (TextView) dialog.findViewById(R.id.end_time);
            play_pause = (ImageView) dialog.findViewById(R.id.play_pause);
            player_seek = (SeekBar) dialog.findViewById(R.id.player_seek);

            // Must run after player_seek is looked up above, because preparePlayer sets its max
            // and starts the refresh loop that writes to these views.
            preparePlayer(play_pause);


            // The play button is 80 by 80 in the reference layout, scaled separately on each axis,
            // so it is square only when the screen keeps the 1080 by 1920 ratio.
            RelativeLayout.LayoutParams playPauseParams = new RelativeLayout.LayoutParams(screenWidth * 80 / 1080,
                    screenHeight * 80 / 1920);
            playPauseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_pause.setLayoutParams(playPauseParams);

            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.thumb2);
            // The seek thumb is made square, with its side set to the bitmap's width scaled to the
            // screen width.
            int slider_thumb_height = originalBitmap.getWidth() * screenWidth / 1080;

            /*[START SEEKBAR THUMH PROPERTY]*/
            Drawable slider_thumb = new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(originalBitmap, slider_thumb_height,
                            slider_thumb_height, true));

            player_seek.setThumb(slider_thumb);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    282 * screenWidth / 1080,
                    85 * screenHeight / 1920);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles playback and swaps the icon so it shows the action the next tap will
                    // take.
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
                    // Only user drags seek the player; the setProgress calls from seekUpdation
                    // arrive with fromUser false, so they do not cause a seek back into the
                    // player.
                    if (fromUser)
                        mp.seekTo(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The player was just reset and prepared, so it is not playing and this click starts
            // it and shows the pause icon.
            play_pause.performClick();
            // Cancelling the dialog, by back press or a touch outside, stops the track and the
            // refresh loop.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resetPlayer();
                }
            });

            dialog.show();
        } catch (Exception e) {
            MyApplication.showMessage(VideoAudioMixerActivity.this, getResources().getString(R.string.music_play_failed));
        }
    }

    /**
     * reset returns the player to its idle state so a new data source can be set, and removing run
     * ends the refresh loop.
     */
    static void resetPlayer() {
        if (mp != null) {
            mp.reset();
            seekHandler.removeCallbacks(run);
        }
    }

    /**
     * Prepares synchronously on the calling thread. The seek bar's max is the duration in
     * milliseconds, so progress values are positions in milliseconds. If setup throws, the error
     * is logged and the refresh loop is not started.
     */
    static void preparePlayer(final ImageView imageView) {

        /*Reset Player for each item*/
        resetPlayer();


        /*Prepare Player*/
        try {
            mp.setDataSource(musicpath);
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Completion only restores the play icon; the refresh loop keeps running.
                    imageView.setImageResource(R.drawable.play5);
                }
            });

            player_seek.setMax(mp.getDuration());


            seekUpdation();


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows times as minutes and seconds, with minutes not wrapped at 60: 3,725,000 ms is 62
     * minutes, and 3725 - 3720 leaves 5 seconds, so "62:05". The method then schedules itself
     * again 10 ms later through run.
     */
    static void seekUpdation() {
        int maxDuration = mp.getDuration();

        int currentDuration = mp.getCurrentPosition();

        String player_time_duration_string = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(maxDuration),
                TimeUnit.MILLISECONDS.toSeconds(maxDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(maxDuration))
        );

        start_time.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(currentDuration),
                TimeUnit.MILLISECONDS.toSeconds(currentDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))
        ));

        end_time.setText(player_time_duration_string);

        player_seek.setProgress(mp.getCurrentPosition());

        seekHandler.postDelayed(run, 10);
    }

    /**
     * Dispatches by view id. Each picker opens only after the ad closes, with a request code that
     * onActivityResult uses to choose the video or audio branch. Both pickers get
     * "Video_audio_mixer" as their extra.
     */
    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.AddVideo) {
            InterstitialAds.getInstance().showAd(VideoAudioMixerActivity.this
                    , new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoAudioMixerActivity.this, VideoAlbumActivity.class);
                            intent.putExtra("video_key", "Video_audio_mixer");
                            startActivityForResult(intent, video_id);
                        }

                    }, true);


        } else if (id == R.id.AddAudio) {
            InterstitialAds.getInstance().showAd(VideoAudioMixerActivity.this
                    , new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(VideoAudioMixerActivity.this, MusicStorageActivity.class);
                            intent.putExtra("song_key", "Video_audio_mixer");
                            startActivityForResult(intent, audio_id);
                        }

                    }, true);
        }
    }

}
