/*
 * Walks the arrange screen that follows photo selection: removing the first of four photos, moving
 * one through the adapter, and adding one more through a second picker whose result is fed back.
 */
package com.velvebex.videoeditor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;

import org.junit.Test;

public class ImageArrageActivityTest extends SlideshowTestBase {

    @Test
    public void removesMovesAndAddsPhotos() {
        photos(4);
        SelectImageActivity select = pick(4);
        select.findViewById(R.id.tv_next).performClick();
        ImageArrageActivity arrange = next(select);
        RecyclerView grid = arrange.findViewById(R.id.rvVideoAlbum);
        String second = app.getSelectedImages().get(1).imagePath;
        click(grid, 0, R.id.ivRemove);
        idle(0);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The removal shows in the app's shared selection, not only in the grid: the old second
        // photo is now first.
        assertEquals(second, app.getSelectedImages().get(0).imagePath);
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemove).getVisibility());

        // The move is made on the adapter directly, without a drag, and must reorder the app's
        // selection too.
        arrange.arrageimageadapter.onItemMoved(0, 2);
        assertEquals(second, app.getSelectedImages().get(2).imagePath);

        menu(arrange, R.id.item_add);
        SelectImageActivity more = pick(next(arrange), 1);
        more.findViewById(R.id.tv_next).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        // The picker's own start intent is passed as the request, with no result data, and the
        // grid must still grow from 3 to 4.
        shadowOf(arrange).receiveResult(more.getIntent(), Activity.RESULT_OK, null);
        idle(0);
        assertEquals(4, grid.getAdapter().getItemCount());
    }
}
