package com.velvebex.videoeditor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;

import org.junit.Test;

import java.io.File;

public class VideoMakerActivityTest extends SlideshowTestBase {

    @Test
    public void previewPlaysTheFramesAsTheyComeWithTheThemeMusic() {
        VideoMakerActivity maker = maker();
        assertEquals(60, maker.sbPlayTime.getMax());
        waitFor(() -> app.videoImages.size() == 60 && maker.sbPlayTime.getSecondaryProgress() == 60);
        assertTrue(app.videoImages.get(59).endsWith("/Shine/img00059.jpg"));
        assertEquals("500\n500", TestMedia.probe(new File(app.videoImages.get(0)), "stream=width,height").trim());
        assertTrue(maker.mPlayer.isPlaying());
        assertTrue(app.getMusicData().getFilePath().endsWith("/.temp_audio/temp.mp3"));
    }
}
