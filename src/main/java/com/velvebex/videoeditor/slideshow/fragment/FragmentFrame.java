/*
 * Shows the available frames in a horizontally scrolling list. initViews builds a
 * MovieFrameAdapter from the host VideoMakerActivity, so the host must be that activity type. It
 * then sets the adapter on the RecyclerView with an even spacing decoration.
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

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.SpacesItemDecoration;
import com.velvebex.videoeditor.slideshow.VideoMakerActivity;
import com.velvebex.videoeditor.slideshow.adapter.MovieFrameAdapter;

public class FragmentFrame extends BaseFragment {

    private RecyclerView rvFrame;
    private MovieFrameAdapter frameAdapter;
    private VideoMakerActivity act;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.act = (VideoMakerActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slide_fragment_frame, container, false);
    }

    @Override
    public void initViews() {
        this.rvFrame = (RecyclerView) findView(R.id.rvFrame);
        this.frameAdapter = new MovieFrameAdapter(this.act);
        // A GridLayoutManager with a span count of 1 and horizontal orientation lays the items out
        // as one horizontal row.
        this.rvFrame.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        this.rvFrame.setItemAnimator(new DefaultItemAnimator());
        // The gap between items comes from the spacing dimension resource and is converted to
        // pixels for the current screen.
        this.rvFrame.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        this.rvFrame.setAdapter(this.frameAdapter);
    }
}
