/*
 * Shows one colored circle for each entry of an int color array and reports taps to a
 * ColorOverlayEventListner with the tapped index. It keeps a single selectedPosition. A tap stores
 * that position, rebinds every row so only that row shows its check mark, and then notifies the
 * listener.
 */
package com.velvebex.videoeditor.video.coloroverlay;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.video.listener.ColorOverlayEventListner;

public class AdapterForOverlay extends RecyclerView.Adapter<AdapterForOverlay.MyViewHolder> {
    ColorOverlayEventListner listener;
    Context ctx;

    int[] colors;

    /**
     * -1 means nothing is selected, so no check mark is visible until the first tap.
     */
    int selectedPosition = -1;


    public AdapterForOverlay(Context context, int[] colors) {
        this.ctx = context;
        this.colors = colors;
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindColorHolder(holder, position);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

    public MyViewHolder createColorHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_color_overlay, parent, false));
    }

    public void bindColorHolder(MyViewHolder holder, final int position) {
        // The item layout's circle background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) holder.circle_view.getBackground();

        drawable.setColor(colors[position]);

        holder.cell_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, which clears the previous row's check
                // mark and shows this one.
                selectedPosition = position;
                notifyDataSetChanged();


                // setListener must have been called before any tap; the listener receives the
                // index into colors, not the color value.
                AdapterForOverlay.this.listener.coloroverlay(position);
            }
        });

        // Runs on every bind, so a recycled view never keeps a stale check mark.
        if (position == selectedPosition) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.INVISIBLE);
        }
    }


    public int getItemCount() {
        return colors.length;
    }


    public void setListener(ColorOverlayEventListner listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final AdapterForOverlay adapter;
        RelativeLayout cell_layout;
        ImageView checked;
        ImageView circle_view;


        public MyViewHolder(AdapterForOverlay adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.cell_layout = (RelativeLayout) itemView.findViewById(R.id.cell_layout);
            this.circle_view = (ImageView) itemView.findViewById(R.id.circle_view);
            this.checked = (ImageView) itemView.findViewById(R.id.checked);
        }
    }
}
