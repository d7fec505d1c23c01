package com.velvebex.videoeditor.video;

import static com.velvebex.videoeditor.TestMedia.duration;
import static com.velvebex.videoeditor.video.VideoTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.converter.VideoConverterActivity;
import com.velvebex.videoeditor.video.cutter.VideoCutterActivity;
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
}
