package com.velvebex.videoeditor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectImageActivityTest extends SlideshowTestBase {

    @Test
    public void picksPhotosByAlbumAndGoesOnToArrange() {
        photos(3);
        SelectImageActivity select = pick(3);
        assertEquals("Selected 3 images", ((TextView) select.findViewById(R.id.tvImageCount)).getText().toString());
        RecyclerView grid = select.findViewById(R.id.rvImageAlbum);
        assertEquals("02", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textView1)).getText().toString());
        select.findViewById(R.id.tv_next).performClick();
        ImageArrageActivity arrange = next(select);
        assertEquals(3, ((RecyclerView) arrange.findViewById(R.id.rvVideoAlbum)).getAdapter().getItemCount());
    }

    @Test
    public void nextWithTwoPhotosAsksForMore() {
        photos(2);
        SelectImageActivity select = pick(2);
        select.findViewById(R.id.tv_next).performClick();
        assertEquals("Select more than 2 Images for create video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
