/*
 * Lists saved videos from the MediaStore bucket "Video Editor" in a three-column grid, keeping
 * only those whose title contains the tag of the module the fragment was made for. onCreateView
 * starts LoadVideo, which runs queryVideos and readVideosFromCursor on a background thread and
 * then builds a MediaAdapter on the main thread. The filtered list passes between them through the
 * videoslist field. Tapping a thumbnail shows an interstitial ad, and once it closes the share
 * screen opens for that file.
 */
package com.velvebex.videoeditor.video.savevideofile;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.VideoShareActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.util.ArrayList;

public class CommonVideoFragment extends Fragment {
    View views;
    ArrayList<VideoData> videoslist = new ArrayList();
    /**
     * Set only by newInstance. It is a plain field rather than a fragment argument, so it is not
     * kept in the fragment's saved arguments.
     */
    String Module = "";
    public ProgressBar progressbar;
    private MediaAdapter mAdapter;
    private RecyclerView recyclerView;
    // 0: title, 1: title descending, 2: oldest first, 3: newest first
    public int sortOrder = 3;

    public static Fragment newInstance(String module) {
        CommonVideoFragment fragment = new CommonVideoFragment();
        fragment.Module = module;
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties any list left from an earlier run before the view loads it again.
        videoslist.clear();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = inflater.inflate(R.layout.album_videofragment, container, false);
        recyclerView = (RecyclerView) views.findViewById(R.id.rvVideoAlbum);
        progressbar = (ProgressBar) views.findViewById(R.id.progressbar);
        // A new load starts each time the view is created, for example when the fragment comes
        // back from the back stack. doInBackground never reads the string argument.
        new LoadVideo().execute(new String[]{""});
        setHasOptionsMenu(true);
        return views;
    }

    /**
     * Each cell shows a thumbnail and a formatted length. The adapter holds the same list object
     * that LoadVideo produced.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {
        ArrayList<VideoData> videoList;
        private Context ctx;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView check;
            public ImageView thumbnail;
            TextView duration;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.image);
                duration = (TextView) view.findViewById(R.id.duration);
            }
        }

        public MediaAdapter(Context c, ArrayList<VideoData> videoList) {
            this.videoList = videoList;
            this.ctx = c;
        }

        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false));
        }

        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Glide decodes a frame from the file path, scales it to 153x160 centre-cropped, and
            // bypasses its memory cache for these thumbnails.
            Glide.with(ctx).load(videoList.get(position).Data).apply(new RequestOptions().override(153, 160).centerCrop().dontAnimate().skipMemoryCache(true)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbnail);
            // Duration is in milliseconds. The String.valueOf and Long.parseLong round trip widens
            // it to long, and /1000 drops the fraction, so 3725400 ms becomes 3725 s.
            holder.duration.setText(videoduration(ctx, Long.parseLong(String.valueOf(videoList.get(position).Duration)) / 1000));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click handler captures the position bound here, so the intent uses the
                    // item at that index in videoList when the ad closes.
                    InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(CommonVideoFragment.this.getActivity(), VideoShareActivity.class);
                            intent.putExtra("save_video_path", videoList.get(position).Data);
                            intent.putExtra("duration", videoList.get(position).Duration);
                            startActivity(intent);
                        }
                    }, true);
                }
            });
        }

        /**
         * Splits whole seconds into hours, minutes and seconds. For example, 3725 gives 1, 2, 5
         * and picks the long format, while 125 gives 0, 2, 5 and picks the short one. Both format
         * strings receive all three values in the same order.
         */
        public String videoduration(Context context, long time) {
            long hours = time / 3600;
            long minutes = (time % 3600) / 60;
            long seconds = time % 60;
            String videoDuration = hours == 0 ? String.format(context.getResources().getString(R.string.durationformatshort), hours, minutes, seconds) : String.format(context.getResources().getString(R.string.durationformatlong), hours, minutes, seconds);
            return videoDuration;
        }

