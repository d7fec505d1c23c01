/*
 * Robolectric tests of single helpers: the interstitial fallback, duration and extension formats,
 * deleting songs, GIF sharing and rect rotation.
 */
package com.velvebex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {

    @Test
    public void interstitialWithNoAdLoadedContinuesAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger closed = new AtomicInteger();
        // With no ad loaded, the callback runs before showAd returns, so the count is already 1.
        InterstitialAds.getInstance().showAd(activity, closed::incrementAndGet, true);
        assertEquals(1, closed.get());
        // A second call within the interval also goes straight on.
        InterstitialAds.getInstance().showAd(activity, closed::incrementAndGet, true);
        assertEquals(2, closed.get());
    }

    @Test
    public void durationFormatsChooseShortOrLongByHours() {
        // 125 s is 2 min 5 s and uses the short form. 3725 s is 1 h 2 min 5 s and adds the hour.
        assertEquals("02:05", Utils.formatDurationLocalized(RuntimeEnvironment.getApplication(), 125));
        assertEquals("1:02:05", Utils.formatDurationLocalized(RuntimeEnvironment.getApplication(), 3725));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        // The dot in the folder "a.b" does not count; only the last dot does.
        assertEquals("mp3", Utils.getExtension("/sdcard/Music/a.b/song.mp3"));
        assertEquals("mp4", Utils.getFileExtension("/a/clip.mp4"));
    }

    @Test
    public void deletingSeveralSongsRemovesEveryFileAndRefreshesTheMediaLists() {
        DeviceHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        File first = TestMedia.audio("Music/first.mp3", 1);
        File second = TestMedia.audio("Music/second.mp3", 1);
        // The ids come from the media store URIs of the two files just made.
        long[] ids = {ContentUris.parseId(MediaStoreProvider.uriFor(first.getPath())),
                ContentUris.parseId(MediaStoreProvider.uriFor(second.getPath()))};
        assertTrue(Utils.deleteAudioFiles(app, ids));
        assertFalse(first.exists() || second.exists());
        // Besides the files being gone, the first notified URI must be the media root.
        assertEquals(Uri.parse("content://media"), shadowOf(app.getContentResolver()).getNotifiedUris().get(0).uri);
    }

    @Test
    public void sharingAGifHandsOnTheFilesContentUri() {
        DeviceHost.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.shareGif(activity, new File(Environment.getExternalStorageDirectory(), "Pictures/a.gif").getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT, and its stream is a content URI of
        // the app's provider.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvebex.videoeditor.provider", stream.getAuthority());
    }

    @Test
    public void rotateRectTurnsTheCentreAroundThePivot() {
        // The centre (10,0) turned 90 degrees about the origin lands at (0,10), and the width
        // stays 4.
        RectF rect = new RectF(8, -2, 12, 2);
        Helper.rotateRect(rect, 0, 0, 90);
        assertEquals(0, rect.centerX(), 1e-4);
        assertEquals(10, rect.centerY(), 1e-4);
        assertEquals(4, rect.width(), 1e-4);
    }
}
