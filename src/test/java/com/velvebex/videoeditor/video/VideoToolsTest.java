package com.velvebex.videoeditor.video;

import static com.velvebex.videoeditor.TestMedia.duration;
import static com.velvebex.videoeditor.video.VideoTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.converter.VideoConverterActivity;
import com.velvebex.videoeditor.video.cutter.VideoCutterActivity;
import com.velvebex.videoeditor.video.fadeinout.VideoFadeInOutActivity;
import com.velvebex.videoeditor.video.mute.VideoMuteActivity;
import com.velvebex.videoeditor.video.resize.VideoResizeActivity;
import com.velvebex.videoeditor.video.reverse.VideoReverseActivity;
import com.velvebex.videoeditor.video.rotate.VideoRotateActivity;
import com.velvebex.videoeditor.video.speed.VideoSpeedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The range tools: each job from the home button to the saved file and the "My Video" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class VideoToolsTest {

    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void cutsTheChosenRangeOfAnMp4AndAnAvi() {
        // Each clip in its own folder: the album lists "Avi" before "Camera" and "Video Editor".
        for (String path : new String[]{"DCIM/Camera/clip.mp4", "DCIM/Avi/clip.avi"}) {
            TestMedia.video(path, 6);
            VideoCutterActivity cutter = viaAlbum(R.id.VideoCutter, VideoCutterActivity.class);
            narrow(cutter);
            boolean avi = path.endsWith("avi");
            if (avi) {
                // The two reset buttons take the range back to the whole clip.
                cutter.findViewById(R.id.refresh_image_start_point).performClick();
                cutter.findViewById(R.id.refresh_image_end_point).performClick();
            }
            File out = next(cutter, 1);
            assertTrue(out.getPath(), out.getPath().matches(".*/Video Editor/cutter_.*\\." + path.substring(path.length() - 3)));
            assertEquals(avi ? 6 : 4, duration(out), 0.4);
        }
    }

    @Test
    public void nextWithNoRangeChosenOnlySaysSo() {
        TestMedia.video("DCIM/Camera/clip.mp4", 4);
        VideoCutterActivity cutter = viaAlbum(R.id.VideoCutter, VideoCutterActivity.class);
        assertNull(click(cutter, R.id.top_bar_next_button));
        assertEquals(cutter.getString(R.string.select_range_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertsARangeToTheChosenFormat() {
        TestMedia.video("DCIM/Camera/clip.mp4", 5);
        VideoConverterActivity converter = viaAlbum(R.id.VideoConverter, VideoConverterActivity.class);
        RecyclerView formats = converter.findViewById(R.id.audio_type_recyceler);
        formats.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_title).performClick();
        narrow(converter);
        File out = next(converter, 2);
        assertTrue(out.getName(), out.getName().startsWith("converter_") && out.getName().endsWith(".flv"));
        assertEquals("flv", TestMedia.probe(out, "format=format_name").trim());
        assertEquals(3, duration(out), 0.4);
    }

    @Test
    public void reversesARangeWithReversedSound() {
        File clip = TestMedia.brightening("DCIM/Camera/clip.mp4", 5);
        VideoReverseActivity reverse = viaAlbum(R.id.VideoReverse, VideoReverseActivity.class);
        RecyclerView types = reverse.findViewById(R.id.audio_type_recyceler);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_title).performClick();
        narrow(reverse);
        File out = next(reverse, 3);
        assertTrue(out.getName(), out.getName().startsWith("reverse_"));
        assertEquals("video audio", streams(out));
        assertEquals(3, duration(out), 0.4);
        // The range 1 to 4 s played backwards: it starts with the clip's frame at 3.9 s.
        assertEquals(meanLuma(clip, 3.9), meanLuma(out, 0), 12);
    }

    @Test
    public void speedsUpTheChosenRange() {
        TestMedia.video("DCIM/Camera/clip.mp4", 6);
        VideoSpeedActivity speed = viaAlbum(R.id.VideoSpeed, VideoSpeedActivity.class);
        ((SeekBar) speed.findViewById(R.id.speedseekbar)).setProgress(150);
        narrow(speed);
        File out = next(speed, 7);
        // 1 s as it was, 4 s at twice the speed, 1 s as it was.
        assertEquals(4, duration(out), 0.4);
    }

    @Test
    public void mutesTheChosenRange() {
        TestMedia.video("DCIM/Camera/clip.mp4", 6);
        VideoMuteActivity mute = viaAlbum(R.id.VideoMute, VideoMuteActivity.class);
        narrow(mute);
        File out = next(mute, 8);
        assertEquals("video", streams(out));
        assertEquals(4, duration(out), 0.4);
    }

    @Test
    public void resizesToTheChosenWidthKeepingTheAspect() {
        TestMedia.video("DCIM/Camera/clip.mp4", 4);
        VideoResizeActivity resize = viaAlbum(R.id.VideoResizer, VideoResizeActivity.class);
        SeekBar width = resize.findViewById(R.id.seekbar_1);
        // The bar holds half the pixels (160 px: 80); a touch in its middle asks for 80x60.
        width.setPadding(0, 0, 0, 0);
        drag(width, 0.5f, 0.5f);
        narrow(resize);
        File out = next(resize, 9);
        assertTrue(out.getName(), out.getName().startsWith("resize_"));
        assertEquals("80x60", size(out));
    }

    @Test
    public void resizeOpensForAClipWithNoPicture() {
        // A sound recorded into an mp4: no frame gives the size, so the fields show none.
        TestMedia.audio("DCIM/Camera/clip.mp4", 4);
        VideoResizeActivity resize = viaAlbum(R.id.VideoResizer, VideoResizeActivity.class);
        assertEquals("0", ((TextView) resize.findViewById(R.id.widthtext)).getText().toString());
    }

    @Test
    public void rotatesAQuarterTurnEachWay() {
        int[] corners = luma(TestMedia.video("DCIM/Camera/clip.mp4", 3), 0, 2);
        // A left turn brings the top-right quarter to the top left; a right turn, the bottom-left one.
        for (int button : new int[]{R.id.rotate_left, R.id.rotate_right}) {
            VideoRotateActivity rotate = viaAlbum(R.id.VideoRotate, VideoRotateActivity.class);
            rotate.findViewById(button).performClick();
            File out = next(rotate, 11);
            assertTrue(out.getName(), out.getName().startsWith("rotate_"));
            assertEquals("120x160", size(out));
            assertEquals(corners[button == R.id.rotate_left ? 1 : 2], luma(out, 0, 2)[0], 12);
        }
    }

    @Test
    public void fadesInToTheRangeStartAndOutFromItsEnd() {
        TestMedia.video("DCIM/Camera/clip.mp4", 6);
        VideoFadeInOutActivity fade = viaAlbum(R.id.VideoFadeInOut, VideoFadeInOutActivity.class);
        narrow(fade);
        // The end's reset takes the range's end back to the clip's end: no fade out.
        fade.findViewById(R.id.refresh_image_end_point).performClick();
        File out = next(fade, 17);
        assertTrue(out.getName(), out.getName().startsWith("fadeinout_"));
        assertEquals(6, duration(out), 0.4);
        // The first frame has faded to black; the middle and last ones have not.
        assertTrue(meanLuma(out, 0) < 20 && meanLuma(out, 3) > 60 && meanLuma(out, 5.8) > 60);
    }
}