        public int getItemCount() {
            return videoList.size();
        }
    }

    /**
     * Runs the same query and filter as LoadVideo, but with a caller-given bucket name and
     * synchronously on the calling thread.
     */
    public ArrayList<VideoData> loadVideos(Context context, String Bucket_Name, int sortOrder) {
        return readVideosFromCursor(queryVideos(context, Bucket_Name, sortOrder));
    }

    private Cursor queryVideos(Context context, String Bucket_Name, int sortOrder) {
        // This only asks the runtime for a collection, which it may ignore.
        System.gc();
        String sortOrderValue = "title";
        // Any value other than 1, 2 or 3 keeps plain "title", which sorts ascending.
        if (sortOrder != 0) {
            switch (sortOrder) {
                case 1:
                    sortOrderValue = "title DESC";
                    break;
                case 2:
                    sortOrderValue = "date_added ASC";
                    break;
                case 3:
                    sortOrderValue = "date_added DESC";
                    break;
            }
        }
        Uri videoUri;

        // From Android Q the external volume URI comes from getContentUri; older versions use the
        // fixed external content URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            videoUri =  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // The projection order fixes the column indexes read later: 0 _id, 1 _data (the path), 2
        // title, 3 _size, 4 duration, 5 resolution. Only rows whose bucket display name equals
        // Bucket_Name come back, and the resolver may return null instead of a cursor.
        return context.getContentResolver().query(videoUri, new String[]{"_id", "_data", "title", "_size", "duration", "resolution"}, "bucket_display_name =?", new String[]{Bucket_Name}, sortOrderValue);
    }

    // Keeps only the videos whose title carries the tag of the current module
    private ArrayList<VideoData> readVideosFromCursor(Cursor cursor) {
        ArrayList<VideoData> media = new ArrayList();
        // A null or empty cursor skips the loop. Every path that has a cursor closes it, and every
        // path returns a list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A fragment detached meanwhile has no resources to read; the rows stop here and
                // the cursor is still closed below.
                if (!isAdded()) {
                    break;
                }
                // Module.matches treats the resource string as a regular expression that must
                // match all of Module. The title test is a case-insensitive substring check: with
                // the Cut module, a title "Cutter_0012" lowercases to contain "cutter" and is
                // added. The else-if chain adds each row at most once.
                if (this.Module.matches(getResources().getString(R.string.Join_Video)) && cursor.getString(2).toLowerCase().indexOf("marge".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Cut_Video)) && cursor.getString(2).toLowerCase().indexOf("cutter".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Convert_Video)) && cursor.getString(2).toLowerCase().indexOf("converter".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Reverse_Video)) && cursor.getString(2).toLowerCase().indexOf("reverse".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Replace_Audio)) && cursor.getString(2).toLowerCase().indexOf("replaceaudio".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Mirror_Video)) && cursor.getString(2).toLowerCase().indexOf("mirror".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.video_speed)) && cursor.getString(2).toLowerCase().indexOf("speed".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Mute_Video)) && cursor.getString(2).toLowerCase().indexOf("mute".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Resize_Video)) && cursor.getString(2).toLowerCase().indexOf("resize_".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Color_Overlay_Video)) && cursor.getString(2).toLowerCase().indexOf("overlay".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Rotate_Video)) && cursor.getString(2).toLowerCase().indexOf("rotate".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Black_And_White_Video)) && cursor.getString(2).toLowerCase().indexOf("blackwhite".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Crop_Video)) && cursor.getString(2).toLowerCase().indexOf("crop".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Video_Audio_Mixer)) && cursor.getString(2).toLowerCase().indexOf("mixer".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Watermark_Video)) && cursor.getString(2).toLowerCase().indexOf("watermark".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Blur)) && cursor.getString(2).toLowerCase().indexOf("blur".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Box_Blur_Video)) && cursor.getString(2).toLowerCase().indexOf("boxblur".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                } else if (this.Module.matches(getResources().getString(R.string.Fade_In_Out_Video)) && cursor.getString(2).toLowerCase().indexOf("fadeinout".toLowerCase()) > -1) {
                    media.add(new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
            return media;
        } else if (cursor == null) {
            return media;
        } else {
            cursor.close();
            return media;
        }
    }

    /**
     * Queries on a background thread and touches views only in the pre and post steps on the main
     * thread. The result passes through the videoslist field rather than the String result.
     */
    private class LoadVideo extends AsyncTask<String, Void, String> {
        private LoadVideo() {
        }

        protected void onPreExecute() {
            // Shown before the query starts. onPostExecute hides it in the empty and non-empty
            // cases.
            progressbar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... strings) {
            try {
                // The bucket name is fixed here rather than passed in as loadVideos allows.
                // requireActivity throws IllegalStateException once the fragment is detached; that
                // is caught, and videoslist then keeps whatever it held before.
                videoslist = readVideosFromCursor(queryVideos(requireActivity(), "Video Editor", sortOrder));
                return "Executed";
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "Executed";
            }
        }

        protected void onPostExecute(String s) {
            if (videoslist == null) {
                recyclerView.setVisibility(View.GONE);
            } else if (videoslist.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
            } else {
                // Each run builds a fresh adapter over the new list, laid out three cells per row.
                mAdapter = new MediaAdapter(getContext(), videoslist);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(mAdapter);
                progressbar.setVisibility(View.GONE);
            }
        }
    }

}
