/*
 * Builds an ordered list of at most two songs from device storage for mixing, then hands it on to
 * the preview screen. AddAudio opens MusicStorageActivity with request code 1. onActivityResult
 * takes the returned "musicpath", finds the matching MediaStore row and appends it as a MusicData
 * after two checks: the title must not already be in the list, and the extension must match the
 * first entry's. Rows can be reordered by dragging the handle. The list lives in the static
 * mixlist, and the next button shows AudioMixPreviewActivity only once it holds at least two
 * songs; that screen reads entries 0 and 1.
 */
package com.velvebex.videoeditor.music.mixer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.AppOpenManager;
import com.velvebex.videoeditor.BannerAds;
import com.velvebex.videoeditor.DragSortRecycler;
import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.joiner.AdapterForSelectMusic;
import com.velvebex.videoeditor.music.musicalbum.MusicData;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;

import java.util.ArrayList;

public class AudioMixActivity extends AppCompatActivity {

LinearLayout AddAudio,ShareApp,RateUs;
AdapterForSelectMusic adapter;
Bundle bundl;
RecyclerView song_recycler;
String musicpath;
/**
 * Static so AudioMixPreviewActivity can read it directly, where index 0 is the first song and
 * index 1 the second; it is replaced with an empty list on every onCreate.
 */
public static ArrayList<MusicData> mixlist;
/**
 * Holds the most recent pick's query result and stays open until the next pick or onDestroy;
 * isAlreadyAdded reads its current row.
 */
Cursor cursor;
/**
 * Column order matters here: DATA is at index 8, which onActivityResult reads with getString(8).
 */
private String[] projection = new String[] {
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
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.music_activity_mix);

