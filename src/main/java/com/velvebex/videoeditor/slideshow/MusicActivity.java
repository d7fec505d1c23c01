/*
 * Builds a screen that lists the device's MP3 tracks and lets the user filter them by name and
 * open one in a MusicCutterDialog. onCreate reads audio rows from the MediaStore, keeps only the
 * playable MP3 files in music_list, and hands that list to the inner adapter, which shows name and
 * formatted length per row. The search box rebuilds the adapter's list from music_list on each
 * keystroke. At most one cutter dialog is held in music_cutter_dialog; both a row tap and onPause
 * stop and release its MediaPlayer before dismissing it, so playback does not outlive the dialog
 * or the visible activity.
 */
package com.velvebex.videoeditor.slideshow;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.BannerAds;
import com.velvebex.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class MusicActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public RecyclerView rAll_storage_song;
    public EditText edit_search;
    public TextView label_storage_song;

    public AlertDialog.Builder dialog_builder;

    public ArrayList<String> selected_paths;
    public ArrayList<String> selected_names;
    public LinearLayout linear_container;
    /**
     * Full result of the storage scan; search never changes it, so clearing the query brings back
     * every track.
     */
    public ArrayList<AudioData> music_list;
    public AdapterMusicOffline adapter_music;
    /**
     * Single reused dialog instance; row taps and onPause read it to decide whether to open a new
     * dialog or stop the current one.
     */
    public MusicCutterDialog music_cutter_dialog;
    public boolean is_loading = false;
    private Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_act_music);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Music");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dialog_builder = new AlertDialog.Builder(this);
        selected_paths = new ArrayList<>();
        selected_names = new ArrayList<>();
        is_loading = false;
        music_list = new ArrayList<>();
        edit_search = (EditText) findViewById(R.id.edit_search);
        rAll_storage_song = (RecyclerView) findViewById(R.id.rAll_storage_song);
        rAll_storage_song.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        label_storage_song = (TextView) findViewById(R.id.label_storage_song);

        // Asks for path, name, duration, size and modification time of all external audio, newest
        // first, so the list keeps that order.
        Cursor internalCursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.Media.DATE_MODIFIED},
                null,
                null,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED + " DESC");


        while (internalCursor.moveToNext()) {
            String path = internalCursor
                    .getString(internalCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
            // Skips rows whose file is empty or missing on disk, and keeps only paths ending in
            // lowercase ".mp3", so ".MP3" files are left out.
            if (new File(path).length() > 0 && new File(path).getPath().endsWith(".mp3")) {

                AudioData audio_data = new AudioData();

                audio_data.music_path = path;
                int displayNameIndex = internalCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

                audio_data.display_name = internalCursor.getString(displayNameIndex);
                audio_data.duration = internalCursor.getLong(internalCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));

                // Tracks with unknown or zero duration are dropped here, after the object was
                // already filled, so they never reach the list.
                if (internalCursor.getLong(internalCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)) > 0) {
                    music_list.add(audio_data);
                }
            }

        }
        internalCursor.close();

        // Shows the empty-storage label only when no track passed the filters.
        if (music_list.size() == 0) {
            label_storage_song.setVisibility(View.VISIBLE);

        } else {
            label_storage_song.setVisibility(View.GONE);
        }

        adapter_music = new AdapterMusicOffline(this, this, music_list);
        rAll_storage_song.setAdapter(adapter_music);

        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Filtering always starts from the full music_list, not from the adapter's current
                // list, so deleting characters widens the result again.
                ArrayList<AudioData> local = music_list;

                // An empty or blank query matches every name, since each string contains the empty
                // string.
                String lowerCaseQuery = String.valueOf(s).toLowerCase().trim();

                final ArrayList<AudioData> filteredModeList = new ArrayList<>();

                for (AudioData music : local) {

                    final String text = music.display_name
                            .toLowerCase().trim();

                    if (text.contains(lowerCaseQuery)) {
                        filteredModeList.add(music);
                    }
                }

                // Both branches swap in a fresh list so music_list itself is never cleared; the
                // toast is shown only when nothing matched.
                if (filteredModeList.size() > 0) {

                    adapter_music.audio_list = new ArrayList<AudioData>();
                    adapter_music.audio_list.addAll(filteredModeList);
                    adapter_music.notifyDataSetChanged();

                } else {

                    adapter_music.audio_list = new ArrayList<AudioData>();
                    adapter_music.audio_list.addAll(filteredModeList);
                    adapter_music.notifyDataSetChanged();

                    Toast.makeText(MusicActivity.this.getApplicationContext(), "No data found !!", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Banner loading is the last step of setup and does not affect the track list.
        LinearLayout adcontainer = (LinearLayout) findViewById(R.id.ll_banner_adview);
        BannerAds.getInstance().loadBanner(this, adcontainer);

    }

    public class AdapterMusicOffline extends RecyclerView.Adapter<AdapterMusicOffline.MyViewHolder> {
        public ArrayList<AudioData> audio_list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView audio_name_default_song, audio_duration_default_song;
            public RelativeLayout mainlayout_default_song;

            public MyViewHolder(AdapterMusicOffline adapter, View itemView) {
                super(itemView);

                mainlayout_default_song = (RelativeLayout) itemView.findViewById(R.id.mainlayout_default_song);
                audio_name_default_song = (TextView) itemView.findViewById(R.id.audio_name_default_song);
                audio_duration_default_song = (TextView) itemView.findViewById(R.id.audio_duration_default_song);

            }
        }

        /**
         * The adapter starts with the same list object as music_list; searching later replaces it
         * with a new list instead of editing it.
         */
        public AdapterMusicOffline(Context context, MusicActivity activity, ArrayList<AudioData> audioList) {
            this.audio_list = audioList;

        }

        public AdapterMusicOffline.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdapterMusicOffline.MyViewHolder(this, MusicActivity.inflateView(parent, R.layout.slide_item_music, parent, false));
        }

        public void onBindViewHolder(final AdapterMusicOffline.MyViewHolder holder, final int position) {


            holder.audio_name_default_song.setText(audio_list.get(position).display_name);

            try {
                // Duration is in milliseconds, as stored by the MediaStore.
                holder.audio_duration_default_song.setText(formatDuration(audio_list.get(position).duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.mainlayout_default_song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A first tap creates and shows a dialog for the tapped track.
                    if (music_cutter_dialog == null) {
                        music_cutter_dialog = new MusicCutterDialog(MusicActivity.this, audio_list.get(position).display_name, audio_list.get(position).music_path, audio_list.get(position).duration);
                        music_cutter_dialog.show();
                    } else if (music_cutter_dialog.isShowing()) {
                        try {
                            if (music_cutter_dialog.mediaPlayer != null && music_cutter_dialog.mediaPlayer.isPlaying()) {

                                music_cutter_dialog.mediaPlayer.pause();
                                music_cutter_dialog.mediaPlayer.release();
                                // Nulling the field stops later code from using a released player.
                                music_cutter_dialog.mediaPlayer = null;
                                music_cutter_dialog.dismiss();
                            }
                        } catch (Exception e) {

                        }

                    } else {
                        // The old dialog is no longer showing, so a fresh one replaces it for the
                        // tapped track.
                        music_cutter_dialog = new MusicCutterDialog(MusicActivity.this, audio_list.get(position).display_name, audio_list.get(position).music_path, audio_list.get(position).duration);
                        music_cutter_dialog.show();
                    }
                }
            });

        }

        /**
         * Converts milliseconds to "mm:ss", or "h:mm:ss" once an hour is reached. For 3725000 ms:
         * 3725 s gives sec 5, min 62 % 60 = 2, hour 1, so "1:02:05"; 185000 ms gives "03:05".
         * Zero, negative, or a day or longer (INTERVAL_DAY, 86400000 ms) returns "00:00".
         */
        public String formatDuration(final long duration) {
            if (duration > 0 && duration < AlarmManager.INTERVAL_DAY) {
                final int sec = (int) (duration / 1000 % 60);
                final int min = (int) (duration / 1000 / 60 % 60);
                final int hour = (int) (duration / 1000 / 3600);
                StringBuilder stringBuilder = new StringBuilder();
                // Uses the device locale, so digits may not be ASCII in some locales.
                Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
                return hour > 0 ? mFormatter.format("%d:%02d:%02d", hour, min, sec).toString()
                        : mFormatter.format("%02d:%02d", min, sec).toString();
            }
            return "00:00";
        }

        @Override
        public int getItemCount() {
            return audio_list.size();
        }
    }

    /**
     * Inflates with the parent's context; passing false for attachToRoot lets RecyclerView attach
     * the row itself.
     */
    public static View inflateView(ViewGroup viewGroup, int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(resource, root, attachToRoot);
    }

    public static StringBuilder createStringBuilder(String init) {
        return new StringBuilder().append(init);
    }

    /**
     * Stops and releases playback when the activity leaves the foreground, but only when the
     * player is playing; a paused dialog stays open with its player kept.
     */
    @Override
    public void onPause() {


        try {
            if (music_cutter_dialog != null) {
                if (music_cutter_dialog.mediaPlayer != null && music_cutter_dialog.mediaPlayer.isPlaying()) {
                    music_cutter_dialog.mediaPlayer.pause();
                    music_cutter_dialog.mediaPlayer.release();
                    music_cutter_dialog.mediaPlayer = null;
                    music_cutter_dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        super.onRestart();
    }

}
