/*
 * Lists the photo albums known to the application singleton, sorted by name without regard to
 * case. Each row shows the name and thumbnail of the album's first image, with a checkbox marking
 * the current album. Construction copies and sorts the album keys once and makes the first key the
 * current album, so albums added later only appear in a new adapter. Tapping a row makes its album
 * current in the singleton, passes its display name to the AlbumSelectListener, records
 * selectedPosition and redraws all rows so that only the tapped one stays checked.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.slideshow.data.ImageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemAlbumImagesAdapter extends RecyclerView.Adapter<ItemAlbumImagesAdapter.MyViewHolder>
{

    public MyApplication app;
    private ArrayList<String> albumKeys;
    public AlbumSelectListener albumListener;
    private LayoutInflater inflater;
    /**
     * Index of the last tapped row; it starts at 0, matching the first sorted album that the
     * constructor makes current.
     */
    public int selectedPosition = 0;
    RequestManager glideManager;
    Context context;

    public interface AlbumSelectListener
    {
        void onAlbumSelected(String album);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        CheckBox checkBox;
        public View clickableArea;
        ImageView selectIcon;
        ImageView imageThumb;
        TextView albumName;
        View rootView;

        public MyViewHolder(View view)
        {
            super(view);
            rootView = view;
            checkBox = view.findViewById(R.id.cbSelect);
            imageThumb = view.findViewById(R.id.imageView1);
            albumName = view.findViewById(R.id.textView1);
            clickableArea = view.findViewById(R.id.clickableView);
            selectIcon = view.findViewById(R.id.iv_select);
        }
    }

    public ItemAlbumImagesAdapter(Context context)
    {
        app = MyApplication.getInstance();
        albumKeys = new ArrayList<>(app.getAlbums().keySet());
        this.selectedPosition = 0;
        this.glideManager = Glide.with(context);
        // albumKeys was just built, so it is never null here; the size check keeps an empty album
        // set from reaching get(0).
        if (albumKeys != null && albumKeys.size() > 0)
        {
            Collections.sort(albumKeys, new Comparator<String>()
            {
                @Override
                public int compare(String lhs, String rhs)
                {
                    // Case-insensitive order, so "beach" sorts before "Camera".
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
            app.setCurrentAlbum(albumKeys.get(0));
        }
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setAlbumListener(AlbumSelectListener listener)
    {
        albumListener = listener;
    }

    @Override
    public int getItemCount()
    {
        if (albumKeys == null || albumKeys.size() <= 0)
        {
            return 0;
        }
        return albumKeys.size();
    }

    public String getAlbumKey(int position)
    {
        return albumKeys.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        final String albumKey = getAlbumKey(position);
        // Each album is represented by its first image, which supplies both the label and the
        // thumbnail.
        final ImageData image = app.getImagesByAlbum(albumKey).get(0);
        holder.albumName.setSelected(true);
        holder.albumName.setText(image.albumName);
        Glide.with(context)
                .load(image.imagePath)
                .into(holder.imageThumb);
        // The checkbox follows the singleton's current album, not selectedPosition.
        holder.checkBox.setChecked(albumKey.equals(app.getCurrentAlbum()));
        holder.clickableArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                app.setCurrentAlbum(albumKey);
                if (albumListener != null)
                {
                    // The listener receives the image's albumName, not the key used for lookups.
                    albumListener.onAlbumSelected(image.albumName);
                }
                selectedPosition = position;
                // A full redraw is needed because the previously checked row must be unchecked
                // too.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new MyViewHolder(inflater.inflate(R.layout.slide_item_album_images, viewGroup, false));
    }
}
