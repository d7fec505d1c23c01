/*
 * Shows the images selected so far as a grid of thumbnails with remove buttons, followed by
 * invisible placeholder cells unless hidePlaceholders is set. The images live in the application
 * singleton's list. Count, view type and lookups read app.getSelectedImages() on every call, so
 * the grid follows the singleton; the selectedImages field only holds what that call returned at
 * construction. Removing an image updates the singleton, adjusts app.currentIndex when the
 * activity came from preview, passes the removed image to the item listener and redraws the whole
 * grid. Remove buttons stay hidden while needsMinimumImages holds.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.SelectImageActivity;
import com.velvebex.videoeditor.slideshow.data.ImageData;

import java.util.ArrayList;
import java.util.List;

public class GridSelectedItemAdapter extends RecyclerView.Adapter<GridSelectedItemAdapter.MyViewHolder>
{

    SelectImageActivity activity;
    public MyApplication app;
    /**
     * Cell kinds: VIEW_TYPE_ITEM for a selected image, VIEW_TYPE_EMPTY for a placeholder past the
     * end of the list.
     */
    final int VIEW_TYPE_EMPTY = 1;
    final int VIEW_TYPE_ITEM = 0;
    /**
     * When true, getItemCount drops the 20 placeholder cells and getItemViewType reports every
     * position as an item.
     */
    public boolean hidePlaceholders = false;
    public List<ImageData> selectedImages = new ArrayList<>();
    public ItemClickListener<Object> itemListener;
    private RequestManager glideManager;
    private LayoutInflater inflater;
    private boolean isEditable = false;
    /**
     * needsMinimumImages can only return true when this is set, so with false every bound image
     * shows its remove button.
     */
    private boolean enforceMinimum = false;

    public GridSelectedItemAdapter(SelectImageActivity activity, boolean isEditable, boolean enforceMinimum)
    {
        this.activity = activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glideManager = Glide.with(activity);
        this.isEditable = isEditable;
        this.enforceMinimum = enforceMinimum;
        selectedImages = app.getSelectedImages();
    }

    public ArrayList<ImageData> getSelectedList()
    {
        return (ArrayList<ImageData>)selectedImages;
    }

    public void setItemListener(ItemClickListener<Object> itemListener)
    {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount()
    {
        ArrayList<ImageData> selectedList = app.getSelectedImages();
        // Example: with 5 selected images the grid has 25 cells, or 5 when placeholders are
        // hidden.
        if (hidePlaceholders)
            return selectedList.size();
        // Placeholder cells after the selected images
        return selectedList.size() + 20;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions at or past the list size are placeholders unless hidePlaceholders is set; with
        // 5 images, position 5 is VIEW_TYPE_EMPTY.
        if (!(hidePlaceholders || position < app.getSelectedImages().size()))
            return VIEW_TYPE_EMPTY;
        return VIEW_TYPE_ITEM;
    }
    public boolean needsMinimumImages()
    {
        // True while the list holds three or fewer images and the minimum is enforced; with 4
        // images it is false and remove buttons show.
        return (app.getSelectedImages().size() <= 3 && enforceMinimum);
    }
    public ImageData getImage(int position)
    {
        ArrayList<ImageData> selectedList = app.getSelectedImages();
        // Positions past the list end get a fresh empty ImageData rather than an index error.
        if (selectedList.size() <= position)
            return new ImageData();
        return selectedList.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_EMPTY)
        {
            // A placeholder keeps its space in the grid but draws nothing, and no remove listener
            // is attached to it.
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.rootView.setVisibility(View.VISIBLE);
        final ImageData image = getImage(position);
        glideManager.load(image.imagePath)
                .into(holder.imageThumb);
        if (needsMinimumImages())
        {
            holder.removeButton.setVisibility(View.GONE);
        }
        else
        {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // From preview, currentIndex is capped at the position before the removed one,
                // never below 0: removing position 3 with currentIndex 5 sets it to 2.
                if (GridSelectedItemAdapter.this.activity.fromPreview)
                {
                    app.currentIndex = Math.min(app.currentIndex, Math.max(0, position - 1));
                }
                // Uses the position captured at bind time; the notifyDataSetChanged below rebinds
                // every cell, so each listener is given its new position.
                app.removeSelectedImage(position);
                if (itemListener != null)
                {
                    itemListener.onItemClick(view, image);
                }
                // Checked after the removal, so the message appears once this removal leaves three
                // or fewer images.
                if (needsMinimumImages())
                {
                    Toast.makeText(activity, "At least 3 images require,if you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View rootView = this.inflater.inflate(R.layout.slide_grid_selected_item, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(rootView);
        // Visibility set here is provisional; onBindViewHolder sets it again on every bind.
        if (getItemViewType(viewType) == VIEW_TYPE_EMPTY) {
            rootView.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageThumb;
        View rootView;
        public ImageView removeButton;
        private View clickableArea;

        public MyViewHolder(View view)
        {
            super(view);
            rootView = view;
            imageThumb = view.findViewById(R.id.ivThumb);
            removeButton = view.findViewById(R.id.ivRemove);
            clickableArea = view.findViewById(R.id.clickableView);
        }

        /**
         * Forwards a click to the adapter's item listener, and does nothing while none is set.
         */
        public void notifyItemClick(View view, Object model)
        {
            if (itemListener != null)
            {
                itemListener.onItemClick(view, model);
            }
        }
    }
}