    FrameLayout top_bar_back_button = (FrameLayout)findViewById(R.id.top_bar_back_button);
    top_bar_back_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    });
    FrameLayout top_bar_next_button = (FrameLayout)findViewById(R.id.top_bar_next_button);
    top_bar_next_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Fewer than two songs only shows a message, because the preview screen reads mixlist
            // entries 0 and 1 unconditionally.
            if (mixlist.size()<2){
                MyApplication.showMessage(AudioMixActivity.this, getResources().getString(R.string.min_song_alert));
            }else
                InterstitialAds.getInstance().showAd(AudioMixActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent=new Intent(AudioMixActivity.this, AudioMixPreviewActivity.class);
                        startActivity(intent);
                    }
                }, true);


        }
    });
    AddAudio=(LinearLayout)findViewById(R.id.AddAudio);
    ShareApp=(LinearLayout)findViewById(R.id.ShareApp);
    RateUs=(LinearLayout)findViewById(R.id.RateUs);
    song_recycler=(RecyclerView)findViewById(R.id.song_recycler);

    // The adapter is built on this same list instance at the end of onCreate, so adds made later
    // in onActivityResult are what updateList refreshes.
    mixlist=new ArrayList<MusicData>();

    song_recycler.setLayoutManager(new LinearLayoutManager(this));
    song_recycler.setHasFixedSize(true);

    DragSortRecycler dragSortRecycler = new DragSortRecycler();
    dragSortRecycler.setViewHandleId(R.id.reorder);
    dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
        @Override
        public void onItemMoved(int from, int to) {
            // The move is done as remove then insert at the target index, for example [A, B] with
            // from 0 and to 1 becomes [B] and then [B, A].
            MusicData temp;
            temp = adapter.getItem(from);
                adapter.removeItem(from);
                adapter.addItem(to, temp);
                adapter.notifyDataSetChanged();

        }
    });
    // The same DragSortRecycler is hooked in as decoration, touch listener and scroll listener,
    // and the handle view with id reorder inside each row starts a drag.
    song_recycler.addItemDecoration(dragSortRecycler);
    song_recycler.addOnItemTouchListener(dragSortRecycler);
    song_recycler.addOnScrollListener(dragSortRecycler.getScrollListener());
    adapter=new AdapterForSelectMusic(AudioMixActivity.this,mixlist);
    song_recycler.setAdapter(adapter);
    LinearLayout ll_banner_adView = (LinearLayout)findViewById(R.id.ll_banner_adview);
    BannerAds.getInstance().loadBanner(AudioMixActivity.this, ll_banner_adView);
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one myClickHandler passes to startActivityForResult when opening
        // the song picker.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data!= null)
            {
                bundl = data.getExtras();

                if (bundl != null)
                {
                    // If the result has no extras, musicpath keeps the value from any earlier
                    // pick.
                    this.musicpath = bundl.getString("musicpath");
                }
                String selection = MediaStore.Audio.Media.DATA+" like?";
                // The path is wrapped in % wildcards, so any row whose DATA contains the returned
                // path as a substring matches.
                final String[] selectionArgs = {"%"+musicpath+"%"};

                // Newest first, so when several rows match, moveToFirst picks the most recently
                // modified file. The last pick's cursor is done with once another is picked.
                if (cursor != null) cursor.close();
                cursor = getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs,MediaStore.Audio.Media.DATE_MODIFIED + " DESC");

                // No matching row ends the pick silently, with no message and no change to the
                // list.
                if(cursor.getCount()<=0)
                {
                    return;
                }
                // The cursor must be on the first row before isAlreadyAdded runs, because that
                // method compares titles against the cursor's current row.
                cursor.moveToFirst();
                if (isAlreadyAdded(mixlist)){
                    MyApplication.showMessage(AudioMixActivity.this, getResources().getString(R.string.already_added_message));
                    return;
                }
                if(mixlist == null)
                    return;
                if (isAlreadyAdded(mixlist)){
                    MyApplication.showMessage(AudioMixActivity.this, getResources().getString(R.string.already_added_message));
                    return;
                }
                // The new file's extension must equal the first entry's; an empty list accepts any
                // format, so the first song sets the format for the second.
                if (isFormatMatching(cursor.getString(8))){
                    MusicData musicData = new MusicData();
                    musicData.Id =
                            this.cursor.getLong(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    musicData.Title =
                            this.cursor.getString(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    musicData.Artist =
                            this.cursor.getString(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    musicData.Album =
                            this.cursor.getString(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    musicData.Duration =
                            this.cursor.getInt(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    musicData.Track =
                            this.cursor.getInt(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));
                    musicData.Artist_id =
                            this.cursor.getInt(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                    musicData.Album_id =
                            this.cursor.getLong(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    musicData._Data =
                            this.cursor.getString(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    musicData.Year =
                            this.cursor.getInt(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
                    musicData.Composer =
                            this.cursor.getString(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER));
                    musicData.music_path =
                            this.cursor.getString(
                                    this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                    musicData.display_name =
                                    this.cursor.getString(
                                            this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));

                    // Duration is stored twice, once as an int in Duration and once as a long in
                    // duration.
                    musicData.duration = this.cursor.getLong(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                    this.cursor.getString(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    this.cursor.getString(
                            this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));

                    // Only rows with a positive duration are added. The adapter is refreshed
                    // either way, so a zero-length file is dropped without a message.
                    if (this.cursor.getLong(this.cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) > 0) {
                        mixlist.add(musicData);
                    }
                    adapter.updateList(mixlist);
                }else{
                    MyApplication.showMessage(AudioMixActivity.this, getResources().getString(R.string.formate_not_match));
                }


            }

        }
    }

    /**
     * Compares Utils.getExtension of the first entry's path with that of the new path; for
     * example, if the first entry is an mp3 and the new file an m4a, the extensions differ and the
     * method returns false.
     */
    private boolean isFormatMatching(String currentFilename){
        if (mixlist.size() == 0) return  true;
        String firstFormat = Utils.getExtension(mixlist.get(0)._Data);
        String currentFormat = Utils.getExtension(currentFilename);
        return firstFormat.equals(currentFormat);
    }

    /**
     * Duplicates are judged by title alone, against the cursor's current row, so two different
     * files with the same title count as already added; any exception while reading stops the loop
     * and returns false.
     */
    private boolean isAlreadyAdded(ArrayList<MusicData> adaptorMusiclist){

        for (int i = 0; i < adaptorMusiclist.size(); i++) {
            try {
                if (adaptorMusiclist.get(i).Title.equals(cursor.getString(cursor.getColumnIndexOrThrow( MediaStore.Audio.Media.TITLE)))){
                    return true;
                }
            }catch (Exception e){
                return false;
            }
        }
        return false;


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
        super.onDestroy();
        // Closes the cursor from the last pick, which is otherwise kept open for the life of the
        // activity.
        if (cursor != null) cursor.close();
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id to the three action rows: add song, share and rate.
     */
    public void myClickHandler(View v) {

        switch (v.getId()) {
            case R.id.AddAudio:
                // Adding stops at two songs; with zero or one, an interstitial is shown first and
                // the picker opens only after it closes, tagged "mix_audio" and using request code
                // 1.
                if (mixlist.size()==2){
                    MyApplication.showMessage(AudioMixActivity.this, getResources().getString(R.string.max_song_alert));
                }else
                    InterstitialAds.getInstance().showAd(AudioMixActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(AudioMixActivity.this, MusicStorageActivity.class);
                            intent.putExtra("song_key","mix_audio");
                            startActivityForResult(intent, 1);
                        }
                    }, true);


                break;

            case R.id.ShareApp:
                // Resets the shared AppOpenManager state before an outside activity is started;
                // the RateUs case does the same.
                AppOpenManager.appOpenAd=null;
                AppOpenManager.isShowingAd=false;
                String shareBody = Helper.share_string+Helper.app_link;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
                break;

            case R.id.RateUs:
                AppOpenManager.appOpenAd=null;
                AppOpenManager.isShowingAd=false;
                Uri uri = Uri.parse(Helper.app_link);
                // If no installed app can handle the link, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }


}
