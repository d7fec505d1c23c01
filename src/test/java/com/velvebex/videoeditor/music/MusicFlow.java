package com.velvebex.videoeditor.music;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvebex.videoeditor.MusicEditorFragment;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;
import com.velvebex.videoeditor.music.saveaudiofile.CommonAudioFragment;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The music area's steps as a user takes them: the Music tab, the picker, Next, the saved list. */
final class MusicFlow {
    private MusicFlow() {
    }

    /** Clicks a button of the Music tab (hosted by a plain activity) and opens the screen it starts. */
    static Activity tab(int buttonId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MusicEditorFragment()).commitNow();
        host.findViewById(buttonId).performClick();
        return follow(host);
    }

    /** Opens the activity that `from` started last. */
    static <T extends Activity> T follow(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds a track to the mix or join screen through its Add button and the picker. */
    static void add(Activity screen, String name) {
        screen.findViewById(R.id.AddAudio).performClick();
        MusicStorageActivity picker = follow(screen);
        pick(picker, name);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens a tool through its Music tab button and the picker, on the track `name`. */
    static Activity tool(int buttonId, String name) {
        MusicStorageActivity picker = (MusicStorageActivity) tab(buttonId);
        pick(picker, name);
        return follow(picker);
    }

    /** In the picker, searches for `name` and taps the one track found. */
    static void pick(MusicStorageActivity picker, String name) {
        TestMedia.waitUntil(() -> picker.adapter_music != null, 30000);
        ((EditText) picker.findViewById(R.id.edit_search)).setText(name);
        row(picker.rAll_storage_song, 0).findViewById(R.id.mainlayout_default_song).performClick();
    }

    /** The row at `index`, after laying the list out. */
    static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(index);
    }

    /** Runs the clock until `from` starts a screen (after ffmpeg and the app's delays), then opens it. */
    static <T extends Activity> T whenDone(Activity from) {
        TestMedia.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 60000);
        return follow(from);
    }

    /** Presses the screen's Next and opens the screen it starts. */
    static Activity next(Activity tool) {
        tool.findViewById(R.id.top_bar_next_button).performClick();
        return follow(tool);
    }

    /** Waits for the job's saved-files screen and returns its open tab, listed. */
    static CommonAudioFragment savedTab(Activity from, int tab) {
        return openTab(whenDone(from), tab);
    }

    /** The saved-files screen's open tab, once listed. */
    static CommonAudioFragment openTab(Activity saved, int tab) {
        ViewPager pager = saved.findViewById(R.id.viewpager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CommonAudioFragment fragment = (CommonAudioFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        if (pager.getCurrentItem() != tab) {
            throw new AssertionError("opened tab " + pager.getCurrentItem());
        }
        TestMedia.waitUntil(() -> fragment.adapter_music != null || fragment.no_data_relative.getVisibility() == View.VISIBLE, 30000);
        return fragment;
    }
}
