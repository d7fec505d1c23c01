/*
 * Shows a horizontal strip of thumbnails, one cell per drawable resource id in the array given to
 * the constructor, and marks one cell with a checkmark. A tap on a cell stores its position as the
 * selection and reports that position to the listener set through setClickEventListener. It then
 * rebinds every cell so that only the new selection shows the checkmark. The listener has to be
 * set before the first tap, because onClick calls it directly.
 */
package com.velvebex.videoeditor.video.blackandwhite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.listener.BlackWhiteClickEventListner;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {

    BlackWhiteClickEventListner frameclickevent;
    int[] frameResIds;
    private Context ctx;
    /**
     * Index of the cell that shows the checkmark; it starts at 0, so the first cell is marked
     * before any tap.
     */
    int selectedPosition = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView frame_image ;
        RelativeLayout checkmark_relative;
        LinearLayout cell_layout;

        public MyViewHolder(View view) {
            super(view);
            frame_image = (ImageView) view.findViewById(R.id.frame_image);
            cell_layout = (LinearLayout) view.findViewById(R.id.cell_layout);
            checkmark_relative = (RelativeLayout) view.findViewById(R.id.checkmark_relative);

        }
    }

    public FrameAdapter(Context mContext, int[] frameResIds) {
        this.frameResIds = frameResIds;
        this.ctx = mContext;
    }

    @Override
    public FrameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_black_and_white_list, null);
        return new FrameAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FrameAdapter.MyViewHolder holder, final int position) {

        holder.frame_image.setImageResource(frameResIds[position]);

        // Only the cell whose position equals selectedPosition shows the checkmark. GONE, unlike
        // INVISIBLE, also takes the mark out of the layout.
        if (position == (selectedPosition)) {
            holder.checkmark_relative.setVisibility(View.VISIBLE);
        } else {
            holder.checkmark_relative.setVisibility(View.GONE);
        }

        holder.cell_layout.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View v) {
                selectedPosition = position;
                frameclickevent.click(position);
                // Rebinds all cells so the mark moves. Tapping cell 4 after cell 0 hides cell 0's
                // mark and shows cell 4's.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return frameResIds.length;
    }

    public void setClickEventListener(BlackWhiteClickEventListner mEvent) {
        frameclickevent = mEvent;
    }
}
