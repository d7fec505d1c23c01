/*
 * Lets the user pick images for a slideshow from an album list, with the chosen images shown in a
 * four-column grid inside a sliding panel. The selection lives in MyApplication's selected-images
 * list, which the folder adapter and the selected grid both read. Their item listeners refresh
 * each other and the count label whenever one changes. onCreate reads the intent before binding
 * views, and bindViews then builds adapters and listeners in that order. The intent picks one of
 * three modes, normal, preview or shared images, and the mode decides what back and next do.
 */
package com.velvebex.videoeditor.slideshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.adapter.ItemClickListener;
import com.velvebex.videoeditor.slideshow.adapter.GridSelectedItemAdapter;
import com.velvebex.videoeditor.slideshow.adapter.ItemAlbumImagesAdapter;
import com.velvebex.videoeditor.slideshow.adapter.ItemImageFromFolderAdapter;
import com.velvebex.videoeditor.slideshow.custom.SlidingUpPanelLayout;
import com.velvebex.videoeditor.slideshow.custom.WrapContentGridLayoutManager;
import com.velvebex.videoeditor.slideshow.custom.WrapContentLinearLayoutManager;
import com.velvebex.videoeditor.slideshow.data.ImageData;
import com.velvebex.videoeditor.slideshow.fragment.ImageByAlbumFragment;
import com.velvebex.videoeditor.slideshow.view.EmptyRecyclerView;
import com.velvebex.videoeditor.slideshow.view.VerticalSlidingPanel;

import java.util.ArrayList;

