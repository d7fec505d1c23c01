/*
 * Shows the videos whose MediaStore bucket display name is "Slideshow Maker" as a three-column
 * grid of thumbnails with durations. An AsyncTask runs the query off the main thread and then
 * builds the adapter or shows an empty-state layout. Tapping a thumbnail, or the create button,
 * shows an interstitial first and navigates only from its onAdClosed callback. The other two
 * buttons send the app link to a share chooser or open it directly.
 */
package com.velvebex.videoeditor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velvebex.videoeditor.slideshow.SelectImageActivity;
import com.velvebex.videoeditor.video.VideoShareActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.util.ArrayList;

public class SlideshowsFragment extends Fragment {
    private MediaAdapter mAdapter;
    View views;
    private RecyclerView recyclerView;
    ArrayList<VideoData> videoslist = new ArrayList<>();
    /**
     * Static, so it holds the view from the most recently created fragment view. LoadVideo reads
     * it after the query finishes.
     */
    public static RelativeLayout no_data_relative;
    public ProgressBar progressbar;
    /**
     * Uses the sort codes from queryVideos: 3 means newest first by DATE_ADDED.
     */
    public int sortMode = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoslist.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = inflater.inflate(R.layout.slideshow_fragment, container, false);
        recyclerView = (RecyclerView) views.findViewById(R.id.rvVideoAlbum);
        progressbar = (ProgressBar) views.findViewById(R.id.progressbar);
        no_data_relative = (RelativeLayout) views.findViewById(R.id.no_data_relative);
        // The query runs again each time the view is created. The string argument is ignored by
        // doInBackground.
        new LoadVideo().execute(new String[]{""});
        setHasOptionsMenu(true);

        views.findViewById(R.id.CreateVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared MyApplication state before a new slideshow: music data is set
                // to null and the frame to -1.
                if (MyApplication.getInstance().musicData == null) {
                    MyApplication.getInstance().initMusicData();
                }
                MyApplication.isBreak = false;
                MyApplication.getInstance().setMusicData(null);
                MyApplication.getInstance().clearAllSelection();
                MyApplication.getInstance().setFrame(-1);
                // SelectImageActivity opens only when the interstitial reports it has closed, so
                // navigation depends on that callback firing.
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(getActivity(), SelectImageActivity.class));
                    }
                }, true);
            }
        });
        views.findViewById(R.id.ShareApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                String shareMessage = getResources().getString(R.string.share_string) + Helper.app_link;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(shareIntent);
            }
        });
        views.findViewById(R.id.RateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                Uri uri = Uri.parse(Helper.app_link);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can handle the link, a toast appears instead of an uncaught
                // ActivityNotFoundException.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.unablemarket), Toast.LENGTH_LONG).show();
                }
            }
        });
        return views;
    }

    /**
     * Public form of the same query and conversion that LoadVideo runs.
     */
    public ArrayList<VideoData> getVideoList(Context context, String bucketName, int sortMode) {
        Cursor cursor = queryVideos(context, bucketName, sortMode);
        return buildVideoList(cursor);
    }

    private Cursor queryVideos(Context context, String bucketName, int sortMode) {
        String sortBy;
        System.gc();
        // 0 and any unknown value sort by title A to Z, 1 by title Z to A, 2 oldest first, 3
        // newest first. For example, sortMode 7 falls into the default case and sorts by TITLE.
        switch (sortMode) {
            case 0:
            default:
                sortBy = MediaStore.MediaColumns.TITLE;
                break;
            case 1:
                sortBy = MediaStore.MediaColumns.TITLE + " DESC";
                break;
            case 2:
                sortBy = MediaStore.MediaColumns.DATE_ADDED + " ASC";
                break;
            case 3:
                sortBy = MediaStore.MediaColumns.DATE_ADDED + " DESC";
                break;
        }
        Uri queryUri;
        // On API 29 and later the query uses the external-volume content URI. Older versions use
        // the legacy EXTERNAL_CONTENT_URI constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // bucketName is bound through the ? placeholder rather than joined into the SQL text. Only
        // exact matches on the display name are returned.
        String where = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?";
        String[] whereVal = {bucketName};
        // buildVideoList reads these columns by position (0 to 5), so reordering this array
        // changes which value reaches each VideoData field.
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION
        };
        return context.getContentResolver().query(queryUri, projection, where, whereVal, sortBy);
    }

    private ArrayList<VideoData> buildVideoList(Cursor cursor) {
        ArrayList<VideoData> videoList = new ArrayList<>();
        // A null cursor or one with no rows gives an empty list. The cursor is closed on both
        // paths.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                videoList.add(new VideoData(cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4),
                        cursor.getString(5)));
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return videoList;
    }

    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {
        ArrayList<VideoData> videoList;
        private Context ctx;
        /**
         * Position of the last tapped item, read later inside onAdClosed. A second tap before the
         * ad closes changes which video opens.
         */
        int pos;

        public MediaAdapter(Context context, ArrayList<VideoData> videoList1) {
            videoList = videoList1;
            ctx = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MediaAdapter.MyViewHolder holder, final int position) {
            // Loads a 153×160 center-cropped thumbnail straight from the file path and bypasses
            // Glide's memory cache.
            Glide.with(ctx)
                    .load(videoList.get(position).Data)
                    .apply(new RequestOptions()
                            .override(153, 160)
                            .centerCrop()
                            .dontAnimate()).skipMemoryCache(true)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.thumbnail);
            // Duration is stored in milliseconds, so it is divided by 1000 to get whole seconds
            // for videoduration. For example, 125400 becomes 125.
            holder.duration.setText(videoduration(ctx, videoList.get(position).Duration / 1000));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getActivity(), VideoShareActivity.class);
                            // VideoShareActivity receives the file path and the duration in raw
                            // milliseconds.
                            intent.putExtra("save_video_path", videoList.get(pos).Data);
                            intent.putExtra("duration", videoList.get(pos).Duration);
                            startActivity(intent);
                        }
                    }, true);
                }
            });
        }

        /**
         * Splits seconds into hours, minutes and seconds. For example, 3725 gives 1 h, 2 min, 5 s
         * and uses the long format, while 125 gives 0 h, 2 min, 5 s and uses the short format. All
         * three values are always passed to String.format.
         */
        public String videoduration(Context context, long mTime) {
            long hour = mTime / 3600;
            mTime = mTime % 3600;
            long min = mTime / 60;
            mTime = mTime % 60;
            Resources resources = context.getResources();
            String hrs = hour != 0 ? resources.getString(R.string.durationformatlong) : resources.getString(R.string.durationformatshort);
            return String.format(hrs, hour, min, mTime);
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, check;
            TextView duration;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.image);
                duration = view.findViewById(R.id.duration);
            }
        }
    }

    /**
     * The progress bar is shown before the query and hidden when results arrive. The grid is
     * filled on the main thread after the background query finishes.
     */
    private class LoadVideo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // If the query throws IllegalStateException, videoslist keeps its earlier value, which
            // is the list cleared in onCreate unless an earlier load replaced it.
            try {
                videoslist = buildVideoList(queryVideos(getActivity(), "Slideshow Maker", sortMode));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // There are three outcomes: a null list hides the grid, a non-empty list fills it, and
            // an empty list hides the grid and progress bar and shows the empty-state layout.
            if (videoslist == null) {
                recyclerView.setVisibility(View.GONE);
            } else if (videoslist.size() != 0) {
                mAdapter = new MediaAdapter(getContext(), videoslist);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(mAdapter);
                progressbar.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                no_data_relative.setVisibility(View.VISIBLE);
            }
        }
    }
}
