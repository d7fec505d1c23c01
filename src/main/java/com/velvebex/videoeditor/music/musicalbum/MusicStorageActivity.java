/*
 * Lists the device's MP3 tracks from MediaStore, filters them as the user types, and sends a
 * tapped track to the step named by Helper.song_key. onCreate reads that key from the launching
 * intent, then starts LoadMusic, which fills music_list on a background thread and then, on the
 * main thread, builds AdapterMusicOffline over it or shows the empty view. The search watcher
 * swaps the adapter's musicItems for a filtered copy, leaving music_list untouched. A row tap goes
 * through the interstitial helper; in its onAdClosed callback some keys return the file path to
 * the caller, others open an editing screen with the position and the displayed list.
 */
package com.velvebex.videoeditor.music.musicalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.BannerAds;
import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.converter.AudioConvertActivity;
import com.velvebex.videoeditor.music.cutter.AudioCutActivity;
import com.velvebex.videoeditor.music.omit.AudioOmitActivity;
import com.velvebex.videoeditor.music.resize.AudioBitrateActivity;
import com.velvebex.videoeditor.music.reverse.ReverseAudioActivity;
import com.velvebex.videoeditor.music.speed.AudioSpeedActivity;
import com.velvebex.videoeditor.music.split.AudioSplitActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MusicStorageActivity extends AppCompatActivity {
    /**
     * Extras of the launching intent, kept only to read "song_key" from.
     */
    Bundle bundl;
    public RecyclerView rAll_storage_song;
    /**
     * Every loaded track, appended by LoadMusic.doInBackground; the adapter starts out sharing
     * this list, and search results are always built as new lists so this one stays complete.
     */
    public ArrayList<MusicData> music_list;
    public AdapterMusicOffline adapter_music;
    public boolean isLoading = false;
    public ProgressBar progressbar;
    public AlertDialog.Builder dialogBuilder;
    public ArrayList<String> nameList;
    public ArrayList<String> pathList;
    public EditText edit_search;
    public RelativeLayout no_data_relative;
    public static final int UNSET_VALUE = 0;
    public LinearLayout bannerLayout;
    /**
     * Columns requested for each audio row. Every column that doInBackground reads with
     * getColumnIndexOrThrow has to be listed here, or that call throws IllegalArgumentException
     * for the missing name.
     */
    private String[] projection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.COMPOSER,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_list_music);
        // Helper.song_key is static and shared: the row click handler reads it later to choose
        // where the track goes. When the intent carries no extras the key keeps whatever value an
        // earlier screen left in it.
        bundl = getIntent().getExtras();
        if (bundl != null) {
            Helper.song_key = bundl.getString("song_key");
        }
        dialogBuilder = new AlertDialog.Builder(this);
        nameList = new ArrayList<>();
        pathList = new ArrayList<>();
        isLoading = false;

        // The list must exist before LoadMusic starts, since the background task appends straight
        // into it.
        music_list = new ArrayList<>();
        progressbar = (ProgressBar)findViewById(R.id.progressbar);
        edit_search = (EditText)findViewById(R.id.edit_search);
        rAll_storage_song = (RecyclerView)findViewById(R.id.rAll_storage_song);
        no_data_relative = (RelativeLayout)findViewById(R.id.no_data_relative);

        // The string argument is not read by doInBackground; onPreExecute shows the progress bar
        // before the query runs.
        new LoadMusic().execute("");
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filtering always starts from music_list, the full loaded list, so deleting
                // characters widens the results again. The match is a case-insensitive substring
                // test on display_name, and an empty or blank query matches every item. Before the
                // loading builds the adapter (with no tracks it builds none) there is nothing to filter.
                if (adapter_music == null) {
                    return;
                }
                // Example: typing "  Rock " gives the query "rock", which matches a display_name
                // of "Rock_Song.mp3" because both sides are lower-cased before contains.
                String query = String.valueOf(charSequence).toLowerCase().trim();
                ArrayList<MusicData> matches = new ArrayList<>();
                Iterator<MusicData> it = music_list.iterator();
                while (it.hasNext()) {
                    MusicData musicItem = it.next();
                    if (musicItem.display_name.toLowerCase().trim().contains(query)) {
                        matches.add(musicItem);
                    }
                }
                // Both outcomes install a fresh list as musicItems, so the adapter stops sharing
                // music_list after the first text change; the only difference is the toast when
                // nothing matched.
                if (matches.size() > 0) {
                    ArrayList<MusicData> musicItems = new ArrayList<>();
                    adapter_music.musicItems = musicItems;
                    musicItems.addAll(matches);
                    adapter_music.notifyDataSetChanged();
                    return;
                }
                // No match: the shown list becomes empty so getItemCount returns zero, then the
                // user is told.
                ArrayList<MusicData> musicItems = new ArrayList<>();
                adapter_music.musicItems = musicItems;
                musicItems.addAll(matches);
                adapter_music.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), "No data found !!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Hands the banner container to the shared BannerAds instance, which loads the ad into it.
        LinearLayout bannerViewContainer = findViewById(R.id.ll_banner_adview);
        BannerAds bannerAds = BannerAds.getInstance();
        bannerAds.loadBanner(this, bannerViewContainer);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads tracks off the main thread. doInBackground only fills music_list; every view change
     * happens in onPreExecute and onPostExecute, which run on the main thread.
     */
    private class LoadMusic extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // All external audio rows, with no selection, ordered by DATE_MODIFIED descending,
                // so the most recently modified files come first and keep that order in the list.
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // File.length() returns 0 for a file that is missing or empty, so rows whose
                    // path no longer points to data are skipped.
                    if (new File(path).length() > 0) {
                        // Only paths ending in lower-case ".mp3" pass; endsWith is case-sensitive,
                        // so "Song.MP3" or "track.m4a" are skipped.
                        if (!new File(path).getPath().endsWith(".mp3")) {
                            continue;
                        } else {

                            MusicData musicData=new MusicData();
                            musicData.Id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                            musicData.Title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                            musicData.Artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            musicData.Album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                            // DURATION is in milliseconds; it is stored twice, as the int Duration
                            // that the adapter divides by 1000 and as the long duration.
                            musicData.Duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            musicData.Track = (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK)));
                            musicData.Artist_id = (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID)));
                            musicData.Album_id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                            // _Data and music_path end up holding the same DATA path; the adapter
                            // and the routing code use _Data.
                            musicData._Data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            musicData.Year = (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)));
                            musicData.Composer = (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER)));
                            musicData.music_path = path;
                            musicData.display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                            musicData.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));


                            // Rows whose duration is zero or negative are dropped, e.g. an entry
                            // MediaStore reports with duration 0.
                            if (cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                                music_list.add(musicData);
                            }
                        }
                    }
                }
                cursor.close();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            if (music_list == null) {
                rAll_storage_song.setVisibility(View.GONE);
            } else if (music_list.size() != 0) {
                rAll_storage_song.setLayoutManager(new LinearLayoutManager(MusicStorageActivity.this, RecyclerView.VERTICAL, false));
                adapter_music = new AdapterMusicOffline(MusicStorageActivity.this, music_list);
                rAll_storage_song.setAdapter(adapter_music);
                progressbar.setVisibility(View.GONE);
            } else {
                // An empty result hides the list and shows the no-data view instead.
                rAll_storage_song.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                no_data_relative.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows musicItems, the list currently displayed; the search watcher replaces that field with
     * filtered lists, so positions passed to onBindViewHolder and onward to editors index
     * musicItems, not music_list.
     */
    public class AdapterMusicOffline extends RecyclerView.Adapter<AdapterMusicOffline.MyViewHolder> {
        Context ctx;
        public ArrayList<MusicData> musicItems;

        public AdapterMusicOffline(Context ctx, ArrayList<MusicData> musicItems) {
            this.musicItems = musicItems;
            this.ctx = ctx;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed for layout params but attachToRoot is false, since RecyclerView
            // attaches item views itself.
            return new MyViewHolder(this,inflateView(parent, R.layout.item_list_music, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.audio_name_default_song.setText(musicItems.get(position).display_name);
            // Milliseconds to whole seconds by integer division: 185999 ms becomes 185 before
            // formatting.
            holder.duration.setText(Utils.formatDurationLocalized(ctx, musicItems.get(position).Duration / 1000));
            // Size in bytes read from disk at bind time; File.length() gives 0 if the file has
            // since gone.
            float filesize = new File(musicItems.get(position)._Data).length();

            // Sizes between 1 KB and 1 MB show in KB, larger ones in MB, rounded: 500000 bytes
            // gives 500000/1024 = 488.28, shown as "488 KB"; 2500000 bytes gives 2.38, shown as "2
            // MB". Sizes of 1024 bytes or less, or exactly 1048576, set no text, so the view keeps
            // what it last showed.
            if (filesize > 1024 && filesize < 1024 * 1024) {
                holder.video_size.setText(Math.round(filesize / 1024) + " KB");
            } else if (filesize > 1024 * 1024) {
                holder.video_size.setText(Math.round(filesize / (1024 * 1024)) + " MB");
            }
            holder.formate_text.setText(Utils.getExtension(musicItems.get(position)._Data));
            // position is captured when the row is bound and is used to index musicItems when the
            // ad closes.
            holder.mainlayout_default_song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The track is routed only inside onAdClosed, so nothing happens until the
                    // interstitial helper invokes that callback.
                    InterstitialAds interstitialAds = InterstitialAds.getInstance();
                    interstitialAds.showAd(MusicStorageActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            // Keys replace_audio, Video_audio_mixer, join_audio and mix_audio
                            // return the path as "musicpath" with RESULT_OK and finish this
                            // screen, so for them it is expected to be started for a result. The
                            // other keys open an editor and leave this screen on the stack; a key
                            // matching none of these does nothing.
                            if(Helper.song_key.equals("replace_audio")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("musicpath", musicItems.get(position)._Data);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else if(Helper.song_key.equals("Video_audio_mixer")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("musicpath", musicItems.get(position)._Data);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else if(Helper.song_key.equals("join_audio")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("musicpath", musicItems.get(position)._Data);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else if(Helper.song_key.equals("cut_audio")) {
                                // Editors receive the position plus the whole displayed list,
                                // which travels as a Serializable extra; after a search, position
                                // refers to the filtered list.
                                Intent intent = new Intent(ctx, AudioCutActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("musiclist", musicItems);
                                // FLAG_ACTIVITY_CLEAR_TOP: if an instance of the editor is already
                                // in the task, the activities above it are closed and that
                                // instance receives the intent.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if(Helper.song_key.equals("convert_audio")) {
                                Intent intent = new Intent(ctx, AudioConvertActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("musiclist", musicItems);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if(Helper.song_key.equals("reverse_audio")) {
                                Intent intent = new Intent(ctx, ReverseAudioActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("musiclist", musicItems);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if(Helper.song_key.equals("split_audio")) {
                                Intent intent = new Intent(ctx, AudioSplitActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("musiclist", musicItems);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if(Helper.song_key.equals("omit_audio")) {
                                Intent intent = new Intent(ctx, AudioOmitActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("musiclist", musicItems);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if(Helper.song_key.equals("bitrate_audio")) {
                                // Bitrate editing accepts only an extension of "mp3" or "m4a";
                                // anything else shows the bitrate_error message and stays on this
                                // screen.
                                String extension = Utils.getExtension(musicItems.get(position)._Data);
                                if(extension.equals("mp3") || extension.equals("m4a")) {
                                    Intent intent = new Intent(ctx, AudioBitrateActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("musiclist", musicItems);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    // ctx is this activity, as passed when onPostExecute created
                                    // the adapter.
                                    MyApplication.showMessage((Activity) ctx, getResources().getString(R.string.bitrate_error));
                                }
                            } else if(Helper.song_key.equals("speed_audio")) {
                                Intent intent = new Intent(ctx, AudioSpeedActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("musiclist", musicItems);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else if(Helper.song_key.equals("mix_audio")){
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("musicpath", musicItems.get(position)._Data);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    },true);
                }
            });
        }

        @Override
        public int getItemCount() {
            // After a search this is the number of matches, zero when nothing matched.
            return musicItems.size();
        }

        /**
         * Caches the row's child views, looked up once per inflated row layout rather than on
         * every bind.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView audio_name_default_song, duration, video_size, formate_text;
            public RelativeLayout mainlayout_default_song;

            public MyViewHolder(MusicStorageActivity.AdapterMusicOffline adapter, View view) {
                super(view);
                this.mainlayout_default_song = view.findViewById(R.id.mainlayout_default_song);
                this.audio_name_default_song = view.findViewById(R.id.audio_name_default_song);
                this.duration = view.findViewById(R.id.duration);
                this.video_size = view.findViewById(R.id.video_size);
                this.formate_text = view.findViewById(R.id.formate_text);

            }
        }
    }

    /**
     * Returns a new builder already holding displayName; StringBuilder.append writes "null" for a
     * null argument.
     */
    public static StringBuilder createBuilder(String displayName) {
        return new StringBuilder().append(displayName);
    }

    /**
     * Inflates with the parent's context; viewGroup supplies layout params, and with attachToRoot
     * false the inflated view itself is returned unattached.
     */
    public static View inflateView(ViewGroup parent, int layout, ViewGroup viewGroup, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, viewGroup, attachToRoot);
    }


}
