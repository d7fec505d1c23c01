/*
 * Shows the images of one folder in a four-column grid, with the folder name from the
 * "FOLDER_NAME" argument as the toolbar title. The host activity must implement
 * ImageSelectionListener, because onAttach casts it to that interface. Once the view is created,
 * the grid is set up and then the toolbar. Tapping an item sends an "action_update_image_selected"
 * broadcast and then calls the host's onImageSelectionChanged. The toolbar's back arrow pops the
 * fragment back stack, returning to the previous screen.
 */
package com.velvebex.videoeditor.slideshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.adapter.ItemClickListener;
import com.velvebex.videoeditor.slideshow.adapter.ItemImageFromFolderAdapter;
import com.velvebex.videoeditor.slideshow.custom.WrapContentGridLayoutManager;

public class ImageByAlbumFragment extends Fragment {

    public ImageSelectionListener listener;
    private RecyclerView recyclerView;
    private ItemImageFromFolderAdapter albumAdapter;

    /**
     * The Bundle should carry "FOLDER_NAME", because setupToolbar reads it for the title.
     */
    public static ImageByAlbumFragment newInstance(Bundle args) {
        ImageByAlbumFragment fragment = new ImageByAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // ImageSelectionListener.
        this.listener = (ImageSelectionListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.slide_fragment_image_by_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both helpers call getView(), which returns the view passed in here, so they must run
        // from this point on.
        setupRecyclerView();
        setupToolbar();
    }

    private void setupToolbar() {
        // A missing key gives a null title, while missing arguments make getArguments() null and
        // this line throws.
        String title = getArguments().getString("FOLDER_NAME");
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    private void setupRecyclerView() {
        this.albumAdapter = new ItemImageFromFolderAdapter(
                getActivity());
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.rvImageAlbum);
        // Four columns per row.
        this.recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.albumAdapter);
        this.albumAdapter.setItemListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object data) {
                // The broadcast goes out first so receivers listening for the action update before
                // the host listener is called.
                getActivity().sendBroadcast(new Intent("action_update_image_selected"));
                listener.onImageSelectionChanged();
            }
        });
    }

    /**
     * Callback the host activity implements to hear that the image selection changed.
     */
    public interface ImageSelectionListener {
        void onImageSelectionChanged();
    }
}
