package com.velvebex.videoeditor.video.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.blackandwhite.VideoBlackAndWhiteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackAndWhiteTest {
    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void chosenEffectIsPreviewedThenApplied() {
        VideoBlackAndWhiteActivity screen = Part2.open(VideoBlackAndWhiteActivity.class, TestMedia.video("DCIM/clip.mp4", 4));
        ImageView preview = screen.findViewById(R.id.preview_image);
        Drawable frame = Part2.newPicture(preview, null);
        Part2.tap(screen, R.id.blackwhite_recyceler, 3);
        assertFalse(Part2.grey(frame, 40, 60));
        Drawable effect = Part2.newPicture(preview, frame);
        // Effect 3 takes the colour out of the left half only.
        assertTrue(Part2.grey(effect, 40, 60));
        assertFalse(Part2.grey(effect, 100, 60));
        Intent progress = Part2.next(screen);
        assertEquals(3, progress.getIntExtra("applied_effect_position", -1));
    }
}
