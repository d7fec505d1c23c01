/*
 * Offers nine fixed per-image durations, from 2.0 to 8.0 seconds, as radio-button rows. The
 * constructor reads the saved speed from MyApplication and preselects the matching row. A tap only
 * reports the row position to OnTimeSelectedListener, and the check mark moves only when
 * setSelectedIndex is called.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;

/**
 * This adapter class has been used to list all the duration times of Bitmap Images displayed in Video.
 */
public class MovieTimeAdapter extends RecyclerView.Adapter<MovieTimeAdapter.MyViewHolder> {

    private Context context;
    private String[] timeLabels;
    public OnTimeSelectedListener listener;
    /**
     * Index into timeLabels; it stays 0, meaning 2.0 seconds, when the saved speed matches no
     * label.
     */
    private int selectedIndex = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public TextView timeText;

        public MyViewHolder(View view) {
            super(view);
            this.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            this.timeText = (TextView) view.findViewById(R.id.tv_time);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's
                    // position is pending, so the listener can receive -1.
                    MovieTimeAdapter.this.listener.onTimeSelected(MyViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public interface OnTimeSelectedListener {
        /**
         * The return type is the boxed Void, so an implementation can only return null.
         */
        Void onTimeSelected(int pos);
    }

    public MovieTimeAdapter(Context context, OnTimeSelectedListener listener) {
        this.context = context;
        this.timeLabels = new String[]{"2.0", "2.5", "3.0", "3.5", "4.0", "5.0", "6.0", "7.0", "8.0"};
        this.listener = listener;
        // Sets the preselected row before the first bind, so no refresh is needed here.
        applySpeed(MyApplication.getInstance().getSpeed());
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_item_time, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position 1, for example, shows "2.5 seconds".
        holder.timeText.setText(this.timeLabels[position] + " seconds");
        if (this.selectedIndex == position) {
            holder.checkIcon.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
        } else {
            holder.checkIcon.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
    }

    public int getItemCount() {
        return this.timeLabels.length;
    }

    /**
     * Redraws every row, because both the old and the new check mark change.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Compares with exact equality, which works because every listed value is exactly
     * representable as a float; 3.5f gives index 3, while 4.5f matches nothing and keeps the
     * current index.
     */
    private void applySpeed(float selectedSpeed) {
        if (selectedSpeed == 2.0d) {
            this.selectedIndex = 0;
        } else if (selectedSpeed == 2.5d) {
            this.selectedIndex = 1;
        } else if (selectedSpeed == 3.0d) {
            this.selectedIndex = 2;
        } else if (selectedSpeed == 3.5d) {
            this.selectedIndex = 3;
        } else if (selectedSpeed == 4.0d) {
            this.selectedIndex = 4;
        } else if (selectedSpeed == 5.0d) {
            this.selectedIndex = 5;
        } else if (selectedSpeed == 6.0d) {
            this.selectedIndex = 6;
        } else if (selectedSpeed == 7.0d) {
            this.selectedIndex = 7;
        } else if (selectedSpeed == 8.0d) {
            this.selectedIndex = 8;
        }
    }
}
