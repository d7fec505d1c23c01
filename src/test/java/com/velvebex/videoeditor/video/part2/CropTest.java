package com.velvebex.videoeditor.video.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.boxblur.VideoBoxBlurActivity;
import com.velvebex.videoeditor.video.crop.VideoCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void movedRectangleIsCropped() {
        VideoCropActivity screen = Part2.open(VideoCropActivity.class, TestMedia.video("DCIM/clip.mp4", 4));
        CropImageView crop = screen.findViewById(R.id.crop_image);
        TestMedia.waitUntil(() -> crop.getCroppedImage() != null, 20000);
        // The 128x96 rectangle starts 10% in; moved to the top-right corner it is at X 32, Y 0.
        Part2.drag(crop, 1000, -1000);
        Intent progress = Part2.next(screen);
        assertEquals(32, progress.getIntExtra("left_point", -1));
        assertEquals(0, progress.getIntExtra("right_point", -1));
        assertEquals(128, progress.getIntExtra("output_width", -1));
        assertEquals(96, progress.getIntExtra("output_height", -1));
    }

    @Test
    public void boxBlurInsideThenOutside() {
        VideoBoxBlurActivity screen = Part2.open(VideoBoxBlurActivity.class, TestMedia.video("DCIM/clip.mp4", 4));
        CropImageView crop = screen.findViewById(R.id.crop_image);
        // Next waits for the frame.
        assertNull(Part2.next(screen));
        TestMedia.waitUntil(() -> crop.getCroppedImage() != null, 20000);
        assertEquals(1, Part2.next(screen).getIntExtra("selected_type_blur", -1));
        screen.findViewById(R.id.outsideblur).performClick();
        assertEquals(2, Part2.next(screen).getIntExtra("selected_type_blur", -1));
    }
}
