/*
 * Lists audio files this app has saved under MyApplication.audioeditor for one editing module, and
 * lets the user play or share each one. onCreateView starts LoadMusic. Its background step queries
 * MediaStore for audio whose path starts with that folder, newest first. It keeps rows whose
 * lowercased path contains the keyword tied to Module and whose duration is positive.
 * onPostExecute then hands music_list to AdapterMusicOffline, or shows the empty layout. The
 * adapter owns one MediaPlayer for all rows, and a row tap opens a player dialog whose time labels
 * and seek bar seekUpdation refreshes every 10 ms until resetPlayer stops it.
 */
package com.velvebex.videoeditor.music.saveaudiofile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.AppOpenManager;
import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.musicalbum.MusicData;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CommonAudioFragment extends Fragment {
    View views;
    public ArrayList<MusicData> music_list;
    public AdapterMusicOffline adapter_music;
    public RelativeLayout no_data_relative;
    public ProgressBar progressbar;
    public RecyclerView rAll_storage_song;
    /**
     * Set only through newInstance. LoadMusic calls Module.matches(resource string), so each
     * module string acts as a regular expression that must match the whole of Module; a value that
     * matches none of them lists nothing.
     */
    String Module = "";

    /**
     * Every column read in getMusicData and in the scan loop must be listed here, because
     * getColumnIndexOrThrow throws IllegalArgumentException for a column the cursor lacks.
     */
    private String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,};

    public static final int DEFAULT_MODE = 0;
    public ArrayList<String> songNames, songPaths;
    public AlertDialog.Builder dialogBuilder;
    public boolean loaded = false;
    public LinearLayout emptyLayout;

    /**
     * The module value is written straight onto the field rather than into the fragment's
     * arguments Bundle.
     */
    public static Fragment newInstance(String returnString) {
        CommonAudioFragment mFragment = new CommonAudioFragment();
        mFragment.Module = returnString;
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Everything below is rebuilt on each view creation, so every new view starts a fresh scan
        // into an empty music_list.
        views = inflater.inflate(R.layout.fragment_my_audio, container, false);
        dialogBuilder = new AlertDialog.Builder(getActivity());
        songNames = new ArrayList<String>();
        songPaths = new ArrayList<String>();
        loaded = false;
        music_list = new ArrayList<>();
        progressbar = (ProgressBar) views.findViewById(R.id.progressbar);
        rAll_storage_song = (RecyclerView) views.findViewById(R.id.rAll_storage_song);
        no_data_relative = (RelativeLayout) views.findViewById(R.id.no_data_relative);
        // The "" argument reaches doInBackground as its type array, which that method never reads.
        new LoadMusic().execute("");

        return views;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view's list has a player of its own, released with it.
        if (adapter_music != null) {
            // resetPlayer also removes the pending seek Runnable, so the 10 ms refresh loop is
            // stopped before the player is released.
            adapter_music.resetPlayer();
            adapter_music.mp.release();
            adapter_music = null;
        }
    }

    /**
     * Runs the MediaStore scan off the UI thread and fills music_list; onPreExecute and
     * onPostExecute run on the UI thread and switch between the progress bar, the list and the
     * no-data layout.
     */
    private class LoadMusic extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... type) {
            try {
                // The LIKE pattern is the folder path followed by %, so only rows whose DATA
                // starts with MyApplication.audioeditor are returned. DATE_MODIFIED DESC puts the
                // most recently changed file first in the list.
                Cursor cursor = views.getContext().getContentResolver().query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{MyApplication.audioeditor + "%"}, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
                // Each module test lowercases the whole path before searching for its keyword. For
                // example, ".../Cut_Song.mp3" becomes ".../cut_song.mp3", which contains "cut".
                while (cursor.moveToNext()) {
                    // A module whose file name does not match falls through to the next module check
                    if (Module.matches(getResources().getString(R.string.join_audio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("marge".toLowerCase()) > -1) {
                        // The MusicData is built before the duration test and simply dropped when
                        // DURATION is 0 or negative.
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.cut_audio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("cut".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.convert_audio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("convert".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.reverse_audio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("reverse".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.split_audio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("split".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.omit_audio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("omit".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.Resize_Audio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("resize".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.audio_speed))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("speed".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.audio_mixer))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("mixer".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    } else if (Module.matches(getResources().getString(R.string.ExtractAudio))
                            && cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)).toLowerCase().indexOf("extract".toLowerCase()) > -1) {
                        MusicData Info = getMusicData(cursor);
                        if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                            music_list.add(Info);
                        }

                    }
                }
                cursor.close();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }


            // onPostExecute does not use this value; only the contents of music_list matter.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // A screen left while the scan ran has no view (nor activity) to list it in.
            if (getView() == null) {
                return;
            }
            if (music_list == null) {
                rAll_storage_song.setVisibility(View.GONE);
            } else {
                // A non-empty list gets a vertical LinearLayoutManager and a new adapter, which
                // creates its own MediaPlayer; onDestroyView releases it.
                if (music_list.size() != 0) {
                    rAll_storage_song.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    adapter_music = new AdapterMusicOffline(getActivity(), music_list);
                    rAll_storage_song.setAdapter(adapter_music);
                    progressbar.setVisibility(View.GONE);
                } else {
                    // With no matching rows the list and spinner are hidden and no_data_relative
                    // is shown instead.
                    rAll_storage_song.setVisibility(View.GONE);
                    progressbar.setVisibility(View.GONE);
                    no_data_relative.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown before the scan starts; only onPostExecute hides it again.
            progressbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the cursor's current row without moving it, so the caller must already have
     * positioned it. DATA is stored in both _Data and music_path. DURATION is stored both as int
     * Duration and as long duration.
     */
    public MusicData getMusicData(Cursor cursor) {
        MusicData Info = new MusicData();
        Info.Id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        Info.Title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        Info.Artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        Info.Album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        Info.Duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        Info.Track = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));
        Info.Artist_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
        Info.Album_id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        Info._Data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        Info.Year = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
        Info.Composer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER));
        Info.music_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        Info.display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
        Info.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        return Info;
    }

    /**
     * Binds MusicData rows and owns one MediaPlayer shared by all rows. The dialog, seek bar, play
     * button and time labels are fields reassigned by every play_popup call, so only the latest
     * dialog's views are driven.
     */
    public class AdapterMusicOffline extends RecyclerView.Adapter<AdapterMusicOffline.MyViewHolder> {
        Context ctx;
        Dialog dialog;
        public ArrayList<MusicData> musiclist;
        public String music_path;
        int screenWidth, screenHeight;
        MediaPlayer mp;
        SeekBar player_seek;
        ImageView play_pause;
        TextView start_time;
        TextView end_time;
        /**
         * Each run calls seekUpdation, which posts this same Runnable again; this forms the
         * repeating refresh loop that resetPlayer breaks.
         */
        Runnable run = new Runnable() {
            @Override
            public void run() {
                seekUpdation();
            }
        };
        /**
         * A Handler built with no Looper argument binds to the creating thread's looper; here that
         * is the UI thread, since onPostExecute builds the adapter.
         */
        Handler seekHandler = new Handler();

        public AdapterMusicOffline(Context context, ArrayList<MusicData> musicList) {
            this.musiclist = musicList;
            this.ctx = context;
            // The screen size scales the dialog's corner radius, play button and seek thumb
            // against a 1080x1920 reference layout.
            screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
            screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
            mp = new MediaPlayer();
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflateItemView(parent, R.layout.item_my_music, parent, false);
            return new MyViewHolder(this, itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            holder.audio_name_default_song.setText(musiclist.get(position).display_name);
            // Duration is in milliseconds and the integer division gives whole seconds: 65400
            // becomes 65.
            holder.duration.setText((Utils.formatDurationLocalized(ctx, (musiclist.get(position).Duration) / 1000)));
            File Original_file = new File(musiclist.get(position)._Data);
            // File.length gives 0 when the file is missing. Between 1024 bytes and 1 MiB the size
            // is shown in KB, above that in MB: 500000 bytes rounds to "488 KB" and 5400000 bytes
            // to "5 MB". A size of 1024 bytes or less, or exactly 1048576, sets no text.
            float fileSize = Original_file.length();
            if ((fileSize > 1024 && fileSize < 1024 * 1024)) {
                holder.video_size.setText(Math.round(fileSize / 1024) + " KB");
            } else if (fileSize > 1024 * 1024) {
                holder.video_size.setText(Math.round(fileSize / (1024 * 1024)) + " MB");
            }

            String extension = Utils.getExtension(musiclist.get(position)._Data);
            holder.formate_text.setText(extension);
            // The listener captures the position from bind time, so the row must not move without
            // being rebound.
            holder.mainlayout_default_song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // music_path has to be set first, because preparePlayer reads this field
                    // rather than the path passed to play_popup.
                    music_path = musiclist.get(position)._Data;
                    play_popup(musiclist.get(position)._Data);
                }
            });


            holder.share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppOpenManager.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        // getUriForFile needs this authority to match a FileProvider the app
                        // declares. It throws IllegalArgumentException for a file outside that
                        // provider's paths, which the catch below logs instead of sharing.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, "com.velvebex.videoeditor.provider", new File(musiclist.get(position)._Data)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.share_string) + " " + Helper.app_link);
                        ctx.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return musiclist.size();
        }

        /**
         * Caches the row's views once per holder so onBindViewHolder avoids repeated findViewById
         * calls.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout mainlayout_default_song;
            public TextView audio_name_default_song, video_size, duration, formate_text;
            public LinearLayout share_layout;

            public MyViewHolder(AdapterMusicOffline adapter, View itemView) {
                super(itemView);
                mainlayout_default_song = (LinearLayout) itemView.findViewById(R.id.mainlayout_default_song);
                share_layout = (LinearLayout) itemView.findViewById(R.id.share_layout);
                audio_name_default_song = (TextView) itemView.findViewById(R.id.audio_name_default_song);
                duration = (TextView) itemView.findViewById(R.id.duration);
                video_size = (TextView) itemView.findViewById(R.id.video_size);
                formate_text = (TextView) itemView.findViewById(R.id.formate_text);
            }
        }

        /**
         * parent supplies only the Context. onCreateViewHolder passes attachToRoot false because
         * RecyclerView attaches item views itself.
         */
        public View inflateItemView(ViewGroup parent, int id, ViewGroup root, boolean attachToRoot) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(id, root, attachToRoot);
            return view;
        }

        /**
         * Builds the dialog, then loads the track through preparePlayer before wiring listeners.
         * It finally triggers the play button so playback starts at once. Any exception, such as a
         * failed cast or decode, is logged and no dialog is shown.
         */
        public void play_popup(String path) {
            try {
                dialog = new Dialog(ctx);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_play);

                // The layout's background must be a GradientDrawable for this cast to succeed.
                GradientDrawable background = (GradientDrawable) ((RelativeLayout) dialog.findViewById(R.id.mainlay)).getBackground().getCurrent();
                // Integer arithmetic runs before the float conversion: a 720 px wide screen gives
                // 720*20/1080 = 13, so every corner gets 13f.
                float radi = screenWidth * 20 / 1080;
                background.setCornerRadii(new float[]{radi, radi, radi, radi, radi, radi, radi, radi});

                start_time = (TextView) dialog.findViewById(R.id.start_time);
                end_time = (TextView) dialog.findViewById(R.id.end_time);
                play_pause = (ImageView) dialog.findViewById(R.id.play_pause);
                player_seek = (SeekBar) dialog.findViewById(R.id.player_seek);
                preparePlayer(play_pause);


                // The button size scales from 80x80 on the 1080x1920 reference; a 720x1280 screen
                // gives 53x53 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80 * screenWidth / 1080, 80 * screenHeight / 1920);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                play_pause.setLayoutParams(params);

                // The thumb is scaled to a square whose side is the icon width times
                // screenWidth/1080; a 40 px icon on a 720 px screen becomes 26x26.
                Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.thumb2);
                int width = icon.getWidth();
                width = screenWidth * width / 1080;
                BitmapDrawable mBitmapDrawable = new BitmapDrawable(ctx.getResources(), Bitmap.createScaledBitmap(icon, width, width, true));

                player_seek.setThumb(mBitmapDrawable);

                RelativeLayout.LayoutParams params_for_done_button = new RelativeLayout.LayoutParams(282 * screenWidth / 1080, 85 * screenHeight / 1920);
                params_for_done_button.addRule(RelativeLayout.CENTER_IN_PARENT);


                play_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the shared player and shows the icon for the action the next tap
                        // will take.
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
                        // seekUpdation's own setProgress also fires this listener, and only user
                        // drags should seek; otherwise every 10 ms refresh would seek the player
                        // back to where it already is.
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
                // The freshly prepared player is not playing, so this simulated tap takes the
                // start branch and shows the pause icon.
                play_pause.performClick();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog returns the player to idle and stops the refresh
                        // loop; a later row tap prepares it again.
                        resetPlayer();

                    }
                });

                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * MediaPlayer.reset returns the player to its idle state, the only state in which
         * setDataSource is accepted. Removing run here stops the refresh loop from reading a
         * player with no source.
         */
        void resetPlayer() {
            if (mp != null) {
                mp.reset();
                seekHandler.removeCallbacks(run);
            }
        }

        void preparePlayer(ImageView play_pause) {
            // Resetting first lets the same MediaPlayer load a new file each time a row is tapped.
            resetPlayer();
            try {
                mp.setDataSource(music_path);
                // prepare is synchronous and blocks the calling thread, here the UI thread, until
                // the file is ready or an exception is thrown.
                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion only the icon changes; the refresh loop keeps running
                        // until resetPlayer.
                        play_pause.setImageResource(R.drawable.play5);
                    }
                });
                // The seek bar's range is the duration in milliseconds, so a progress value can go
                // straight to seekTo and setProgress with no conversion.
                player_seek.setMax(mp.getDuration());
                // This first call starts the self-reposting refresh loop.
                seekUpdation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Formats milliseconds as mm:ss: 125000 ms gives 2 minutes, and 125 - 120 = 5 seconds, so
         * "02:05". Past 99 minutes the minute field simply grows wider.
         */
        void seekUpdation() {
            int mDuration = mp.getDuration();
            int mCurrentPosition = mp.getCurrentPosition();
            String mDurationFormat = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mDuration), TimeUnit.MILLISECONDS.toSeconds(mDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mDuration)));
            start_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition), TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition))));
            end_time.setText(mDurationFormat);
            player_seek.setProgress(mp.getCurrentPosition());
            // Schedules the next refresh 10 ms later on seekHandler, which keeps the loop going
            // until resetPlayer removes run.
            seekHandler.postDelayed(run, 10);
        }

    }
}
