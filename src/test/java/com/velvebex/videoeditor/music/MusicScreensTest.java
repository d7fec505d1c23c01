/*
 * Checks the music screens around the jobs rather than the jobs' outputs. It covers the
 * saved-files tabs listing, playing and sharing files, and a saved-files screen torn down while
 * its listing is still under way. It also covers the track picker when started for a result, and
 * the tools' refusals, failure dialog and handling of an unreadable track. Unlike MusicJobsTest,
 * setUp creates no track, so each test places its own files; those in MyApplication.audioeditor
 * play the part of earlier job outputs. Several tests poll with TestMedia.waitUntil because the
 * lists fill in after their screens open.
 */
package com.velvebex.videoeditor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;
import com.velvebex.videoeditor.music.saveaudiofile.CommonAudioFragment;
import com.velvebex.videoeditor.music.saveaudiofile.SaveAudioFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The saved-files list, the picker in result mode, and what the tools refuse or report. */
@RunWith(RobolectricTestRunner.class)
public class MusicScreensTest {

    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void savedFilesAreListedByToolPlayedAndShared() {
        // Two files in the app's audio folder, named with the joiner's and the cutter's prefixes;
        // only the marge one may appear on tab 0.
        TestMedia.audio(MyApplication.audioeditor + "/marge_01_01_2024.mp3", 2);
        TestMedia.audio(MyApplication.audioeditor + "/cut_01_01_2024.mp3", 3);
        Activity tab = MusicFlow.tab(R.id.AudioSaveFile);
        CommonAudioFragment join = MusicFlow.openTab(tab, 0);
        assertEquals(1, join.music_list.size());
        assertTrue(join.music_list.get(0)._Data.endsWith("marge_01_01_2024.mp3"));

        // Tapping the row opens a player popup whose end time shows the file's 2 s as 00:02.
        MusicFlow.row(join.rAll_storage_song, 0).findViewById(R.id.mainlayout_default_song).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("00:02", ((TextView) popup.findViewById(R.id.end_time)).getText().toString());

        MusicFlow.row(join.rAll_storage_song, 0).findViewById(R.id.share_layout).performClick();
        // Share starts a chooser; the intent wrapped in EXTRA_INTENT carries the file as an
        // EXTRA_STREAM Uri whose authority is the app's provider.
        Intent chooser = shadowOf(join.getActivity()).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvebex.videoeditor.provider", shared.getAuthority());
    }

