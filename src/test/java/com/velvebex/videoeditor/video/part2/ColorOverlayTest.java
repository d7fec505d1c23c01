package com.velvebex.videoeditor.video.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.coloroverlay.VideoColorOverlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColorOverlayTest {
    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void chosenColourIsPreviewedThenApplied() {
        VideoColorOverlayActivity screen = Part2.open(VideoColorOverlayActivity.class, TestMedia.video("DCIM/clip.mp4", 4));
        ImageView preview = screen.findViewById(R.id.preview_image);
        Drawable frame = Part2.newPicture(preview, null);
        ((SeekBar) screen.findViewById(R.id.coloroverlayseekbar)).setProgress(100);
        // Swatch 4 is blue (#2196F3): at full opacity the frame turns that colour.
        Part2.tap(screen, R.id.coloroverlay_recycler, 4);
        int pixel = Part2.bitmap(Part2.newPicture(preview, frame)).getPixel(40, 60);
        assertEquals(0x21, Color.red(pixel), 24);
        assertEquals(0xF3, Color.blue(pixel), 24);
        Intent progress = Part2.next(screen);
        assertEquals("#2196F3", progress.getStringExtra("overlaycolor"));
        assertEquals(1.0, progress.getDoubleExtra("overlayopacity", 0), 1e-9);
    }

    @Test
    public void nextWithNoColourAsksForOne() {
        VideoColorOverlayActivity screen = Part2.open(VideoColorOverlayActivity.class, TestMedia.video("DCIM/clip.mp4", 4));
        assertNull(Part2.next(screen));
        assertEquals(screen.getString(R.string.select_any_color), ShadowToast.getTextOfLatestToast());
    }
}
