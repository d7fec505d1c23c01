/*
 * Lists the videos of one media bucket as a three-column thumbnail grid and hands the tapped one
 * on according to Helper.video_key. onCreateView starts LoadVideo, which runs queryVideos and
 * readVideos on a background thread, keeps rows with listed extensions, then on the main thread
 * shows the empty view or a new MediaAdapter. A sort item stores sortOrder and reruns that task. A
 * tap calls InterstitialAds.showAd, and its onAdClosed callback either returns the path to the
 * calling activity or opens an editor with the full list and tapped position.
 */
package com.velvebex.videoeditor.video.videoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.video.blackandwhite.VideoBlackAndWhiteActivity;
import com.velvebex.videoeditor.video.blur.VideoBlurActivity;
import com.velvebex.videoeditor.video.boxblur.VideoBoxBlurActivity;
import com.velvebex.videoeditor.video.coloroverlay.VideoColorOverlayActivity;
import com.velvebex.videoeditor.video.converter.VideoConverterActivity;
import com.velvebex.videoeditor.video.crop.VideoCropActivity;
import com.velvebex.videoeditor.video.cutter.VideoCutterActivity;
import com.velvebex.videoeditor.video.fadeinout.VideoFadeInOutActivity;
import com.velvebex.videoeditor.video.mirror.VideoMirrorActivity;
import com.velvebex.videoeditor.video.mute.VideoMuteActivity;
import com.velvebex.videoeditor.video.resize.VideoResizeActivity;
import com.velvebex.videoeditor.video.reverse.VideoReverseActivity;
import com.velvebex.videoeditor.video.rotate.VideoRotateActivity;
import com.velvebex.videoeditor.video.speed.VideoSpeedActivity;
import com.velvebex.videoeditor.video.videotomp3.VideoToMP3Activity;
import com.velvebex.videoeditor.video.watermark.VideoWatermarkActivity;

import java.util.ArrayList;

public class VideoFragment extends Fragment {
    /**
     * Result of the latest load; LoadVideo assigns a new list here instead of filling this one,
     * and each adapter keeps the list it was built with.
     */
    ArrayList<VideoData> videoslist = new ArrayList<>();
    View views;
    private MediaAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance of this fragment and is reassigned whenever a view
     * is inflated.
     */
    public static RelativeLayout no_data_relative;
    public ProgressBar progressbar;
    /**
     * Index into the switch in queryVideos: 0 title A-Z, 1 title Z-A, 2 oldest added first, 3
     * newest added first; starts at 3.
     */
    public int sortOrder = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoslist.clear();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        views = inflater.inflate(R.layout.album_videofragment, container, false);
        // Shows whatever Helper.BucketName holds at inflation time in the host activity's static
        // title view.
        VideoAlbumActivity.top_bar_title_text.setText(Helper.BucketName);

        recyclerView = views.findViewById(R.id.rvVideoAlbum);

