/*
 * Builds the folder list from one MediaStore query of video bucket ids and names, sorted by name,
 * and keeps it in two parallel lists with matching indices. Tapping a row copies that folder's id
 * and name into Helper's static fields, hides the list and puts a VideoFragment on the back stack
 * in video_album_container, and the fragment reads those fields. Back pops the fragment and
 * restores the list and title before it leaves the screen. Helper.video_key is set from the
 * "video_key" extra so the fragment knows which tool asked.
 */
package com.velvebex.videoeditor.video.videoalbum;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the device's video folders. A tapped folder is stored in Helper.BucketId/BucketName and
 * shown by VideoFragment in this screen, which acts on the tapped video as Helper.video_key (the
 * "video_key" extra) says: opens the tool, or returns "videopath" to the screen that asked.
 */
public class VideoAlbumActivity extends AppCompatActivity {
    /**
     * VideoFragment writes the open folder's name here.
     */
    public static TextView top_bar_title_text;
    /**
     * Index-aligned with bucketNames: both are filled from the same map, so index i in each list
     * describes the same folder.
     */
    ArrayList<String> bucketIds = new ArrayList<>();
    ArrayList<String> bucketNames = new ArrayList<>();
    RecyclerView rvVideoFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);
        Bundle bundl = getIntent().getExtras();
        if (bundl != null) {
            // With no extras, Helper.video_key keeps whatever value the previous caller set,
            // because it is static.
            Helper.video_key = bundl.getString("video_key");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The action bar hosts the sort menu that VideoFragment inflates.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        top_bar_title_text = findViewById(R.id.top_bar_title_text);

        // One row per folder that holds a video, in the order of their names.
        Map<String, String> buckets = new LinkedHashMap<>();
        // The query returns one row per video, not per folder, ordered by folder name.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each video repeats its folder's id, and the map keeps one entry per id in
                // first-seen order. For videos in A, A, B the result is two folders, A then B,
                // still sorted by name.
                buckets.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        // keySet and values of the same map iterate in the same order, which keeps the two lists
        // aligned.
        bucketIds.addAll(buckets.keySet());
        bucketNames.addAll(buckets.values());

        rvVideoFolder = findViewById(R.id.rvVideoFolder);
        rvVideoFolder.setLayoutManager(new LinearLayoutManager(this));
        rvVideoFolder.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_folder, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(bucketNames.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFolder(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return bucketIds.size();
            }
        });
    }

    public void openFolder(int position) {
        // The fields are set before the fragment is created, so it opens this folder and not the
        // previous one.
        Helper.BucketId = bucketIds.get(position);
        Helper.BucketName = bucketNames.get(position);
        // Hidden so the folder list does not show beside the fragment in the container.
        rvVideoFolder.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.video_album_container, new VideoFragment()).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the open folder first, then the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // VideoFragment wrote the folder name into this shared title view, so the title is
            // reset here.
            top_bar_title_text.setText(R.string.video_folders);
            rvVideoFolder.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
