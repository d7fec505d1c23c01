/*
 * Runs the editor's picking and listing screens under Robolectric: joining, replacing and mixing
 * sound, extracting audio, and listing and sharing saved videos. pick is the shared route,
 * checking which picker a button opens and then returning a file to the screen. A clip is chosen
 * through the real album screens, while a music track's result is built by hand. Several tests
 * drive activity lifecycles with ActivityController and the paused main looper to check what
 * happens after a screen is gone. Each output file is checked by name, streams and duration.
 */
package com.velvebex.videoeditor.video;

import static com.velvebex.videoeditor.TestMedia.duration;
import static com.velvebex.videoeditor.video.VideoTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;
import com.velvebex.videoeditor.video.joiner.VideoJoinerActivity;
import com.velvebex.videoeditor.video.replaceaudio.ReplaceAudioActivity;
import com.velvebex.videoeditor.video.savevideofile.SaveVideoFileActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoAlbumActivity;
import com.velvebex.videoeditor.video.videoaudiomixer.VideoAudioMixerActivity;
import com.velvebex.videoeditor.video.videotomp3.VideoToMP3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The jobs that pick clips and tracks, extract audio, and list and share the saved videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class VideoPicksTest {

    @Before
    public void setUp() {
        // No clip is made here; each test creates the media it needs.
        DeviceHost.setUp();
    }

    /**
     * Taps Add Video or Add Audio and answers the picker it opens with the file; a clip is picked
     * the user's way, its folder in the album, then its row in VideoFragment.
     */
    private static void pick(Activity screen, int button, Class<?> picker, String key, String extra, File file) {
        // Each button must open the expected picker and pass the screen's key, which the album
        // reads as video_key and the music list as song_key.
        Intent intent = click(screen, button);
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra(picker == VideoAlbumActivity.class ? "video_key" : "song_key"));
        // For the music picker this hand-built intent is the result; for the album it is replaced
        // below.
        Intent result = new Intent().putExtra(extra, file.getPath());
        if (picker == VideoAlbumActivity.class) {
            VideoAlbumActivity album = open(VideoAlbumActivity.class, intent);
            RecyclerView folders = album.findViewById(R.id.rvVideoFolder);
            // Every folder row whose label equals the file's parent folder name is clicked; there
            // is no break after a match.
            for (int i = 0; i < folders.getChildCount(); i++) {
                if (((TextView) folders.getChildAt(i)).getText().toString().equals(file.getParentFile().getName())) {
                    folders.getChildAt(i).performClick();
                }
            }
            // The clip list is a separate view that appears only after a folder is chosen, so both
            // it and its first bound row are awaited.
            TestMedia.waitUntil(() -> album.findViewById(R.id.rvVideoAlbum) != null
                    && ((RecyclerView) album.findViewById(R.id.rvVideoAlbum)).findViewHolderForAdapterPosition(0) != null, 20000);
            ((RecyclerView) album.findViewById(R.id.rvVideoAlbum)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
            TestMedia.waitUntil(album::isFinishing, 5000);
            // The album's own result replaces the hand-built one, so the screen gets exactly what
            // a user's tap returns.
            result = shadowOf(album).getResultIntent();
            assertEquals(file.getPath(), result.getStringExtra(extra));
        }
        // Delivering RESULT_OK completes the pick as if the picker had returned.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, result);
    }

    @Test
    public void joinsClipsInTheChosenOrder() {
        VideoJoinerActivity joiner = open(VideoJoinerActivity.class, home(R.id.VideoJoiner));
        pick(joiner, R.id.AddVideo, VideoAlbumActivity.class, "video_joiner", "videopath", TestMedia.video("DCIM/A/a.mp4", 2));
        pick(joiner, R.id.AddVideo, VideoAlbumActivity.class, "video_joiner", "videopath", TestMedia.video("DCIM/B/b.mp4", 3));
        File out = next(joiner, 0);
        // marge_ is the prefix the joiner gives its output.
        assertTrue(out.getName(), out.getName().startsWith("marge_"));
        assertEquals("video audio", streams(out));
        // 2 s + 3 s = 5 s, within half a second.
        assertEquals(5, duration(out), 0.5);
    }

    @Test
    public void aJoinThatFailsSaysSoAndLeavesNoFile() throws Exception {
        VideoJoinerActivity joiner = open(VideoJoinerActivity.class, home(R.id.VideoJoiner));
        // A clip with no sound cannot be joined: the join maps every clip's audio.
        File clip = TestMedia.video("DCIM/a.mp4", 2);
        // The clip's folder is DCIM, so this places Silent/silent.mp4 beside DCIM under the same
        // root, in a folder the album lists on its own.
        File silent = new File(clip.getParentFile().getParent(), "Silent/silent.mp4");
        silent.getParentFile().mkdirs();
        // -an drops the audio; waitFor makes sure the file is complete before the album is
        // scanned.
        new ProcessBuilder("ffmpeg", "-v", "error", "-i", clip.getPath(), "-an", silent.getPath()).start().waitFor();
        pick(joiner, R.id.AddVideo, VideoAlbumActivity.class, "video_joiner", "videopath", clip);
        pick(joiner, R.id.AddVideo, VideoAlbumActivity.class, "video_joiner", "videopath", silent);
        ShowVideoProgressActivity runner = open(ShowVideoProgressActivity.class, click(joiner, R.id.top_bar_next_button));
        TestMedia.waitUntil(runner::isFinishing, 60000);
        // No screen follows a failed join.
        assertNull(shadowOf(runner).getNextStartedActivity());
        assertEquals(runner.getString(R.string.video_make_failed), ShadowToast.getTextOfLatestToast());
        // The output path the runner chose must not be left on disk.
        assertFalse(new File(runner.output_file_path).exists());
    }

    @Test
    public void replacesTheClipsSound() {
        ReplaceAudioActivity replace = open(ReplaceAudioActivity.class, home(R.id.ReplaceAudio));
        pick(replace, R.id.AddVideo, VideoAlbumActivity.class, "replace_audio", "videopath", TestMedia.video("DCIM/clip.mp4", 5));
        pick(replace, R.id.AddAudio, MusicStorageActivity.class, "replace_audio", "musicpath", TestMedia.audio("Music/tone.mp3", 3));
        File out = next(replace, 4);
        assertTrue(out.getName(), out.getName().startsWith("replaceaudio_"));
        // The track is the shorter stream, so the output ends with it.
        assertEquals(3, duration(out), 0.5);
    }

    @Test
    public void mixesATrackIntoTheClip() {
        VideoAudioMixerActivity mixer = open(VideoAudioMixerActivity.class, home(R.id.VideoAudioMixer));
        pick(mixer, R.id.AddVideo, VideoAlbumActivity.class, "Video_audio_mixer", "videopath", TestMedia.video("DCIM/clip.mp4", 4));
        pick(mixer, R.id.AddAudio, MusicStorageActivity.class, "Video_audio_mixer", "musicpath", TestMedia.audio("Music/tone.mp3", 4));
        File out = next(mixer, 14);
        assertTrue(out.getName(), out.getName().startsWith("mixer_"));
        // streams(out) is the failure message, so a failing run shows which streams were found.
        assertTrue(streams(out), streams(out).contains("video") && streams(out).contains("audio"));
    }

    @Test
    public void anOutsidePlayerReadsThePickedClipThroughTheProvider() {
        // An AVI, which the in-app player cannot play. The mixer hands its clip to an outside
        // player; Replace Audio shows it on the share screen, whose retry does the same.
        File clip = TestMedia.video("DCIM/clip.avi", 2);
        VideoAudioMixerActivity mixer = open(VideoAudioMixerActivity.class, home(R.id.VideoAudioMixer));
        pick(mixer, R.id.AddVideo, VideoAlbumActivity.class, "Video_audio_mixer", "videopath", clip);
        // The click's intent is kept to be checked with the share screen's below.
        Intent fromMixer = click(mixer, R.id.videolayout);
        ReplaceAudioActivity replace = open(ReplaceAudioActivity.class, home(R.id.ReplaceAudio));
        pick(replace, R.id.AddVideo, VideoAlbumActivity.class, "replace_audio", "videopath", clip);
        VideoShareActivity share = open(VideoShareActivity.class, click(replace, R.id.videolayout));
        // The retry control only shows once the in-app player has failed on the AVI.
        TestMedia.waitUntil(() -> share.findViewById(R.id.TaptoRetry).isShown(), 20000);
        for (Intent viewer : new Intent[]{fromMixer, click(share, R.id.TaptoRetry)}) {
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            // Both viewers must receive a content URI from the app's own provider, not a raw file
            // path.
            assertEquals("com.velvebex.videoeditor.provider", viewer.getData().getAuthority());
            assertTrue(viewer.getData().getPath(), viewer.getData().getPath().endsWith("/DCIM/clip.avi"));
            // Without the read grant, the outside player could not open the provider URI.
            assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void leavingTheScreenStopsTheTrackItPlays() {
        for (String key : new String[]{"replace_audio", "Video_audio_mixer"}) {
            Class<? extends Activity> screen = key.equals("replace_audio") ? ReplaceAudioActivity.class : VideoAudioMixerActivity.class;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    home(key.equals("replace_audio") ? R.id.ReplaceAudio : R.id.VideoAudioMixer)).setup();
            // A 20-second track keeps playing well past the four idle seconds below.
            pick(controller.get(), R.id.AddAudio, MusicStorageActivity.class, key, "musicpath", TestMedia.audio("Music/tone.mp3", 20));
            // The track plays in its dialog; with the screen gone, its clock stands still.
            controller.get().findViewById(R.id.audiolayout).performClick();
            // The dialog's start_time text is the playback clock being watched.
            TextView time = ShadowDialog.getLatestDialog().findViewById(R.id.start_time);
            controller.pause().stop().destroy();
            // The first two seconds let anything already queued at destroy run before the clock is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            String shown = time.getText().toString();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // If playback were still running, the clock text would have moved on in the second two
            // seconds.
            assertEquals(shown, time.getText().toString());
        }
    }

    @Test
    public void leavingAListWhileItLoadsEndsQuietly() {
        TestMedia.video("DCIM/Camera/clip.mp4", 2);
        // The lists load on a background thread: here they wait until the screens are gone.
        List<Runnable> loads = new ArrayList<>();
        // Background loads are collected instead of run, so they can be started after the screens
        // are destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<SaveVideoFileActivity> saved = Robolectric.buildActivity(SaveVideoFileActivity.class, home(R.id.VideoSaveFile)).setup();
        ActivityController<VideoAlbumActivity> album = Robolectric.buildActivity(VideoAlbumActivity.class, home(R.id.VideoCutter)).setup();
        ((RecyclerView) album.get().findViewById(R.id.rvVideoFolder)).getChildAt(0).performClick();
        // Idling lets the folder click queue its clip-list load too.
        shadowOf(Looper.getMainLooper()).idle();
        saved.pause().stop().destroy();
        album.pause().stop().destroy();
        // Each collected load runs only now, against destroyed screens.
        for (Runnable load : loads) {
            load.run();
        }
        // Posting the results back must not throw; the test has no assertion beyond that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void extractsTheChosenRangesSoundToMp3() {
        // A 6-second clip makes the expected 3 s half of it.
        TestMedia.video("DCIM/Camera/clip.mp4", 6);
        VideoToMP3Activity toMp3 = viaAlbum(R.id.ExtractAudio, VideoToMP3Activity.class);
        drag(toMp3.findViewById(R.id.ranageseekbar_song), 1, 0.5f);
        File out = next(toMp3, 6);
        // The extract is saved under the audio folder with an extract_ prefix and an .mp3 ending.
        assertTrue(out.getPath(), out.getPath().startsWith(MyApplication.audioeditor + "/extract_") && out.getPath().endsWith(".mp3"));
        assertEquals("audio", streams(out));
        assertEquals(3, duration(out), 0.4);
    }

    @Test
    public void listsSavedVideosByToolAndSharesOne() throws Exception {
        // The home button opens the saved list in video mode.
        assertEquals("video", home(R.id.VideoSaveFile).getStringExtra("show_type"));
        File saved = TestMedia.video("Movies/Video Editor/mute_1.mp4", 2);
        // Two saved files from different tools, so the page below must pick out one of them.
        TestMedia.video("Movies/Video Editor/cutter_1.mp4", 2);
        SaveVideoFileActivity list = open(SaveVideoFileActivity.class, new Intent().putExtra("show_type", "video").putExtra("fragment_postion", 8));
        ViewPager pager = list.findViewById(R.id.viewpager);
        // getItem(8) gives the page fragment that fragment_postion 8 selects; its grid is read
        // straight from that fragment's view.
        RecyclerView grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(8).getView().findViewById(R.id.rvVideoAlbum);
        TestMedia.waitUntil(() -> grid.getChildCount() > 0, 20000);
        // Only one of the two files is listed on this page.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        // Idling runs the click's queued work, so the share intent has started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(saved.getPath(), share.getStringExtra("save_video_path"));
        VideoShareActivity screen = open(VideoShareActivity.class, share);
        StyledPlayerView player = screen.findViewById(R.id.player_view);
        // The player is given the path itself, parsed as a URI, not a provider URI.
        assertEquals(Uri.parse(saved.getPath()), player.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        Intent chooser = click(screen, R.id.btn_more);
        // The chooser wraps the share intent in EXTRA_INTENT, and the file travels in
        // EXTRA_STREAM.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvebex.videoeditor.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/Movies/Video Editor/mute_1.mp4"));
    }
}
