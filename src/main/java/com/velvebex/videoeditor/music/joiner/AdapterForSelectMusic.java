/*
 * Binds each chosen track's title and its duration, stored in milliseconds and shown from whole
 * seconds, to a row. removeItem and addItem change the list without notifying RecyclerView, so the
 * caller must follow them with a notify call. getItem and the edit methods index the same list the
 * rows show.
 */
package com.velvebex.videoeditor.music.joiner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.music.musicalbum.MusicData;

import java.util.ArrayList;

/**
 * Lists the chosen tracks with a drag handle (reorder) on each row. It works on the very list it
 * is given, so the screen's own list follows every move.
 */
public class AdapterForSelectMusic extends RecyclerView.Adapter<AdapterForSelectMusic.MyViewHolder> {
    Context ctx;
    ArrayList<MusicData> musicList;

    public AdapterForSelectMusic(Context ctx, ArrayList<MusicData> musicList) {
        this.ctx = ctx;
        this.musicList = musicList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_music, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.song_title.setText(musicList.get(position).Title);
        // Integer division truncates, so 61999 ms shows as 61 seconds.
        holder.song_duration.setText(Utils.formatDurationLocalized(ctx, musicList.get(position).Duration / 1000));
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public MusicData getItem(int position) {
        return musicList.get(position);
    }

    public void removeItem(int position) {
        musicList.remove(position);
    }

    public void addItem(int position, MusicData musicData) {
        musicList.add(position, musicData);
    }

    /**
     * Replaces the reference, so later edits go to the new list. Passing the list it already
     * holds, as the join screen does, only redraws.
     */
    public void updateList(ArrayList<MusicData> list) {
        musicList = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView song_title, song_duration;

        public MyViewHolder(View itemView) {
            super(itemView);
            song_title = itemView.findViewById(R.id.song_title);
            song_duration = itemView.findViewById(R.id.song_duration);
        }
    }
}
