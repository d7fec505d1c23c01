/*
 * Shows the movie themes in a horizontally scrolling list backed by a MovieThemeAdapter, which is
 * built from the host VideoMakerActivity. The host reference is set in onAttach, before initViews
 * runs after the view is created. initViews also keeps the MyApplication singleton. The
 * RecyclerView uses a single-row horizontal grid with the shared spacing decoration.
 */
package com.velvebex.videoeditor.slideshow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.SpacesItemDecoration;
import com.velvebex.videoeditor.slideshow.VideoMakerActivity;
import com.velvebex.videoeditor.slideshow.adapter.MovieThemeAdapter;

public class FragmentTheme extends BaseFragment {
    private MyApplication application;
    private boolean initialized = false;
    private MovieThemeAdapter themeadapter;
    private RecyclerView rv_themes;
    private VideoMakerActivity act;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.act = (VideoMakerActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slide_fragment_theme, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        this.application = MyApplication.getInstance();
        this.themeadapter = new MovieThemeAdapter(act);
        this.rv_themes = (RecyclerView) findView(R.id.rv_themes);
        // The layout manager gets the application context instead of the activity. A span count of
        // 1 with horizontal orientation gives a single row.
        this.rv_themes.setLayoutManager(new GridLayoutManager(getContext().getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
        this.rv_themes.setItemAnimator(new DefaultItemAnimator());
        this.rv_themes.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        this.rv_themes.setAdapter(this.themeadapter);
    }

}
