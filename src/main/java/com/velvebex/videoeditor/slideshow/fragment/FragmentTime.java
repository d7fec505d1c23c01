/*
 * Lets the user pick how long each slide is shown, from a vertical list backed by a
 * MovieTimeAdapter. The adapter reports taps through onTimeSelected. That callback marks the row
 * as selected, writes the matching duration into the host activity's seconds field and calls
 * saveDurationAndPause.
 */
package com.velvebex.videoeditor.slideshow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.VideoMakerActivity;
import com.velvebex.videoeditor.slideshow.adapter.MovieTimeAdapter;

public class FragmentTime extends BaseFragment implements View.OnClickListener, MovieTimeAdapter.OnTimeSelectedListener {

    private MovieTimeAdapter timeAdapter;
    /**
     * Durations in the order of the list rows; the row position is used directly as the index.
     */
    private Float[] timeOptions = {2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f};
    private VideoMakerActivity act;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.act = (VideoMakerActivity) activity;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slide_fragment_time, container, false);
    }

    @Override
    public void initViews() {
        this.timeAdapter = new MovieTimeAdapter(getContext(), this);
        RecyclerView rv = (RecyclerView) findView(R.id.rv_time);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(this.timeAdapter);
    }

    /**
     * The listener interface requires a Void return type, so this returns null. The position must
     * be 0 to 8 to fall inside timeOptions, or the lookup throws. For example, position 3 sets
     * seconds to 3.5.
     */
    @Override
    public Void onTimeSelected(int position) {
        this.timeAdapter.setSelectedIndex(position);
        // The adapter is updated first so the highlighted row matches the value the activity then
        // saves.
        this.act.seconds = this.timeOptions[position];
        this.act.saveDurationAndPause();
        return null;
    }
}
