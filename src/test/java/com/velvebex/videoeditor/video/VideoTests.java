package com.velvebex.videoeditor.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.VideoEditorFragment;
import com.velvebex.videoeditor.video.savevideofile.SaveVideoFileActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoAlbumActivity;

import org.robolectric.Robolectric;

import java.io.File;

/** The video area's steps through the app's own screens, shared by its tests. */
final class VideoTests {
    private VideoTests() {
    }

    /** Clicks a tool button of VideoEditorFragment and returns the screen it starts. */
    static Intent home(int buttonId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoEditorFragment()).commitNow();
        return click(host, buttonId);
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The tool screen that VideoFragment opens when the first clip of the first folder is tapped. */
    static <T extends Activity> T viaAlbum(int button, Class<T> screen) {
        VideoAlbumActivity album = open(VideoAlbumActivity.class, home(button));
        ((RecyclerView) album.findViewById(R.id.rvVideoFolder)).getChildAt(0).performClick();
        TestMedia.waitUntil(() -> album.findViewById(R.id.rvVideoAlbum) != null
                && ((RecyclerView) album.findViewById(R.id.rvVideoAlbum)).findViewHolderForAdapterPosition(0) != null, 20000);
        RecyclerView grid = album.findViewById(R.id.rvVideoAlbum);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        TestMedia.waitUntil(() -> true, 0);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Steps the range's start one second on and its end one second back. */
    static void narrow(Activity activity) {
        activity.findViewById(R.id.plus_image_start_point).performClick();
        activity.findViewById(R.id.minus_image_end_point).performClick();
    }

    /** A finger dragged along a bar from one fraction of its width to another. */
    static void drag(View bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    /** Presses Next, runs the progress screen it starts, checks that "My Video" opens on the tab. */
    static File next(Activity activity, int tab) {
        Intent progress = click(activity, R.id.top_bar_next_button);
        ShowVideoProgressActivity runner = open(ShowVideoProgressActivity.class, progress);
        TestMedia.waitUntil(runner::isFinishing, 120000);
        Intent saved = shadowOf(runner).getNextStartedActivity();
        assertEquals(SaveVideoFileActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals("video", saved.getStringExtra("show_type"));
        assertEquals(tab, saved.getIntExtra("fragment_postion", -1));
        File out = new File(runner.output_file_path);
        // The saved lists filter on the title, which carries the tool's word like the name.
        assertEquals(out.getName().replaceAll("\\.[^.]*$", ""), TestMedia.probe(out, "format_tags=title").trim());
        return out;
    }

    static String streams(File file) {
        return TestMedia.probe(file, "stream=codec_type").trim().replace('\n', ' ');
    }

    static String size(File file) {
        return TestMedia.probe(file, "stream=width,height").trim().replaceAll("\\s+", "x");
    }

    /** The mean brightness (0..255) of the frame at the given second. */
    static int meanLuma(File file, double second) {
        return luma(file, second, 1)[0];
    }

    /** The frame at the given second shrunk to n x n grey pixels (0..255), row by row. */
    static int[] luma(File file, double second, int n) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + second, "-i", file.getPath(), "-frames:v", "1",
                    "-vf", "scale=" + n + ":" + n + ":flags=area,format=gray", "-f", "rawvideo", "-").start();
            byte[] grey = p.getInputStream().readAllBytes();
            p.waitFor();
            int[] values = new int[n * n];
            for (int i = 0; i < values.length; i++) {
                values[i] = grey[i] & 0xff;
            }
            return values;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
