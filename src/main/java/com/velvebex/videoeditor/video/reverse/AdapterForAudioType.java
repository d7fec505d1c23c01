/*
 * Shows the given strings as radio-button rows where at most one row is checked, and exposes the
 * checked index. Binding reads selectedPosition to pick each row's check state and text color. A
 * click stores the new index and rebinds every row. VideoReverseActivity reads the result through
 * getSelectedPosition.
 */
package com.velvebex.videoeditor.video.reverse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;

public class AdapterForAudioType extends RecyclerView.Adapter<AdapterForAudioType.MyViewHolder> {

    String[] formatelist;
    private Context ctx;
    /**
     * Index into formatelist of the checked row. It stays -1, meaning nothing is chosen, until the
     * user taps a row, and getSelectedPosition returns that -1 too.
     */
    int selectedPosition=-1;

    public AdapterForAudioType(Context ctx, String[] formatelist) {
        this.formatelist = formatelist;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formate_type_list, null);
        return new MyViewHolder(v);

    }

    /**
     * Holders are reused, so every bind sets the check state, color and listener again. Without
     * the else branch a recycled row could keep a stale check and the primary color.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.title_text.setText(formatelist[position]);
        holder.item_title.setEnabled(true);
        holder.item_title.setButtonDrawable(R.drawable.custom_radiobutton);
        if(selectedPosition == position) {
            holder.item_title.setChecked(true);
            holder.title_text.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.item_title.setChecked(false);
            holder.title_text.setTextColor(ctx.getResources().getColor(R.color.black));
        }

        holder.item_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole list is redrawn, not just this row, because that is what unchecks the
                // old row. For example, tapping index 3 while index 1 was checked sets
                // selectedPosition to 3, and the rebind clears row 1.
                selectedPosition = position;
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
        TextView  title_text;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            cell_layout = itemView.findViewById(R.id.cell_layout);
            title_text = itemView.findViewById(R.id.title_text);

        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
