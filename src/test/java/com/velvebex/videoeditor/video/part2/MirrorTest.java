package com.velvebex.videoeditor.video.part2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.mirror.VideoMirrorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void chosenMirrorIsPreviewedThenApplied() {
        VideoMirrorActivity screen = Part2.open(VideoMirrorActivity.class, TestMedia.video("DCIM/clip.mp4", 4));
        ImageView preview = screen.findViewById(R.id.preview_image);
        // The first type (flipped copy above) shows at once: two 540x360 halves.
        Drawable first = Part2.newPicture(preview, null);
        assertEquals(720, Part2.bitmap(first).getHeight());
        Part2.tap(screen, R.id.mirror_recyceler, 2);
        // Type 3 puts two 540x540 halves side by side.
        assertEquals(1080, Part2.bitmap(Part2.newPicture(preview, first)).getWidth());
        Intent progress = Part2.next(screen);
        assertEquals(3, progress.getIntExtra("mirror_type", -1));
    }
}
