/*
 * Shows the output format names as a grid of single-choice radio rows and keeps track of which row
 * the user picked. The row whose name matches the video's current format, in lower or upper case,
 * is drawn disabled and unchecked. Every other row is checked only when its index equals
 * selectedPosition. A click on a radio stores its index and redraws the whole list, and the owning
 * screen reads the choice back through getSelectedPosition to index into the same array it passed
 * in.
 */
package com.velvebex.videoeditor.video.converter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;

import java.util.regex.Pattern;

public class AdapterForFormateType extends RecyclerView.Adapter<AdapterForFormateType.MyViewHolder> {
    private Context ctx;
    /**
     * Format names shown one per row; the activity indexes this same array with
     * getSelectedPosition, so both must stay the same array.
     */
    String[] formatelist;
    /**
     * Format of the source video that can't be chosen as a target.
     */
    String currentFormat;
    /**
     * Index into formatelist of the chosen row; it starts at the first entry before any click.
     */
    int selectedPosition = 0;
    public final Pattern textPattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).+$"); //It checks at least 1 lowercase letter, 1 uppercase letter and 1 number.

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title_text;
        RadioButton item_title;
        RelativeLayout cell_layout;

        public MyViewHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
            cell_layout = view.findViewById(R.id.cell_layout);
            title_text = view.findViewById(R.id.title_text);

        }
    }

    public AdapterForFormateType(Context ctx, String[] formatelist, String currentFormat) {
        this.currentFormat = currentFormat;
        this.formatelist = formatelist;
        this.ctx = ctx;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formate_type_list, null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.title_text.setText(formatelist[position]);
        // Both case forms of the entry are compared, so for an entry "Mp4" a currentFormat of
        // "mp4" or "MP4" matches, but "Mp4" itself does not.
        if (currentFormat.equals(formatelist[position].toLowerCase()) || currentFormat.equals(formatelist[position].toUpperCase())) {
            holder.item_title.setButtonDrawable(R.drawable.ic_disable_radio_btn);
            // Disabling the radio stops its click listener from firing, so the current format
            // can't become selectedPosition through a click.
            holder.item_title.setEnabled(false);
            holder.item_title.setChecked(false);
            holder.title_text.setTextColor(ctx.getResources().getColor(R.color.disable_clr));
        } else {
            holder.item_title.setEnabled(true);
            holder.item_title.setButtonDrawable(R.drawable.custom_radiobutton);
            if (selectedPosition == position) {
                holder.item_title.setChecked(true);
                holder.title_text.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.item_title.setChecked(false);
                holder.title_text.setTextColor(ctx.getResources().getColor(R.color.black));
            }
        }
        holder.item_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Rebinding every row is what unchecks the previously chosen radio, since each row
                // decides its checked state from selectedPosition during bind.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return formatelist.length;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
