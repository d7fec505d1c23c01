/*
 * Drives each Music-tab tool from start to finish under Robolectric. MusicFlow opens a tool on the
 * track "song", the test sets the tool's range or option, and next starts the job. saved then
 * opens that job's tab on the saved-files screen and checks the single output file by its name
 * prefix and by the length TestMedia measures. setUp gives every test a 6 s "Music/song.mp3", so
 * each expected length is worked out from those 6 s. The mixer and joiner tests add shorter tracks
 * of their own.
 */
package com.velvebex.videoeditor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.music.joiner.AudioJoinActivity;
import com.velvebex.videoeditor.music.saveaudiofile.CommonAudioFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Each music tool from its Music tab button to its file on the saved-files screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {

    @Before
    public void setUp() {
        DeviceHost.setUp();
        TestMedia.audio("Music/song.mp3", 6);
    }

    /** The one file on the job's tab, checked for its name's word and its length. */
    private static File saved(Activity from, int tab, String word, double seconds) {
        CommonAudioFragment list = MusicFlow.savedTab(from, tab);
        // Exactly one file is allowed on the tab, so a tool that writes more than one fails here.
        assertEquals(1, list.music_list.size());
        File out = new File(list.music_list.get(0)._Data);
        // The file name is the assert message, so a mismatch shows what was written; only the
        // prefix up to the first underscore is checked, e.g. "cut_".
        assertTrue(out.getName(), out.getName().startsWith(word + "_"));
        // Lengths must be within 0.25 s of the expected seconds.
        assertEquals(seconds, TestMedia.duration(out), 0.25);
        return out;
    }

    @Test
    public void cutsARange() {
        Activity cutter = MusicFlow.tool(R.id.AudioCutter, "song");
        cutter.findViewById(R.id.plus_image_start_point).performClick();
        cutter.findViewById(R.id.top_bar_next_button).performClick();
        // One click on the start's plus leaves 5 of the 6 s, and the cutter's file is expected on
        // tab 1.
        saved(cutter, 1, "cut", 5);
    }

    @Test
    public void convertsToTheChosenFormat() {
        Activity converter = MusicFlow.tool(R.id.AudioConverter, "song");
        // Row 1 of the format list is the choice that the asserts below require to produce a .wav
        // of 16-bit little-endian PCM.
        MusicFlow.row(converter.findViewById(R.id.formate_type_recyceler), 1).findViewById(R.id.item_title).performClick();
        File out = saved(MusicFlow.next(converter), 2, "convert", 6);
        assertTrue(out.getName().endsWith(".wav"));
        // ffprobe's codec name for the stream, trimmed of its line end.
        assertEquals("pcm_s16le", TestMedia.probe(out, "stream=codec_name").trim());
    }

    @Test
    public void reversesARange() {
        Activity reverser = MusicFlow.tool(R.id.AudioReverse, "song");
        reverser.findViewById(R.id.plus_image_start_point).performClick();
        saved(MusicFlow.next(reverser), 3, "reverse", 5);
    }

    @Test
    public void splitsInTwoAtThePoint() {
        Activity splitter = MusicFlow.tool(R.id.AudioSplit, "song");
        ((SeekBar) splitter.findViewById(R.id.ranageseekbar)).setProgress(2000);
        // With progress 2000 the shorter part must come out at 2 s and both parts together at the
        // full 6 s, so the other part is about 4 s.
        CommonAudioFragment list = MusicFlow.savedTab(MusicFlow.next(splitter), 4);
        assertEquals(2, list.music_list.size());
        double first = TestMedia.duration(new File(list.music_list.get(0)._Data));
        double second = TestMedia.duration(new File(list.music_list.get(1)._Data));
        assertEquals(6, first + second, 0.3);
        assertEquals(2, Math.min(first, second), 0.25);
    }

    @Test
    public void omitsARange() {
        Activity omitter = MusicFlow.tool(R.id.AudioOmit, "song");
        // Each button moves its end inward by the 1 s seen in cutsARange, so the range 1-5 s is
        // the part that gets dropped.
        omitter.findViewById(R.id.plus_image_start_point).performClick();
        omitter.findViewById(R.id.minus_image_end_point).performClick();
        // 0-1 s and 5-6 s stay.
        saved(MusicFlow.next(omitter), 5, "omit", 2);
    }

    @Test
    public void changesTheBitrate() {
        Activity resizer = MusicFlow.tool(R.id.AudioBitrate, "song");
        ((SeekBar) resizer.findViewById(R.id.ranageseekbar)).setProgress(32);
        // Progress 32 on this bar must come out as an ffprobe bit_rate of 32000 bit/s, while the
        // length stays at 6 s.
        File out = saved(MusicFlow.next(resizer), 6, "resize", 6);
        assertEquals(32000, Integer.parseInt(TestMedia.probe(out, "stream=bit_rate").trim()));
    }

    @Test
    public void changesThePitchThroughTheSampleRate() {
        Activity speed = MusicFlow.tool(R.id.AudioSpeed, "song");
        // Pitch 1.2: the source's 44100 Hz read as 52920 Hz plays 1.2 times as fast.
        ((SeekBar) speed.findViewById(R.id.pitchseekbarbar)).setProgress(70);
        // An app switch rebuilds the preview's player, which keeps the chosen pitch.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(speed);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(speed);
        assertEquals(1.2f, ((StyledPlayerView) speed.findViewById(R.id.player_view)).getPlayer().getPlaybackParameters().pitch, 1e-6);
        // The 6 s source played 1.2 times as fast gives the 5 s asserted for the saved file.
        saved(MusicFlow.next(speed), 7, "speed", 5);
    }

    @Test
    public void mixesTwoTracksToTheShortest() {
        // 3 s against the 6 s song, so a mix cut to the shortest input is 3 s.
        TestMedia.audio("Music/short.mp3", 3);
        Activity mixer = MusicFlow.tab(R.id.AudioMixer);
        MusicFlow.add(mixer, "song");
        MusicFlow.add(mixer, "short");
        Activity preview = MusicFlow.next(mixer);
        // The choice is made on the preview screen, before the second next starts the job.
        preview.findViewById(R.id.shortest_video).performClick();
        saved(MusicFlow.next(preview), 8, "mixer", 3);
    }

    @Test
    public void joinsTracksInTheArrangedOrder() {
        // A 1 s and a 2 s track added before song, so joining all three gives 1 + 2 + 6 = 9 s.
        TestMedia.audio("Music/one.mp3", 1);
        TestMedia.audio("Music/two.mp3", 2);
        AudioJoinActivity joiner = (AudioJoinActivity) MusicFlow.tab(R.id.AudioJoiner);
        MusicFlow.add(joiner, "one");
        MusicFlow.add(joiner, "two");
        MusicFlow.add(joiner, "song");
        // Drags the last row by its handle onto the first.
        RecyclerView list = joiner.findViewById(R.id.song_recycler);
        View last = MusicFlow.row(list, 2), handle = last.findViewById(R.id.reorder);
        // x sits 5 px inside the handle; y is the handle's top in list coordinates (the row's top
        // plus the handle's offset in it) plus 5; top is 5 px below the first row's top.
        float x = handle.getLeft() + 5, y = last.getTop() + handle.getTop() + 5, top = MusicFlow.row(list, 0).getTop() + 5;
        // Down on the handle, a move onto the first row, and an up there; each step holds the
        // action as a float, cast back to int, and its y.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, top}, {MotionEvent.ACTION_UP, top}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) step[0], x, step[1], 0));
        }
        // After the drag the order is song, one, two: the dragged row leads and the others shift
        // down one place.
        assertEquals("song", joiner.joinlist.get(0).Title);
        assertEquals("one", joiner.joinlist.get(1).Title);
        // The joiner's files are on tab 0 under the prefix marge, and they must add up to the 9 s.
        saved(MusicFlow.next(joiner), 0, "marge", 9);
    }
}
