/*
 * Checks the photo picker opened from the Slideshows tab. It covers picking by album with numbered
 * badges, the count text, and the hand-over to arranging and choosing a frame. It also checks that
 * the picker refuses to go on with only two photos.
 */
package com.velvebex.videoeditor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectImageActivityTest extends SlideshowTestBase {

    @Test
    public void picksPhotosByAlbumAndGoesOnToArrange() {
        photos(3);
        // Each Create video starts afresh: no badges before a pick, and the last frame can be chosen again.
        for (int run = 0; run < 2; run++) {
            SelectImageActivity select = pick(0);
            RecyclerView album = select.findViewById(R.id.rvImageAlbum);
            waitFor(() -> album.findViewHolderForAdapterPosition(0) != null);
            assertEquals("", badge(album, 0));
            pick(select, 3);
            assertEquals("Selected 3 images", ((TextView) select.findViewById(R.id.tvImageCount)).getText().toString());
            // The second picked photo's badge shows its pick order as two digits.
            assertEquals("02", badge(select.findViewById(R.id.rvImageAlbum), 1));
            select.findViewById(R.id.tv_next).performClick();
            ImageArrageActivity arrange = next(select);
            assertEquals(3, ((RecyclerView) arrange.findViewById(R.id.rvVideoAlbum)).getAdapter().getItemCount());
            menu(arrange, R.id.item_done);
            VideoMakerActivity maker = next(arrange);
            // Frame row 1 is chosen in both runs; the overlay must load each time.
            click(maker.findViewById(R.id.rvFrame), 1, R.id.ivThumb);
            ImageView overlay = maker.findViewById(R.id.ivFrame);
            waitFor(() -> overlay.getDrawable() != null);
        }
    }

    /**
     * Reads the badge of a row that must already be bound; a missing view holder throws.
     */
    static String badge(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void nextWithTwoPhotosAsksForMore() {
        photos(2);
        SelectImageActivity select = pick(2);
        select.findViewById(R.id.tv_next).performClick();
        // Two photos are too few: the toast asks for more than 2 and no screen opens.
        assertEquals("Select more than 2 Images for create video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
