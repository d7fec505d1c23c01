/*
 * Collects the songs to join in joinlist, which the adapter shares, adding one song per picker
 * return. DragSortRecycler's listener reorders that same list on each move. Next sends the list to
 * ShowAudioProgressActivity, behind an interstitial, once it holds two or more songs. Adding,
 * sharing and rating are handled in myClickHandler; the share and rate paths clear the app-open ad
 * fields before leaving the app.
 */
package com.velvebex.videoeditor.music.joiner;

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
import com.velvebex.videoeditor.music.ShowAudioProgressActivity;
import com.velvebex.videoeditor.music.musicalbum.MusicData;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;

import java.util.ArrayList;

/**
 * The join screen, twin of AudioMixActivity with no cap on the number of songs: the user picks
 * songs of one format, arranges them by their handles, and Next joins them in that order.
 */
public class AudioJoinActivity extends AppCompatActivity {
    AdapterForSelectMusic adapter;
    RecyclerView song_recycler;
    /**
     * This is the same instance the adapter holds, so changes here appear after a notify call.
     */
    public ArrayList<MusicData> joinlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_mix);
        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joining needs at least two songs; with fewer, only a message is shown.
                if (joinlist.size() < 2) {
                    MyApplication.showMessage(AudioJoinActivity.this, getResources().getString(R.string.min_song_alert));
                } else
                    InterstitialAds.getInstance().showAd(AudioJoinActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(AudioJoinActivity.this, ShowAudioProgressActivity.class);
                            intent.putExtra("from_where", "join_audio");
                            // Sent under the key the progress screen's join branch reads.
                            // join_audio is not one of that screen's named jobs, so it reaches the
                            // final branch.
                            intent.putExtra("musiclist", joinlist);
                            startActivity(intent);
                        }
                    }, true);
            }
        });
        song_recycler = (RecyclerView) findViewById(R.id.song_recycler);
        joinlist = new ArrayList<MusicData>();
        song_recycler.setLayoutManager(new LinearLayoutManager(this));
        // The same object is added as decoration, touch listener and scroll listener: it draws the
        // dragged row, takes touches on the handle, and redraws while the list scrolls.
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        dragSortRecycler.setViewHandleId(R.id.reorder);
        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                MusicData temp = adapter.getItem(from);
                adapter.removeItem(from);
                adapter.addItem(to, temp);
                // A full redraw is needed because removeItem and addItem do not notify.
                adapter.notifyDataSetChanged();
            }
        });
        song_recycler.addItemDecoration(dragSortRecycler);
        song_recycler.addOnItemTouchListener(dragSortRecycler);
        song_recycler.addOnScrollListener(dragSortRecycler.getScrollListener());
        // The adapter is created after the move listener, which reads the adapter field only when
        // a move happens.
        adapter = new AdapterForSelectMusic(AudioJoinActivity.this, joinlist);
        song_recycler.setAdapter(adapter);
        BannerAds.getInstance().loadBanner(AudioJoinActivity.this, (LinearLayout) findViewById(R.id.ll_banner_adview));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started with request code 1 reaches this point; a cancelled pick or one
        // without data is ignored.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The picker returns a path; its MediaStore row gives the title and duration.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME},
                MediaStore.Audio.Media.DATA + "=?", new String[]{data.getStringExtra("musicpath")}, null);
        // If the returned path has no MediaStore row, nothing is added.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        MusicData musicData = new MusicData();
        musicData.Title = cursor.getString(0);
        // Duration feeds the row's time text in the adapter; the same value is also kept as a long
        // in duration.
        musicData.Duration = cursor.getInt(1);
        musicData.duration = cursor.getLong(1);
        musicData._Data = cursor.getString(2);
        musicData.music_path = musicData._Data;
        musicData.display_name = cursor.getString(3);
        cursor.close();
        // Paths are compared exactly, so picking the same file again shows a message and is
        // dropped.
        for (MusicData song : joinlist) {
            if (song._Data.equals(musicData._Data)) {
                MyApplication.showMessage(AudioJoinActivity.this, getResources().getString(R.string.already_added_message));
                return;
            }
        }
        // Each new song must have the first song's extension, so the whole list shares one format;
        // for example, after an .mp3, a .wav is refused.
        if (joinlist.size() > 0 && !Utils.getExtension(joinlist.get(0)._Data).equals(Utils.getExtension(musicData._Data))) {
            MyApplication.showMessage(AudioJoinActivity.this, getResources().getString(R.string.formate_not_match));
            return;
        }
        joinlist.add(musicData);
        // joinlist is already the adapter's list, so this call mainly triggers the redraw.
        adapter.updateList(joinlist);
    }

    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.AddAudio:
                InterstitialAds.getInstance().showAd(AudioJoinActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(AudioJoinActivity.this, MusicStorageActivity.class);
                        // song_key tells the picker which tool is asking; its result returns
                        // through onActivityResult with request code 1.
                        intent.putExtra("song_key", "join_audio");
                        startActivityForResult(intent, 1);
                    }
                }, true);
                break;
            case R.id.ShareApp:
                // With appOpenAd null, isAdAvailable returns false, so a later fetchAd call loads
                // a new ad.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Helper.share_string + Helper.app_link);
                startActivity(sharingIntent);
                break;
            case R.id.RateUs:
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // If no app can open the link, a long toast is shown instead of a crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.app_link)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getResources().getString(R.string.unablemarket), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
