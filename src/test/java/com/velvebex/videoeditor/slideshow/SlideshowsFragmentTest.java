/*
 * Checks the Slideshows tab's list: only videos under Movies/Slideshow Maker are shown, a row
 * shows the video's length, and tapping its image opens the share screen with the file's path and
 * its length in milliseconds.
 */
package com.velvebex.videoeditor.slideshow;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.video.VideoShareActivity;

import org.junit.Test;

import java.io.File;

public class SlideshowsFragmentTest extends SlideshowTestBase {

    @Test
    public void listsTheSlideshowsMadeAndOpensOne() {
        File show = TestMedia.video("Movies/Slideshow Maker/show.mp4", 2);
        TestMedia.video("DCIM/Camera/clip.mp4", 1);
        FragmentActivity home = home();
        RecyclerView grid = home.findViewById(R.id.rvVideoAlbum);
        waitFor(() -> grid.getAdapter() != null);
        // clip.mp4 in DCIM/Camera is left out, so there is a single row.
        assertEquals(1, grid.getAdapter().getItemCount());
        click(grid, 0, 0);
        assertEquals("00:02", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.duration)).getText().toString());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        VideoShareActivity share = next(home);
        assertEquals(show.getAbsolutePath(), ((TextView) share.findViewById(R.id.my_video_path)).getText().toString());
        // The 2 s video's length is passed on as 2000.
        assertEquals(2000, share.getIntent().getIntExtra("duration", 0));
    }
}
