/*
 * Shows the images of the singleton's current album as a grid and adds a tapped image to the
 * shared selection. Count and lookups call app.getCurrentAlbum() each time, so the grid follows
 * whichever album the singleton holds when the adapter is notified. Each cell shows the image's
 * order as a two-digit badge, left blank when order is 0. A tap is accepted only when
 * DataUtils.hasImage reports the thumbnail as loaded and fewer than 50 images are selected. The
 * image is then added, its cell is rebound and the item listener is told.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.DataUtils;
import com.velvebex.videoeditor.slideshow.data.ImageData;

public class ItemImageFromFolderAdapter extends RecyclerView.Adapter<ItemImageFromFolderAdapter.MyViewHolder>
{

    public ItemClickListener<Object> itemListener;
    public MyApplication app;
    private RequestManager glideManager;
    private LayoutInflater inflater;
    public Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageThumb;
        public View clickableArea;
        TextView numberText;
        View rootView;

        public MyViewHolder(View view)
        {
            super(view);
            rootView = view;
            imageThumb = view.findViewById(R.id.imageView1);
            numberText = view.findViewById(R.id.textView1);
            clickableArea = view.findViewById(R.id.clickableView);
        }

        public void notifyItemClick(View view, Object model)
        {
            if (itemListener != null)
            {
                itemListener.onItemClick(view, model);
            }

        }
    }

    public ItemImageFromFolderAdapter(Context context)
    {
        this.app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        glideManager = Glide.with(context);
        this.context = context;
    }

    public void setItemListener(ItemClickListener<Object> listener)
    {
        itemListener = listener;
    }

    @Override
    public int getItemCount()
    {
        return app.getImagesByAlbum(app.getCurrentAlbum()).size();
    }

    public ImageData getImage(int position)
    {
        // With no albums the result is null, and onBindViewHolder then leaves the cell as it was.
        if (app.getAlbums() == null || app.getAlbums().size() <= 0)
        {
            return null;
        }
        return app.getImagesByAlbum(app.getCurrentAlbum()).get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        final ImageData image = getImage(position);
        if (image != null)
        {
            String orderText;
            holder.numberText.setSelected(true);
            // Order 0 means no badge; any other order is zero-padded to two digits, so 7 shows as
            // "07" and 12 as "12".
            if (image.order == 0)
            {
                orderText = "";
            }
            else
            {
                orderText = String.format("%02d", image.order);
            }
            holder.numberText.setText(orderText);
            glideManager.load(image.imagePath)
                    .into(holder.imageThumb);
            // Ordered images get the oval background; resource 0 clears it for unordered ones.
            holder.numberText.setBackgroundResource(image.order != 0 ? R.drawable.oval : 0);
            holder.clickableArea.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The tap is refused with a message unless DataUtils.hasImage reports a
                    // bitmap in the thumbnail.
                    if (!DataUtils.hasImage(holder.imageThumb))
                    {
                        Toast.makeText(app, "Image failed, please try other image!", Toast.LENGTH_LONG).show();
                    }
                    else if (app.getSelectedImages() == null || app.getSelectedImages().size() >= 50)
                    {
                        Toast.makeText(context, "You can only select max 50 photos", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        app.addSelectedImage(image);
                        notifyItemChanged(position);
                        if (itemListener != null)
                        {
                            itemListener.onItemClick(holder.clickableArea, image);
                        }
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new MyViewHolder(inflater.inflate(R.layout.slide_item_image_from_folder, viewGroup, false));
    }
}
