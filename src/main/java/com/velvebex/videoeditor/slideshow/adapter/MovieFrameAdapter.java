/*
 * Shows the frame overlays the user can pick for the video and applies a tapped one. Each row maps
 * by position to an entry of frameResIds, and index 0 holds -1 for the no-frame choice. A tap
 * passes the row's id to VideoMakerActivity.setFrameResource and writes the row into the static
 * VideoMakerActivity.selectedFramePosition. Every bind draws the selection marker from that static
 * field, so the refresh calls after a tap are what move the marker between rows.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.VideoMakerActivity;
import com.velvebex.videoeditor.slideshow.util.EventTracker;

/**
 * This adapter class has been used to list all the Frames for Video Maker.
 */
public class MovieFrameAdapter extends RecyclerView.Adapter<MovieFrameAdapter.MyViewHolder> {

    /**
     * Application singleton, used here only as the Glide context for row 0.
     */
    private MyApplication application;
    private LayoutInflater inflater;
    VideoMakerActivity act;
    /**
     * Row chosen by the last tap on a real frame, starting at 0; tapping the -1 entry leaves it
     * unchanged, so it can differ from selectedFramePosition.
     */
    int selectedPosition = 0;
    // the first entry (-1) is the "no frame" option
    private int[] frameResIds = {
            -1, R.drawable.fram1, R.drawable.fram2,
            R.drawable.fram3, R.drawable.fram4, R.drawable.fram5,
            R.drawable.fram6, R.drawable.fram7, R.drawable.fram8,
            R.drawable.fram9, R.drawable.fram10, R.drawable.fram11,
            R.drawable.fram12, R.drawable.fram13, R.drawable.fram14,
            R.drawable.fram15, R.drawable.fram16, R.drawable.fram17,
            R.drawable.fram18, R.drawable.fram19, R.drawable.fram20,
            R.drawable.fram21, R.drawable.fram22, R.drawable.fram23,
            R.drawable.fram24, R.drawable.fram25, R.drawable.fram26,
            R.drawable.fram27, R.drawable.fram28, R.drawable.fram29,
            R.drawable.fram30, R.drawable.fram31, R.drawable.fram32,
            R.drawable.fram33, R.drawable.fram34, R.drawable.fram35,
            R.drawable.fram36, R.drawable.fram37, R.drawable.fram38,
            R.drawable.fram39, R.drawable.fram40, R.drawable.fram41,
            R.drawable.fram42, R.drawable.fram43, R.drawable.fram44,
            R.drawable.fram45, R.drawable.fram46, R.drawable.fram47,
            R.drawable.fram48, R.drawable.fram49, R.drawable.fram50
    };

    public MovieFrameAdapter(VideoMakerActivity act) {
        this.act = act;
        this.application = MyApplication.getInstance();
        inflater = LayoutInflater.from(this.act);
        // Each adapter construction raises the counter stored under "new_frame" in EventTracker by
        // one, so a stored 3 becomes 4.
        int newFrame = EventTracker.getInstance().get("new_frame", Integer.class);
        newFrame++;
        EventTracker.getInstance().put("new_frame", newFrame);
    }

    @Override
    public int getItemCount() {
        return frameResIds.length;
    }

    /**
     * Returns the row's resource id, or -1 for row 0; a position outside 0 to getItemCount()-1
     * throws ArrayIndexOutOfBoundsException.
     */
    public int getFrame(int position) {
        return frameResIds[position];
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Kept final so the click listener below compares and applies the id of the row it was
        // bound to, not a later one.
        final int frameRes = getFrame(position);

        // Row 0 holds -1 rather than a drawable id, so it goes through Glide while every other row
        // sets its drawable directly.
        if (position == 0) {
            Glide.with(application)
                    .load(frameResIds[position])
                    .into(holder.ivThumb);
        } else {
            holder.ivThumb.setImageResource(frameResIds[position]);
        }
        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored when this frame id equals the activity's current
                // getFrameResource() value.
                if (frameRes == act.getFrameResource()) {
                    return;
                }
                // The static field is set before the refresh calls below, so the next bind of
                // every row already sees the new marker position.
                VideoMakerActivity.selectedFramePosition = position;
                act.setFrameResource(frameRes);
                if (frameRes != -1) {
                    // Rebinds the previously selected row and the new one, then stores the new row
                    // for the next tap; going from row 3 to row 7 refreshes 3 and 7 and leaves
                    // selectedPosition at 7.
                    MovieFrameAdapter.this.notifyItemChanged(MovieFrameAdapter.this.selectedPosition);
                    MovieFrameAdapter.this.notifyItemChanged(position);
                    MovieFrameAdapter.this.selectedPosition = position;
                }
                // The full refresh rebinds every row, so the marker driven by selectedFramePosition
                // leaves the old row even when the two single-item notifications were skipped.
                MovieFrameAdapter.this.notifyDataSetChanged();
            }
        });

        // The marker follows the static selectedFramePosition, not selectedPosition, so it survives a new
        // adapter being created.
        if (VideoMakerActivity.selectedFramePosition == position) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        return new MyViewHolder(inflater.inflate(R.layout.slide_item_frame, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBg;
        public ImageView ivThumb;
        public ImageView iv_select;

        /**
         * Looks up the three image views once per holder; onBindViewHolder never sets ivBg.
         */
        public MyViewHolder(View view) {
            super(view);
            this.ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
            this.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            this.ivBg = (ImageView) view.findViewById(R.id.ivBg);
        }
    }
}
