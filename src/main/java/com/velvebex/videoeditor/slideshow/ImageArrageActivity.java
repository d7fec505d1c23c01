/*
 * Shows the app-wide selected image list from MyApplication in a two-column grid, where items can
 * be dragged to reorder them. The adapter starts drags through onStartDrag and the attached
 * ItemTouchHelper. Launched with an ACTION_SEND extra, the screen first snapshots the selection,
 * then returns RESULT_OK to its caller when done. Back restores the snapshot, and Done keeps the
 * new order. Otherwise Done opens VideoMakerActivity after an interstitial. While in front, an
 * "update_image" broadcast turns the slot at currentPosition into a placeholder. isArranging on
 * the application stays true from onCreate until finishArranging.
 */
package com.velvebex.videoeditor.slideshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.BannerAds;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.adapter.ImageArrageAdapter;
import com.velvebex.videoeditor.slideshow.adapter.touch.ItemTouchCallback;
import com.velvebex.videoeditor.slideshow.data.ImageData;
import com.velvebex.videoeditor.slideshow.util.PlaceholderImage;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ImageArrageActivity extends AppCompatActivity implements ImageArrageAdapter.DragStartListener {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    public  static Activity currentActivity;
    public ImageArrageAdapter arrageimageadapter;
    private View list_empty_view;
    private RecyclerView rvVideoAlbum;
    private Toolbar toolbar;
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Copy of the selection taken in the send flow. finishArranging(true) puts it back.
     */
    ArrayList<ImageData> arrageimagelist = new ArrayList<>();
    private ItemTouchHelper.Callback touchCallback;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Index of the slot the "update_image" broadcast clears.
     */
    public int currentPosition = 0;
    public MyApplication myApplication;
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals("update_image") && !MyApplication.getInstance().getSelectedImages().isEmpty()) {
                    // If currentPosition is at or past the end of the list, it is pulled back to
                    // the last index before being used. An empty list has no slot to clear.
                    if (MyApplication.getInstance().getSelectedImages().size() <= ImageArrageActivity.this.currentPosition) {
                        ImageArrageActivity.this.currentPosition = MyApplication.getInstance().getSelectedImages().size() - 1;
                    }
                    // The slot's image count is decremented only when it is zero or more, so a
                    // count of 2 becomes 1 and a count of 0 becomes -1.
                    if (MyApplication.getInstance().getSelectedImages().get(ImageArrageActivity.this.currentPosition).getImageCount() >= 0) {
                        MyApplication.getInstance().getSelectedImages().get(ImageArrageActivity.this.currentPosition).setImageCount(MyApplication.getInstance().getSelectedImages().get(ImageArrageActivity.this.currentPosition).getImageCount() - 1);
                    }
                    // The slot is overwritten rather than removed, so the list keeps its size and
                    // other images keep their positions.
                    MyApplication.getInstance().getSelectedImages().set(ImageArrageActivity.this.currentPosition, PlaceholderImage.emptyImage);
                    ImageArrageActivity.this.arrageimageadapter.notifyDataSetChanged();
                }
            }
        }
    };
    private boolean isSendIntent = false;

    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.slide_activity_arrage_image);
        currentActivity = ImageArrageActivity.this;

        myApplication = MyApplication.getInstance();
        // Only the presence of the extra is checked, not its value.
        isSendIntent = getIntent().hasExtra(Intent.ACTION_SEND);
        if (this.isSendIntent) {
            this.arrageimagelist.clear();
            this.arrageimagelist.addAll(this.myApplication.getSelectedImages());
        }
        this.myApplication.isArranging = true;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText("Arrange");
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageArrageActivity.this.getFragmentManager().popBackStack();
            }
        });
        // The menu must be inflated before the findItem lookups below, or they return null.
        this.toolbar.inflateMenu(R.menu.menu_done);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageArrageActivity.this.onBackPressed();
            }
        });
        this.toolbar.getMenu().findItem(R.id.item_done).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                ImageArrageActivity.this.finishArranging(false);
                return true;
            }
        });
        // Two interstitials are shown in sequence. Only after the second closes does
        // SelectImageActivity open, in send mode with request code 100.
        this.toolbar.getMenu().findItem(R.id.item_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                InterstitialAds.getInstance().showAd(ImageArrageActivity.this, new InterstitialAds.AdsCallback() {
                    public void onAdClosed() {
                        InterstitialAds.getInstance().showAd(ImageArrageActivity.this, new InterstitialAds.AdsCallback() {
                            public void onAdClosed() {
                                ImageArrageActivity.this.startActivityForResult(new Intent(ImageArrageActivity.this, SelectImageActivity.class).putExtra(Intent.ACTION_SEND, true), 100);
                                ImageArrageActivity.this.checkAdTiming(false);
                            }
                        }, true);
                    }
                }, true);

                return true;
            }
        });
        this.rvVideoAlbum = findViewById(R.id.rvVideoAlbum);
        // Two columns, scrolling vertically, not reversed.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        this.arrageimageadapter = new ImageArrageAdapter(this, this);
        this.list_empty_view = findViewById(R.id.list_empty);
        this.list_empty_view.setVisibility(View.GONE);
        this.rvVideoAlbum.setLayoutManager(gridLayoutManager);
        this.rvVideoAlbum.setItemAnimator(new DefaultItemAnimator());
        this.rvVideoAlbum.setAdapter(this.arrageimageadapter);
        // The callback wraps the adapter so the helper's moves reach the adapter. Attaching the
        // helper is what lets onStartDrag drags take effect.
        this.touchCallback = new ItemTouchCallback(this.arrageimageadapter);
        this.itemTouchHelper = new ItemTouchHelper(this.touchCallback);
        this.itemTouchHelper.attachToRecyclerView(this.rvVideoAlbum);
        LinearLayout linearlayout = (LinearLayout)this.findViewById(R.id.ll_banner_adview);
        BannerAds.getInstance().loadBanner(ImageArrageActivity.this,linearlayout);
    }
    public void onPause() {
        try {
            // Throws IllegalArgumentException if the receiver is not registered. That exception is
            // ignored so pausing never fails here.
            unregisterReceiver(this.updateReceiver);
        } catch (IllegalArgumentException unused) {
        }
        super.onPause();
    }
    public void onDestroy() {
        currentActivity = null;
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so slot updates are received only
        // while the screen is in front.
        registerReceiver(this.updateReceiver, new IntentFilter("update_image"));
        super.onRestart();
        // Refreshes the grid so changes made to the shared selection on other screens show on
        // return.
        if (this.arrageimageadapter != null) {
            this.arrageimageadapter.notifyDataSetChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 9 comes back from VideoMakerActivity and 100 from SelectImageActivity. Both refresh
        // the grid because the shared selection may have changed.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                this.arrageimageadapter.notifyDataSetChanged();
            } else if (requestCode == 100) {
                this.arrageimageadapter.notifyDataSetChanged();
            }
        }
    }

    public void finishArranging(boolean restoreSelection) {
        this.myApplication.isArranging = false;
        // In the send flow, restoreSelection true restores the copied selection and false keeps
        // the arranged order. Either way, the result goes back to the caller.
        if (this.isSendIntent) {
            if (restoreSelection) {
                this.myApplication.getSelectedImages().clear();
                this.myApplication.addSelectedImages(this.arrageimagelist);
            }
            this.isSendIntent = false;
            setResult(RESULT_OK);
            finish();
        } else {
            DataUtils.isServiceRunning(ImageCreatorService.class, this);
            // Output size is fixed at 500 by 500 before the video screen opens.
            MyApplication.VIDEO_WIDTH = 500;
            MyApplication.VIDEO_HEIGHT = 500;
            InterstitialAds.getInstance().showAd(ImageArrageActivity.this, new InterstitialAds.AdsCallback() {
                public void onAdClosed() {
                    // Request code 9 makes onActivityResult refresh the grid on return.
                    ImageArrageActivity.this.startActivityForResult(new Intent(ImageArrageActivity.this, VideoMakerActivity.class), 9);
                }
            }, true);
        }
    }

    public void onBackPressed() {
        // With exactly one back-stack entry, a confirmation dialog guards the pop. With more than
        // one entry, Back does nothing here.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Are you sure want to exit?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ImageArrageActivity.this.getSupportFragmentManager().popBackStack();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        } else if (this.isSendIntent) {
            // In the send flow, Back restores the snapshot taken in onCreate and returns
            // RESULT_OK.
            finishArranging(true);
        } else {
            super.onBackPressed();
        }
    }

    public void checkAdTiming(boolean isFromAd) {
        if (!isFromAd) {
            long remainder = System.currentTimeMillis() % 2;
        }
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called through the DragStartListener passed to the adapter in onCreate. It hands the
        // holder to the ItemTouchHelper so the drag follows the touch.
        this.itemTouchHelper.startDrag(viewHolder);
    }
}