        progressbar = views.findViewById(R.id.progressbar);
        no_data_relative = views.findViewById(R.id.no_data_relative);
        // The query runs asynchronously; the grid stays empty until onPostExecute, and
        // onPreExecute shows the progress bar meanwhile.
        new LoadVideo().execute("");
        // Enables onCreateOptionsMenu so the sort items appear.
        setHasOptionsMenu(true);
        return views;
    }

    /**
     * Same query and extension filter as LoadVideo, but synchronous, so the calling thread is
     * blocked for the whole query.
     */
    public static ArrayList<VideoData> loadVideos(Context context, String bucketId, int sortOrder) {
        Cursor cursor = queryVideos(context, bucketId, sortOrder);
        ArrayList<VideoData> results = readVideos(cursor);

        return results;
    }

    private static Cursor queryVideos(Context context, String bucketId, int sortOrder) {

        System.gc();

        // Maps sortOrder to a MediaStore ORDER BY clause; any value outside 0 to 3 falls back to
        // title ascending, the same as 0.
        String sortedBy = null;
        switch (sortOrder) {
            case 0:
                sortedBy = MediaStore.Video.Media.TITLE;
                break;
            case 1:
                sortedBy = MediaStore.Video.Media.TITLE + " DESC";
                break;
            case 2:
                sortedBy = MediaStore.Video.Media.DATE_ADDED + " ASC";
                break;
            case 3:
                sortedBy = MediaStore.Video.Media.DATE_ADDED + " DESC";
                break;
            default:
                sortedBy = MediaStore.Video.Media.TITLE;
                break;
        }
        Uri uri;
        // From Android 10 (Q) the external volume URI comes from getContentUri with
        // VOLUME_EXTERNAL; older releases use the fixed EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // The projection order fixes the indices readVideos uses: 0 _ID, 1 DATA, 2 TITLE, 3 SIZE,
        // 4 DURATION, 5 RESOLUTION; the selection binds bucketId as an argument so only that
        // bucket's rows return.
        return context.getContentResolver().query(
                uri,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION},
                MediaStore.Video.Media.BUCKET_ID + " =?", new String[]{bucketId},
                sortedBy);
    }

    /**
     * Copies accepted rows into VideoData objects in cursor order, so the query's sort order
     * carries through, and closes the cursor before each return.
     */
    private static ArrayList<VideoData> readVideos(Cursor cursor) {
        ArrayList<VideoData> videos = new ArrayList<>();

        // A null cursor and one with no rows both give an empty list, which onPostExecute turns
        // into the empty view.
        if (null == cursor || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return videos;
        }

        do {
            // Keeps a row only if Utils.getExtension of its DATA path equals one of six names in
            // all lower or all upper case; String.matches needs a full match, so an extension of
            // MKV passes while Mkv or webm is dropped.
            if (Utils.getExtension(cursor.getString(1)).matches("mp4") ||
                    Utils.getExtension(cursor.getString(1)).matches("MP4") ||
                    Utils.getExtension(cursor.getString(1)).matches("avi") ||
                    Utils.getExtension(cursor.getString(1)).matches("AVI") ||
                    Utils.getExtension(cursor.getString(1)).matches("flv") ||
                    Utils.getExtension(cursor.getString(1)).matches("FLV") ||
                    Utils.getExtension(cursor.getString(1)).matches("mkv") ||
                    Utils.getExtension(cursor.getString(1)).matches("MKV") ||
                    Utils.getExtension(cursor.getString(1)).matches("mov") ||
                    Utils.getExtension(cursor.getString(1)).matches("MOV") ||
                    Utils.getExtension(cursor.getString(1)).matches("mpg") ||
                    Utils.getExtension(cursor.getString(1)).matches("MPG"))
                videos.add(new VideoData(cursor.getLong(0),

                        cursor.getString(1),
                        cursor.getString(2), cursor.getString(3)
                        , cursor.getInt(4), cursor.getString(5)));
        } while (cursor.moveToNext());
        // The null case already returned above, so this closes the cursor after the last row.
        if (cursor != null) {
            cursor.close();
        }
        return videos;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,@NonNull MenuInflater inflater) {
        // Removes items already in the menu before inflating menu_delete, so only its entries
        // show.
        menu.clear();
        inflater.inflate(R.menu.menu_delete, menu);
        // Makes ungrouped items one exclusive checkable set, so checking a sort item in
        // setSortOrder unchecks the one checked before.
        menu.setGroupCheckable(Menu.NONE, true, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each sort item maps to the index queryVideos understands; any other item goes only to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.item_a_z:
                setSortOrder(0, item);
                break;
            case R.id.item_z_a:
                setSortOrder(1, item);
                break;
            case R.id.item_date_ascending:
                setSortOrder(2, item);
                break;
            case R.id.item_date_descending:
                setSortOrder(3, item);
                break;
        }
        // The superclass result is returned even when a sort item was handled here.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The field is set before the task starts because doInBackground reads it; each call starts a
     * separate task whose result replaces the grid. Returns true every time.
     */
    public boolean setSortOrder(int order, MenuItem item) {
        sortOrder = order;
        new LoadVideo().execute("");
        item.setChecked(true);
        return true;
    }

    /**
     * Queries on a background thread and touches views on the main thread; it reads sortOrder and
     * Helper.BucketId when it runs and writes videoslist for onPostExecute.
     */
    private class LoadVideo extends AsyncTask<String, Void, String> {
        /**
         * Shown until onPostExecute hides it after showing the list or the empty view.
         */
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);

        }

        protected String doInBackground(String... args) {
            try {
                // requireActivity throws IllegalStateException once the fragment is detached;
                // catching it leaves videoslist with its previous contents.
                videoslist = readVideos(queryVideos(requireActivity(), Helper.BucketId, sortOrder));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return ("Executed");
        }

        /**
         * Picks the empty view or the grid from the list size; a non-empty result always gets a
         * fresh MediaAdapter and GridLayoutManager.
         */
        protected void onPostExecute(String result) {
            if (videoslist == null) {
                recyclerView.setVisibility(View.GONE);
            } else if (videoslist.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                progressbar.setVisibility(View.GONE);
                no_data_relative.setVisibility(View.VISIBLE);
            } else {
                mAdapter = new MediaAdapter(getContext(), videoslist);
                // Three thumbnails per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                // Tells the RecyclerView that adapter changes do not alter its own size, so it
                // need not remeasure itself on updates.
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(mAdapter);
                progressbar.setVisibility(View.GONE);
            }

        }


    }




    /**
     * Binds each VideoData to a thumbnail and a duration label and turns a tap into the action
     * Helper.video_key selects; it only reads the list it was given.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {

        ArrayList<VideoData> videoList;
        private Context ctx;

        /**
         * Holds the thumbnail and duration views of one media_item layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, check;

            TextView duration;

            public MyViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.image);
                duration = view.findViewById(R.id.duration);
            }
        }

        /**
         * ctx must be an Activity, since the click handler casts it to Activity for showAd.
         */
        public MediaAdapter(Context ctx, ArrayList<VideoData> videoList) {
            this.videoList = videoList;
            this.ctx = ctx;
        }

        @NonNull
        @Override
        public MediaAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.media_item, parent, false);

            return new MediaAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MediaAdapter.MyViewHolder holder, final int position) {
            // Loads a frame from the file path at a fixed 153 by 160 size, center-cropped,
            // bypassing Glide's in-memory cache.
            Glide.with(ctx)
                    .load(videoList.get(position).Data)
                    .apply(new RequestOptions().override(153, 160).centerCrop().dontAnimate()
                            .skipMemoryCache(true))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.thumbnail);
            // Duration is milliseconds; the string round trip only widens int to long, and
            // dividing by 1000 gives whole seconds, e.g. 125400 ms becomes 125 s.
            holder.duration.setText(videoduration(ctx, Long.parseLong(String.valueOf(videoList.get(position).Duration)) / 1000));

            // The listener captures the bind-time position and uses it to index videoList when the
            // callback fires.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Everything below runs inside onAdClosed, so a tap has no visible effect
                    // until showAd calls back.
                    InterstitialAds.getInstance().showAd((Activity) ctx, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {

                            // video_joiner, replace_audio and Video_audio_mixer send the path back
                            // as the videopath extra with RESULT_OK and finish the host, which
                            // reaches a caller only if the host was started for a result. Keys
                            // compare case-sensitively; an unmatched key does nothing.
                            if (Helper.video_key.equals("video_joiner")) {
                                Intent intent = new Intent();
                                intent.putExtra("videopath", videoList.get(position).Data);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else if (Helper.video_key.equals("video_cutter")) {
                                // Editor modes send the tapped index plus the whole list as a
                                // Serializable extra, which works because VideoData is
                                // Serializable; with FLAG_ACTIVITY_CLEAR_TOP, an editor already in
                                // the task has the activities above it closed rather than getting
                                // a second copy.
                                Intent intent = new Intent(ctx, VideoCutterActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ctx.startActivity(intent);
                            } else if (Helper.video_key.equals("video_Converter")) {
                                Intent intent = new Intent(getActivity(), VideoConverterActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_Reverse")) {
                                Intent intent = new Intent(getActivity(), VideoReverseActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("replace_audio")) {
                                Intent intent = new Intent();
                                intent.putExtra("videopath", videoList.get(position).Data);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else if (Helper.video_key.equals("video_mirror")) {
                                Intent intent = new Intent(getActivity(), VideoMirrorActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_to_audio")) {
                                Intent intent = new Intent(getActivity(), VideoToMP3Activity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_speed")) {
                                Intent intent = new Intent(getActivity(), VideoSpeedActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_mute")) {
                                Intent intent = new Intent(getActivity(), VideoMuteActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_resizer")) {
                                Intent intent = new Intent(getActivity(), VideoResizeActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_color_overlay")) {
                                // Color overlay shows a not-supported message instead of opening
                                // the editor when Utils.getFileExtension returns flv.
                                if (Utils.getFileExtension(videoList.get(position).Data).equals("flv")) {
                                    MyApplication.showMessage(getActivity(), getActivity().getResources().getString(R.string.file_formate_not_supported));
                                } else {
                                    Intent intent = new Intent(getActivity(), VideoColorOverlayActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("videolist", videoList);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            } else if (Helper.video_key.equals("video_rotate")) {
                                Intent intent = new Intent(getActivity(), VideoRotateActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_black_white")) {
                                Intent intent = new Intent(getActivity(), VideoBlackAndWhiteActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_crop")) {
                                Intent intent = new Intent(getActivity(), VideoCropActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("Video_audio_mixer")) {
                                Intent intent = new Intent();
                                intent.putExtra("videopath", videoList.get(position).Data);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else if (Helper.video_key.equals("video_watermark")) {
                                Intent intent = new Intent(getActivity(), VideoWatermarkActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_blur")) {
                                Intent intent = new Intent(getActivity(), VideoBlurActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_box_blur")) {
                                Intent intent = new Intent(getActivity(), VideoBoxBlurActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (Helper.video_key.equals("video_fade_in_out")) {
                                Intent intent = new Intent(getActivity(), VideoFadeInOutActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("videolist", videoList);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }


                        }
                    }, true);
                }
            });
        }

        /**
         * Takes seconds and splits them into hours, minutes and seconds; under one hour it uses
         * durationformatshort, otherwise durationformatlong, both given the same three values.
         * Example: 3725 gives 1, 2, 5 with the long format; 125 gives 0, 2, 5 with the short one.
         */
        public String videoduration(Context context, long duration) {
            long minutes = (duration % 3600) / 60;
            long seconds = duration % 60;

            String durationValue;
            if (duration / 3600 == 0) {
                durationValue = String.format(context.getResources().getString(R.string.durationformatshort),
                        duration / 3600, minutes, seconds);
            } else {
                durationValue = String.format(context.getResources().getString(R.string.durationformatlong),
                        duration / 3600, minutes, seconds);
            }

            return durationValue;
        }

        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor, not the fragment's current videoslist.
            return videoList.size();
        }

    }


}
