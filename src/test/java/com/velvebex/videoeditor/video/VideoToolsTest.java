package com.velvebex.videoeditor.video;

import static com.velvebex.videoeditor.TestMedia.duration;
import static com.velvebex.videoeditor.video.VideoTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.Helper;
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
import com.velvebex.videoeditor.video.videoalbum.VideoAlbumActivity;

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
        Intent album = home(R.id.VideoCutter);
        assertEquals("video_cutter", album.getStringExtra("video_key"));
        for (String name : new String[]{"clip.mp4", "clip.avi"}) {
            VideoCutterActivity cutter = tool(VideoCutterActivity.class, name, 6);
            narrow(cutter);
            File out = next(cutter, 1);
            assertTrue(out.getPath(), out.getPath().matches(".*/Video Editor/cutter_.*\\." + name.substring(5)));
            assertEquals(4, duration(out), 0.4);
        }
        // The album lists the clip's folder and passes the tool on to VideoFragment.
        VideoAlbumActivity albumScreen = open(VideoAlbumActivity.class, album);
        assertEquals("video_cutter", Helper.video_key);
        RecyclerView folders = albumScreen.findViewById(R.id.rvVideoFolder);
        assertEquals("Camera", ((TextView) folders.getChildAt(0)).getText().toString());
    }

    @Test
    public void nextWithNoRangeChosenOnlySaysSo() {
        VideoCutterActivity cutter = tool(VideoCutterActivity.class, "clip.mp4", 4);
        assertNull(click(cutter, R.id.top_bar_next_button));
        assertEquals(cutter.getString(R.string.select_range_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertsARangeToTheChosenFormat() {
        assertEquals("video_Converter", home(R.id.VideoConverter).getStringExtra("video_key"));
        VideoConverterActivity converter = tool(VideoConverterActivity.class, "clip.mp4", 5);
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
        assertEquals("video_Reverse", home(R.id.VideoReverse).getStringExtra("video_key"));
        VideoReverseActivity reverse = tool(VideoReverseActivity.class, "clip.mp4", 5);
        RecyclerView types = reverse.findViewById(R.id.audio_type_recyceler);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_title).performClick();
        narrow(reverse);
        File out = next(reverse, 3);
        assertTrue(out.getName(), out.getName().startsWith("reverse_"));
        assertEquals("video audio", streams(out));
        assertEquals(3, duration(out), 0.4);
    }

    @Test
    public void speedsUpTheChosenRange() {
        assertEquals("video_speed", home(R.id.VideoSpeed).getStringExtra("video_key"));
        VideoSpeedActivity speed = tool(VideoSpeedActivity.class, "clip.mp4", 6);
        ((SeekBar) speed.findViewById(R.id.speedseekbar)).setProgress(150);
        narrow(speed);
        File out = next(speed, 7);
        // 1 s as it was, 4 s at twice the speed, 1 s as it was.
        assertEquals(4, duration(out), 0.4);
    }

    @Test
    public void mutesTheChosenRange() {
        assertEquals("video_mute", home(R.id.VideoMute).getStringExtra("video_key"));
        VideoMuteActivity mute = tool(VideoMuteActivity.class, "clip.mp4", 6);
        narrow(mute);
        File out = next(mute, 8);
        assertEquals("video", streams(out));
        assertEquals(4, duration(out), 0.4);
    }

    @Test
    public void resizesToTheChosenWidthKeepingTheAspect() {
        assertEquals("video_resizer", home(R.id.VideoResizer).getStringExtra("video_key"));
        VideoResizeActivity resize = tool(VideoResizeActivity.class, "clip.mp4", 4);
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
    public void rotatesAQuarterTurnLeft() {
        assertEquals("video_rotate", home(R.id.VideoRotate).getStringExtra("video_key"));
        VideoRotateActivity rotate = tool(VideoRotateActivity.class, "clip.mp4", 3);
        rotate.findViewById(R.id.rotate_left).performClick();
        File out = next(rotate, 11);
        assertTrue(out.getName(), out.getName().startsWith("rotate_"));
        assertEquals("120x160", size(out));
    }

    @Test
    public void fadesInToTheRangeStartAndOutFromItsEnd() {
        assertEquals("video_fade_in_out", home(R.id.VideoFadeInOut).getStringExtra("video_key"));
        VideoFadeInOutActivity fade = tool(VideoFadeInOutActivity.class, "clip.mp4", 6);
        narrow(fade);
        File out = next(fade, 17);
        assertTrue(out.getName(), out.getName().startsWith("fadeinout_"));
        assertEquals(6, duration(out), 0.4);
        // The first frame has faded to black; the middle one has not.
        assertTrue(meanLuma(out, 0) < 20 && meanLuma(out, 3) > 60);
    }
}
