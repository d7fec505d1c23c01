/*
 * Lists the selected images from the application singleton in order, each with a number, a remove
 * button and a drag handle. It implements ItemTouchListener so that moves and dismissals rearrange
 * that shared list. A touch down on the handle asks the DragStartListener to start a drag;
 * onItemMoved then shifts the dragged item with adjacent swaps and reports a single move. The
 * remove button updates app.currentIndex, sets MyApplication.isBreak, passes the removed image to
 * the item listener and redraws everything, while a dismissal removes the item and reports only
 * that position. Counts and lookups read app.getSelectedImages() directly.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.adapter.touch.ItemTouchListener;
import com.velvebex.videoeditor.slideshow.data.ImageData;

import java.util.Collections;

public class ImageArrageAdapter extends RecyclerView.Adapter<ImageArrageAdapter.MyViewHolder> implements ItemTouchListener
{

    private Context ctx;
    public DragStartListener dragListener;
    public ItemClickListener<Object> itemListener;
    private LayoutInflater layoutinflater;
    public MyApplication app = MyApplication.getInstance();
    /**
     * Overwritten on each bind, so these hold the most recently bound image, not a chosen one.
     */
    public ImageData currentImage;
    public String currentPath = null;

    public interface DragStartListener
    {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        View rootView;
        public ImageView ivRemove;
        public ImageView ivThumb;
        public View swipeView;
        public TextView textNumber;

        public MyViewHolder(View view)
        {
            super(view);
            rootView = view;
            textNumber = view.findViewById(R.id.textNumber);
            // The number is hidden when the holder is created; onBindViewHolder sets its text but
            // not its visibility.
            textNumber.setVisibility(View.INVISIBLE);
            ivThumb = view.findViewById(R.id.ivThumb);
            ivRemove = view.findViewById(R.id.ivRemove);
            swipeView = view.findViewById(R.id.iv_swipe);
            ivRemove.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // currentIndex is capped at the position before the one being removed, never
                    // below 0: with currentIndex 4, removing position 2 sets it to 1.
                    app.currentIndex = Math.min(app.currentIndex,
                            Math.max(0, getAdapterPosition() - 1));
                    MyApplication.isBreak = true;
                    // The image is fetched before removal so the listener receives the item that
                    // was taken out; getAdapterPosition gives the holder's current position, not
                    // its position at bind time.
                    ImageData removed = getImage(MyViewHolder.this.getAdapterPosition());
                    app.removeSelectedImage(MyViewHolder.this.getAdapterPosition());
                    if (ImageArrageAdapter.this.itemListener != null)
                    {
                        ImageArrageAdapter.this.itemListener.onItemClick(ivRemove, removed);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public ImageArrageAdapter(Context ctx, DragStartListener dragStartListener)
    {
        layoutinflater = LayoutInflater.from(ctx);
        dragListener = dragStartListener;
        this.ctx = ctx;
    }

    @Override
    public void onItemDismissed(int position)
    {
        // Removes from the shared list before the notice, so the count already matches when
        // RecyclerView handles the single removal.
        app.getSelectedImages().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition)
    {
        // A move that touches a position at or past the list end is ignored and nothing is
        // notified.
        if (!(fromPosition >= app.getSelectedImages().size() ||
                toPosition >= app.getSelectedImages().size()))
        {
            // Adjacent swaps carry the item step by step and keep the others in order: moving 1 to
            // 3 in [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B].
            if (fromPosition < toPosition)
            {
                for (int i = fromPosition; i < toPosition; i++)
                {
                    Collections.swap(app.getSelectedImages(), i, i + 1);
                }
            }
            else
            {
                for (int i = fromPosition; i > toPosition; i--)
                {
                    Collections.swap(app.getSelectedImages(), i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }
        // Returns false in every case, whether or not the list changed.
        return false;
    }

    @Override
    public int getItemCount()
    {
        return app.getSelectedImages().size();
    }

    public ImageData getImage(int position)
    {
        return app.getSelectedImages().get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        holder.rootView.setVisibility(View.VISIBLE);
        currentImage = getImage(position);
        currentPath = currentImage.getPath();
        RequestOptions options = new RequestOptions();
        options.optionalCenterCrop();
        Glide.with(ctx).setDefaultRequestOptions(options).load(currentImage.getPath()).into(holder.ivThumb);
        // Remove buttons hide while fewer than four images are listed, so with three images none
        // can be removed from here.
        if (getItemCount() < 4)
        {
            holder.ivRemove.setVisibility(View.GONE);
        }
        else
        {
            holder.ivRemove.setVisibility(View.VISIBLE);
        }
        // Numbers are one-based: position 0 shows 1.
        holder.textNumber.setText(String.valueOf(position + 1));
        holder.swipeView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Dragging starts on the first touch of the handle.
                // Returning false lets the event continue to other handlers.
                if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN)
                {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View rootView = layoutinflater.inflate(R.layout.slide_item_edit_image, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(rootView);
        // Visibility set here is provisional; onBindViewHolder makes every bound row visible.
        if (getItemViewType(viewType) == 1)
        {
            rootView.setVisibility(View.INVISIBLE);
        }
        else
        {
            rootView.setVisibility(View.VISIBLE);
        }
        return holder;
    }
}
