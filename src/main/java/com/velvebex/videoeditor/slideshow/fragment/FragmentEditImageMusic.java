/*
 * Panel with two buttons that send taps straight to the host VideoMakerActivity. The music button
 * opens the music picker and the photo button opens the image arrangement screen. initViews wires
 * both buttons to this fragment's onClick.
 */
package com.velvebex.videoeditor.slideshow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.VideoMakerActivity;

public class FragmentEditImageMusic extends BaseFragment implements View.OnClickListener {
    private VideoMakerActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slide_fragment_editimage_editmusic, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a VideoMakerActivity; any other host throws
        // ClassCastException on attach.
        this.activity = (VideoMakerActivity) activity;
    }

    @Override
    public void initViews() {
        findView(R.id.iv_edit_photo).setOnClickListener(this);
        findView(R.id.iv_edit_music).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_music:
                this.activity.openMusicPicker();
                return;
            case R.id.iv_edit_photo:
                this.activity.openImageArrange();
                return;
            // Clicks on any other view are ignored.
            default:
                return;
        }
    }
}