    @Test
    public void leavingTheSavedFilesBeforeTheyAreListed() throws InterruptedException {
        TestMedia.audio(MyApplication.audioeditor + "/cut_01_01_2024.mp3", 3);
        // As the Music tab's saved-files button starts it.
        ActivityController<SaveAudioFileActivity> saved = Robolectric.buildActivity(SaveAudioFileActivity.class,
                new Intent(MyApplication.getInstance(), SaveAudioFileActivity.class).putExtra("show_type", "audio").putExtra("fragment_postion", 1)).setup();
        // The extras match what the Music tab's button passes, so the pager opens on position 1,
        // the page whose list is watched below.
        ViewPager pager = saved.get().findViewById(R.id.viewpager);
        CommonAudioFragment cut = (CommonAudioFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        // The scan has found the file; the user goes back before its list is shown.
        while (cut.music_list.isEmpty()) {
            Thread.sleep(20);
        }
        // The loop above only sleeps this thread and never idles the main looper, so the list is
        // filled from another thread; the extra 200 ms gives that thread time to finish before the
        // screen is torn down.
        Thread.sleep(200);
        saved.pause().stop().destroy();
        // Queued main-thread work runs only after destroy, so any late step that would show the
        // list meets a destroyed screen and must leave adapter_music null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cut.adapter_music);
    }

    @Test
    public void pickerListsMp3SearchesAndReturnsThePath() {
        TestMedia.audio("Music/alpha.mp3", 1);
        TestMedia.audio("Music/beta.mp3", 1);
        TestMedia.audio("Music/gamma.wav", 1);
        // As the video area's replace-audio screen starts it.
        MusicStorageActivity picker = Robolectric.buildActivity(MusicStorageActivity.class,
                new Intent(MyApplication.getInstance(), MusicStorageActivity.class).putExtra("song_key", "replace_audio")).setup().get();
        // Polls for up to 30 s until the picker has built its adapter.
        TestMedia.waitUntil(() -> picker.adapter_music != null, 30000);
        assertEquals(2, picker.adapter_music.getItemCount());
        ((EditText) picker.findViewById(R.id.edit_search)).setText("BET");
        // Only the two mp3 files were listed, with gamma.wav left out, and "BET" then narrows the
        // list to beta alone, so the search ignores case.
        assertEquals(1, picker.adapter_music.getItemCount());
        // In result mode a tap returns the path as "musicpath" with RESULT_OK and finishes the
        // picker instead of opening a tool.
        MusicFlow.row(picker.rAll_storage_song, 0).findViewById(R.id.mainlayout_default_song).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("musicpath").endsWith("beta.mp3"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void searchingAPickerWithNoTracks() {
        // No track exists in this test, so the cutter's picker has nothing to list.
        MusicStorageActivity picker = (MusicStorageActivity) MusicFlow.tab(R.id.AudioCutter);
        TestMedia.waitUntil(() -> picker.no_data_relative.getVisibility() == View.VISIBLE, 30000);
        ((EditText) picker.findViewById(R.id.edit_search)).setText("song");
        // Searching an empty list keeps the no-data view showing.
        assertEquals(View.VISIBLE, picker.no_data_relative.getVisibility());
    }

    @Test
    public void nextWithNothingChosenRunsNothing() {
        TestMedia.audio("Music/song.mp3", 4);
        Activity cutter = MusicFlow.tool(R.id.AudioCutter, "song");
        cutter.findViewById(R.id.top_bar_next_button).performClick();
        // Without a moved range the cutter answers next only with the select_range_error toast.
        assertEquals(cutter.getString(R.string.select_range_error), ShadowToast.getTextOfLatestToast());

        Activity converter = MusicFlow.tool(R.id.AudioConverter, "song");
        converter.findViewById(R.id.top_bar_next_button).performClick();
        // The converter does the same with no format row chosen, using its own toast.
        assertEquals(converter.getString(R.string.select_formate_error), ShadowToast.getTextOfLatestToast());


        // Queued main-thread work runs first, so a screen started late would still show up in the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(cutter).getNextStartedActivity());
        assertNull(shadowOf(converter).getNextStartedActivity());
        // No job ran, so the output folder at MyApplication.audioeditor was never created.
        assertFalse(new File(MyApplication.audioeditor).exists());
    }

    @Test
    public void failedJobShowsTheFailDialog() {
        File song = TestMedia.audio("Music/song.mp3", 4);
        Activity converter = MusicFlow.tool(R.id.AudioConverter, "song");
        MusicFlow.row(converter.findViewById(R.id.formate_type_recyceler), 1).findViewById(R.id.item_title).performClick();
        // The source is deleted after the format is chosen, so the job that next starts has no
        // input and fails.
        song.delete();
        Activity progress = MusicFlow.next(converter);
        // Waits up to 30 s for the progress screen's dialog to show.
        TestMedia.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(progress.getString(R.string.fail_message), ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // Its OK button closes the progress screen without starting any other screen.
        dialog.findViewById(R.id.ok_text).performClick();
        assertTrue(progress.isFinishing());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void bitrateScreenOpensOnATrackFfprobeCannotRead() throws IOException {
        File song = TestMedia.audio("Music/song.mp3", 4);
        MusicStorageActivity picker = (MusicStorageActivity) MusicFlow.tab(R.id.AudioBitrate);
        MusicFlow.pick(picker, "song");
        // The listed track is no longer audio that ffprobe can read.
        Files.write(song.toPath(), new byte[64]);
        // 64 zero bytes have replaced the mp3 after it was picked, so the bitrate screen opens on
        // a file ffprobe cannot read; the bar must still get its max of 100.
        Activity resizer = MusicFlow.follow(picker);
        assertEquals(100, ((SeekBar) resizer.findViewById(R.id.ranageseekbar)).getMax());
    }
}
