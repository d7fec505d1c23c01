/*
 * Shows the audio format names as a grid of single-choice radio rows. The row whose name matches
 * the current file's extension is disabled and greyed out. A tap on any other row stores its
 * position and rebinds every row, so only that row stays checked. The activity reads the choice
 * back through getSelectedPosition.
 */
package com.velvebex.videoeditor.music.converter;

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
    String currentFormat;
    /**
     * Starts at -1 (nothing chosen) and is set only to a bound position.
     */
    int selectedPosition = -1;
    public final Pattern textPattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).+$");
    String[]formatelist;
    private Context ctx;

    public AdapterForFormateType(Context ctx, String[]list, String currentFormat) {
        this.currentFormat = currentFormat;
        this.formatelist = list;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_formate_type_list, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        myViewHolder.title_text.setText(formatelist[position]);
        // Matches only an all-lower or all-upper form of the entry, so "mp3" and "MP3" match "mp3"
        // but "Mp3" does not.
        if (currentFormat.equals(formatelist[position].toLowerCase())|| currentFormat.equals(formatelist[position].toUpperCase())) {
            myViewHolder.item_title.setButtonDrawable(R.drawable.ic_disable_radio_btn);
            // A disabled button does not perform clicks, so the listener below never marks this
            // row as selected.
            myViewHolder.item_title.setEnabled(false);
            myViewHolder.item_title.setChecked(false);

            myViewHolder.title_text.setTextColor(ctx.getResources().getColor(R.color.disable_clr));
        } else {
            // Rows are recycled, so a view that last showed the disabled format must be re-enabled
            // and given its normal drawable again.
            myViewHolder.item_title.setEnabled(true);
            myViewHolder.item_title.setButtonDrawable(R.drawable.custom_radiobutton);

            // The selected row's text takes the primary colour; the others keep the layout's black.
            if (selectedPosition == position) {
                myViewHolder.item_title.setChecked(true);
                myViewHolder.title_text.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
            } else {

                myViewHolder.item_title.setChecked(false);
                myViewHolder.title_text.setTextColor(ctx.getResources().getColor(R.color.black));

            }
        }


        // The listener keeps the position from this bind.
        myViewHolder.item_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Every row is rebound, which clears the check and primary colour from the row
                // that was selected before.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return formatelist.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton item_title;
        RelativeLayout cell_layout;
        TextView title_text;


        public MyViewHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            cell_layout = itemView.findViewById(R.id.cell_layout);
            title_text = itemView.findViewById(R.id.title_text);


        }
    }

    /**
     * Returns -1 until the user taps an enabled row; otherwise it returns an index into the list
     * passed to the constructor.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

}
