package com.velvebex.videoeditor.video.part2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.blur.VideoBlurActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {
    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void blurredFrameIsPreviewedThenApplied() {
        VideoBlurActivity screen = Part2.open(VideoBlurActivity.class, TestMedia.video("DCIM/clip.mp4", 4));
        ImageView preview = screen.findViewById(R.id.preview_image);
        assertEquals(1000, Part2.bitmap(Part2.newPicture(preview, null)).getWidth());
        Intent progress = Part2.next(screen);
        assertEquals("video_blur", progress.getStringExtra("from_where"));
    }
}
