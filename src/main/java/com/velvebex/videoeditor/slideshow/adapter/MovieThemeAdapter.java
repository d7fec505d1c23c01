/*
 * Lists every THEMES value as a thumbnail and switches the application's theme when a different
 * one is tapped. A tap records its row in the static VideoMakerActivity.selectedThemePosition. For
 * a new theme it raises MyApplication.isBreak at once and, 500 ms later, replaces the theme and
 * regenerates images through the activity and ImageCreatorService. The checkbox reads
 * MyApplication.selected_theme, so it only moves after that delayed work.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.FileUtils;
import com.velvebex.videoeditor.slideshow.ImageCreatorService;
import com.velvebex.videoeditor.slideshow.THEMES;
import com.velvebex.videoeditor.slideshow.VideoMakerActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This adapter class has been used to list all the Themes for Video Maker.
 */
public class MovieThemeAdapter extends RecyclerView.Adapter<MovieThemeAdapter.MyViewHolder> {

    public MyApplication application = MyApplication.getInstance();
    public VideoMakerActivity act;
    public ArrayList<THEMES> themelist;
    private LayoutInflater layoutinflater;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbSelect;
        public View clickableView;
        public ImageView ivThumb;
        public ImageView iv_select;

        public MyViewHolder(View view) {
            super(view);
            this.cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
            this.ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
            this.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            this.clickableView = view.findViewById(R.id.clickableView);
        }
    }

    public MovieThemeAdapter(VideoMakerActivity act) {
        this.act = act;
        // Copies the enum values in declaration order into a list, so a row position equals the
        // theme's ordinal.
        this.themelist = new ArrayList<>(Arrays.asList(THEMES.values()));
        this.layoutinflater = LayoutInflater.from(act);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(this.layoutinflater.inflate(R.layout.slide_item_theme, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        THEMES selectTheme = this.themelist.get(position);

        Glide.with(this.application)
                .load(selectTheme.getThumbRes())
                .into(holder.ivThumb);

        // The checkbox follows the application-wide selected theme, while the marker follows the
        // static selectedThemePosition; the two can point at different rows.
        holder.cbSelect.setChecked(selectTheme == this.application.selected_theme);
        holder.iv_select.setVisibility(VideoMakerActivity.selectedThemePosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Recorded even when the same theme is tapped again; that case issues no refresh,
                // so the marker only moves on a later rebind.
                VideoMakerActivity.selectedThemePosition = position;
                if (!MovieThemeAdapter.this.themelist.get(position).equals(MovieThemeAdapter.this.application.selected_theme)) {
                    // The flag is raised right away, while the 500 ms delay passes before the old
                    // theme's files are removed.
                    MyApplication.isBreak = true;
                    // The Handler is built on the thread running the click, the UI thread, so the
                    // delayed runnable runs on that thread too.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Must run before selected_theme is reassigned, because the directory
                            // name comes from the theme being left; swapping the order would
                            // delete the new theme's directory.
                            FileUtils.deleteThemeDir(MovieThemeAdapter.this.application.selected_theme.toString());
                            MovieThemeAdapter.this.application.videoImages.clear();
                            MovieThemeAdapter.this.application.selected_theme = MovieThemeAdapter.this.themelist.get(position);
                            MovieThemeAdapter.this.application.saveTheme(MovieThemeAdapter.this.application.selected_theme.toString());
                            MovieThemeAdapter.this.act.restartImageCreation();
                            // Started only after the new theme is saved and the activity has
                            // restarted image creation, with the theme passed under the
                            // "selected_theme" extra.
                            Intent mServiceIntent = new Intent(MovieThemeAdapter.this.act, ImageCreatorService.class);
                            mServiceIntent.putExtra("selected_theme", MovieThemeAdapter.this.application.getCurrentTheme());
                            MovieThemeAdapter.this.act.startService(mServiceIntent);
                            // A full refresh moves the checkbox to the newly selected theme's row.
                            MovieThemeAdapter.this.notifyDataSetChanged();
                        }
                    }, 500);
                }
            }
        });
    }

    public int getItemCount() {
        return this.themelist.size();
    }
}
