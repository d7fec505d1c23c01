/*
 * Lets the user place logo images and text over a still frame of a chosen video, then flattens
 * that overlay into one transparent image for a separate progress screen to combine with the
 * video. onCreate reads the video list and index from the intent and runs FFmpeg to grab a preview
 * frame. It then scales the frame to the preview view and gives the llTop overlay the same size.
 * Logos go from the EasyImage gallery picker through onActivityResult, LoadOfflineSticker (Glide)
 * and addImageSticker into llTop, and text goes through TextEditorFragment. The next button draws
 * llTop into finalbitmap, Save writes it to disk off the main thread, and openProgressScreen
 * starts ShowVideoProgressActivity once the interstitial ad closes.
 */
package com.velvebex.videoeditor.video.watermark;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velvebex.videoeditor.AppOpenManager;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.Command;
import com.velvebex.videoeditor.video.ShowVideoProgressActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;
import com.velvebex.videoeditor.video.watermark.stikerview.StickerView;
import com.velvebex.videoeditor.video.watermark.text.TextEditorFragment;
import com.velvebex.videoeditor.video.watermark.text.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class VideoWatermarkActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any one activity instance; the next button and cancelStickerTouch
     * treat non-null as "a text sticker exists".
     */
    public static TextStickerView textStickerView;
    Bundle bundl;
    RelativeLayout AddLogo, AddText;
    public RelativeLayout llTop;
    ImageView preview_image;
    String videopath;
    ArrayList<VideoData> videoList;
    int position;
    public EasyImage easyImage;
    /**
     * Image stickers in the order they were added; onTop moves an entry to the end, and removal on
     * delete keeps it in step with llTop's children.
     */
    private ArrayList<View> mViews;
    /**
     * The image sticker in edit mode, or null before the first logo is added.
     */
    private StickerView mCurrentView;
    private Bitmap scaledFrame;
    public String spareString;
    public int spareIntFirst, spareIntSecond;
    public Typeface spareTypeface;
    Intent ActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_watermark);
        mViews = new ArrayList<View>();
        bundl = getIntent().getExtras();
        if (bundl != null) {
            position = bundl.getInt("position");
            videoList = (ArrayList<VideoData>) getIntent().getSerializableExtra("videolist");
        }
        FrameLayout top_bar_back_button = findViewById(R.id.top_bar_back_button);
        top_bar_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FrameLayout top_bar_next_button = findViewById(R.id.top_bar_next_button);
        top_bar_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only if there is a text sticker or at least one image sticker, so an
                // empty overlay is never saved.
                if (textStickerView != null || mViews.size() != 0) {
                    // Take the current stickers out of edit mode before capture, so they are drawn
                    // as they look when not being edited.
                    cancelStickerTouch();
                    deselectCurrentSticker();
                    // Hide the frame so only the stickers and text are drawn into the captured
                    // bitmap and the overlay stays transparent elsewhere; it shows again after.
                    preview_image.setVisibility(View.INVISIBLE);
                    try {
                        // The size comes from llTop's layout params, which the frame scaling sets,
                        // so the capture matches the on-screen frame size in pixels; if
                        // createBitmap throws, the catch below logs it and nothing is saved.
                        Bitmap b = Bitmap.createBitmap(llTop.getLayoutParams().width, llTop.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        // Lays llTop out at its current bounds so its children have positions
                        // before draw renders the whole subtree into the canvas.
                        llTop.layout(llTop.getLeft(), llTop.getTop(), llTop.getRight(), llTop.getBottom());
                        llTop.draw(c);
                        llTop.setDrawingCacheEnabled(false);
                        if (b != null) {
                            finalbitmap = b;
                            new Save().execute("");
                        } else {
                            Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try as well as after a caught exception, so the preview frame
                    // always comes back.
                    preview_image.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Add Watermark", Toast.LENGTH_LONG).show();
                }
            }
        });

        llTop = (RelativeLayout) findViewById(R.id.llTop);

        preview_image = findViewById(R.id.preview_image);
        // The "videolist" and "position" extras must both be present; this reads the path of the
        // selected entry.
        videopath = videoList.get(position).Data;

        // Grab a single frame at 3 seconds (the first one of a shorter clip, which has none there)
        // to use as the preview background
        final String screen_shot = MyApplication.appDirectory.getAbsolutePath() + "/" + "video_image.jpg";
        // -y overwrites the previous video_image.jpg, and -vframes 1 keeps a single frame at the
        // seek point.
        FFmpeg.executeAsync(new String[]{"-y", "-i", videopath, "-ss", Command.previewSeek(videoList.get(position).Duration), "-vframes", "1", "-preset", "ultrafast", screen_shot}, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    final Bitmap bmp = BitmapFactory.decodeFile(screen_shot, new BitmapFactory.Options());
                    // post queues the sizing on the view's UI thread, where the view's width and
                    // height are read and views may be resized.
                    preview_image.post(new Runnable() {
                        @Override
                        public void run() {
                            int w = preview_image.getWidth();
                            int h = preview_image.getHeight();
                            int frameWidth = bmp.getWidth();
                            int frameHeight = bmp.getHeight();

                            // Wide or square frames fill the view's width; for example a 1920x1080
                            // frame in a 1080-wide view gives newHeight = 1080*1080/1920 = 607
                            // after integer division.
                            if (frameWidth >= frameHeight) {
                                int newHeight = (frameHeight * w) / frameWidth;
                                scaledFrame = Bitmap.createScaledBitmap(bmp, w, newHeight, true);
                                preview_image.setImageBitmap(scaledFrame);
                                preview_image.getLayoutParams().height = newHeight;
                                llTop.getLayoutParams().width = w;
                                llTop.getLayoutParams().height = newHeight;
                                preview_image.requestLayout();
                                llTop.requestLayout();
                            } else {
                                // Tall frames fill the view's height; for example a 720x1280 frame
                                // in a 1200-high view gives newwidth = 720*1200/1280 = 675.
                                int newwidth = (frameWidth * h) / frameHeight;
                                scaledFrame = Bitmap.createScaledBitmap(bmp, newwidth, h, true);
                                preview_image.setImageBitmap(scaledFrame);
                                preview_image.getLayoutParams().height = h;
                                preview_image.getLayoutParams().width = newwidth;
                                llTop.getLayoutParams().width = newwidth;
                                llTop.getLayoutParams().height = h;
                                preview_image.requestLayout();
                                llTop.requestLayout();
                            }
                        }
                    });
                }
            }
        });

        AddLogo = (RelativeLayout) findViewById(R.id.AddLogo);
        AddText = (RelativeLayout) findViewById(R.id.AddText);

        // Picked images are not copied into the public gallery, and multiple selection is allowed.
        easyImage = new EasyImage.Builder(this)
                .setCopyImagesToPublicGalleryFolder(false)
                .setFolderName("EasyImage sample")
                .allowMultiple(true)
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        easyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                // Only the first picked file becomes a sticker, even when several were selected.
                if (imageFiles.length > 0) {
                    LoadOfflineSticker(imageFiles[0].getFile().toString());
                } else {
                    Toast.makeText(VideoWatermarkActivity.this, "Not Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onImagePickerError(Throwable error, MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onCanceled(MediaSource source) {
            }
        });
    }

    public void LoadOfflineSticker(String stickerpath) {
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(this)
                .load(stickerpath);
        // Both callbacks return false, so Glide goes on with its normal handling after them.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // runOnUiThread makes sure the sticker view is built and added on the UI thread;
                // if this already runs there, it runs at once.
                VideoWatermarkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setStickerDrawable(resource);
                    }
                });
                return false;
            }

            public void setStickerDrawable(Drawable drawable) {
                try {
                    // Only BitmapDrawable results work; any other drawable type throws
                    // ClassCastException here, which the catch turns into the toast.
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        addImageSticker(bitmap);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Image not found, Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
        // submit starts the load without a view target; the result only reaches the activity
        // through the listener above.
        requestBuilder.submit();
    }

    public void openProgressScreen(String outputPath) {
        // The progress screen is started only from onAdClosed, so it opens only when the ad
        // callback fires; it gets the source video path, the overlay image path and the clip
        // duration.
        InterstitialAds.getInstance().showAd(this, new InterstitialAds.AdsCallback() {
            @Override
            public void onAdClosed() {
                ActivityIntent = new Intent(VideoWatermarkActivity.this, ShowVideoProgressActivity.class);
                ActivityIntent.putExtra("from_where", "video_watermark");
                ActivityIntent.putExtra("input_file_path", videopath);
                ActivityIntent.putExtra("image_file_path", outputPath);
                ActivityIntent.putExtra("video_duration", videoList.get(position).Duration);
                startActivity(ActivityIntent);
            }
        }, true);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.AddLogo) {
            // Clears the shared AppOpenManager fields before leaving for the gallery picker; the
            // result comes back through onActivityResult.
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            easyImage.openGallery(this);
        } else if (id == R.id.AddText) {
            showTextEditor(false);
        }
    }

    /**
     * Adds the editor on top of fl_texteditorfragment and on the back stack, so Back removes it;
     * isEditNot is passed as a fragment argument, and the AddText button passes false.
     */
    public final void showTextEditor(boolean isEditNot) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            TextEditorFragment fragment = new TextEditorFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditNot", isEditNot);
            fragment.setArguments(bundle);
            ft.add(R.id.fl_texteditorfragment, fragment);
            ft.addToBackStack(TextEditorFragment.class.getName());
            ft.commit();
        }
    }

    // Sends a cancel touch event (ACTION_CANCEL) to the current text sticker
    public final void cancelStickerTouch() {
        if (textStickerView == null) {
            return;
        }
        // The cancel event at (0,0), with a 100 ms gap between down time and event time, ends any
        // touch in progress on the text sticker.
        textStickerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
    }

    private void addImageSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                try {
                    mViews.remove(stickerView);
                    llTop.removeView(stickerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Switches edit mode from the previous sticker to the touched one, so only one
                // image sticker shows its edit state.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews; only the list is reordered here, not
                // llTop's child order.
                int position = mViews.indexOf(stickerView);
                if (position != mViews.size() - 1) {
                    try {
                        StickerView topSticker = (StickerView) mViews.remove(position);
                        mViews.add(mViews.size(), topSticker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // MATCH_PARENT in both directions, so each sticker covers the whole overlay area.
        llTop.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Adding and then calling setCurrentEdit leaves the new sticker as the only one in edit
        // mode.
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns off edit mode on the previous sticker, with exceptions only logged, before the new
     * sticker takes over as mCurrentView.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            try {
                mCurrentView.setInEdit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /** Before a new text sticker is added, the current text and image stickers leave edit mode. */
    public void prepareNewSticker() {
        cancelStickerTouch();
        deselectCurrentSticker();
    }

    public void deselectCurrentSticker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Set by the next button just before Save runs, and read by writeFinalBitmap on the background
     * thread.
     */
    Bitmap finalbitmap;

    /**
     * Writes finalbitmap as PNG, where the quality value of 100 has no effect because PNG is
     * lossless. It then recycles the bitmap, so the returned object can't be drawn again, and Save
     * does not use it. A failed write is only logged, and the caller still gets the path.
     */
    public Bitmap writeFinalBitmap(String outputPath) {
        try {
            OutputStream fOut = new FileOutputStream(outputPath);
            finalbitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finalbitmap.recycle();
        System.gc();
        return finalbitmap;
    }

    /**
     * onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground writes the
     * overlay file, and onPostExecute closes the dialog and goes to the progress screen; the
     * string argument is not read.
     */
    private class Save extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        File file;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(VideoWatermarkActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Every save overwrites the same file in the app directory, and that path is what the
            // progress screen receives.
            String path = MyApplication.appDirectory.getAbsolutePath() + "/" + "watermark.jpg";
            writeFinalBitmap(path);

            file = new File(path);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // file is set in doInBackground, which finishes before onPostExecute runs, so it is
            // non-null here.
            openProgressScreen(file.getAbsolutePath());
        }
    }
}
