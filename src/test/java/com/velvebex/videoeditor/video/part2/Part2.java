package com.velvebex.videoeditor.video.part2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** Shared steps of the part-2 video tool tests. */
final class Part2 {
    private Part2() {
    }

    static <T extends Activity> T open(Class<T> tool, File clip) {
        ArrayList<VideoData> list = new ArrayList<>();
        list.add(new VideoData(1, clip.getAbsolutePath(), clip.getName(), "" + clip.length(), (int) (TestMedia.duration(clip) * 1000), "160x120"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tool).putExtra("position", 0).putExtra("videolist", list);
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    /** Waits until the image view shows a picture other than the given one, and returns it. */
    static Drawable newPicture(ImageView view, Drawable old) {
        TestMedia.waitUntil(() -> view.getDrawable() != null && view.getDrawable() != old, 20000);
        return view.getDrawable();
    }

    static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /** Whether the picture is grey (no colour) at x, y. */
    static boolean grey(Drawable drawable, int x, int y) {
        int c = bitmap(drawable).getPixel(x, y);
        return Math.abs(Color.red(c) - Color.green(c)) < 24 && Math.abs(Color.green(c) - Color.blue(c)) < 24;
    }

    /** Taps the item at the given place of a strip. */
    static void tap(Activity activity, int recyclerId, int index) {
        RecyclerView strip = activity.findViewById(recyclerId);
        View item = strip.findViewHolderForAdapterPosition(index).itemView;
        item.performClick();
    }

    /** Drags a view's content from its centre by dx, dy pixels. */
    static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Presses Next and returns the screen it starts. */
    static Intent next(Activity activity) {
        activity.findViewById(R.id.top_bar_next_button).performClick();
        TestMedia.waitUntil(() -> true, 0);
        return shadowOf(activity).getNextStartedActivity();
    }
}
