/*
 * Exercises the slideshow editor reached through maker(). It covers the preview's frames and theme
 * music, changes of theme, time per photo and frame, picking and trimming a music track, rendering
 * the video, and discarding it on back. Frames and chosen settings live in the shared
 * MyApplication instance, so most asserts read app rather than the screen. The rendered file
 * itself is checked with ffprobe and ffmpeg for its length, streams, width and two sampled pixels.
 */
package com.velvebex.videoeditor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velvebex.videoeditor.video.VideoEffectsTest.near;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.video.VideoShareActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class VideoMakerActivityTest extends SlideshowTestBase {

    @Test
    public void previewPlaysTheFramesAsTheyComeWithTheThemeMusic() {
        VideoMakerActivity maker = maker();
        assertEquals(60, maker.sbPlayTime.getMax());
        // The play bar's secondary progress must reach its max of 60 as the app's frame list fills
        // to 60 paths.
        waitFor(() -> app.videoImages.size() == 60 && maker.sbPlayTime.getSecondaryProgress() == 60);
        // Frame names count from img00000, so the 60th is img00059, in the Shine folder used
        // before any theme is chosen.
        assertTrue(app.videoImages.get(59).endsWith("/Shine/img00059.jpg"));
        // ffprobe prints width and height on separate lines, so a 500 by 500 frame reads
        // "500\n500".
        assertEquals("500\n500", TestMedia.probe(new File(app.videoImages.get(0)), "stream=width,height").trim());
        assertTrue(maker.musicPrepared && maker.mPlayer.isPlaying());
        assertTrue(app.getMusicData().getFilePath().endsWith("/.temp_audio/temp.mp3"));
    }

    @Test
    public void changesTheThemeTheDurationAndTheFrame() {
        VideoMakerActivity maker = maker();
        // Theme row 2 is Circle; its frames are made only once runServices runs the service start
        // that the click asked for.
        click(maker.findViewById(R.id.rv_themes), 2, R.id.clickableView);
        idle(500);
        runServices();
        waitFor(() -> app.videoImages.size() == 60);
        assertEquals(THEMES.Circle, app.selected_theme);
        assertTrue(app.videoImages.get(0).endsWith("/Circle/img00000.jpg"));
        // Switching themes removes the old theme's frames folder.
        assertFalse(new File(MyApplication.appDirectory, ".frames/Shine").exists());

        // Time row 2 sets 3 s per photo; with three photos the end time reads 00:06, as the
        // default 2 s gives the 4 s render checked in rendersTheSlideshowWithItsFrameAndMusic.
        click(maker.findViewById(R.id.rv_time), 2, 0);
        assertEquals(3.0f, app.getSecond(), 0);
        assertEquals("00:06", maker.tvEndTime.getText().toString());

        click(maker.findViewById(R.id.rvFrame), 1, R.id.ivThumb);
        // Frame row 1 is the fram1 drawable, and its overlay must then load.
        assertEquals(R.drawable.fram1, app.getFrame());
        ImageView overlay = maker.findViewById(R.id.ivFrame);
        waitFor(() -> overlay.getDrawable() != null);
    }

    @Test
    public void picksATrackAndTrimsIt() {
        TestMedia.audio("Music/song.mp3", 6);
        VideoMakerActivity maker = maker();
        maker.findViewById(R.id.iv_edit_music).performClick();
        MusicActivity music = next(maker);
        // Tapping the only track opens the cutter dialog on the music screen.
        click(music.findViewById(R.id.rAll_storage_song), 0, R.id.mainlayout_default_song);
        idle(0);
        MusicCutterDialog cutter = music.music_cutter_dialog;
        // The bar must be laid out, since the taps are placed at fractions of its width.
        waitFor(() -> cutter.rangeSeekbar.getWidth() > 0);
        drag(cutter.rangeSeekbar, 0.3f);
        drag(cutter.rangeSeekbar, 0.7f);
        // Taps at 0.3 and 0.7 of the width, over the 6 s track, set the range shown as 00:02 to
        // 00:04.
        assertEquals("00:02", cutter.textViewStart.getText().toString());
        assertEquals("00:04", cutter.textViewEnd.getText().toString());
        // Pause, play the range, pause, play: each watch of the range's end stops with its play.
        Throwable[] crash = new Throwable[1];
        // Records an exception thrown on any thread, such as a watch thread, so the test can fail
        // on it instead of losing it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        cutter.imageViewPlayPause.performClick();
        cutter.imageViewPlayPause.performClick();
        cutter.imageViewPlayPause.performClick();
        waitFor(() -> rangeWatches() == 0);
        cutter.imageViewPlayPause.performClick();
        cutter.use_music.performClick();
        waitFor(() -> rangeWatches() == 0);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        // No wake lock may remain held after use_music.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // The trimmed track's duration is the 2 s range, within 200 ms.
        assertEquals(2000, app.getMusicData().getDuration(), 200);
        // The result is fed back with the music screen's intent as the request; the editor must
        // then set isFromSdCardAudio and keep playing.
        shadowOf(maker).receiveResult(music.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(app.isFromSdCardAudio);
        assertTrue(maker.mPlayer.isPlaying());

        // The picked track gone, a new duration rewinds and the preview plays on without music.
        new File(app.getMusicData().getFilePath()).delete();
        // Time row 2 again, now with no file behind the music; the tap on the preview and 1 s of
        // looper time must still move the bar.
        click(maker.findViewById(R.id.rv_time), 2, 0);
        maker.findViewById(R.id.video_clicker).performClick();
        idle(1000);
        assertTrue(maker.sbPlayTime.getProgress() > 0);
    }

    /** The cutter's threads that watch for the end of the played range. */
    private static long rangeWatches() {
        // Counts threads that have a frame from any nested or anonymous class of MusicCutterDialog
        // on their stack.
        return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.toString(trace).contains("MusicCutterDialog$")).count();
    }

    private static void drag(android.view.View bar, float at) {
        // A tap at the given fraction of the bar's width, 10 px down, with no move between down
        // and up.
        float x = bar.getWidth() * at;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void rendersTheSlideshowWithItsFrameAndMusic() {
        VideoMakerActivity maker = maker();
        click(maker.findViewById(R.id.rvFrame), 1, R.id.ivThumb);
        menu(maker, R.id.item_save);
        // The name typed in the save dialog becomes the file name Trip.mp4.
        maker.edtRename.setText("Trip");
        maker.dialog.findViewById(R.id.tv_next).performClick();
        // Gives the dialog's step 1 s of looper time to start the progress screen.
        idle(1000);
        ProgressActivity progress = next(maker);
        runServices();
        // The progress screen finishes once rendering is done and starts the share screen.
        waitFor(progress::isFinishing);
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("save_video_path"));
        assertEquals("Slideshow Maker/Trip.mp4", video.getParentFile().getName() + "/" + video.getName());
        // Three photos at the default 2 s make a 4 s video.
        assertEquals(4.0, TestMedia.duration(video), 0.1);
        // ffprobe prints video, its width 1080, then audio with no width; collapsing whitespace
        // leaves one value per line.
        assertEquals("video\n1080\naudio", TestMedia.probe(video, "stream=codec_type,width").trim().replaceAll("\\s+", "\n"));
        // fram1's blue border at the left edge, one of the photos (red, green, blue) in the middle.
        int middle = pixel(video, 540, 540);
        assertTrue(near(pixel(video, 20, 540), 0x2c61e4));
        assertTrue(near(middle, 0xff0000) || near(middle, 0x008000) || near(middle, 0x0000ff));
    }

    /** The colour (0xRRGGBB) of one pixel of the video's first frame. */
    private static int pixel(File video, int x, int y) {
        try {
            // ffmpeg converts the first frame to rgb24 and crops it to the single pixel at x, y,
            // writing its three raw bytes to stdout.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                    "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
            // Reads stdout to its end before waiting; a short read fails the test through the
            // catch below.
            byte[] rgb = p.getInputStream().readAllBytes();
            p.waitFor();
            // Masks each signed byte to 0-255 before packing R, G and B into 0xRRGGBB, e.g. bytes
            // 0x2c, 0x61, 0xe4 give 0x2c61e4.
            return (rgb[0] & 255) << 16 | (rgb[1] & 255) << 8 | rgb[2] & 255;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backDiscardsTheUnfinishedSlideshow() {
        VideoMakerActivity maker = maker();
        // Time row 4 and frame row 4 are chosen first, so the reset checked below has values to
        // undo.
        click(maker.findViewById(R.id.rv_time), 4, 0);
        click(maker.findViewById(R.id.rvFrame), 4, R.id.ivThumb);
        maker.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the discard finishes the editor with RESULT_OK and sets isBreak; the frames,
        // music, 2 s time and frame -1 must all be back at their start values.
        idle(0);
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        assertTrue(MyApplication.isBreak);
        assertTrue(app.videoImages.isEmpty());
        assertNull(app.getMusicData());
        assertEquals(2.0f, app.getSecond(), 0);
        assertEquals(-1, app.getFrame());
    }
}