public class SelectImageActivity extends AppCompatActivity implements View.OnClickListener, ItemAlbumImagesAdapter.AlbumSelectListener,
        ImageByAlbumFragment.ImageSelectionListener, VerticalSlidingPanel.PanelSlideListener {
    public static final String EXTRA_FROM_PREVIEW = "extra_from_preview";

    private MyApplication app;
    private RecyclerView albumRecycler;
    private EmptyRecyclerView selectedRecycler;
    public ItemImageFromFolderAdapter folderAdapter;
    public GridSelectedItemAdapter selectedAdapter;
    private ItemAlbumImagesAdapter albumAdapter;
    private TextView selectedCountView;
    public ImageView dragHandle;
    private SlidingUpPanelLayout slidingLayout;
    public boolean fromPreview = false; //This is true when opened with the preview extra
    private TextView nextView;
    /**
     * Set in onPause so that onResume refreshes only when returning, not on the first resume after
     * onCreate.
     */
    boolean resumedFromPause = false;

    private boolean fromSendIntent = false; // True when opened with shared images
    /**
     * Copy of the selected images as they were when the activity opened with shared images;
     * onBackPressed restores it.
     */
    private ArrayList<ImageData> sharedImages = new ArrayList<>();
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.slide_activity_select_image);
        readIntent();
        bindViews();
    }

    private void readIntent() {
        app = MyApplication.getInstance();

        // Both modes are detected by the presence of an extra alone; its value is never read.
        fromPreview = getIntent().hasExtra(EXTRA_FROM_PREVIEW);

        fromSendIntent = getIntent().hasExtra(Intent.ACTION_SEND);
        if (fromSendIntent) {
            // If someone shares images to the app, then we need to keep track
            // original list of images they shared so we can return them back
            sharedImages.clear();
            sharedImages.addAll(app.getSelectedImages());

        } else {
            // If we're not resuming activity from send action, we should only
            // add images when they choose them
            app.getSelectedImages().clear();
        }

    }

    private void setupViews() {
        albumAdapter = new ItemAlbumImagesAdapter(this);
        folderAdapter = new ItemImageFromFolderAdapter(this);
        selectedAdapter = new GridSelectedItemAdapter(this, true, fromSendIntent);

        albumRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setAdapter(albumAdapter);

        // Selected images are laid out four per row.
        selectedRecycler.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 4));
        selectedRecycler.setItemAnimator(new DefaultItemAnimator());
        selectedRecycler.setAdapter(selectedAdapter);
        selectedAdapter.notifyDataSetChanged();
        selectedRecycler.setEmptyView(findViewById(R.id.list_empty));

        updateSelectedCount();

        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // setupViews runs at the end of bindViews, after the title there was set to Select images,
        // so this text is the one left showing.
        toolbarTitle.setText("Select Image");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectImageActivity.this.onBackPressed();
            }
        });
    }

    // This needs to be called anytime the selected images have been changed,
    // such as after adding images, removing in the selection view, or removing
    // them in the project.
    public void updateSelectedCount() {
        String orig = getString(R.string.selected);
        String fin = getString(R.string.selected) + " " + String.valueOf(app.getSelectedImages().size());
        int color = getResources().getColor(R.color.colorPrimary);

        // Highlight the count that follows the "selected" label
        SpannableString spannable = new SpannableString(getString(R.string.selected) + " " + String.valueOf(app.getSelectedImages().size()) + " " + getString(R.string.image));
        // With a label of 8 characters and 5 images, fin is 10 characters long, so the span covers
        // index 9 to 10: the count alone, not the trailing image word.
        spannable.setSpan(new ForegroundColorSpan(color), orig.length() + 1, fin.length(), 0);
        selectedCountView.setText(spannable);
    }

    private void bindViews() {

        selectedCountView = findViewById(R.id.tvImageCount);
        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        slidingLayout = findViewById(R.id.sliding_layouts);
        dragHandle = findViewById(R.id.iv_drag);
        // Starts rotated to match the collapsed panel; the state listener below flips it as the
        // panel moves.
        dragHandle.setRotation(180);
        slidingLayout.setDragView(dragHandle);
        albumRecycler = findViewById(R.id.rvAlbum);
        selectedRecycler = findViewById(R.id.rvSelectedImagesList);
        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Select images");

        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED ||
                        newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    // Rotate the drag handle so it doens't look like it's expanded
                    dragHandle.setRotation(180);
                } else {
                    // Set the handle back to normal
                    dragHandle.setRotation(0);
                }
            }
        });

        // Album data is loaded into MyApplication once and reused on later opens, and it is loaded
        // before setupViews builds the adapters.
        if (MyApplication.getInstance().allAlbum == null) {
            MyApplication.getInstance().initAlbum();
        }
        // setupListeners uses the adapters that setupViews creates, so this order is required.
        setupViews();
        setupListeners();
    }

    private void openAlbumFolder(String folder_name) {
        Bundle bundle = new Bundle();
        bundle.putString("FOLDER_NAME", folder_name);
        // Adding to the back stack lets onBackPressed pop the folder view before anything else.
        getSupportFragmentManager().beginTransaction().replace(R.id.default_home_screen_panel, ImageByAlbumFragment.newInstance(bundle)).addToBackStack(null).commit();
    }

    private void setupListeners() {
        albumAdapter.setAlbumListener(this);

        // We want to listen for selection changes so we can adjust the view accordingly
        folderAdapter.setItemListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                updateSelectedCount();
                selectedAdapter.notifyDataSetChanged();
            }
        });
        selectedAdapter.setItemListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                updateSelectedCount();
                folderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumedFromPause) {
            resumedFromPause = false;

            // If an image is deleted from the timeline, we should update that
            // change here if we're resuming the activity.
            folderAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
            updateSelectedCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumedFromPause = true;
    }

    @Override
    public void onPanelCollapsed(View view) {
        // The selected grid shows its placeholders while the panel is collapsed and hides them
        // while it is expanded.
        selectedAdapter.hidePlaceholders = false;
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View view) {
        selectedAdapter.hidePlaceholders = true;
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelAnchored(View view) {
    }

    @Override
    public void onPanelShown(View view) {
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close an open folder, then collapse an open panel,
        // then leave according to the mode.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (slidingLayout != null && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (fromSendIntent) {
            // Decrement the count of each selected image once for every
            // shared image it differs from
            for (int i = 0; i < sharedImages.size(); i++) {
                // Take shared A and B with selected A, B and C, each at count 1. C drops to 0 on
                // A's pass and stays 0 on B's because of the >= 1 check, while A and B are each
                // lowered on the other's pass.
                for (ImageData imageModel : app.getSelectedImages()) {
                    if (!sharedImages.get(i).equals(imageModel)) {
                        if (imageModel.imageCount >= 1)
                            imageModel.imageCount--;
                    }
                }
            }

            // Then reset each shared image's count to the number of times it appears
            for (int i = 0; i < sharedImages.size(); i++) {
                // Counts by ImageData.equals, so shared A, A and B give both A entries a count of
                // 2 and B a count of 1.
                int count = 0;
                for(ImageData imageModel : sharedImages) {
                    if (imageModel.equals(sharedImages.get(i))) {
                        count++;
                    }
                }
                sharedImages.get(i).setImageCount(count);
            }

            // Now restore the staying images
            app.replaceSelectedImages(sharedImages);
            setResult(RESULT_OK);
            finish();
        } else if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            // In normal mode, leaving discards every selection, including the video images list.
            app.getSelectedImages().clear();
            app.videoImages.clear();
            app.clearAllSelection();
            super.onBackPressed();
        }
    }

    private void clearSelection() {
        // Removes from the last index down, so removing an item never shifts an index still to be
        // visited.
        for (int i = app.getSelectedImages().size() - 1; i >= 0; i--) {
            app.removeSelectedImage(i);
        }
        updateSelectedCount();
        selectedAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_next:
                onNextClicked();
                break;
        }
    }

    private void onNextClicked() {
        // Every mode needs at least 3 images. Shared and preview modes just return RESULT_OK,
        // while normal mode shows an interstitial and opens the arranging screen only once the ad
        // is closed.
        if (fromSendIntent && app.getSelectedImages().size() > 2) {
            // When handling shared images, just go back once enough are selected.
            setResult(RESULT_OK);
            finish();
        } else if (fromSendIntent && app.getSelectedImages().size() <= 2) {
            Toast.makeText(this,"Select more than 2 Images for create video",Toast.LENGTH_LONG).show();

        } else if (app.getSelectedImages().size() > 2) {
            if (!fromPreview) {
                InterstitialAds.getInstance().showAd(SelectImageActivity.this, new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(SelectImageActivity.this, ImageArrageActivity.class));
                    }
                }, true);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Toast.makeText(this,"Select more than 2 Images for create video",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onImageSelectionChanged() {
        // Called through ImageByAlbumFragment.ImageSelectionListener; only the selected grid and
        // the count need refreshing here.
        selectedAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    @Override
    public void onAlbumSelected(String folder_name) {
        // Called by albumAdapter, which setupListeners registers this activity with.
        openAlbumFolder(folder_name);
    }
}
