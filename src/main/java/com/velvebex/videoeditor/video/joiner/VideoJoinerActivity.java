/*
 * Keeps an ordered list of clips. A clip is added each time VideoAlbumActivity returns a
 * "videopath" that MediaStore resolves into a VideoData row. The list is shown in a RecyclerView
 * whose rows can move a clip one place up or remove it, and every change redraws the whole list.
 * Next needs at least two clips; after the interstitial it sends the list in its current order as
 * "videolist" with "from_where" = "video_joiner". ShowVideoProgressActivity takes the first clip's
 * Resolution as the output size, so the clip at the top sets it.
 */
package com.velvebex.videoeditor.video.joiner;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoAlbumActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects two or more clips picked through VideoAlbumActivity ("video_joiner"), lets the user
 * order and remove them, and sends the list to ShowVideoProgressActivity to be joined.
 */
public class VideoJoinerActivity extends AppCompatActivity {
    /**
     * Request code for the album pick; onActivityResult ignores results that come back with any
     * other code.
     */
    int video_id = 1;
    /**
     * The clips in join order. Adapter positions index straight into this list, and the whole list
     * travels as a Serializable extra, so its VideoData items have to be serializable.
     */
    ArrayList<VideoData> joinlist = new ArrayList<>();
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_joiner);
        ((FrameLayout) findViewById(R.id.top_bar_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((FrameLayout) findViewById(R.id.top_bar_next_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fewer than two clips there is nothing to join, so the user only gets a
                // message and no ad is shown.
                if (joinlist.size() < 2) {
                    MyApplication.showMessage(VideoJoinerActivity.this, getResources().getString(R.string.video_min_two));
                    return;
                }
                InterstitialAds.getInstance().showAd(VideoJoinerActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(VideoJoinerActivity.this, ShowVideoProgressActivity.class);
                        intent.putExtra("from_where", "video_joiner");
                        // The list is read when the ad closes, so it goes out in the order the
                        // rows show at that moment.
                        intent.putExtra("videolist", joinlist);
                        startActivity(intent);
                    }
                }, true);
            }
        });
        findViewById(R.id.AddVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAds.getInstance().showAd(VideoJoinerActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(VideoJoinerActivity.this, VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_joiner");
                        // Each successful pick appends one clip, so the same clip can be added
                        // more than once.
                        startActivityForResult(intent, video_id);
                    }
                }, true);
            }
        });

        RecyclerView video_recycler = findViewById(R.id.video_recycler);
        video_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_joiner, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.video_title)).setText(joinlist.get(position).Title);
                holder.itemView.findViewById(R.id.move_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read from the holder when the tap happens, so it stays
                        // correct after other rows have moved or been removed.
                        int index = holder.getAdapterPosition();
                        // The top row cannot move up. For index 2, the clip swaps with index 1 and
                        // becomes the second clip.
                        if (index > 0) {
                            Collections.swap(joinlist, index, index - 1);
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.itemView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing a clip moves every later clip up one place; the full refresh
                        // rebinds all rows to their new indices.
                        joinlist.remove(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return joinlist.size();
            }
        };
        video_recycler.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request or a missing Intent leaves the list unchanged.
        if (requestCode != video_id || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The picked path is looked up in MediaStore, as ReplaceAudioActivity does.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION},
                MediaStore.Video.Media.DATA + " =?", new String[]{data.getStringExtra("videopath")}, null);
        if (cursor != null) {
            // Only the first matching row is used; a path with no MediaStore row adds nothing.
            if (cursor.moveToFirst()) {
                // Columns are read by their place in the projection: id, path, title, size as a
                // string, duration as an int, resolution.
                joinlist.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                adapter.notifyDataSetChanged();
            }
            cursor.close();
        }
    }
}
